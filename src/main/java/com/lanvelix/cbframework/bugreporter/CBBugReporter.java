/*
 * Records crashes into the private "bugreport" preferences and uploads the last report on request.
 * initialization() installs CrashHandler as the process-wide uncaught handler; on a crash it
 * stores the text from buildReport under BUGREPORT and clears ISREPORTED. report() starts a
 * ReportSenderThread that posts the stored report and sets ISREPORTED on success. When
 * ISAUTOREPORT is set and the last report is unsent, the constructor registers a
 * SessionReportListener, which calls report() once a session is established.
 */
package com.lanvelix.cbframework.bugreporter;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.common.util.CBStreamOperator;
import com.lanvelix.cbframework.messagecenter.CBMessageCenter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 
 * CBBugReporter记录App出现异常时的bug信息，用于定位bug。
 * CBBugReport设置为单例，并提供了initialization函数来初始化。
 * 默认不自动提交bug信息到后台服务器。想要服务器能接收到bug信息，需要调用setAutoReport(true)。Bug信息会在下次会话事件时自动提交服务器。
 * 也可以主动调用report()将bug信息提交到服务器。
 * */
public enum CBBugReporter {
	INSTANCE;

	/**
	 * This single formatter is shared by CrashHandler for BUGTIME and by ReportSenderThread for
	 * REPORTTIME.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd hh:mm:ss",Locale.CHINA);
	String crashMsg = null;

	/**
	 * This flag stops report() from starting a second sender thread. ReportSenderThread clears it
	 * only after a successful upload.
	 */
	boolean reporting = false;

	Thread.UncaughtExceptionHandler exceptionHandler = new CrashHandler(this);
	/**
	 * This is captured in the constructor, before initialization() replaces the default.
	 * CrashHandler hands crashes back to it when no crash message is set.
	 */
	Thread.UncaughtExceptionHandler defaultHandler;

	SharedPreferences prefs;

	/**
	 * The report is plain text lines, threadName, threadId, message, then trace followed by the
	 * full stack trace. A null thread or throwable becomes a marker line instead of throwing.
	 */
	final String buildReport(Thread t, Throwable e) {
		StringBuilder quicklyReport = new StringBuilder();

		if (t == null) {
			quicklyReport.append("Thread is null" + "\n");
		} else {
			quicklyReport.append("threadName" + ":" + t.getName() + "\n");
			quicklyReport.append("threadId" + ":" + t.getId() + "\n");
		}

		if (e == null) {
			quicklyReport.append("Throwable is null" + "\n");
		} else {
			quicklyReport.append("message" + ":" + e.getMessage() + "\n");
			// The stack trace is captured as text by printing it into an in-memory stream.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream printStream = new PrintStream(baos);
			e.printStackTrace(printStream);
			quicklyReport.append("trace" + ":\n" + new String(baos.toByteArray()) + "\n");
			CBStreamOperator.close(baos);
		}

		return quicklyReport.toString();
	}

	final void saveReport(String report) {
		// commit() writes synchronously, so the report is on disk before CrashHandler kills the
		// process.
		prefs.edit().putString("BUGREPORT", report).commit();
	}

	/**
	 * 查询最后的bug报告信息，如果bug信息为null值，则表示没有异常
	 * 
	 * @return 返回最后的bug信息，可能为null
	 * */
	public static String getLastBugReport() {
		return INSTANCE.prefs.getString("BUGREPORT", null);
	}

	/**
	 * 初始化异常信息监控
	 * */
	public static void initialization() {
		// Touching INSTANCE here runs the constructor first, so defaultHandler holds the previous
		// default before it is replaced.
		Thread.setDefaultUncaughtExceptionHandler(INSTANCE.exceptionHandler);
	}

	/**
	 * 是否自动上报bug信息
	 * 
	 * @return 如果设置为自动上报则返回true，否则返回false
	 */
	public static boolean isAutoReport() {
		return INSTANCE.prefs.getBoolean("ISAUTOREPORT", false);
	}

	/**
	 * 查询是否已经向后台提交bug report
	 * 
	 * @return 如果已经提交bug信息则返回true，否则返回false
	 */
	public static boolean isReported() {
		return INSTANCE.prefs.getBoolean("ISREPORTED", false);
	}

	/**
	 * 提交最后的bug信息到后台服务器
	 */
	public static void report() {
		if (!INSTANCE.reporting) {
			INSTANCE.reporting = true;
			new ReportSenderThread().start();
		}
	}

	/**
	 * 设置客户端是否自动上报Bug信息给服务器
	 * 
	 * @param isAuthorized 是否允许上报
	 */
	public static void setAutoReport(boolean isAuthorized) {
		INSTANCE.prefs.edit().putBoolean("ISAUTOREPORT", isAuthorized).commit();
	}

	/**
	 * 设置程序崩溃时提示用户的信息
	 * 
	 * @param crashMsg 提示信息，如果crashMsg为null，则交给系统默认处理；如果为""，则直接kill；否则，显示crashMsg信息，sleep，然后kill
	 */
	public static void setCrashMsg(String crashMsg) {
		INSTANCE.crashMsg = crashMsg;
	}

	CBBugReporter() {
		// CBFramework's application must be available when INSTANCE is first touched.
		prefs = CBFramework.getApplication().getSharedPreferences("bugreport", Context.MODE_PRIVATE);

		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

		// This is checked only once, at construction, so calling setAutoReport(true) later in the
		// same process registers no listener until the next launch.
		if (prefs.getBoolean("ISAUTOREPORT", false))
			if (prefs.getBoolean("ISREPORTED", false) == false)
				CBMessageCenter.addListener(new SessionReportListener(this));
	}

}
