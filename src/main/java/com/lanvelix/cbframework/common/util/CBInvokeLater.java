/*
 * Queues runnables onto the main thread's message queue from any thread, either at once or after a
 * delay.
 */
package com.lanvelix.cbframework.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程中执行
 */
public class CBInvokeLater {

    /**
     * Bound to the main looper when the class loads.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
