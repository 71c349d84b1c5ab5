/*
 * Formats each event with its layout and writes it to Android logcat under one fixed tag, choosing
 * the log priority from the event's level.
 */
package com.lanvelix.cbframework.log.appender;

import android.util.Log;

import com.lanvelix.cbframework.log.CBBaseAppender;
import com.lanvelix.cbframework.log.CBLayout;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.log.CBLoggingEvent;

public class CBConsoleAppender extends CBBaseAppender {

    private static final String LOGTAG = "ConsoleAppender";

    private CBLayout layout;

    public CBConsoleAppender(CBLayout layout) {
        super(layout);
        this.layout = layout;
    }

    /**
     * Nothing is held open, so there is nothing to release.
     */
    @Override
    public void close() {

    }

    @Override
    public void doAppend(CBLoggingEvent event) {
        String message = this.layout.format(event);
        switch (event.getLevel()) {
            case CBLogger.INFO:
                Log.i(LOGTAG, message);
                break;
            case CBLogger.DEBUG:
                Log.d(LOGTAG, message);
                break;
            case CBLogger.ERROR:
                Log.e(LOGTAG, message);
                break;
            // Levels other than INFO, DEBUG or ERROR are not printed; only an error note is
            // written in their place.
            default:
                Log.e(LOGTAG, "log level err.");
                break;
        }
    }
}
