/*
 * Invalid-type failure type whose three constructors pass straight through, inheriting
 * CBException's message list and cause handling.
 */
package com.lanvelix.cbframework.common.exception;

/**
 * 
 * Note: 类型无效异常
 * 
 */
public class CBInvalidTypeException extends CBException {

	public CBInvalidTypeException(CBException cause, String message) {
		super(cause, message);
	}

	public CBInvalidTypeException(Exception cause, String message) {
		super(cause, message);
	}

	public CBInvalidTypeException(String message) {
		super(message);
	}
}
