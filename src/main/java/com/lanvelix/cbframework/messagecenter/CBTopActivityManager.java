/*
 * Tracks the single activity in the foreground, set on resume and cleared on pause.
 */
package com.lanvelix.cbframework.messagecenter;

import android.app.Activity;

/**
 * 记录当前处于前台的界面,消息中心优先把事件分发给它
 */
public enum CBTopActivityManager {
    INSTANCE;

    /**
     * volatile makes a write on the UI thread visible to readers on other threads without locking.
     */
    private volatile Object topObject;

    /**
     * 界面恢复到前台时调用
     */
    public static void onActivityResume(Activity activity) {
        INSTANCE.topObject = activity;
    }

    /**
     * 界面离开前台时调用
     */
    public static void onActivityPause() {
        INSTANCE.topObject = null;
    }

    /**
     * @return 当前前台界面,没有时为null
     */
    public static Object getTopObject() {
        return INSTANCE.topObject;
    }
}
