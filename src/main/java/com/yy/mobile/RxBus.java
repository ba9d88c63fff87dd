package com.yy.mobile;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus: posted objects reach every subscriber registered for their type.
 */
public class RxBus {
    private static final RxBus DEFAULT = new RxBus();

    /**
     * toSerialized lets post run on several threads at once; subscribers get only events posted
     * after they subscribe, with nothing replayed.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    /** Events of {@code type}; with {@code onMainThread} they are delivered on the Android main thread. */
    public <T> Observable<T> register(Class<T> type, boolean onMainThread) {
        // ofType matches subclasses too, so a handler for a base type also receives its subtypes.
        Observable<T> events = bus.ofType(type);
        return onMainThread ? events.observeOn(AndroidSchedulers.mainThread()) : events;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public void postDelay(final Object event, long delayMillis) {
        // The delay is counted on the main looper, and the post then runs on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> post(event), delayMillis);
    }
}
