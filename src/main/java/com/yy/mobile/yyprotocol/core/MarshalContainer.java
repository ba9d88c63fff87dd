/*
 * Serialises lists and maps onto a Pack. Each is written as a Uint32 element count followed by the
 * elements in iteration order, and UnmarshalContainer reads the same layouts back. Map entries go
 * out in whatever order entrySet yields, so the byte order of a HashMap is unspecified.
 */
package com.yy.mobile.yyprotocol.core;

import java.util.List;
import java.util.Map;

/** Writes collections as a uint32 count followed by the elements (maps: key, value pairs). */
public class MarshalContainer {

    /**
     * For example, the list [5, 7] writes 2, 5, 7, which is twelve bytes in all.
     */
    public static void marshalColUint32(Pack pack, List<Uint32> values) {
        pack.push(new Uint32(values.size()));
        for (Uint32 v : values) {
            pack.push(v);
        }
    }

    public static void marshalMapStringString(Pack pack, Map<String, String> map) {
        pack.push(new Uint32(map.size()));
        for (Map.Entry<String, String> e : map.entrySet()) {
            pack.push(e.getKey());
            pack.push(e.getValue());
        }
    }

    /**
     * The layout is nested: first the outer count, then for each map its own count followed by its
     * key and value pairs, so an empty map still costs four bytes.
     */
    public static void marshalColMapUint32String(Pack pack, List<Map<Uint32, String>> maps) {
        pack.push(new Uint32(maps.size()));
        for (Map<Uint32, String> map : maps) {
            pack.push(new Uint32(map.size()));
            for (Map.Entry<Uint32, String> e : map.entrySet()) {
                pack.push(e.getKey());
                pack.push(e.getValue());
            }
        }
    }
}
