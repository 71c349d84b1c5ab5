// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushConfig), which no registry serves:
// plain, it accepts the debug setting.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static void enableDebug(Context context, boolean enable) {
    }
}
