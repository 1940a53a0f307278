/*
 * Common envelope for server replies, holding an error code, a message and a success flag. Each
 * typed response class inherits these and adds its own result field.
 */
package com.torderix.sdk.qrcode.entity;

import com.torderix.sdk.qrcode.util.json.annotation.JsonKey;

public class BaseResponse {
    @JsonKey(name = "errcode")
    private String errcode;
    @JsonKey(name = "errmsg")
    private String errmsg;
    @JsonKey(name = "success")
    boolean success;

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Unlike isSuccess, which returns the mapped flag, this looks only at the code: true for
     * errcode "0000", and false for null or any other value.
     */
    public boolean isSuccessfull() {
        return "0000".equals(errcode);
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
