/*
 * Holds the SDK's version strings, the two server base addresses and fixed code strings. DOMAIN
 * and RELEASE_DOMAIN are mutable statics that BwtRideCodeSdk's setters overwrite at runtime.
 */
package com.torderix.sdk.qrcode;

public class RideCodeConstants {
    public static String VERSION = "0200";

    public static String VERSION_NAME = "1.3.6";

    public static String DOMAIN = "http://203.0.113.10:8082/";
    public static String RELEASE_DOMAIN = "https://transit.example:8082/";
    public static final String APPID_FAIL = "0001";
    public static final String AUTH_FAIL = "0002";
    public static final String AUTH_FAIL2 = "0003";
    public static final String ONLINE_QRCODE_TYPE = "02";
    public static final String OFFLINE_QRCODE_TYPE = "01";
}
