package com.quarilia.mit_atrade.commons.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类。
 *
 */
public final class SharedPrefs {

    /** 共享配置的文件名。 */
    public static String PREFS_NAME = "TrineaAndroidCommon";

    /**
     * 根据key删除一条配置信息。
     *
     * @param context
     *            上下文
     * @param key
     *            记录key值
     */
    public static void remove(Context context, String key) {
        // Every method uses the one private file named by PREFS_NAME. Because the field is not
        // final, reassigning it redirects all later calls.
        SharedPreferences shp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shp.edit();
        editor.remove(key);
        // commit() writes synchronously, and its result is ignored here.
        editor.commit();
    }

    /**
     * 保存boolean到SharedPreferences。
     *
     * @param context
     *            上下文
     * @param key
     *            key
     * @param value
     *            value
     * @return 操作结果
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences shp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shp.edit();
        editor.putBoolean(key, value);
        // commit() blocks until the write finishes and returns false if it failed.
        return editor.commit();
    }

    /**
     * 获取boolean类型的值。
     *
     * @param context
     *            上下文
     * @param key
     *            key
     * @return value
     */
    public static boolean getBoolean(Context context, String key) {

        SharedPreferences shp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        // An absent key and a stored false both give false.
        return shp.getBoolean(key, false);
    }

    /**
     * 获取String类型的值。
     *
     * @param context
     *            上下文
     * @param key
     *            key
     * @return value
     */
    public static String getString(Context context, String key) {
        SharedPreferences shp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        // Returns null when the key is absent.
        return shp.getString(key, null);

    }

    /**
     * 保存有string类型的值到配置信息内。
     *
     * @param context
     *            上下文
     * @param key
     *            key
     * @param value
     *            value
     * @return 操作结果
     */
    public static boolean putString(Context context, String key, String value) {
        SharedPreferences shp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shp.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * 判断对应的key是否有值。
     *
     * @param context
     *            上下文
     * @param key
     *            判断的key
     * @return 结果
     */
    public static boolean hasValue(Context context, String key) {
        SharedPreferences shp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // An absent key and an empty string both count as no value. A key holding a non-string
        // value makes getString throw ClassCastException.
        if (shp.getString(key, null) == null || "".equals(shp.getString(key, null))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 保存long值到配置。
     *
     * @param context
     *            上下文
     * @param key
     *            key
     * @param value
     *            value
     * @return 结果
     */
    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences shp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shp.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * 获取long类型的值。
     *
     * @param context
     *            上下文
     * @param key
     *            key
     * @param defaultValue
     *            默认值
     * @return 结果
     */
    public static long getLong(Context context, String key, long defaultValue) {

        SharedPreferences shp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        Long value = shp.getLong(key, defaultValue);

        return value;
    }

    /**
     * 如果没有值，返回-1.
     *
     * @param context
     *            上下文
     * @param key
     *            key
     * @return 结果
     */
    public static long getLongOrMinusOne(Context context, String key) {
        // A stored -1 cannot be told apart from an absent key.
        return getLong(context, key, -1l);
    }

}
