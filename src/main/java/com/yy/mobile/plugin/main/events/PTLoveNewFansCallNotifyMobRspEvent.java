/*
 * Immutable carrier of a fan-group notice: the anchor id, the tips text and an extra key-value
 * map, with a toString that lists all three.
 */
package com.yy.mobile.plugin.main.events;

import java.util.Map;

/** A new fan joined an anchor's fan group; anchorId is null when the notice carried none. */
public class PTLoveNewFansCallNotifyMobRspEvent {
    /**
     * Boxed Long so that a missing id can be null; unboxing it to long without a check throws
     * NullPointerException.
     */
    private final Long anchorId;
    private final String tips;
    private final Map<String, String> extendInfo;

    public PTLoveNewFansCallNotifyMobRspEvent(Long anchorId, String tips, Map<String, String> extendInfo) {
        this.anchorId = anchorId;
        this.tips = tips;
        this.extendInfo = extendInfo;
    }

    public Long getAnchorId() {
        return anchorId;
    }

    public String getTips() {
        return tips;
    }

    public Map<String, String> getExtendInfo() {
        return extendInfo;
    }

    @Override
    public String toString() {
        // The map prints through its own toString, and null fields print as "null".
        return "PTLoveNewFansCallNotifyMobRspEvent(anchorId=" + anchorId + ", tips=" + tips
                + ", extendInfo=" + extendInfo + ")";
    }
}
