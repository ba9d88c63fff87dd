// Stand-in for the host app's statistics core: records every event it is sent.
package com.garvato.core.statistic;

import com.yy.hiidostatis.defs.obj.Property;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInHiidoStatisticCore implements IHiidoStatisticCore {
    public static class Sent {
        public final long uid; // 0 for the form without a uid
        public final String eventId;
        public final String label;
        public final Property property; // null for the form without one

        Sent(long uid, String eventId, String label, Property property) {
            this.uid = uid;
            this.eventId = eventId;
            this.label = label;
            this.property = property;
        }
    }

    public final List<Sent> sent = new CopyOnWriteArrayList<>();

    @Override
    public void sendEventStatistic(long uid, String eventId, String label, Property property) {
        sent.add(new Sent(uid, eventId, label, property));
    }

    @Override
    public void sendEventStatistic(long uid, String eventId, String label) {
        sent.add(new Sent(uid, eventId, label, null));
    }

    @Override
    public void sendEventStatistic(String eventId, String label, Property property) {
        sent.add(new Sent(0, eventId, label, property));
    }
}
