/*
 * A java.util.logging Formatter that turns each LogRecord into one line of timestamp, level name,
 * logger name and formatted message, followed by the stack trace when the record carries a
 * Throwable.
 */
package com.torderix.metro.logger.formatter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * 每条记录一行："yyyy-MM-dd HH:mm:ss.SSS 级别 tag: 内容"，有异常时随后附上堆栈。
 */
public class SimpleFormatter extends Formatter {

    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    @Override
    public synchronized String format(LogRecord record) {
        StringBuilder sb = new StringBuilder();
        sb.append(mDateFormat.format(new Date(record.getMillis())));
        sb.append(' ').append(record.getLevel().getName());
        // The logger name carries the tag, e.g. a WARNING record from tag Net with message timeout
        // gives "<time> WARNING Net: timeout".
        sb.append(' ').append(record.getLoggerName()).append(": ");
        sb.append(formatMessage(record));
        sb.append('\n');
        if (record.getThrown() != null) {
            StringWriter sw = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(sw));
            // The stack trace follows the newline, so it takes its own lines.
            sb.append(sw);
        }
        return sb.toString();
    }
}
