/*
 * On init, builds scene, XiaoBu and H5 URLs from domain and path entries in the module's config
 * map and passes each non-empty one to the BwtSceneManager singleton. It then sets the singleton's
 * debug flag from the config. Missing entries leave the manager's built-in values in place.
 */
package com.torderix.metro;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.modulemanager.BwtModule;

public class BwtSceneModule extends BwtModule {

    private Context mContext;

    @Override
    public void init(Context context) {
        this.mContext = context;
        BwtSceneManager.getInstance().init(mContext);
        // mConfigMap comes from BwtModule; the scene domains get "scene/" appended, so a base of D
        // gives D + "scene/".
        String release_domain = joinConfig(mConfigMap.get("busiApiDomain"), "scene/");
        String debug_domain = joinConfig(mConfigMap.get("busiApiDomainDebug"), "scene/");
        String xiaobu_release_domain = joinConfig(mConfigMap.get("xiaobuDomain"), mConfigMap.get("mainModulePath"));
        String xiaobu_debug_domain = joinConfig(mConfigMap.get("xiaobuDomainDebug"), mConfigMap.get("mainModulePath"));
        String h5_base_url = joinConfig(mConfigMap.get("apiDomain"), mConfigMap.get("apiH5ServerModulePath"));

        if (!TextUtils.isEmpty(debug_domain)) {
            BwtSceneManager.getInstance().setDebugDomain(debug_domain);
        }
        if (!TextUtils.isEmpty(xiaobu_release_domain)) {
            BwtSceneManager.getInstance().setXiaobuReleaseDomain(xiaobu_release_domain);
        }
        if (!TextUtils.isEmpty(xiaobu_debug_domain)) {
            BwtSceneManager.getInstance().setXiaobuDebugDomain(xiaobu_debug_domain);
        }
        if (!TextUtils.isEmpty(release_domain)) {
            BwtSceneManager.getInstance().setReleaseDomain(release_domain);
        }
        if (!TextUtils.isEmpty(h5_base_url)) {
            BwtSceneManager.getInstance().setH5BaseUrl(h5_base_url);
        }
        // Only the exact string "true" turns debug on; a missing key or "TRUE" gives false. This
        // setter always runs, so it overwrites any earlier debug setting.
        boolean debug = "true".equals(mConfigMap.get("debug"));
        BwtSceneManager.getInstance().setDebug(debug);

    }

    private static String joinConfig(String base, String suffix) {
        // Returns "" when the base is null or empty or the suffix is null, which init treats as
        // "keep the existing value"; an empty suffix still joins, so base D with suffix "" gives
        // D.
        if (TextUtils.isEmpty(base) || suffix == null) {
            return "";
        }
        return base + suffix;
    }

}
