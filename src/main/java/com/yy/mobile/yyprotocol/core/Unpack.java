/*
 * Reads little-endian values from a wrapped byte array. Every pop advances one shared position, so
 * calls must come in the order the values were written.
 */
package com.yy.mobile.yyprotocol.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** Little-endian reader of what {@link Pack} writes; reading past the end throws. */
public class Unpack {
    private final ByteBuffer buf;

    public Unpack(byte[] data) {
        buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public Uint32 popUint32() {
        return new Uint32(buf.getInt());
    }

    public Uint8 popUint8() {
        return new Uint8(buf.get());
    }

    public String popString() {
        // The uint16 length is masked to 0..65535 before the array is allocated, so a length byte
        // pair such as FF FF is read as 65535, not -1.
        byte[] b = new byte[buf.getShort() & 0xFFFF];
        buf.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }
}
