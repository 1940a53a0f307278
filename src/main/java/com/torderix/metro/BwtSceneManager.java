/*
 * Holds base URLs for the scene API, a second service called XiaoBu, and H5 pages in one lazily
 * created instance, and picks the debug or release variant of each domain from a single flag. The
 * URL fields are static, so each setter changes the value for every caller, and the getters return
 * whatever was set last.
 */
package com.torderix.metro;

import android.content.Context;

public class BwtSceneManager {

    private static BwtSceneManager mInstance;
    private Context mContext;
    private boolean mDebug = false;

    private static String RELEASE_DOMAIN = "https://api.example/test4105/api/scene/";
    private static String DEBUG_DOMAIN = "https://api.example/test4105/api/scene/";
    private static String H5_BASE_URL = "http://dev.example/dev204/api_h5/";

    private static String RELEASE_XIAOBU = "http://203.0.113.10:17080/test-activity-api/";
    private static String DEBUG_XIAOBU = "http://203.0.113.10:17080/test-activity-api/";
    private static String SITE_DETAILS_URL = "";

    /**
     * The instance is created on the first call; every later call returns that same object.
     */
    public static BwtSceneManager getInstance() {
        if (mInstance == null) {
            mInstance = new BwtSceneManager();
        }
        return mInstance;
    }

    public void init(Context context) {
        // A null context is ignored and the previous one is kept.
        if (context != null) {
            this.mContext = context;
        }
    }

    /**
     * mDebug starts false, so the release domain is returned until setDebug(true) is called.
     */
    public String getSiteDomain() {
        if (isDebug()) {
            return DEBUG_DOMAIN;
        } else {
            return RELEASE_DOMAIN;
        }
    }

    public String getXiaoBuDomain() {
        if (isDebug()) {
            return DEBUG_XIAOBU;
        } else {
            return RELEASE_XIAOBU;
        }
    }

    public void setXiaobuReleaseDomain(String releaseDoman) {
        RELEASE_XIAOBU = releaseDoman;
    }

    public void setXiaobuDebugDomain(String debugDomain) {
        DEBUG_XIAOBU = debugDomain;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void setDebug(boolean mDebug) {
        this.mDebug = mDebug;
    }

    public void setReleaseDomain(String releaseDoman) {
        RELEASE_DOMAIN = releaseDoman;
    }

    public void setDebugDomain(String debugDomain) {
        DEBUG_DOMAIN = debugDomain;
    }

    public void setH5BaseUrl(String h5BaseUrl) {
        H5_BASE_URL = h5BaseUrl;
    }

    public String getH5BaseUrl() {

        return H5_BASE_URL;
    }

    /**
     * Built from the current H5 base on each call, so with base B it returns B +
     * "msx-v2/stations/#/", and it follows any later setH5BaseUrl.
     */
    public String getSiteDetailsUrl() {
        return getH5BaseUrl() + "msx-v2/stations/#/";
    }
}
