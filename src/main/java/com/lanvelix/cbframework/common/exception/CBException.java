/*
 * Carries an ordered list of messages with the newest first, plus a chosen underlying exception.
 * printStackTrace prints that exception's trace when one is set.
 */
package com.lanvelix.cbframework.common.exception;

import java.util.Collection;
import java.util.Vector;

public class CBException extends Exception {

	private Vector errors = new Vector();

	private Exception cause;

	public CBException(CBException cause, String message) {
		this(message);

		errors.addAll(cause.getErrorList());

		// cause is still null at this point, so this reduces to "the wrapped exception held one
		// message". For example, wrapping CBException("a") as "b" gives errors [b, a] with cause
		// being that exception; with more messages, its own cause is carried forward.
		if (this.cause == null && errors.size() == 2)
			this.cause = cause;
		else
			this.cause = cause.cause;
	}

	public CBException(Exception cause, String message) {
		this(message);

		this.cause = cause;
	}

	public CBException(String message) {
		errors.add(message);
	}

	public Collection getErrorList() {
		return errors;
	}

	/**
	 * Returns the message given to this constructor, because it is always added first.
	 */
	public String getMessage() {
		return (String) errors.firstElement();
	}

	public void printStackTrace() {
		if (cause == null)
			super.printStackTrace();
		else
			cause.printStackTrace();
	}
}
