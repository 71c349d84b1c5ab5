// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushManager), which no registry serves:
// plain, registering succeeds at once with an empty token and no message is ever pushed.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
        callback.onSuccess("", 0);
    }

    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStoped(Activity activity) {
    }
}
