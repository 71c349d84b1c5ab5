/*
 * Holds one log call's level, its message and the caller's stack frame, which layouts read through
 * getters.
 */
package com.lanvelix.cbframework.log;

public class CBLoggingEvent {

    private Object message;

    private int level;

    private StackTraceElement location;

    public CBLoggingEvent(int level, Object message, Throwable location) {
        this.message = message;
        this.level = level;
        // Index 2 skips the frames for CBLogger.dispatch and the public logging method, leaving
        // the call site; a Throwable built anywhere else would point at the wrong frame.
        this.location = location.getStackTrace()[2];
    }

    public String getClassName() {
        return this.location.getClassName();
    }

    /**
     * The time, like the thread id, is read when the getter is called, not when the event was
     * created.
     */
    public long getDatatime() {
        return System.currentTimeMillis();
    }

    public String getFileName() {
        return this.location.getFileName();
    }

    public int getLevel() {
        return this.level;
    }

    public long getLineNumber() {
        return this.location.getLineNumber();
    }

    public String getMessage() {
        return this.message.toString();
    }

    public String getPriority() {
        switch (this.level) {

            case CBLogger.INFO:
                return "INFO";

            case CBLogger.DEBUG:
                return "DEBUG";

            case CBLogger.ERROR:
                return "ERROR";

            default:
                return "{level:" + this.level + "}";
        }
    }

    public long getThreadId() {
        return Thread.currentThread().getId();
    }
}
