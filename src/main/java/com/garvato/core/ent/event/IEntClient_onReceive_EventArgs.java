/*
 * Carries one decoded protocol from ProtosMapper.onReceive to a core's onProtocolSuccess;
 * getProtocol returns that same instance.
 */
package com.garvato.core.ent.event;

import com.garvato.core.ent.protos.IEntProtocol;

/** A decoded reply from the protocol service. */
public class IEntClient_onReceive_EventArgs {
    private final IEntProtocol protocol;

    public IEntClient_onReceive_EventArgs(IEntProtocol protocol) {
        this.protocol = protocol;
    }

    public IEntProtocol getProtocol() {
        return protocol;
    }
}
