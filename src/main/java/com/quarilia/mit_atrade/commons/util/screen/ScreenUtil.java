/*
 * Converts between dp and pixels using the display density of the application context, and reads
 * the default display's size.
 */
package com.quarilia.mit_atrade.commons.util.screen;

import android.content.Context;
import android.view.WindowManager;

import com.quarilia.mit_atrade.ATradeApp;

/**
 * 屏幕相关方法的封装工具类。
 * 
 */
public final class ScreenUtil {

    /**
     * 应用Context.用于转换px与dip之间转换。
     */
    private static Context appContext = ATradeApp.getInstance()
            .getApplicationContext();

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变。
     * 
     * @param dipValue
     *            dip（或dp）值
     * @return px值
     */
    public static float dpToPx(float dipValue) {
        // appContext is read once when the class loads; if it is null, the conversions return -1
        // instead of a size.
        if (appContext == null) {
            return -1;
        }
        final float scale = appContext.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 2.0 gives 20 px.
        return dipValue * scale;
    }

    /**
     * 将像素转换为 dp 或者dip值。
     * 保证与正常情况大小一致
     * 
     * @param pxValue
     *            px值
     * @return dp / dip值
     */
    public static float pxToDp(float pxValue) {
        if (appContext == null) {
            return -1;
        }
        final float scale = appContext.getResources().getDisplayMetrics().density;
        // Example: 30 px at density 1.5 gives 20 dp.
        return pxValue / scale;
    }

    /**
     * 将dip或dp值转换为px值（四舍五入取整）。
     * 
     * @param dpValue
     *            dp / dip值
     * @return px值
     */
    public static int dpToPxRounded(float dpValue) {
        // Adding 0.5 before the int cast rounds positive results: 10.3 gives 10 and 10.6 gives 11.
        // When dpToPx returns -1, the result is (int) -0.5, which is 0.
        return (int) (dpToPx(dpValue) + 0.5f);
    }

    /**
     * 获取屏幕高度(像素)。
     * 
     * @return 屏幕高度
     */
    public static float getScreenHeight() {
        // Height of the default display in pixels, widened from int to float.
        return ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    /**
     * 获取屏幕宽度(像素) 。
     * 
     * @return 屏幕宽度
     */
    public static float getScreenWidth() {
        return ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }
}
