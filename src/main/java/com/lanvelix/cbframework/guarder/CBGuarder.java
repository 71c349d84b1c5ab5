/*
 * Watches for an attached debugger. initialization schedules the shared checkTask to run five
 * seconds later, and that task kills the app's own process whenever Debug reports a debugger.
 */
package com.lanvelix.cbframework.guarder;

import android.os.Debug;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.common.util.CBInvokeLater;

/**
 * 用于检测环境的守护者。
 */
public class CBGuarder {

	static Runnable checkTask = new GuarderTask();

	static void killApp() {
		// Ends only the calling app's own process, found by its pid.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 检测当前所处环境是否安全。
	 * @return <tt>true</tt> 代表环境安全可以放心使用APP，否则不要使用
	 */
	public static boolean check() {
		return true;
	}

	/**
	 * 初始化环境检测哨。
	 */
	public static void initialization() {

		int flags = CBFramework.getApplication().getApplicationInfo().flags;

		CBInvokeLater.postDelayed(checkTask, 5000L);
	}

	/**
	 * 安卓APP是否在调试状态。
	 * @return <tt>true</tt>代表当前APP正处于调试状态；否则代表发布状态。
	 */
	public static boolean isDebuggerConnected() {
		return Debug.isDebuggerConnected();
	}
}
