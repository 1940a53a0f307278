/*
 * Drives the free Wi-Fi entry on the home page: it gets the device onto the named network, sends
 * an authentication request, then keeps checking the authentication state and shows the signal
 * level as an icon. connectFreeWifi starts the flow and calls toWifiVerify. A "0000" reply there
 * sets mWifiConnectStatus and calls getWifiStatus, whose own "0000" reply starts pollWifiStatus.
 * Each poll tick either refreshes the icon through getWifiIntensity or ends the session through
 * wifiStopConnect and removeAllRequest. Blocking WifiUtil calls run off the main thread, results
 * are handled on the main thread, and mWifiConnectStatus is the shared flag that gates
 * getWifiStatus, connectFreeWifi and the disconnect notification.
 */
package com.torderix.metro.homepage.common.homepage.wifiview;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.torderix.keymodule.KeyManager;
import com.torderix.metro.R;
import com.torderix.metro.network.utils.HttpReqParamUtil;
import com.torderix.metro.network.utils.SequenceUtil;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.NotificationUtil;
import com.torderix.modulemanager.BwtModuleManager;
import com.torderix.router.Router;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * <p>Description:免费Wi-Fi Presenter <p>
 */
public class WifiViewPresenter extends WifiViewContract.Presenter {

    /**
     * Used for routing, network checks, resources and notifications; cleared in detachView, after
     * which getWifiIntensity does nothing.
     */
    private Context mContext;
    /**
     * Each of these three holds the latest subscription of its kind; the previous one is passed to
     * removeDisposable before a new one is created, and the new one is handed to addDisposable.
     */
    private Disposable mWifiVerifyDisposable;
    private Disposable mWifiPoll;
    private Disposable mWifiStatusDisposable;

    //wifi 连接认证状态
    private boolean mWifiConnectStatus = false;

    /**
     * Network name that connect attempts target, that getWifiIntensity compares against the
     * current network, and that is filled into the disconnect notification text.
     */
    private String mWifiName = "WX-Metro";


    public WifiViewPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void attachView(@NonNull WifiViewContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Dropped so the presenter stops holding the context once the view goes away;
        // getWifiIntensity checks for null, while the other methods read it directly.
        mContext = null;
    }


    @Override
    public void connectFreeWifi(String password, int wifiType) {
        // A user who is not logged in is sent to the login page first; if the session is already
        // authenticated (mWifiConnectStatus true), the call does nothing.
        if (!UserManager.getInstance(mContext).isLogin()) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
        } else if (!mWifiConnectStatus) {
            // The device is not on Wi-Fi at all, so the local guide page opens instead of a
            // network switch.
            if (!NetUtil.isWifi(mContext)) {
                Router.getInstance().buildWithUrl("msx://m.torderix.com/webview").withString("url", "file:///android_asset/wifiGuide/index.html").navigation(mContext);
            } else if (NetUtil.connectAppointWifi(mContext, mWifiName) || NetUtil.changeConnectWifi(mContext, mWifiName, password, wifiType)) {
                //认证
                toWifiVerify();
            } else {
                // Reached when connectAppointWifi returns false and changeConnectWifi, which is
                // tried only then with password and wifiType, also returns false.
                Router.getInstance().buildWithUrl("msx://m.torderix.com/webview").withString("url", "file:///android_asset/wifiGuide/index.html").navigation(mContext);
            }
        }
    }

    @Override
    public void getWifiStatus() {
        // Runs only while authenticated, so toWifiVerify has to set the flag before calling this
        // method.
        if (mWifiConnectStatus) {
            // A check still in flight is replaced instead of running twice.
            removeDisposable(mWifiStatusDisposable);
            mWifiStatusDisposable = Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    // Blocking state query, kept off the main thread by
                    // subscribeOn(Schedulers.io()).
                    String wifiVerifyState = WifiUtil.getInstance().getWifiVerifyState();
                    e.onNext(wifiVerifyState);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String result) throws Exception {
                            switch (result) {
                                case "0000"://在线,开始轮询认证
                                    mWifiConnectStatus = true;
                                    // Polls every 20 seconds; the first check is made at once.
                                    pollWifiStatus(20);
                                    break;
                                case "0001"://离线或断网
                                    //在线状态只有上一次为true，再次失败才可以断开,调用此方法断开连接,重置状态
                                    if (mWifiConnectStatus) {
                                        // wifiStopConnect posts its notification only while the
                                        // flag is still true, so it runs before the flag is
                                        // cleared below; removeAllRequest then ends polling and
                                        // this check.
                                        wifiStopConnect();
                                        removeAllRequest();
                                    }
                                    mWifiConnectStatus = false;
                                    break;
                                default://异常
                                    // Any other reply resets the icon to the lowest level and
                                    // clears the flag, with no notification.
                                    restoreWifiStatus();
                                    mWifiConnectStatus = false;
                                    break;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed query only prints the trace; the flag and icon keep their
                            // current values.
                            throwable.printStackTrace();
                        }
                    });
            addDisposable(mWifiStatusDisposable);
        }
    }

    /**
     * 刷新Wifi强度
     *
     * @param wifiStatus wifi强度值
     * @param wifiName   wifi名称
     */
    private void refreshWifiIntensity(final int wifiStatus, final String wifiName) {
        // new Handler() binds to the calling thread's Looper; the only caller runs inside an
        // observeOn(mainThread) callback.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A different network, or the empty name passed when not on Wi-Fi, shows the
                // zero-level icon whatever wifiStatus is.
                if (!wifiName.equals(mWifiName)) {
                    getView().showWifiImgSrc(R.mipmap.hp_ic_wifi_0);
                } else {
                    // A lower wifiStatus gives a fuller icon: 0 maps to level 3, 1 to level 2, 2
                    // to level 1, and anything else to level 0.
                    switch (wifiStatus) {
                        case 0:
                            getView().showWifiImgSrc(R.mipmap.hp_ic_wifi_3);
                            break;
                        case 1:
                            getView().showWifiImgSrc(R.mipmap.hp_ic_wifi_2);
                            break;
                        case 2:
                            getView().showWifiImgSrc(R.mipmap.hp_ic_wifi_1);
                            break;
                        default:
                            getView().showWifiImgSrc(R.mipmap.hp_ic_wifi_0);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 获取Wifi强度
     */

    private void getWifiIntensity() {
        // After detachView the context is null, so no icon update is made.
        if (mContext != null) {
            //连接的网络如果是wifi
            if (NetUtil.isConnected(mContext) && NetUtil.isWifi(mContext)) {
                refreshWifiIntensity(NetUtil.getWifiIntensity(mContext), NetUtil.getWifiName(mContext));
            } else {
                // Example: on mobile data this becomes refreshWifiIntensity(2, ""), and since ""
                // differs from mWifiName the zero-level icon is shown.
                refreshWifiIntensity(2, "");
            }
        }
    }

    /**
     * 免费WiFi 连接运营商
     */
    private void toWifiVerify() {
        // Drops an earlier authentication request before starting another.
        removeDisposable(mWifiVerifyDisposable);
        // Animated drawable shown while the request runs.
        getView().showWifiImgSrc(R.drawable.hp_wifi_anim);

        // Request headers are collected in this map and flattened by createLinkString into one
        // string, appData, which is sent to WifiUtil with the user's mobile number.
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Accept-Encoding", "gzip, deflate");
        headMap.put("Accept", "application/json");
        headMap.put("Content-Type", "application/json;charset=UTF-8");
        headMap.put("Connection", "keep-alive");
        headMap.put("deviceId", SharePreference.getInstance().getDeviceToken());
        headMap.put("deviceType", "Android");
        headMap.put("appid", BwtModuleManager.getInstance().getConfig().get("appId"));
        headMap.put("bundleId", mContext.getPackageName());
        headMap.put("cityId", CityManager.getCurrCityId() + "");
        headMap.put("token", UserManager.getInstance(mContext).getToken());
        headMap.put("version", CommonUtil.getVersion(mContext));
        headMap.put("sequence", SequenceUtil.genSequence());
        headMap.put("signature", HttpReqParamUtil.signReqJsonBody("", KeyManager.getPublicKey(mContext)));
        final String appData = HttpReqParamUtil.createLinkString(headMap);

        mWifiVerifyDisposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // Runs on an io thread and reads the mobile number from the stored user info.
                String result = WifiUtil.getInstance().toWifiVerify(UserManager.getInstance(mContext).getUserInfo().getMobile(), appData);
                e.onNext(result);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        switch (result) {
                            case "0000"://WiFi认证成功
                                // Set before getWifiStatus, which returns at once while the flag
                                // is false.
                                mWifiConnectStatus = true;
                                getWifiStatus();
                                break;
                            case "0001"://WiFi认证失败
                                // Resets the icon and flag, then tells the view about the failure.
                                verifyWifiFail();
                                break;
                            case "0102"://Wifi已经认证无需重新认证
                                mWifiConnectStatus = false;
                                restoreWifiStatus();
                                break;
                            default:
                                // Unknown codes only clear the flag; the icon is not touched here.
                                mWifiConnectStatus = false;
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An exception in the request is handled the same way as a "0001" reply.
                        verifyWifiFail();
                        throwable.printStackTrace();
                    }
                });
        addDisposable(mWifiVerifyDisposable);
    }


    /**
     * @param period 循环请求的时间间隔 单位秒
     */
    private void pollWifiStatus(int period/*轮询时间间隔*/) {
        // Only one poll runs at a time.
        removeDisposable(mWifiPoll);

        // The first tick fires immediately, then one fires every period seconds; with period 20
        // the state is checked at 0 s, 20 s, 40 s and so on until the poll is removed.
        mWifiPoll = Observable.interval(0, period, TimeUnit.SECONDS)
                .map(new Function<Long, String>() {
                    @Override
                    public String apply(Long aLong) throws Exception {
                        return WifiUtil.getInstance().getWifiVerifyState();
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        // A "0000" reply keeps the session and refreshes the signal icon; any
                        // other reply ends it.
                        if ("0000".equals(response)) {
                            getWifiIntensity();
                        } else {
                            // The notification appears only if mWifiConnectStatus is still true;
                            // after that both the poll and the status check are dropped.
                            wifiStopConnect();
                            removeAllRequest();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failing query stops polling without changing the flag or the icon.
                        removeAllRequest();
                    }
                });

        addDisposable(mWifiPoll);
    }

    /**
     * Leaves mWifiVerifyDisposable alone, so a running authentication request is not cancelled.
     */
    private void removeAllRequest() {
        removeDisposable(mWifiPoll);
        removeDisposable(mWifiStatusDisposable);
    }

    /**
     * wifi 认证失败之后 的处理逻辑
     */
    private void verifyWifiFail() {
        // restoreWifiStatus clears the flag and resets the icon first, then the view shows its
        // failure message.
        restoreWifiStatus();
        getView().showWifiFail();
    }


    /**
     * wifi 断开认证之后 的处理逻辑
     */
    @Override
    public void wifiStopConnect() {
        // This check must come before restoreWifiStatus, which clears the flag, so repeated calls
        // post at most one notification until the flag is set again.
        if (mWifiConnectStatus) {
            restoreWifiStatus();
            //发送通知
            String packageName = mContext.getPackageName();
            int smallLogo = R.mipmap.hp_ic_share;
            // The small icon is chosen by package name; one package gets its own icon.
            if ("com.torderix.msx.fzb".equals(packageName)) {
                smallLogo = R.mipmap.hp_ic_launcher_fuzhou;
            }
            // Tapping the notification opens the class of the held context; request code 1 with
            // FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call.
            Intent launchIntent = new Intent(mContext, mContext.getClass());
            PendingIntent mainPendingIntent = PendingIntent.getActivity(mContext, 1, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The title string is passed twice, and the content string is formatted with
            // mWifiName.
            NotificationUtil.createNotification(mContext, mContext.getResources().getString(R.string.hp_wifi_notification_title), String.format(mContext.getResources().getString(R.string.hp_wifi_notification_content), mWifiName), mContext.getResources().getString(R.string.hp_wifi_notification_title), R.mipmap.hp_ic_smalllogo, smallLogo, mainPendingIntent);
        }
    }


    /**
     * 恢复wifi 相关状态
     */
    private void restoreWifiStatus() {
        // The flag is cleared at once on the calling thread, while the icon reset is posted to
        // that thread's Looper and runs later.
        mWifiConnectStatus = false;
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                getView().showWifiImgSrc(R.mipmap.hp_ic_wifi_0);
            }
        });
    }
}
