/*
 * Reads the active network through ConnectivityManager and the current Wi-Fi state through
 * WifiManager, and asks WifiManager to join either a saved network or a newly described one. Each
 * connectivity query calls getActiveNetwork, so state is read fresh on every call and nothing is
 * cached. The Wi-Fi helpers get WifiManager from the application context. SSIDs are wrapped in
 * double quotes both when matching saved configurations and when building new ones. getNetIp walks
 * the network interfaces directly and needs no Context.
 */
package com.torderix.metro.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 网络状态与 Wi-Fi 操作。
 */
public class NetUtil {

    /** getAPNType 的返回值 */
    private static final int NETTYPE_NONE = 0;
    private static final int NETTYPE_WIFI = 1;
    private static final int NETTYPE_MOBILE = 2;

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when the service is unavailable, and callers treat null as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // An active network that is still connecting counts as not connected here.
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Unlike isConnected, this does not check isConnected(), so a Wi-Fi network that is still
        // connecting still gives true.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 0 无网络，1 Wi-Fi，2 移动网络。
     */
    public static int getAPNType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETTYPE_NONE;
        }
        // Any connected type other than Wi-Fi, Ethernet for example, is reported as
        // NETTYPE_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETTYPE_WIFI : NETTYPE_MOBILE;
    }

    /**
     * 本机第一个非回环 IPv4 地址，没有时为空串。
     */
    public static String getNetIp() {
        try {
            // Interfaces and their addresses are visited in enumeration order, and loopback and
            // IPv6 addresses are skipped. With both Wi-Fi and a cellular interface up, the result
            // is whichever IPv4 address comes first.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null enumeration passed to Collections.list, is printed and
            // falls through to the empty string.
            e.printStackTrace();
        }
        return "";
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Wraps the text in double quotes, so MyNet becomes "MyNet". This is the form that
     * WifiConfiguration SSID and key fields use for plain text.
     */
    private static String quote(String ssid) {
        return "\"" + ssid + "\"";
    }

    /**
     * 连接已保存过的名为 ssid 的网络，没有保存过或连接失败返回 false。
     */
    @SuppressWarnings("MissingPermission")
    public static boolean connectAppointWifi(Context context, String ssid) {
        WifiManager wm = getWifiManager(context);
        // May return null, which is treated as no saved network.
        List<WifiConfiguration> configs = wm.getConfiguredNetworks();
        if (configs == null) {
            return false;
        }
        for (WifiConfiguration config : configs) {
            // Saved SSIDs are held quoted, so the plain name is quoted before comparing, and the
            // first match wins.
            if (quote(ssid).equals(config.SSID)) {
                // Passing true also disables the other saved networks. The result says whether the
                // request was accepted, not whether the connection has finished.
                return wm.enableNetwork(config.networkId, true);
            }
        }
        return false;
    }

    /**
     * 新建网络并连接。type：0 无密码，1 WEP，2 WPA/WPA2。
     */
    public static boolean changeConnectWifi(Context context, String ssid, String password, int type) {
        WifiManager wm = getWifiManager(context);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quote(ssid);
        // For WEP, the quoted password goes into key slot 0, where the quotes mark it as ASCII
        // text rather than hex, and shared-key authentication is used.
        if (type == 1) {
            config.wepKeys[0] = quote(password);
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (type == 2) {
            // For WPA/WPA2 personal, a quoted preSharedKey is read as an ASCII passphrase.
            config.preSharedKey = quote(password);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            // Any type other than 1 or 2, not only 0, builds an open network.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int netId = wm.addNetwork(config);
        // addNetwork returns -1 on failure. In that case enableNetwork is never called and the
        // result is false.
        return netId != -1 && wm.enableNetwork(netId, true);
    }

    /**
     * 当前 Wi-Fi 信号强度：0 最强，3 最弱。
     */
    public static int getWifiIntensity(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        // calculateSignalLevel with 4 levels gives 0..3 with 3 the strongest, so subtracting from
        // 3 inverts it: level 3 gives 0 and level 0 gives 3.
        return 3 - WifiManager.calculateSignalLevel(info.getRssi(), 4);
    }

    /**
     * 当前 Wi-Fi 名称（去掉引号），读不到时为空串。
     */
    public static String getWifiName(Context context) {
        WifiInfo info = getWifiManager(context).getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // UNKNOWN_SSID is reported when there is no connection or the name cannot be read.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // Only a name quoted at both ends is stripped, so "Home" becomes Home and unquoted names
        // pass through. The length check stops a single quote character from reaching substring(1,
        // 0), which would throw.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
