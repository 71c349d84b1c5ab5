// Stand-in for Tencent XG push (com.tencent.android.tpush.service.cache.CacheManager), which no registry
// serves: plain, there is no cached registration to load.
package com.tencent.android.tpush.service.cache;

import android.content.Context;

public class CacheManager {

    public static void getRegisterInfo(Context context) {
    }
}
