/*
 * Wraps the ID type list; the getter returns the stored list itself and may return null.
 */
package com.torderix.metro.authid.entity;

import java.util.List;

/**
 * 支持的证件类型列表
 */
public class CertInfoResponse {

    private List<CertInfoResult> certificatesInfos;

    public List<CertInfoResult> getCertificatesInfos() {
        return certificatesInfos;
    }
}
