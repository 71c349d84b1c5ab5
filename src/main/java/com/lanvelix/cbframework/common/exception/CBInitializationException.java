/*
 * Initialization failure type whose three constructors pass straight through, inheriting
 * CBException's message list and cause handling.
 */
package com.lanvelix.cbframework.common.exception;

/**
 * Note: 初始化异常
 */
public class CBInitializationException extends CBException {

	public CBInitializationException(CBException cause, String message) {
		super(cause, message);
	}

	public CBInitializationException(Exception cause, String message) {
		super(cause, message);
	}

	public CBInitializationException(String message) {
		super(message);
	}
}
