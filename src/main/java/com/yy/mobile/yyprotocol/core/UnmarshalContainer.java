/*
 * Reads the count-prefixed lists and maps that MarshalContainer writes. Entries are appended to
 * the collection the caller passes in rather than replacing its contents. Counts are read as
 * unsigned longs, and data that ends too early surfaces as Unpack's exception.
 */
package com.yy.mobile.yyprotocol.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reads what {@link MarshalContainer} writes, adding the entries to the given collection. */
public class UnmarshalContainer {

    public static void unmarshalColUint32(Unpack unpack, List<Uint32> out) {
        for (long n = unpack.popUint32().longValue(); n > 0; n--) {
            out.add(unpack.popUint32());
        }
    }

    public static void unmarshalMapStringString(Unpack unpack, Map<String, String> out) {
        for (long n = unpack.popUint32().longValue(); n > 0; n--) {
            // The key is popped before the value because Java evaluates arguments left to right.
            // If a key repeats, the later value wins.
            out.put(unpack.popString(), unpack.popString());
        }
    }

    public static void unmarshalColMapUint32String(Unpack unpack, List<Map<Uint32, String>> out) {
        for (long n = unpack.popUint32().longValue(); n > 0; n--) {
            // A fresh map is built for each outer element, so the inner maps never share entries.
            Map<Uint32, String> map = new HashMap<>();
            for (long m = unpack.popUint32().longValue(); m > 0; m--) {
                map.put(unpack.popUint32(), unpack.popString());
            }
            out.add(map);
        }
    }
}
