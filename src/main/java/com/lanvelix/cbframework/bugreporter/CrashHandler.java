/*
 * Handles any uncaught exception: it logs it, stamps BUGTIME, resets ISREPORTED so the next
 * session resends, and saves the built report. It then either defers to the previous handler,
 * kills the process at once, or shows crashMsg and kills after a pause, depending on crashMsg.
 */
package com.lanvelix.cbframework.bugreporter;

import com.lanvelix.cbframework.log.CBLogger;

class CrashHandler implements Thread.UncaughtExceptionHandler {

	final CBBugReporter reporter;

	CrashHandler(CBBugReporter reporter) {
		this.reporter = reporter;
	}

	public void uncaughtException(Thread t, Throwable e) {
		// 保存错误报告
		CBLogger.t(e);
		CBBugReporter.INSTANCE.prefs.edit().putString("BUGTIME",CBBugReporter.dateFormat.format(System.currentTimeMillis())).putBoolean("ISREPORTED", false).commit();
		CBBugReporter.INSTANCE.saveReport(CBBugReporter.INSTANCE.buildReport(t, e));

		if (reporter.crashMsg == null) {
			/* 如果没有设置崩溃信息内容则，直接向上传递，交给系统处理 */
			CBBugReporter.INSTANCE.defaultHandler.uncaughtException(t, e);
		}
		else if("".equals(reporter.crashMsg)){
			/* 如果设置为"" ，则直接杀死进程*/
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			/* 如果设置了崩溃信息，则提示用户，然后等待2秒钟，杀死进程*/
			CrashToastThread toast = new CrashToastThread(this);
			toast.start();
			
			try {
				// This blocks the crashing thread so CrashToastThread has time to display. An
				// interrupt just ends the wait early.
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				
			}
			android.os.Process.killProcess(android.os.Process.myPid()); // 退出
		}
	}
}
