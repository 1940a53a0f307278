/*
 * Contract for a background job that a caller starts with execute and stops with cancel.
 */
package com.torderix.metro.bwtadui.global;

/**
 * 可执行、可取消的后台任务
 */
public interface AsyncTask {

    void execute();

    void cancel();
}
