/*
 * An immutable unsigned 32-bit value. It is held in a long masked to the low 32 bits, so equality,
 * hashing and toString all use the unsigned number.
 */
package com.yy.mobile.yyprotocol.core;

/** Unsigned 32-bit wire value; equal values are equal (usable as map keys). */
public final class Uint32 {
    private final long value;

    public Uint32(int value) {
        // The int is sign-extended before masking, so -1 becomes 4294967295.
        this.value = value & 0xFFFFFFFFL;
    }

    public Uint32(long value) {
        this.value = value & 0xFFFFFFFFL;
    }

    /**
     * Narrowing gives back the original bit pattern, so values above Integer.MAX_VALUE come out
     * negative.
     */
    public int intValue() {
        return (int) value;
    }

    public long longValue() {
        return value;
    }

    public long toLong() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint32 && ((Uint32) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
