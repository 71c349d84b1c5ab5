// Stand-in for Tencent MTA analytics (com.tencent.stat.StatService), which no registry serves:
// plain, it accepts the calls the app makes and reports nothing.
package com.tencent.stat;

import android.content.Context;

public class StatService {

    /** Starts the analytics with the app key and the SDK version. */
    public static boolean a(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        return true;
    }

    /** Tracks a custom event. */
    public static void a(Context context, String event, String... args) {
    }

    /** Reports the pending session. */
    public static void e(Context context) {
    }
}
