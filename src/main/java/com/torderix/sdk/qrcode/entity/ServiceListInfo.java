/*
 * Mutable bean pairing a service scope with a status string, both returned and set unchanged.
 */
package com.torderix.sdk.qrcode.entity;

import com.torderix.sdk.qrcode.lib.json.annotation.JsonField;

public class ServiceListInfo {

    @JsonField(value = "service_scope")

    private String serviceScope;

    private String status;

    /**
     * @return 获取服务范围
     */
    public String getServiceScope() {
        return serviceScope;
    }

    /**
     * @return 获取服务状态
     */
    public String getStatus() {
        return status;
    }

    public void setServiceScope(String serviceScope) {
        this.serviceScope = serviceScope;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
