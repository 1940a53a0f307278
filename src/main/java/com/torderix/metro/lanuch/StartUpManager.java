/*
 * Process-wide static startup settings: intro images, a skip image, where the skip button sits,
 * whether launch URIs may switch domains, and whether an intro is wanted. Values live only as long
 * as the process, so they must be set before LanuchActivity reads isSwitchIpAddress and
 * isNeedGoToIntro during onCreate. getPermissionList is a separate helper that reports which of
 * eight permissions are not yet granted.
 */
package com.torderix.metro.lanuch;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class StartUpManager {

    /**
     * Starts as an empty array rather than null, so readers can iterate before initSetting runs.
     */
    private static int[] mIntroImageResource = new int[]{};

    /**
     * Stays 0 until initSetting or setSkipImageResource assigns it.
     */
    private static int mSkipImageResource;

    /**
     * Defaults to true until initSetting or setmShowTopSkip changes it.
     */
    private static boolean mShowTopSkip = true;

    /**
     * Defaults to false, so LanuchActivity ignores domains in the launch URI unless this is turned
     * on.
     */
    private static boolean mSwitchIpAddress;

    /**
     * LanuchActivity combines this with its per-version "intro already shown" record.
     */
    private static boolean mNeedGoToIntro;

    /**
     * Stores the array reference exactly as given, without copying it.
     */
    public static void initSetting(int[] introImageResource, int skipImageResource, boolean isTop) {
        mShowTopSkip = isTop;
        mIntroImageResource = introImageResource;
        mSkipImageResource = skipImageResource;
    }

    public static boolean isShowTopSkip() {
        return mShowTopSkip;
    }

    public static void setmShowTopSkip(boolean mShowTopSkip) {
        StartUpManager.mShowTopSkip = mShowTopSkip;
    }

    public static int[] getIntroImageResource() {
        return mIntroImageResource;
    }

    public static void setIntroImageResource(int[] introImageResource) {
        StartUpManager.mIntroImageResource = introImageResource;
    }

    public static int getSkipImageResource() {
        return mSkipImageResource;
    }

    public static void setSkipImageResource(int skipImageResource) {
        StartUpManager.mSkipImageResource = skipImageResource;
    }

    public static boolean isSwitchIpAddress() {
        return mSwitchIpAddress;
    }

    public static void setSwitchIpAddress(boolean switchIpAddress) {
        StartUpManager.mSwitchIpAddress = switchIpAddress;
    }

    public static boolean isNeedGoToIntro() {
        return mNeedGoToIntro;
    }

    public static void setNeedGoToIntro(boolean needGoToIntro) {
        mNeedGoToIntro = needGoToIntro;
    }

    /**
     * Entries follow the order of the checks, and the list is empty when everything is granted.
     * Normal-level permissions such as INTERNET, ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE are
     * granted at install when declared, so they appear here only if undeclared.
     */
    public static List<String> getPermissionList(Activity activity) {
        List<String> permission = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.INTERNET);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.CHANGE_WIFI_STATE);
        }
        return permission;
    }

}
