/*
 * Bind and unbind hooks; EmptyEventCompat implements both as no-ops.
 */
package com.yy.android.sniper.api.event;

public interface EventCompat {
    void onEventBind();

    void onEventUnBind();
}
