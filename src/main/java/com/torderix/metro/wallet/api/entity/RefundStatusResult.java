/*
 * Envelope and payload share this type, so one parse fills both levels.
 */
package com.torderix.metro.wallet.api.entity;

import com.torderix.metro.sharedata.model.BaseResponse;

/**
 * 退款状态查询的整个应答：信封与其中的 result 同为此结构，is_refund 取自 result
 */
public class RefundStatusResult extends BaseResponse<RefundStatusResult> {

    /**
     * 1 有退款正在处理，不能再申请
     */
    private int is_refund;

    /**
     * Prefers the nested result's flag and falls back to this object's own field when result is
     * null; a reply with no result reports the top-level is_refund.
     */
    public int getIs_refund() {
        return getResult() != null ? getResult().is_refund : is_refund;
    }
}
