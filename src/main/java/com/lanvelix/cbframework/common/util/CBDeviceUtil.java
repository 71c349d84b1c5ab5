/*
 * Gathers device details for the framework. Build constants and live system services answer on
 * each call. The storage directory and the WebView engine version are computed once by
 * initialization() and cached in static fields. Those two getters return null until
 * initialization() has run, and initialization() needs the framework's Application to be
 * available.
 */
package com.lanvelix.cbframework.common.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.lanvelix.cbframework.CBFramework;

import java.io.File;

/**
 * 设备信息
 */
public class CBDeviceUtil {

    private static String contentStoragePath;
    private static String browserCoreVersion;

    /**
     * 读取设备信息:内容存储目录、浏览器内核版本
     */
    public static void initialization() {
        Application app = CBFramework.getApplication();
        // The external app directory can be null when shared storage is unavailable, so internal
        // storage is the fallback and the cached path is never null.
        File dir = app.getExternalFilesDir(null);
        if (dir == null) {
            dir = app.getFilesDir();
        }
        contentStoragePath = dir.getAbsolutePath() + "/";
        String agent = WebSettings.getDefaultUserAgent(app);
        int index = agent == null ? -1 : agent.indexOf("AppleWebKit/");
        // The 12 skipped characters are the length of "AppleWebKit/", and the token runs to the
        // next space, so "AppleWebKit/537.36 (KHTML" yields "537.36".
        browserCoreVersion = index == -1 ? "" : agent.substring(index + 12).split(" ")[0];
    }

    /**
     * 设备终端类型
     */
    public static String getDeviceType() {
        return "android";
    }

    public static String getPhonePhoneManuFacturer() {
        return Build.MANUFACTURER;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * WebView内核(AppleWebKit)版本
     */
    public static String getBrowserCoreVersion() {
        return browserCoreVersion;
    }

    /**
     * 当前网络类型:WIFI、MOBILE等,无网络时为""
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) CBFramework.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    /**
     * 运营商名称
     */
    public static String getPhoneISP() {
        TelephonyManager tm = (TelephonyManager) CBFramework.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    /**
     * 内容存储目录,以"/"结尾
     */
    public static String getContentStoragePath() {
        return contentStoragePath;
    }
}
