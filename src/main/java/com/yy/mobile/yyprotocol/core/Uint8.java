/*
 * An immutable unsigned byte, masked to 0..255; equality and hashing use the masked value.
 */
package com.yy.mobile.yyprotocol.core;

/** Unsigned 8-bit wire value. */
public final class Uint8 {
    private final int value;

    public Uint8(int value) {
        // Masking turns a signed byte of -1 into 255, and turns 256 into 0.
        this.value = value & 0xFF;
    }

    public int intValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint8 && ((Uint8) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
