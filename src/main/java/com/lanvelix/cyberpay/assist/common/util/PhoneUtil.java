/*
 * Keeps one static Context for the process and uses it to read and write string values in the
 * app's default SharedPreferences. setContext must be called before either preference method, or
 * context.getApplicationContext() throws a NullPointerException.
 */
package com.lanvelix.cyberpay.assist.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PhoneUtil {

	/** 关键系统API调用时所必需的上下文参数 */
	private static Context context = null;

	/**
	 * 获取上下文
	 * 
	 * @return context
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * 从SharedPreferences中获取一个KEY对应的值
	 * 
	 * @param key
	 * @param defaultValue
	 * @return String
	 */
	public static String getValueFromSharedPreferences(String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(key,
				defaultValue);
	}

	/**
	 * 存入一个KEY-VALUE到SharedPreferences中
	 * 
	 * @param key
	 * @param value
	 */
	public static void saveValueToSharedPreferences(String key, String value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = sp.edit();
		editor.putString(key, value);
		// commit() writes synchronously on the calling thread, unlike apply().
		editor.commit();
	}

	/**
	 * 设置上下文
	 * 
	 * @param context
	 */
	public static void setContext(Context context) {
		// Overwrites any earlier context; the last call wins.
		PhoneUtil.context = context;
	}
}
