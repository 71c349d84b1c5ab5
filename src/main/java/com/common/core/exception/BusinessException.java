/*
 * Unchecked exception that carries only a message string, passed straight to RuntimeException.
 */
package com.common.core.exception;

/**
 * 业务异常
 */
public final class BusinessException extends RuntimeException {
	public BusinessException(String msg) {
		super(msg);
	}
}
