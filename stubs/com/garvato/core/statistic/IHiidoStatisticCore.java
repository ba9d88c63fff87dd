// Stand-in for the host app's statistics core interface.
package com.garvato.core.statistic;

import com.yy.hiidostatis.defs.obj.Property;

public interface IHiidoStatisticCore {
    void sendEventStatistic(long uid, String eventId, String label, Property property);

    void sendEventStatistic(long uid, String eventId, String label);

    void sendEventStatistic(String eventId, String label, Property property);
}
