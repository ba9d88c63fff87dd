package com.yy.android.sniper.api.event;

/**
 * Subscribes a target's bus handlers, and releases them again.
 */
public interface EventBinder<T> {
    /**
     * A binder holds its target's subscriptions from bindEvent until unBindEvent.
     */
    void bindEvent(T target);

    void unBindEvent();
}
