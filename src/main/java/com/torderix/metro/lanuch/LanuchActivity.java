/*
 * Launch screen. It first leaves at once when it has been started on top of a running task.
 * Otherwise it posts token and banner refresh events, decides whether the intro should follow, and
 * starts the splash ad view, whose callback routes to either the intro or the main tab. When
 * StartUpManager allows it, it reads replacement server and ad domains from the launching URI. For
 * city id 2102 it requests location and storage permissions. On API 25+ with a city set, it
 * publishes three launcher shortcuts. The splash view's lifecycle follows this activity's.
 */
package com.torderix.metro.lanuch;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.torderix.metro.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.cycleview.SplashView;
import com.torderix.metro.lanuch.Util.SpUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.JumpPermissionUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.router.Router;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import static android.support.v4.content.PermissionChecker.PERMISSION_DENIED;
import static android.support.v4.content.PermissionChecker.PERMISSION_GRANTED;

public class LanuchActivity extends BaseActivity {
    private boolean mNeedGoToIntro;
    private SplashView mSplashView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This flag is set when an existing instance is brought forward rather than freshly
        // launched. Finishing here reveals the screen that was already there.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            // A launcher tap while the app already has a task would stack this splash on top of
            // it. Finishing returns the user to where they were, and the return skips all the
            // splash setup below.
            if (!isTaskRoot()) {
                Intent intent = getIntent();
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }

            // The event names are the strings subscribers match on, and the payloads are empty.
            EventBus.getDefault().post(new CommBizEvent("BWTRefreshToken", ""));
            EventBus.getDefault().post(new CommBizEvent("BWTRefreshAllBanner", ""));
            mSplashView = (SplashView) findViewById(R.id.splash_view);
            // Must run before setSpaceId, because the toNext callback reads mNeedGoToIntro.
            needGotoIntro();
            mSplashView.setSpaceId("MSX_KP_00001", 1, new SplashView.OnGoToNextListener() {
                @Override
                public void toNext() {
                    gotoNext();
                }
            });
            Intent intent = getIntent();
            // Domain switching from the launch URI happens only after
            // StartUpManager.setSwitchIpAddress(true) has been called.
            if (intent != null && StartUpManager.isSwitchIpAddress()) {
                handlerIntent(intent);
            }
            //检查权限
            checkPermission();


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                //当前如果已经存在城市id则生成长按动态图标
                if (CityManager.getCurrCityId() != 0) {
                    getNewShortcutInfo();
                }
            }

        }
    }

    private void needGotoIntro() {
        boolean isFirstInstall = SharePreference.getInstance().getFirstInstallStatus();

        boolean isCurrentVersionHasGoIntro = SpUtil.hasGoToIntro(this, CommonUtil.getVersion(this));
        boolean isCurrentVersionNeedGoIntro = StartUpManager.isNeedGoToIntro();

        // && binds tighter than ||, so this reads (need && !alreadyShown) || firstInstall. For
        // example, a first install shows the intro even when the version flag is false. A need
        // flag set for a version whose intro was already shown does not.
        if (isCurrentVersionNeedGoIntro && !isCurrentVersionHasGoIntro || isFirstInstall) {
            mNeedGoToIntro = true;
        }
    }

    private void gotoNext() {
        if (mNeedGoToIntro) {
            // Reached only through the splash view's toNext callback.
            Router.getInstance().buildWithUrl("msx://m.torderix.com/lanuch/intro").navigation(this);
        } else {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/main/tab").navigation(this);
        }

        // Finishing removes the splash from the back stack. overridePendingTransition after
        // finish() applies the fade to this exit.
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mSplashView stays null when onCreate finished early. The null checks keep the lifecycle
        // calls from failing then, and onDestroy still runs in that case.
        if (mSplashView != null) {
            mSplashView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSplashView != null) {
            mSplashView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSplashView != null) {
            mSplashView.onDestroy();
        }
    }

    private void handlerIntent(Intent intent) {
        if (intent == null || intent.getAction() == null || intent.getScheme() == null) {
            return;
        }
        Uri schemeUri = intent.getData();
        if (schemeUri != null) {
            String url = schemeUri.toString();
            String schemID = intent.getScheme();
            if (!TextUtils.isEmpty(url)) {
                String ip = url.replace(schemID + "://&", "");
                if (!TextUtils.isEmpty(ip)) {
                    String maxDomen = null;
                    String[] urls = ip.split(",");
                    String adDomen = null;
                    // With a single entry, adDomen stays null and the ad domain is left unchanged.
                    // split drops trailing empty strings, so "a," also gives one entry.
                    if (urls.length > 1) {
                        maxDomen = urls[0];
                        adDomen = urls[1];
                    } else {
                        maxDomen = urls[0];
                    }
                    Logger.d("Startup", "-->switch ip new maxDomen:" + maxDomen);

                    if (!TextUtils.isEmpty(maxDomen)) {
                        try {
                            // A '%' not followed by two hex digits is escaped to "%25" so
                            // URLDecoder does not throw on it. For example, "a%zz" becomes
                            // "a%25zz", which decodes back to "a%zz".
                            maxDomen = maxDomen.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                            maxDomen = URLDecoder.decode(maxDomen, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The saved value and the live HTTP config receive the same decoded
                        // string.
                        SPUtil.put(this, "bwtdomen", "msxdomen", maxDomen);
                        HttpReqManager.getInstance().resetConfig(maxDomen);
                    }
                    Logger.d("Startup", "-->switch ip new adDomen:" + adDomen);
                    if (!TextUtils.isEmpty(adDomen)) {
                        try {
                            adDomen = adDomen.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                            adDomen = URLDecoder.decode(adDomen, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        SPUtil.put(this, "bwtdomen", "addomen", adDomen);
                        // The same ad domain is used for both release and debug.
                        TorderixAdManager.getInstance().setReleaseDomain(adDomen);
                        TorderixAdManager.getInstance().setDebugDomain(adDomen);
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.startup_activity_lanuch;
    }

    @Override
    public String getPageTitle() {
        return "启动页";
    }

    private void checkPermission() {
        // The permission checks run only for city id 2102; any other city skips them all.
        if (2102 == CityManager.getCurrCityId()) {
            // Below API 23, permissions are granted at install, so there is nothing to request.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            List<String> toRequest = new ArrayList<String>();
            int permissionState = PermissionChecker.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            // PermissionChecker can also return PERMISSION_DENIED_APP_OP. That case goes to the
            // settings dialog instead of a runtime request.
            if (permissionState != PERMISSION_GRANTED) {
                if (permissionState == PERMISSION_DENIED) {
                    // A permission is queued only if ActivityCompat also reports it as not
                    // granted.
                    int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        toRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                } else {
                    showLackPermission("尚未开启定位权限, 请打开此权限");
                }
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            int permissionState2 = PermissionChecker.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionState2 != PERMISSION_GRANTED) {
                if (permissionState2 == PERMISSION_DENIED) {
                    int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        toRequest.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                } else {
                    showLackPermission("尚未开启定位权限, 请打开此权限");
                }
            }


            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            int permissionState3 = PermissionChecker.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionState3 != PERMISSION_GRANTED) {
                if (permissionState3 == PERMISSION_DENIED) {
                    int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        toRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else {
                    showLackPermission("尚未开启储存权限, 请打开此权限");
                }
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            int permissionState4 = PermissionChecker.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionState4 != PERMISSION_GRANTED) {
                if (permissionState4 == PERMISSION_DENIED) {
                    int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        toRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else {
                    showLackPermission("尚未开启储存权限, 请打开此权限");
                }
            }
            // All missing permissions are asked for in one system prompt under request code 2001.
            // Nothing is requested when none are missing.
            if (!toRequest.isEmpty()) {
                ActivityCompat.requestPermissions(this, toRequest.toArray(new String[toRequest.size()]), 2001);
            }
        }
    }
    /**
     * The dialog's single button sends the user to the settings screen through JumpPermissionUtil.
     */
    public void showLackPermission(String str) {
        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this).setMessage(str).setButtons(new CharSequence[] { "确定" }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JumpPermissionUtil.goToSetting(LanuchActivity.this);
            }});
        builder.create().show();
    }

    /**
     * Each shortcut starts its screen through a custom action string. FLAG_ACTIVITY_SINGLE_TOP
     * reuses the target if it is already on top.
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private void getNewShortcutInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);

            Intent ridecodeIntent = new Intent("com.torderix.ridecode");
            ridecodeIntent.putExtra("serviceid","01");
            ridecodeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ShortcutInfo dynamicShortcutInfoRidecode = new ShortcutInfo.Builder(this, "msx_ridecode")
                    .setShortLabel(getString(R.string.main_shortcut_ridecode_short))
                    .setLongLabel(getString(R.string.main_shortcut_ridecode_long))
                    .setIcon(Icon.createWithResource(this, R.mipmap.lanuch_ic_ridecode))
                    .setIntent(ridecodeIntent)
                    .build();

            Intent walletIntent = new Intent("com.torderix.wallet");
            walletIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ShortcutInfo dynamicShortcutInfoWallet = new ShortcutInfo.Builder(this, "msx_wallet")
                    .setShortLabel(getString(R.string.main_shortcut_wallet_short))
                    .setLongLabel(getString(R.string.main_shortcut_wallet_long))
                    .setIcon(Icon.createWithResource(this, R.mipmap.lanuch_ic_wallet))
                    .setIntent(walletIntent)
                    .build();

            Intent webviewIntent = new Intent("com.torderix.webview");
            webviewIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            webviewIntent.putExtra("url", "https://api.transit.example/api_h5/msx-v2/msxH5Base/#/AppTravelRecordNew");
            ShortcutInfo dynamicShortcutInfoTrip = new ShortcutInfo.Builder(this, "msx_trip")
                    .setShortLabel(getString(R.string.main_shortcut_trip_short))
                    .setLongLabel(getString(R.string.main_shortcut_trip_long))
                    .setIcon(Icon.createWithResource(this, R.mipmap.lanuch_ic_trip))
                    .setIntent(webviewIntent)
                    .build();

            // setDynamicShortcuts replaces all earlier dynamic shortcuts. Each launch therefore
            // resets the same three ids instead of adding duplicates.
            mShortcutManager.setDynamicShortcuts(Arrays.asList(
                    dynamicShortcutInfoRidecode, dynamicShortcutInfoWallet, dynamicShortcutInfoTrip));
        }
    }
}
