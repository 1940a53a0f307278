/*
 * An ILogger that writes records at or above a minimum Android priority to day-stamped files
 * through a java.util.logging FileHandler. Each level method passes an Android priority and a
 * matching java.util.logging Level to write. write filters the record, gets the current day's
 * handler from getHandler, and publishes and flushes one LogRecord with the tag as logger name.
 * Nothing is written until setLogDirectoryAndFormatter gives a directory, and getCurrFileName
 * reports the generation-0 name for the day last opened.
 */
package com.torderix.metro.logger.logger;

import android.util.Log;

import com.torderix.metro.logger.base.IFileLogger;
import com.torderix.metro.logger.base.ILogger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * 把日志写到目录下按天分开的文件 "<前缀><yyyyMMdd>.<序号>.log"（java.util.logging.FileHandler，
 * 单个文件满 1MB 轮换，最多 5 个）。低于 logLevel 的记录不写。
 */
public class FileLogger implements ILogger, IFileLogger {

    private static final int FILE_LIMIT = 1024 * 1024;
    private static final int FILE_COUNT = 5;

    private String mDirectory;
    private Formatter mFormatter;
    private String mFileNamePrefix = "";
    /**
     * Defaults to 0, so before setLogLevel every priority passes, since VERBOSE is 2.
     */
    private int mLogLevel;
    /**
     * Day of the open handler as yyyyMMdd; null until a file has opened.
     */
    private String mCurrDay;
    private FileHandler mHandler;

    public void setLogDirectoryAndFormatter(String directory, Formatter formatter) {
        mDirectory = directory;
        mFormatter = formatter;
    }

    public void setFileNamePrefix(String prefix) {
        mFileNamePrefix = prefix == null ? "" : prefix;
    }

    @Override
    public String logDirectory() {
        return mDirectory;
    }

    @Override
    public synchronized String getCurrFileName() {
        // Always names generation 0, e.g. prefix app_ gives app_<yyyyMMdd>.0.log.
        return mCurrDay == null ? null : mFileNamePrefix + mCurrDay + ".0.log";
    }

    @Override
    public void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
    }

    /**
     * 文件里的内容与是否调试无关。
     */
    @Override
    public void setDebug(boolean debug) {
    }

    @Override
    public void v(String tag, String msg) {
        // VERBOSE maps to FINER. The handler accepts ALL levels, so mLogLevel is the only filter.
        write(Log.VERBOSE, Level.FINER, tag, msg, null);
    }

    @Override
    public void d(String tag, String msg) {
        write(Log.DEBUG, Level.FINE, tag, msg, null);
    }

    @Override
    public void i(String tag, String msg) {
        write(Log.INFO, Level.INFO, tag, msg, null);
    }

    @Override
    public void w(String tag, String msg) {
        write(Log.WARN, Level.WARNING, tag, msg, null);
    }

    @Override
    public void e(String tag, String msg) {
        write(Log.ERROR, Level.SEVERE, tag, msg, null);
    }

    @Override
    public void e(String tag, Throwable throwable) {
        // A null throwable is logged as an empty message.
        write(Log.ERROR, Level.SEVERE, tag, throwable == null ? "" : throwable.toString(), throwable);
    }

    private synchronized void write(int priority, Level level, String tag, String msg, Throwable thrown) {
        // Checked before getHandler, so filtered records never open a file.
        if (priority < mLogLevel || mDirectory == null) {
            return;
        }
        FileHandler handler = getHandler();
        if (handler == null) {
            return;
        }
        LogRecord record = new LogRecord(level, msg);
        record.setLoggerName(tag);
        record.setThrown(thrown);
        handler.publish(record);
        // Each record is flushed so it reaches the file without waiting for close.
        handler.flush();
    }

    /**
     * 换天时关掉旧文件，打开当天的文件。
     */
    private FileHandler getHandler() {
        // The day is formatted from the current time on every write, so the first write on a new
        // day closes the old file and opens a new one.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (mHandler != null && day.equals(mCurrDay)) {
            return mHandler;
        }
        if (mHandler != null) {
            mHandler.close();
            mHandler = null;
        }
        try {
            new File(mDirectory).mkdirs();
            // FileHandler replaces %g with the generation number 0 to 4, e.g. prefix app_ gives
            // app_<yyyyMMdd>.0.log.
            String pattern = new File(mDirectory, mFileNamePrefix + day + ".%g.log").getAbsolutePath();
            // Append mode keeps a day's earlier records when the file is reopened, and a file
            // rotates once it passes FILE_LIMIT.
            mHandler = new FileHandler(pattern, FILE_LIMIT, FILE_COUNT, true);
            mHandler.setLevel(Level.ALL);
            if (mFormatter != null) {
                mHandler.setFormatter(mFormatter);
            }
            // Set only after the handler opens. After an IOException, mHandler stays null and the
            // next write tries to open the file again.
            mCurrDay = day;
        } catch (IOException e) {
            // The failure goes only to logcat, and write drops the record because the handler is
            // null.
            Log.e("FileLogger", "open log file fail", e);
        }
        return mHandler;
    }
}
