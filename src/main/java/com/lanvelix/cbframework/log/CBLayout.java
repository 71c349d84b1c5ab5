/*
 * Turns one logging event into the text an appender writes.
 */
package com.lanvelix.cbframework.log;

public interface CBLayout {

	public String format(CBLoggingEvent event);

}
