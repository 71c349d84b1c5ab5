package com.quarilia.mit_atrade.commons.util.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹出Toast的工具类。
 *
 */
public final class ToastUtil {

    /**
     * 显示toast，并设置显示时间为短时间。
     *
     * @param context
     *            上下文
     * @param textId
     *            内容id
     */
    public static void showToast(final Context context, final int textId) {
        // Throws Resources.NotFoundException for an unknown id.
        CharSequence text = context.getResources().getText(textId);
        showToast(context, text);
    }

    /**
     * 显示toast，并设置显示时间为短时间。
     *
     * @param context
     *            上下文
     * @param text
     *            内容
     */
    public static void showToast(final Context context,
            final CharSequence text) {
        // Must run on a thread with a Looper, normally the main thread.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

}
