package com.quarilia.mit_atrade.commons.base.log;

import android.util.Log;

import com.quarilia.mit_atrade.ATradeApp;

/**
 * 该类为<strong>日志工具类</strong>；<br />
 * 其声明两个通用常量、基础操作的方法……
 * 
 * <pre>
 * 方法引用说明：（除了日志标记获取方法，其他都是直接引用）
 * 
 * {@link android.util.Log Log}
 * </pre>
 * 
 * @see Log
 */
public final class LogUtils {
	
	/**
	 * 日志输出标记，所有级别共用
	 */
	private static final String TAG = "云中宝";

	/**
	 * 调试开关，关闭时不输出Info、Debug级别日志
	 */
	public static final boolean DEBUG = ATradeApp.debug;
	
	/**
	 * 获取记录的日志标记。
	 * 
	 * @param clazz 某个类
	 * @return TAG - 简单类名
	 * @see Class
	 * @see Class#getSimpleName()
	 */
	public static String getTag(Class clazz) {
		// An anonymous class has an empty simple name, and logInfo and logDebug drop messages with
		// an empty tag.
		return clazz.getSimpleName();
	}
	
	/**
	 * 格式化记录的日志内容。
	 * 
	 * @param tag 日志标记
	 * @param message 日志内容
	 * @return msg - [tag] - [内容]
	 */
	private static String formatMessage(String tag,
			String message) {
		return new StringBuilder().append(tag).append(" - ").append(message).toString();
	}
	
	/**
	 * 记录错误日志，日志级别：ERROR
	 * 
	 * @param tag 日志标记
	 * @param message 日志内容
	 */
	public static void logError(String tag,
			String message) {
		// Error and Warn messages are written whatever DEBUG is set to. Every message uses the
		// shared TAG, with the caller's tag moved into the message text.
		Log.e(TAG, formatMessage(tag, message));
	}
	
	/**
	 * 记录警告日志，日志级别：Warn
	 * 
	 * @param tag 日志标记
	 * @param message 日志内容
	 */
	public static void logWarn(String tag,
			String message) {
		Log.w(TAG, formatMessage(tag, message));
	}

	/**
	 * 记录信息日志，日志级别：Info
	 * 
	 * @param tag 日志标记
	 * @param message 日志内容
	 */
	public static void logInfo(String tag,
			String message) {
		if (DEBUG) {
			// An empty tag suppresses the message. A null tag throws NullPointerException here,
			// but logError and logWarn accept it.
			if (!tag.equals("")) {
				Log.i(TAG, formatMessage(tag, message));
			}
		}
	}

	/**
	 * 记录调试日志，日志级别：Debug
	 * 
	 * @param tag 日志标记
	 * @param message 日志内容
	 */
	public static void logDebug(String tag,
			String message) {
		if (DEBUG) {
			if (!tag.equals("")) {
				Log.d(TAG, formatMessage(tag, message));
			}
		}
	}
	
}
