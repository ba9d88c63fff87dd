// Stand-in for the host app's channel API implementation: holds the current room and top mic id.
package com.duowan.mobile.basemedia.api.channel;

import com.garvato.core.channel.ChannelInfo;

public class StandInChannelApi implements ChannelApi {
    private volatile ChannelInfo channelInfo = new ChannelInfo();
    private volatile long topMicId;

    @Override
    public ChannelInfo getCurrentChannelInfo() {
        return channelInfo;
    }

    @Override
    public long getCurrentTopMicId() {
        return topMicId;
    }

    /** null means the user is in no room. */
    public void setCurrentChannelInfo(ChannelInfo info) {
        channelInfo = info;
    }

    public void setCurrentTopMicId(long uid) {
        topMicId = uid;
    }
}
