/*
 * Builds the ILogger that Logger forwards to: a composite holding the loggers added to the Builder
 * plus, when enabled with a directory, a FileLogger. The Builder collects options and creates the
 * log directory eagerly; build turns an unset level into 0, then the constructor wires the loggers
 * and pushes level and debug flag to each. The composite fans every call out to its members in
 * insertion order and exposes the first IFileLogger, so Logger can find the log directory and
 * current file name.
 */
package com.torderix.metro.logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torderix.metro.logger.base.IFileLogger;
import com.torderix.metro.logger.base.ILogger;
import com.torderix.metro.logger.formatter.SimpleFormatter;
import com.torderix.metro.logger.logger.FileLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Formatter;

public class LoggerConfig {
    private InnerLogger mInnerLogger;

    private LoggerConfig(Builder builder) {
        mInnerLogger = new InnerLogger();
        List<ILogger> loggerList = builder.loggerList;
        if (loggerList != null) {
            for (ILogger logger : loggerList) {
                mInnerLogger.addLogger(logger);
            }
        }
        // File logging needs both the flag and a non-empty directory; either alone adds nothing,
        // and getFileLogDir then returns null. A missing formatter falls back to SimpleFormatter.
        if (builder.enableFileLogger && !TextUtils.isEmpty(builder.fileDirectory)) {
            FileLogger logger = new FileLogger();
            if (builder.fileFormatter == null) {
                builder.fileFormatter = new SimpleFormatter();
            }
            logger.setLogDirectoryAndFormatter(builder.fileDirectory, builder.fileFormatter);
            logger.setFileNamePrefix(builder.fileNamePrefix);
            // Added after the Builder's loggers, so it receives each call last.
            mInnerLogger.addLogger(logger);
        }
        // Level and debug are pushed only after every logger is added, so all members, the
        // FileLogger included, receive them.
        mInnerLogger.setLogLevel(builder.logLevel);
        mInnerLogger.setDebug(builder.debug);
    }

    public ILogger getLogger() {
        return mInnerLogger;
    }

    /**
     * Null when no IFileLogger was added, which makes Logger.getLogFiles return null.
     */
    public String getFileLogDir() {
        IFileLogger fileLogger = mInnerLogger.getFileLogger();
        return fileLogger == null ? null : fileLogger.logDirectory();
    }

    public String getCurrLogFileName() {
        IFileLogger fileLogger = mInnerLogger.getFileLogger();
        return fileLogger == null ? null : fileLogger.getCurrFileName();
    }

    class InnerLogger implements ILogger {
        private List<ILogger> loggerList;

        /**
         * The first IFileLogger in insertion order wins; Builder loggers come first, so one of
         * them that implements IFileLogger is chosen over the FileLogger built here.
         */
        public IFileLogger getFileLogger() {
            if (loggerList == null || loggerList.isEmpty()) {
                return null;
            }
            for (ILogger logger : loggerList) {
                if (logger instanceof IFileLogger) {
                    return (IFileLogger) logger;
                }
            }
            return null;
        }

        /**
         * No duplicate check: a logger added twice receives each call twice.
         */
        public void addLogger(ILogger logger) {
            if (loggerList == null) {
                loggerList = new ArrayList<>();
            }
            loggerList.add(logger);
        }


        @Override
        public void d(String tag, String msg) {
            if (loggerList == null) {
                return;
            }
            for (ILogger logger : loggerList) {
                logger.d(tag, msg);
            }
        }

        @Override
        public void setLogLevel(int logLevel) {
            if (loggerList == null) {
                return;
            }
            for (ILogger logger : loggerList) {
                logger.setLogLevel(logLevel);
            }
        }

        @Override
        public void setDebug(boolean debug) {
            if (loggerList == null) {
                return;
            }
            for (ILogger logger : loggerList) {
                logger.setDebug(debug);
            }
        }


        @Override
        public void v(String tag, String msg) {
            if (loggerList == null) {
                return;
            }
            for (ILogger logger : loggerList) {
                logger.v(tag, msg);
            }
        }

        @Override
        public void i(String tag, String msg) {
            if (loggerList == null) {
                return;
            }
            for (ILogger logger : loggerList) {
                logger.i(tag, msg);
            }
        }

        @Override
        public void w(String tag, String msg) {
            if (loggerList == null) {
                return;
            }
            for (ILogger logger : loggerList) {
                logger.w(tag, msg);
            }
        }

        @Override
        public void e(String tag, String msg) {
            if (loggerList == null) {
                return;
            }
            for (ILogger logger : loggerList) {
                logger.e(tag, msg);
            }
        }

        @Override
        public void e(String tag, Throwable throwable) {
            if (loggerList == null) {
                return;
            }
            for (ILogger logger : loggerList) {
                logger.e(tag, throwable);
            }
        }
    }

    public static class Builder {
        /**
         * -1 marks the level as unset; build replaces it with 0.
         */
        private int logLevel = -1;
        private boolean debug;
        private List<ILogger> loggerList;  
        private boolean enableFileLogger;
        private String fileDirectory;
        private String userId;
        private String fileNamePrefix;
        private Formatter fileFormatter;
        @SuppressLint("StaticFieldLeak")
        private Context context;

        public Builder(Context context) {
            // Keeps the application context rather than the caller's Context.
            this.context = context.getApplicationContext();
        }

        public Builder addLogger(ILogger loggerImpl) {
            if (loggerList == null) {
                loggerList = new ArrayList<>();
            }
            loggerList.add(loggerImpl);
            return this;
        }

        public Builder setLogLevel(int level) {
            logLevel = level;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setUserId(String userid) {
            this.userId = userid;
            return this;
        }

     
        public Builder fileLogger(boolean fileLogger) {
            enableFileLogger = fileLogger;
            return this;
        }

    
        /**
         * Rejects null or empty paths with IllegalArgumentException and creates missing
         * directories right away; a mkdirs failure is only logged, and the path is still stored.
         */
        public Builder fileDirectory(String fileDir) {
            if (TextUtils.isEmpty(fileDir)) {
                throw new IllegalArgumentException("Unexpected path");
            }
            File file = new File(fileDir);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    Log.e("Logger", "Make dir fail, please check permission.");
                }
            }
            fileDirectory = fileDir;
            return this;
        }

  
        public Builder fileFormatter(Formatter formatter) {
            fileFormatter = formatter;
            return this;
        }

 
        public Builder setFileNamePrefix(String namePrefix) {
            this.fileNamePrefix = namePrefix;
            return this;
        }

        public LoggerConfig build() {
            // build may be called more than once and each call makes a new LoggerConfig; the
            // constructor also writes a default formatter back into this Builder when none was
            // set.
            if (logLevel == -1) {
                logLevel = 0;
            }
            return new LoggerConfig(this);
        }
    }
}
