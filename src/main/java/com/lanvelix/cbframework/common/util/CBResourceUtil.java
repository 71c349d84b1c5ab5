package com.lanvelix.cbframework.common.util;

import android.app.Application;

import com.lanvelix.cbframework.CBFramework;

/**
 * 资源工具类
 */
public class CBResourceUtil {

    /**
     * 按名称取资源id
     *
     * @param name 资源名
     * @param type 资源类型,如 drawable
     * @return 资源id,找不到时为0
     */
    public static int getResourceIdByName(String name, String type) {
        Application app = CBFramework.getApplication();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }
}
