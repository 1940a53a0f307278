/*
 * Supplies the address a web page should load; ProcesserFactory builds the implementation.
 */
package com.torderix.metro.base.webview.process;

/**
 * 生成内置网页的地址
 */
public interface IWebViewUriProcesser {
    String generateUrl();
}
