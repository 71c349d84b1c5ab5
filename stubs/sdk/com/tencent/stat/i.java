// Stand-in for Tencent MTA analytics (obfuscated com.tencent.stat.i, the page tracker), which no registry
// serves: plain, it accepts the resume/pause calls of the screens.
package com.tencent.stat;

import android.content.Context;

public class i {

    /** A screen resumed. */
    public static void a(Context context) {
    }

    /** A screen paused. */
    public static void b(Context context) {
    }
}
