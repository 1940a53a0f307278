package com.torderix.metro.logger.base;

/**
 * 写文件的日志输出端。
 */
public interface IFileLogger {

    /**
     * 日志文件所在目录
     */
    String logDirectory();

    /**
     * 正在写入的日志文件名（不含目录），尚未写过时为 null
     */
    String getCurrFileName();
}
