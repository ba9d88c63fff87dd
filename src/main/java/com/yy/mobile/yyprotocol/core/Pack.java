package com.yy.mobile.yyprotocol.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Little-endian writer: Uint32 as 4 bytes, Uint8 as 1 byte, String as a uint16 byte length and
 * its UTF-8 bytes.
 */
public class Pack {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void push(Uint32 v) {
        // Each write keeps only the low 8 bits of its argument. 0x01020304 goes out as 04 03 02
        // 01.
        int i = v.intValue();
        out.write(i);
        out.write(i >>> 8);
        out.write(i >>> 16);
        out.write(i >>> 24);
    }

    public void push(Uint8 v) {
        out.write(v.intValue());
    }

    public void push(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        // The length counts UTF-8 bytes, not chars: "é" is written as 02 00 C3 A9.
        out.write(b.length);
        out.write(b.length >>> 8);
        out.write(b, 0, b.length);
    }

    public byte[] toBytes() {
        return out.toByteArray();
    }
}
