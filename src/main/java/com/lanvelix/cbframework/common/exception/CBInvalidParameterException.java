/*
 * Invalid-parameter failure type whose constructors delegate unchanged to CBException, so message
 * chaining and cause selection are inherited.
 */
package com.lanvelix.cbframework.common.exception;

/**
 * 
 * Note: 无效参数异常
 * 
 */
public class CBInvalidParameterException extends CBException {

	public CBInvalidParameterException(CBException cause, String message) {
		super(cause, message);
	}

	public CBInvalidParameterException(Exception cause, String message) {
		super(cause, message);
	}

	public CBInvalidParameterException(String message) {
		super(message);
	}
}
