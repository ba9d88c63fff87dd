package com.garvato.core.ent;

/** The link to the protocol service; the host installs it with ProtosMapper.setChannel. */
public interface IEntChannel {
    /**
     * Receives the 8-byte header plus the body; RuntimeExceptions thrown here become protocol
     * errors.
     */
    void send(byte[] packet);
}
