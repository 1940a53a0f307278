/*
 * Application entry point that loads modules from the bundled config, sets up Bugly from that
 * config, fixes the current city, applies optional domain overrides saved in preferences and
 * installs two router hooks. The order matters: initModules must run before initTinkerPatch and
 * before any webview route, because both read values from BwtModuleManager.getConfig.
 */
package com.torderix.msx.kmb;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.torderix.metro.base.ActivityManager;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.lanuch.StartUpManager;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.ridecode.RideCodeManager;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.modulemanager.BwtModuleManager;
import com.torderix.router.RouteInterceptor;
import com.torderix.router.RouteUrlInterceptor;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteInfo;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.tinker.entry.ApplicationLike;

public class KmbApplication extends Application {

    private final static String TAG = "DlbApplication";

    private ApplicationLike tinkerApplicationLike;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached and before onCreate, so classes from
        // secondary dex files can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        BwtModuleManager moduleManager = BwtModuleManager.getInstance();
        moduleManager.initModules(this);
        initTinkerPatch();

        // 设置当前城市：昆明
        HttpReqManager.getInstance().setCityId("5301");
        // The same city id, 5301, goes to the request manager as text and to CityManager as an
        // int.
        CityManager.setCurrentCity(5301,"昆明");

        RideCodeManager.setQrCodeDisplayMode(RideCodeManager.DISPLAYMODE.mode_small);
        ActivityManager.setNeedSeftStatusBar(false);

        StartUpManager.setNeedGoToIntro(true);
        StartUpManager.setSwitchIpAddress(true);

        // 设置调试ip。
        String msxDommen = SPUtil.getString(this,"bwtdomen","msxdomen");
        String addomen = SPUtil.getString(this,"bwtdomen","addomen");

        // Both overrides come from the bwtdomen preference file; an empty or missing value leaves
        // the defaults, and the ad domain replaces both the debug and the release domain.
        if (!TextUtils.isEmpty(msxDommen)) {
            HttpReqManager.getInstance().resetConfig(msxDommen);
        }
        if (!TextUtils.isEmpty(addomen)) {
            TorderixAdManager.getInstance().setDebugDomain(addomen);
            TorderixAdManager.getInstance().setReleaseDomain(addomen);
        }

        Router.getInstance().setUrlInterceptor(new RouteUrlInterceptor() {
            @Override
            public String onIntercept(String routeUrl) {
                String source = "msx://m.transit.example/ridecode/sdk?serviceid=*";
                String distination = "msx://m.transit.example/reactnative/mainpage";

                // Only an exact match of the whole source string, including the literal asterisk,
                // is rewritten; any other URL yields an empty string.
                return (source.equals(routeUrl))?distination:"";
            }
        });

        //路由拦截器
        Router.getInstance().setInterceptor(new RouteInterceptor() {
            @Override
            public boolean onIntercept(RouteInfo routeInfo) {
                Uri uri = routeInfo.getUri();
                // Only the three webview paths are rewritten, and the method returns false for
                // every route, rewritten or not.
                if (uri != null && ("/webview".equals(uri.getPath()) || "/webview/ui".equals(uri.getPath()) || "/webview/wk".equals(uri.getPath()))) {
                    String debugDomain = moduleManager.getConfig().get("apiDomainDebug");
                    debugDomain = debugDomain.replace("http://", "");
                    debugDomain = debugDomain.replace("https://", "");
                    debugDomain = debugDomain.substring(0, debugDomain.length()-1);

                    Logger.d("Webview", "debugDomain = " + debugDomain);

                    String encodeDebugDomain = Uri.encode(debugDomain);
                    Logger.d("Webview", "encode debug domain =" + encodeDebugDomain);

                    // The host in the route URI is replaced by the percent-encoded domain, while
                    // the url extra below gets the plain domain.
                    String url = uri.toString().replace("api.transit.example", encodeDebugDomain);
                    routeInfo.setUri(Uri.parse(url));

                    Logger.d("Webview", "intercept url = " + url);

                    String targetUrl = routeInfo.getExtras().getString("url");
                    if (!TextUtils.isEmpty(targetUrl)) {
                        targetUrl = targetUrl.replace("api.transit.example", debugDomain);
                        routeInfo.getExtras().putString("url", targetUrl);
                    }
                }
                return false;
            }
        });
    }
    
    private void initTinkerPatch() {
        // The channel comes from manifest metadata and the app id from the buglyAppId config
        // entry, so this must run after initModules.
        BuglyStrategy strategy = new BuglyStrategy().setAppChannel(CommonUtil.getMetadata(this, "BUGLY_APP_CHANNEL"));
        Bugly.init(this, BwtModuleManager.getInstance().getConfig().get("buglyAppId"), BuildConfig.isDebug, strategy);
    }
}
