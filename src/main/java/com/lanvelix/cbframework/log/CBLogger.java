/*
 * Process-wide logger held as one enum instance. The static d, e, i and t methods test their level
 * bit against the mask and, if it is set, build one CBLoggingEvent and hand it to every registered
 * appender in order. The mask starts as OFF, so nothing is dispatched until setLevel is called.
 */
package com.lanvelix.cbframework.log;

import com.lanvelix.cbframework.common.util.CBStreamOperator;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public enum CBLogger {
    /**
     * 日志
     */
    INSTANCE;

    /**
     * Levels are single bits, so a mask can enable several at once; for example, INFO|ERROR = 2+8
     * = 10 enables only those two, and ALL sets every low bit.
     */
    public static final int ALL = 255;
    public static final int DEBUG = 1 << 2;
    public static final int ERROR = 1 << 3;
    public static final int INFO = 1 << 1;
    public static final int OFF = 0;

    private static String stackTraceToString(Throwable exception) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        PrintStream stream = new PrintStream(output);
        exception.printStackTrace(stream);
        CBStreamOperator.close(output);
        return new String(output.toByteArray());
    }

    private int level;
    private List appenders;

    private CBLogger() {
        this.level = OFF;
        this.appenders = new ArrayList();
    }

    private synchronized void dispatch(int level, String message) {
        // CBLoggingEvent reads the caller from this Throwable's stack, which only works because it
        // is created here, two frames below the caller.
        CBLoggingEvent event = new CBLoggingEvent(level, message, new Throwable());
        for (Object tmpAppender : this.appenders) {
            CBAppender appender = (CBAppender) tmpAppender;
            appender.doAppend(event);
        }
    }

    public static void d(String message) {
        if ((INSTANCE.level & DEBUG) > 0) {
            INSTANCE.dispatch(DEBUG, message);
        }
    }

    public static void e(String message) {
        if ((INSTANCE.level & ERROR) > 0) {
            INSTANCE.dispatch(ERROR, message);
        }
    }

    public static void e(String message, Exception exception) {
        if ((INSTANCE.level & ERROR) > 0) {
            if (exception != null) {
                message = new StringBuilder(String.valueOf(message)).append("\n").append(stackTraceToString(exception)).toString();
            }
            INSTANCE.dispatch(ERROR, message);
        }
    }

    public static void i(String message) {
        if ((INSTANCE.level & INFO) > 0) {
            INSTANCE.dispatch(INFO, message);
        }
    }

    public static void t(Throwable throwable) {
        // The event is dispatched as ERROR, but it is allowed when either DEBUG or ERROR is
        // enabled in the mask.
        if ((INSTANCE.level & (DEBUG | ERROR)) > 0) {
            INSTANCE.dispatch(ERROR, stackTraceToString(throwable));
        }
    }

    public final void addAppender(CBAppender appender) {
        this.appenders.add(appender);
    }

    public final void setLevel(int level) {
        this.level = level;
    }
}
