/*
 * Appends each formatted event and a newline to log/log.txt under the app's files directory.
 */
package com.lanvelix.cbframework.log.appender;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.log.CBBaseAppender;
import com.lanvelix.cbframework.log.CBLayout;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.log.CBLoggingEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CBFileAppender extends CBBaseAppender {

    private CBLayout layout;

    private OutputStream stream = null;

    public CBFileAppender(CBLayout layout) {
        super(layout);
        try {
            String directory = CBFramework.getApplication().getFilesDir() + "/log/";
            (new File(directory)).mkdirs();
            String path = new StringBuilder(String.valueOf(directory)).append("log.txt").toString();
            // Passing true opens the file in append mode, so earlier logs are kept across runs.
            this.stream = new FileOutputStream(path, true);
        } catch (FileNotFoundException e) {
            CBLogger.t(e);
        }
        this.layout = layout;
    }

    @Override
    public void close() {
        try {
            stream.close();
        } catch (IOException e) {
            CBLogger.t(e);
        }
    }

    @Override
    public void doAppend(CBLoggingEvent event) {
        String message = this.layout.format(event);
        try {
            stream.write(message.getBytes());
            stream.write("\n".getBytes());
            stream.flush();
        } catch (Exception e) {
            // Write failures are reported through CBLogger.t rather than thrown to the caller.
            CBLogger.t(e);
        }
    }
}
