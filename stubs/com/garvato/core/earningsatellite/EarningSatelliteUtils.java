// Stand-in for the host app's earning report channel: records every report it is handed.
package com.garvato.core.earningsatellite;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EarningSatelliteUtils {
    /** Every (event id, extra map) posted, oldest first; the map may be null. */
    public static final List<Map.Entry<String, Map<String, String>>> POSTED = new CopyOnWriteArrayList<>();

    public static void postSatelliteEarningOnly(String eventId, Map<String, String> extra) {
        POSTED.add(new AbstractMap.SimpleImmutableEntry<>(eventId, extra));
    }
}
