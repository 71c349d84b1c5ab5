/*
 * Reads the host application's version name and code from its own package record through the
 * framework's Application, and turns a missing package into "" or 0 instead of an exception.
 */
package com.lanvelix.cbframework.common.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanvelix.cbframework.CBFramework;

/**
 * 应用信息
 */
public class CBAppUtil {

    /**
     * Looks up the running app's own package with flags 0, so only the basic fields such as
     * versionName and versionCode are filled in.
     */
    private static PackageInfo packageInfo() throws PackageManager.NameNotFoundException {
        Application app = CBFramework.getApplication();
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
    }

    /**
     * 应用版本名,取不到时为""
     */
    public static String getAppVersionName() {
        try {
            String name = packageInfo().versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 应用版本号,取不到时为0
     */
    public static int getAppVersionCode() {
        try {
            return packageInfo().versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
