/*
 * Interface for one log output: a method per level, an extra e overload for a Throwable, a minimum
 * level and a debug switch.
 */
package com.torderix.metro.logger.base;

/**
 * 一个日志输出端。logLevel 与 android.util.Log 的级别相同（VERBOSE=2 ... ERROR=6）。
 */
public interface ILogger {

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, Throwable throwable);

    void setLogLevel(int logLevel);

    void setDebug(boolean debug);
}
