package com.garvato.core;

import android.content.Context;

import com.garvato.core.ent.IEntChannel;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.event.IEntClient_onError_EventArgs;
import com.garvato.core.ent.event.IEntClient_onReceive_EventArgs;
import com.garvato.core.ent.protos.IEntProtocol;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.yyprotocol.core.ByteString;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Base of the cores: event binding hooks, the app context and the service protocol.
 */
public abstract class AbstractBaseCore {

    public void onEventBind() {
    }

    public void onEventUnBind() {
    }

    public Context getContext() {
        return BasicConfig.getInstance().getAppContext();
    }

    /**
     * Sends {@code request} framed as uint32 maxType, uint32 minType, body; a failed send is
     * reported to {@link #onProtocolError}.
     */
    protected void sendEntRequest(IEntProtocol request) {
        ByteString body = new ByteString();
        // The body is encoded first so the buffer can be sized exactly; an exception from encoding
        // propagates to the caller.
        request.toString(body);
        // Header is 8 bytes, little-endian: maxType 3, minType 1, body AA gives 03 00 00 00 01 00
        // 00 00 AA.
        ByteBuffer packet = ByteBuffer.allocate(8 + body.getBytes().length).order(ByteOrder.LITTLE_ENDIAN);
        // intValue keeps all 32 bits, so types above 2^31-1 still go out as their uint32 bit
        // pattern.
        packet.putInt(request.getMaxType().intValue()).putInt(request.getMinType().intValue()).put(body.getBytes());
        IEntChannel channel = ProtosMapper.getChannel();
        // A missing channel and any RuntimeException from send go to onProtocolError on the
        // caller's thread instead of being thrown.
        try {
            if (channel == null) {
                throw new IllegalStateException("no service channel installed");
            }
            channel.send(packet.array());
        } catch (RuntimeException e) {
            onProtocolError(new IEntClient_onError_EventArgs(request, e));
        }
    }

    /** A reply for this core's max type arrived (on the main thread). */
    public void onProtocolSuccess(IEntClient_onReceive_EventArgs args) {
    }

    /** A request could not be sent, or a reply could not be decoded. */
    public void onProtocolError(IEntClient_onError_EventArgs args) {
    }
}
