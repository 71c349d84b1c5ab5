/*
 * Thin wrappers over Android Log, System.out, stack traces and short Toasts. Every one is gated by
 * the enabled flag, and text output gets the prefix "------>> ".
 */
package com.lanvelix.cyberpay.assist.common.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 系统log封装
 */
public class LoggerUtil {

	/**
	 * Set to true here and never changed in this class, so all output is currently produced.
	 */
	private static boolean enabled = true;

	/**
	 * Logs at debug level under a fixed tag.
	 */
	public static void debug(String msg) {
		if (enabled) {
			Log.d("CyberPay", "------>> " + msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, "------>> " + msg);
		}
	}

	public static void exception(Exception e) {
		if (enabled && e != null) {
			e.printStackTrace();
		}
	}

	public static void systemOutPrintln(String msg) {
		if (enabled) {
			System.out.println("------>> " + msg);
		}
	}

	public static void viewToast(Context context, String msg) {
		if (enabled) {
			Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
		}
	}

	public static void warn(String tag, String msg) {
		if (enabled) {
			Log.w(tag, "------>> " + msg);
		}
	}
}
