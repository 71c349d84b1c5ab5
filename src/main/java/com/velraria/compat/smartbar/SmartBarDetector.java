/*
 * Reports true only when android.os.Build exposes a static hasSmartBar method that returns true.
 */
package com.velraria.compat.smartbar;

import android.app.ActionBar;

import java.lang.reflect.Method;

public final class SmartBarDetector  extends BaseDetector{
    private static Class actionBarClass = ActionBar.class;

    /**
     * 通过反射调用 android.os.Build.hasSmartBar()，方法不存在或调用失败时返回 false
     */
    public static boolean isSmartBarDevice(){
        boolean hasSmartBar = false;
        try {

            Class aclass = Class.forName("android.os.Build");

            Method method = aclass.getMethod("hasSmartBar");

            // Passing null to invoke suits a static method. A null or non-Boolean result throws
            // and is caught, so false is returned.
            hasSmartBar = (Boolean) method.invoke(null);
        } catch (Exception exception) {
        }
        return hasSmartBar;
    }

}
