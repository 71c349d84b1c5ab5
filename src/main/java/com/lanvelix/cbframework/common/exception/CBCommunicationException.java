/*
 * Communication failure type whose three constructors pass straight through, inheriting
 * CBException's message list and cause handling.
 */
package com.lanvelix.cbframework.common.exception;

/**
 * Note: 通信异常
 */
public class CBCommunicationException extends CBException {

	public CBCommunicationException(CBException cause, String message) {
		super(cause, message);
	}

	public CBCommunicationException(Exception cause, String message) {
		super(cause, message);
	}

	public CBCommunicationException(String message) {
		super(message);
	}
}
