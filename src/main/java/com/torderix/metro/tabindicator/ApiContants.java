/*
 * Holds mutable static endpoint and router values with getters and setters, and builds a per-city
 * list page address from the find domain. It also reports which of a fixed set of Android
 * permissions the activity still lacks. The router and domain values are shared process-wide, so a
 * setter call changes what every later getter returns.
 */
package com.torderix.metro.tabindicator;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Api 接口
 */
public class ApiContants {
    /**
     * Public and non-final, so it can be read or replaced directly as well as through
     * getFindDomain and setFindDomain.
     */
    public static String FIND_DOMAIN = "http://api.transit-app.example/api_h5/";

    // 首页配置信息
    private static String HOME_PAGE_ROUTER = "msx://m.torderix.com/home/common";
    private static String LIVE_PAGE_ROUTER = "msx://m.torderix.com/live/index";
    private static String MINE_PAGE_ROUTER = "msx://m.torderix.com/mine/minepage";

    public static String getHomePageRouter() {
        return HOME_PAGE_ROUTER;
    }

    public static void setHomePageRouter(String homePageRouter) {
        HOME_PAGE_ROUTER = homePageRouter;
    }

    public static String getLivePageRouter() {
        return LIVE_PAGE_ROUTER;
    }

    public static void setLivePageRouter(String livePageRouter) {
        LIVE_PAGE_ROUTER = livePageRouter;
    }

    public static String getMinePageRouter() {
        return MINE_PAGE_ROUTER;
    }

    public static void setMinePageRouter(String minePageRouter) {
        MINE_PAGE_ROUTER = minePageRouter;
    }

    public static String getFindDomain() {
        return FIND_DOMAIN;
    }

    public static void setFindDomain(String findDomain) {
        FIND_DOMAIN = findDomain;
    }

    /**
     * Appends the city path to the current domain: for cityId "3202" the result is the domain
     * followed by serminar/3202/list.html. A null cityId yields serminar/null/list.html through
     * String.format.
     */
    public static String getFindUrl(String cityId){
       return getFindDomain() + String.format("serminar/%s/list.html",cityId);
    }

    /**
     * Page name constants; HOME_PAGE is the only one defined.
     */
    public final static class PageUrl{
        /**
         * 首页
         */
        public final static String HOME_PAGE = "BWTHomePage";


    }

    /**
     * Checks eight permissions one by one and collects only those not granted, in the order they
     * are checked. An empty list means all eight are already granted.
     */
    public static List<String> getPermissionList(Activity activity){
        List<String> permission = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            permission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            permission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ) {
            permission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED ) {
            permission.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity,Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED ) {
            permission.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
            permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(activity,Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED ) {
            permission.add(Manifest.permission.INTERNET);
        }
        if (ContextCompat.checkSelfPermission(activity,Manifest.permission.CHANGE_WIFI_STATE) != PackageManager.PERMISSION_GRANTED ) {
            permission.add(Manifest.permission.CHANGE_WIFI_STATE);
        }

        // A new list is built on every call, so callers may modify it.
        return permission;
    }

}
