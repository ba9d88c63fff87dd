package com.yy.mobile.yyprotocol.core;

/** Holder of a message body. */
public class ByteString {
    /**
     * The array is stored and returned as given, not copied. It is null until set.
     */
    private byte[] bytes;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
