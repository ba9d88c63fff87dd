// Stand-in for the host app's channel info: the room's top and sub channel ids.
package com.garvato.core.channel;

public class ChannelInfo {
    public long topSid;
    public long subSid;
}
