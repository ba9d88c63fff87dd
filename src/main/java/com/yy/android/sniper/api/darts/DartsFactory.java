/*
 * Supplies CoreFactory.registerDartsFactory with Darts entries keyed by the served interface.
 */
package com.yy.android.sniper.api.darts;

import java.util.Map;

/** A module's interface-to-implementation bindings. */
public interface DartsFactory {
    Map<Class, Darts> getDartsMap();

    String getDartsFactoryName();
}
