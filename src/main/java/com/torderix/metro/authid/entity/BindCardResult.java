/*
 * Holds one string field, readable through its getter only.
 */
package com.torderix.metro.authid.entity;

/**
 * 绑卡：银行绑卡页面的HTML
 */
public class BindCardResult {

    private String bindHtml;

    public String getBindHtml() {
        return bindHtml;
    }
}
