/*
 * Turns a view's clicks into an Observable, throttles it and subscribes the given consumer. The
 * returned Disposable is the only handle. Subscribing sets the view's click listener, replacing
 * any earlier one, and disposing runs the Cancellable that clears it.
 */
package com.yy.mobile.ui.widget.extend;

import android.view.View;

import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class RxViewExt {

    /**
     * With clicks at 0, 200 and 600 ms, only the clicks at 0 and 600 reach onClick.
     */
    private static final long THROTTLE_MS = 500;

    /**
     * Clicks on the view reach onClick at most once per 500 ms; an error thrown by onClick is
     * logged and ends the subscription. Disposing it removes the click listener.
     */
    public static Disposable safelyClicks(final View view, Consumer<Object> onClick) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) {
                // Replaces whatever click listener the view had before.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emitter.onNext(v);
                    }
                });
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        view.setOnClickListener(null);
                    }
                });
            }
        }).throttleFirst(THROTTLE_MS, TimeUnit.MILLISECONDS).subscribe(onClick, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Only logs the error. The stream has already ended, so later clicks are not
                // delivered.
                MLog.error("RxViewExt", throwable);
            }
        });
    }
}
