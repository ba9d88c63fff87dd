// Stand-in for the host app's channel (live room) API: which room and top mic the user is in.
package com.duowan.mobile.basemedia.api.channel;

import com.garvato.core.channel.ChannelInfo;

public interface ChannelApi {
    ChannelInfo getCurrentChannelInfo();

    long getCurrentTopMicId();

    class Factory {
        private static volatile ChannelApi current = new StandInChannelApi();

        public static ChannelApi get() {
            return current;
        }

        /** The host installs its channel API (or a test its own stand-in). */
        public static void set(ChannelApi api) {
            current = api;
        }
    }
}
