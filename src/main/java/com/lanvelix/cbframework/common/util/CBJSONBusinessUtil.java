/*
 * Holds one application-supplied JSONBusinessProvider in an enum singleton and answers success
 * checks and error-object creation through it. While no provider is set, these methods return
 * fixed fallbacks. The provider must be set through INSTANCE before the static methods give
 * application-specific results, and a later call replaces it.
 */
package com.lanvelix.cbframework.common.util;

import org.json.JSONObject;

/**
 * 业务数据的成功/出错约定,由应用通过JSONBusinessProvider提供
 */
public enum CBJSONBusinessUtil {
    INSTANCE;

    private JSONBusinessProvider provider;

    public final void setJSONBusinessProvider(JSONBusinessProvider provider) {
        this.provider = provider;
    }

    /**
     * 按应用的约定生成出错业务数据;未设置约定时为空对象
     */
    public static JSONObject getErrorBusiness(String code, String msg) {
        JSONBusinessProvider provider = INSTANCE.provider;
        return provider == null ? new JSONObject() : provider.getErrorBusiness(code, msg);
    }

    /**
     * 按应用的约定判断业务是否成功;未设置约定时为false
     */
    public static boolean isSuccess(JSONObject business) {
        JSONBusinessProvider provider = INSTANCE.provider;
        return provider != null && provider.isSuccess(business);
    }

    /**
     * 业务数据约定
     */
    public interface JSONBusinessProvider {
        boolean isSuccess(JSONObject business);

        JSONObject getSuccessBusiness();

        JSONObject getErrorBusiness(String code, String msg);
    }
}
