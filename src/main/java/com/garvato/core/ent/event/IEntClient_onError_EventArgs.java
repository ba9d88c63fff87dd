package com.garvato.core.ent.event;

import com.garvato.core.ent.protos.IEntProtocol;

/** A protocol that could not be sent or decoded, with the cause. */
public class IEntClient_onError_EventArgs {
    /**
     * The request that failed to send, or the reply instance that failed to decode.
     */
    private final IEntProtocol protocol;
    private final Throwable error;

    public IEntClient_onError_EventArgs(IEntProtocol protocol, Throwable error) {
        this.protocol = protocol;
        this.error = error;
    }

    public IEntProtocol getProtocol() {
        return protocol;
    }

    public Throwable getError() {
        return error;
    }
}
