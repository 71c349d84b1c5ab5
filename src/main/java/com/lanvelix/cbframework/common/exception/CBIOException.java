/*
 * Read/write failure type that adds nothing to CBException and delegates each constructor to the
 * matching parent constructor.
 */
package com.lanvelix.cbframework.common.exception;

/**
 * 
 * Note:IO读写异常
 * 
 */
public class CBIOException extends CBException {

	public CBIOException(CBException cause, String message) {
		super(cause, message);
	}

	public CBIOException(Exception cause, String message) {
		super(cause, message);
	}

	public CBIOException(String message) {
		super(message);
	}

}
