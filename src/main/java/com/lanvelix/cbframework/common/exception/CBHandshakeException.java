/*
 * Handshake failure type whose constructors delegate unchanged to CBException, so message chaining
 * and cause selection are inherited.
 */
package com.lanvelix.cbframework.common.exception;

/**
 * 
 * Note: 握手异常
 * 
 */
public class CBHandshakeException extends CBException {

	public CBHandshakeException(CBException cause, String message) {
		super(cause, message);
	}

	public CBHandshakeException(Exception cause, String message) {
		super(cause, message);
	}

	public CBHandshakeException(String message) {
		super(message);
	}
}
