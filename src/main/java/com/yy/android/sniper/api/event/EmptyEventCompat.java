package com.yy.android.sniper.api.event;

/**
 * Base with no handlers of its own; subclasses bind their own $$EventBinder.
 */
public class EmptyEventCompat implements EventCompat {
    /**
     * Binding or unbinding an EmptyEventCompat itself has no effect.
     */
    @Override
    public void onEventBind() {
    }

    @Override
    public void onEventUnBind() {
    }
}
