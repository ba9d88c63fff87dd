/*
 * Shared state of generated binders. The two consumers route each bus event to projectEventConsume
 * or pluginEventConsume, both of which are no-ops until overridden. unBindEvent disposes every
 * entry in mSniperDisposableList, empties the list and resets invoke to false.
 */
package com.yy.android.sniper.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Base of the generated binders: subclasses subscribe in bindEvent and dispatch in
 * projectEventConsume (default bus) or pluginEventConsume (plugin bus).
 */
public abstract class EventProxy<T> implements EventBinder<T> {
    protected AtomicBoolean invoke = new AtomicBoolean(false);
    protected T target;
    protected List<Disposable> mSniperDisposableList = new ArrayList<>();
    protected Consumer<Object> mProjectConsumer = event -> projectEventConsume(event);
    protected Consumer<Object> mPluginConsumer = event -> pluginEventConsume(event);

    public void projectEventConsume(Object event) {
    }

    public void pluginEventConsume(Object event) {
    }

    @Override
    public void unBindEvent() {
        for (Disposable d : mSniperDisposableList) {
            d.dispose();
        }
        // Cleared after disposing, so a second unBindEvent has nothing left to dispose.
        mSniperDisposableList.clear();
        invoke.set(false);
    }
}
