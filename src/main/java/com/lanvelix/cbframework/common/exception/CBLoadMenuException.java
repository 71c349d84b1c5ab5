/*
 * Menu-loading failure type whose constructors delegate unchanged to CBException, so message
 * chaining and cause selection are inherited.
 */
package com.lanvelix.cbframework.common.exception;

/**
 * 
 * Note: 加载菜单异常
 * 
 */
public class CBLoadMenuException extends CBException {

	public CBLoadMenuException(CBException cause, String message) {
		super(cause, message);
	}

	public CBLoadMenuException(Exception cause, String message) {
		super(cause, message);
	}

	public CBLoadMenuException(String message) {
		super(message);
	}
}
