package com.yy.mobile.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs tasks on background threads or on the main thread; pending tasks can be withdrawn. */
public class YYTaskExecutor {
    /**
     * Both threads are daemons, so queued or delayed tasks never keep the process alive. All
     * delayed tasks share these two threads.
     */
    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "YYTaskExecutor");
        t.setDaemon(true);
        return t;
    });
    private static final Map<Runnable, Future<?>> PENDING = new ConcurrentHashMap<>();
    private static Handler mainHandler;

    /**
     * Created once under the class lock, so removeTask works on the same Handler that
     * postToMainThread posted to.
     */
    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Runs task on a background thread after delayMillis. */
    public static void execute(final Runnable task, long delayMillis) {
        // The wrapper removes its own map entry before running the task. After that, removeTask
        // finds nothing to cancel.
        FutureTask<Void> pending = new FutureTask<>(() -> {
            PENDING.remove(task);
            task.run();
        }, null);
        PENDING.put(task, pending);
        POOL.schedule(pending, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void postToMainThread(Runnable task) {
        main().post(task);
    }

    /** Withdraws task if it has not started yet, from the background queue and the main thread. */
    public static void removeTask(Runnable task) {
        Future<?> f = PENDING.remove(task);
        if (f != null) {
            // Passing false lets a task that has already started run to the end.
            f.cancel(false);
        }
        main().removeCallbacks(task);
    }
}
