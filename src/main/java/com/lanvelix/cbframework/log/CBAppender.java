package com.lanvelix.cbframework.log;

/**
 * 日志记录者的接口。
 */
public interface CBAppender {

	/**
 	 * 日志关闭接口方法，在该方法中决定如何销毁。
	 * <p>在Android中，需要在应用程序的生命周期方法OnDestory中去调用该方法，
	 * 以期最后做些操作来保证日志记录到尽头。
	 */
	public void close();

	/**
	 * 记录一条日志事件。
	 */
	public void doAppend(CBLoggingEvent event);
}
