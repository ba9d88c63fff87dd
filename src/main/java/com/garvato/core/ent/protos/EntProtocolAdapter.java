/*
 * Base for concrete protocols. It holds the fixed type pair that ProtosMapper keys on and that
 * AbstractBaseCore writes into the packet header, and it supplies empty codecs.
 */
package com.garvato.core.ent.protos;

import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Uint32;

/** Protocol with a fixed type pair; subclasses override the direction they use. */
public class EntProtocolAdapter implements IEntProtocol {
    private final Uint32 maxType;
    private final Uint32 minType;

    public EntProtocolAdapter(Uint32 maxType, Uint32 minType) {
        this.maxType = maxType;
        this.minType = minType;
    }

    @Override
    public Uint32 getMaxType() {
        return maxType;
    }

    @Override
    public Uint32 getMinType() {
        return minType;
    }

    /**
     * Left empty, a request's packet is just the 8-byte header.
     */
    @Override
    public void toString(ByteString bs) {
    }

    @Override
    public void unString(ByteString bs) {
    }
}
