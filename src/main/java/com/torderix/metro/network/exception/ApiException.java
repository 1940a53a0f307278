/*
 * A subtype of IOException, so it can be thrown from any method declared to throw IOException. It
 * carries an optional server code, a message, and an api name that is set after construction.
 */
package com.torderix.metro.network.exception;

import java.io.IOException;

/**
 * 接口异常：code 为服务端 errcode（网络类错误没有 code），msg 为提示信息，api 为出错的接口
 */
public class ApiException extends IOException {

    private String code;
    private String msg;
    private String api;

    public ApiException(String msg) {
        this(null, msg);
    }

    public ApiException(String code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns msg, the same text passed to super.
     */
    @Override
    public String getMessage() {
        return msg;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }
}
