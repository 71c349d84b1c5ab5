/*
 * Splits the pattern on '%' and expands each piece's leading conversion letter: c class, d date, f
 * file, l line, m message, n newline, p priority, r current millis, t thread id. The rest of each
 * piece is copied as it stands.
 */
package com.lanvelix.cbframework.log;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CBPatternLayout extends CBBaseLayout {

    private String pattern;

    public CBPatternLayout() {
        // The default output is the priority, a bracketed date, file#line, then the message.
        this("%p:[%d] %f#%l %m");
    }

    public CBPatternLayout(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public String format(CBLoggingEvent event) {
        StringBuilder builder = new StringBuilder();
        String argument = null;
        String[] patterns = this.pattern.split("%");
        // Matches an optional -digits prefix followed by one letter, or d with an optional
        // {format}.
        Pattern regex = Pattern.compile("^((?:-\\d+|)(?:[cflmnprt]{1}|d(?:\\{[^\\}]*\\}|)))");
        SimpleDateFormat dateFormat = null;
        for (String patternItem : patterns) {
            Matcher matcher = regex.matcher(patternItem);
            if (matcher.find()) {
                String item = matcher.group(1);
                String spec = item.replaceFirst("^-\\d+", "");
                // A -N prefix is stripped and ignored; only the letter decides the output.
                if (item.startsWith("-") && !spec.startsWith("d")) {
                    argument = spec;
                } else if (spec.startsWith("d")) {
                    dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
                    argument = "d";
                    if (spec.endsWith("}")) {
                        // substring(2, length-1) takes the text between the braces, so d{HH:mm}
                        // gives the format HH:mm.
                        dateFormat = new SimpleDateFormat(spec.substring(2, spec.length() - 1), Locale.CHINA);
                    }
                } else {
                    argument = item;
                }
                if ("c".equals(argument)) {
                    builder.append(event.getClassName());
                } else if ("d".equals(argument)) {
                    builder.append(dateFormat.format(event.getDatatime()));
                } else if ("f".equals(argument)) {
                    builder.append(event.getFileName());
                } else if ("l".equals(argument)) {
                    builder.append(event.getLineNumber());
                } else if ("m".equals(argument)) {
                    builder.append(event.getMessage());
                } else if ("n".equals(argument)) {
                    builder.append("\n");
                } else if ("p".equals(argument)) {
                    builder.append(event.getPriority());
                } else if ("r".equals(argument)) {
                    builder.append(System.currentTimeMillis());
                } else if ("t".equals(argument)) {
                    builder.append(event.getThreadId());
                } else {
                    builder.append("%");
                    builder.append(item);
                }
                builder.append(patternItem.substring(item.length()));
            } else {
                // A piece with no conversion letter is copied back with its '%'.
                builder.append("%");
                builder.append(patternItem);
            }
        }
        // Drops the '%' that was prepended to the first piece, the text before any '%'; for the
        // default pattern that piece is empty.
        return builder.toString().substring(1);
    }
}
