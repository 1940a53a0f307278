/*
 * Sharing constants: a changeable app display name and fixed display labels for the share targets.
 */
package com.torderix.share;

public class ShareConstants {

    /**
     * Not final; setAppName replaces this default at runtime.
     */
    public static String APP_NAME = "码上行";


    public static final class ShareMediaType {

        public static final String WEIXIN = "微信";
        public static final String WEIXIN_CIRCLE = "微信朋友圈";
        public static final String COPY_LINK = "复制链接";
        public static final String QQ = "QQ";
    }

    public static String getAppName() {
        return APP_NAME;
    }

    public static void setAppName(String appName) {
        APP_NAME = appName;
    }
}
