/*
 * Data-parsing failure type that adds nothing to CBException and delegates each constructor to the
 * matching parent constructor.
 */
package com.lanvelix.cbframework.common.exception;

/**
 * 
 * Note: 数据解析异常
 * 
 */
public class CBParseException extends CBException {

	public CBParseException(CBException cause, String message) {
		super(cause, message);
	}

	public CBParseException(Exception cause, String message) {
		super(cause, message);
	}

	public CBParseException(String message) {
		super(message);
	}
}
