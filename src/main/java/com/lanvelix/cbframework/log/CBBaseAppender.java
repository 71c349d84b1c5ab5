package com.lanvelix.cbframework.log;

/**
 * 监听器基类。
 */
public abstract class CBBaseAppender implements CBAppender {

	/**
	 * 构建监听器基类。
	 */
	public CBBaseAppender(CBLayout _layout) {
	}
}
