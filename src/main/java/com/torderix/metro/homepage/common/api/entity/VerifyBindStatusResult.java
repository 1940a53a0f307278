/*
 * Binding-reminder payload: a boolean read from is_bind and a tips text matched by field name.
 * Both stay false or null when absent.
 */
package com.torderix.metro.homepage.common.api.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：实名/绑卡提醒状态
 */
public class VerifyBindStatusResult {

    @SerializedName("is_bind")
    private boolean isBind;

    private String tips;

    public boolean isBind() {
        return isBind;
    }

    public String getTips() {
        return tips;
    }
}
