/*
 * Runs the ride QR-code screen: it fetches a code from RideCodeApi, renders it to a cached image
 * file with QRCodeUtil, and pushes the bitmap and its texts to the view. Control loops through
 * startRefreshQrCode, then generateQrCode, which schedules the next startRefreshQrCode after the
 * automatic interval, so refreshing is a chain of one-shot delayed requests. Any failure ends in
 * showLoadQrCodeFail, which stops the chain until a tap, initGetQrCodeStatus or a push restarts
 * it. The flags and timestamps mIsAutoRefreshOpen, mIsFail, mLastRefreshTime and
 * mLastClickRefreshTime are shared by resume, click and push handlers to decide when a new cycle
 * starts. Page modules, read directly or delivered over EventBus, configure the buttons and
 * overflow menu. The constructor registers with EventBus and detachView unregisters, and most view
 * calls assume a view is attached.
 */
package com.torderix.metro.ridecode.business.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.qrcode.utils.QRCodeUtil;
import com.torderix.metro.ridecode.R;
import com.torderix.metro.ridecode.RideCodeManager;
import com.torderix.metro.ridecode.api.RideCodeApi;
import com.torderix.metro.ridecode.business.RideCodeContract;
import com.torderix.metro.ridecode.business.views.RideCodeActivity;
import com.torderix.metro.ridecodebysdk.entity.QrCodeResult;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.PushEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.uikit.dialog.BwtActionSheetDialog;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RideCodePresenter extends RideCodeContract.Presenter {
    private static final String CACHE_QR_CODE_FILE_NAME = "qr_code.jpg";
    private Context mContext;
    private List<ModuleInfo> mTopMoreModuleList;
    private String mServiceId;
    /**
     * Delay in ms between automatic refreshes. It starts at 30 s and is replaced by each
     * successful response's refresh_time in seconds times 1000, so a refresh_time of 60 becomes
     * 60000.
     */
    private long mAutomaticRefreshTimeInterval = 30 * 1000;
    //生成二维码时缓存二维码图片的大小，后期如果效果不好，比如图片大了会速度慢，图片太小不清晰，可调正查看生成后的效果
    private int mCodeSize = 300;
    /**
     * Cooldown for manual refresh: clickRefresh accepts a click only when more than 3000 ms have
     * passed since the last accepted one, unless the last load failed.
     */
    private static final long MANUAL_REFRESH_TIME_INTERVAL = 3 * 1000;
    /**
     * Length of the keep-awake window. Once a success arrives 3 minutes or more after
     * mAutoRefreshStartTime, keep-screen-on is turned off and mIsAutoRefreshOpen is cleared.
     */
    private static final long AUTOMATIC_REFRESH_TIME_INTERVAL =  3 * 60 * 1000;

    /**
     * Chains for the pending code request and the bitmap build. Each goes through removeDisposable
     * before being replaced and through addDisposable after, and stopRefreshQrCode hands both to
     * removeDisposable.
     */
    private Disposable mRideCodeDisposable;
    private Disposable mBmpDisposable;
    /**
     * True while a refresh cycle counts as running. onResume starts a new cycle only when this is
     * false and mIsFail is false, so a resume does not restart a cycle already begun by
     * initGetQrCodeStatus or a push.
     */
    private boolean mIsAutoRefreshOpen;
    private long mAutoRefreshStartTime;
    private long mLastClickRefreshTime;
    /**
     * Time of the last code actually displayed. onResume uses it to shorten its first delay.
     */
    private long mLastRefreshTime;
    /**
     * Set by showLoadQrCodeFail and cleared at the start of every request. While it is set,
     * onResume does not restart and clickRefresh skips the cooldown.
     */
    private boolean mIsFail;
    private boolean mShowChargeMeter = false;

    /**
     * Main-looper handler, used to reach the view from the request chain's background thread.
     */
    private Handler mHandler;
    private ModuleInfo mChargeMoneyModule;
    private ModuleInfo mPayOrderModule;
    private ModuleInfo mChargeCountModule;

    /**
     * Set from the page modules. Together they decide which recharge offer the 1102 error path
     * shows.
     */
    private boolean mHasMoneyModule = false;
    private boolean mHasCardModule = false;
    /**
     * While true, each listed API error code reschedules the request after the automatic interval
     * instead of showing a dialog.
     */
    private boolean mIsRealNameDialog = false;

    /**
     * Result of one bitmap build, passed from the io thread to the main-thread consumer. A null
     * bitmap means failure; msg then holds the generator's returned text, if it ran.
     */
    static class QrCodeInfo {
        public String payway;
        public String qrcode;
        public String inOrOutNotice;
        public String logoUrl;
        public Bitmap bitmap;
        public String msg;
        public int refreshTime;
    }

    /**
     * Registers with EventBus at once, so every instance must reach detachView to be unregistered.
     * The handler is bound to the main looper whatever thread builds the presenter.
     */
    public RideCodePresenter(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context;
        EventBus.getDefault().register(this);
        Logger.d("Ride", "ride process pid = " + android.os.Process.myPid());
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregistering here stops pushes and module results from reaching a detached view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getPageModule() {
        // Reads the cached module list for this page. onEventGetModule later applies the server's
        // newer list for the same page name through the same showPageModule.
        ModuleResult result = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTQRCodePage");
        List<ModuleInfo> list = result.getModuleInfos();
        showPageModule(list);
    }

    @Override
    public void setRealNameDialogIsShow(boolean isShow) {
        this.mIsRealNameDialog = isShow;
    }

    @Override
    public void clickLeftModule(ModuleInfo moduleInfo) {
        if (moduleInfo != null) {
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        }
    }

    @Override
    public void clickRightModule(ModuleInfo moduleInfo) {
        if (moduleInfo != null) {
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        }
    }

    @Override
    public void onResume() {
        getView().turnOnKeepScreenOn();
        getView().requestSetScreenBrightnessToMax();
        // A resume restarts refreshing only when no cycle is running and the last load did not
        // fail. After a failure the user must tap refresh.
        if ((!mIsAutoRefreshOpen) && (!mIsFail)) {
            long now = System.currentTimeMillis();
            // Waits out the rest of the current interval, clamped to 0..2000 ms. With an interval
            // of 30000, a last success 29000 ms ago gives 1000, and one 10000 ms ago gives 20000,
            // capped to 2000. A success older than the interval, or none at all (0), gives a
            // negative value that resets to 0; a value above the interval, from a clock set back,
            // also becomes 0.
            long i = mAutomaticRefreshTimeInterval - (now - mLastRefreshTime);
            if ((i < 0) || (i > this.mAutomaticRefreshTimeInterval)) {
                i = 0;
            }
            if (i > 2 * 1000) {
                i = 2 * 1000;
            }
            Logger.d("Ride", "onResume, delayTime = " + i);
            mIsAutoRefreshOpen = true;
            this.mAutoRefreshStartTime = now;
            startRefreshQrCode(i);
        }
    }


    @Override
    public void onPause() {
        getView().turnOffKeepScreenOn();
        getView().requestRecoverScreenBrightness();
        // Clearing the flag lets the next onResume start a fresh cycle.
        mIsAutoRefreshOpen = false;
        stopRefreshQrCode();
    }

    @Override
    public void clickTopBarMore() {
        // Nothing opens when no template-2 module was collected.
        if ((this.mTopMoreModuleList == null) || (this.mTopMoreModuleList.isEmpty())) {
            return;
        }
        // Menu positions map one to one onto mTopMoreModuleList as copied into menuModules, which
        // onClick reads at click time using the same index.
        final List<ModuleInfo> menuModules = new ArrayList<>(this.mTopMoreModuleList);
        String[] menuArr = new String[this.mTopMoreModuleList.size()];
        for (int i = 0; i < menuArr.length; i++) {
            menuArr[i] = this.mTopMoreModuleList.get(i).getModule_name();
        }
        new BwtActionSheetDialog.Builder(mContext).setOptions(menuArr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                // Every overflow entry receives the service id current at click time, not at menu
                // creation.
                bundle.putString("service_id", RideCodePresenter.this.mServiceId);
                ModuleInfo moduleInfo = menuModules.get(which);
                RouterUtil.navigateByModuleInfo(mContext, moduleInfo, bundle);
            }
        }).create().show();
    }

    @Override
    public void clickRealName() {
        BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        // Navigation is skipped only when the user is both authenticated and checked; either flag
        // being false opens the real-name route.
        if ((userInfo.isRealNameAuth()) && (userInfo.isRealNameChk())) {
            return;
        }
        Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(mContext);
    }

    @Override
    public void clickRefresh() {
        Logger.d("Ride", "-------click refresh---------");
        long clickThisTime = System.currentTimeMillis();
        // Suppose a click is accepted at time t. A second click at t+2000 gets the toast, and one
        // at t+3001 reloads; after a failure, any click reloads. The click time is recorded only
        // when a reload actually starts.
        if ((mIsFail) || (clickThisTime - mLastClickRefreshTime > MANUAL_REFRESH_TIME_INTERVAL)) {
            initGetQrCodeStatus(mServiceId);
            mLastClickRefreshTime = clickThisTime;
        } else {
            getView().toastMessage(mContext.getString(R.string.ride_operate_too_many));
        }
        // Keep-screen-on is requested on every click, accepted or not, since generateQrCode turns
        // it off once the 3-minute window has passed.
        getView().turnOnKeepScreenOn();
    }

    @Override
    public void clickScreen() {
        Logger.d("Ride", "------click screen------");
    }

    @Override
    public void clickChargeMoney() {
        if (mChargeMoneyModule != null)
            RouterUtil.navigateByModuleInfo(mContext, mChargeMoneyModule);
    }


    @Override
    public void clickChargeCount() {
        if (mChargeCountModule != null)
            RouterUtil.navigateByModuleInfo(mContext, mChargeCountModule);
    }

    @Override
    public void clickPayOrder() {
        if (mPayOrderModule != null) {
            // Only the pay-order module gets the current service id in its bundle; the two charge
            // modules navigate without extras.
            Bundle bundle = new Bundle();
            bundle.putString("service_id", mServiceId);
            RouterUtil.navigateByModuleInfo(mContext, mPayOrderModule, bundle);
        }
    }


    @Override
    public void initGetQrCodeStatus(String serviceId) {
        // Stores the service id used by every later request, resets the view to its loading state
        // and requests at once, starting a new keep-awake window.
        mServiceId = serviceId;
        getView().showLogo(View.GONE, null);
        getView().displayQrCodeImage(R.mipmap.ride_bg_qrcode_loading);
        getView().setQrCodeDescText(mContext.getString(R.string.ride_loading_qrcode));
        getView().showTopLoading();
        mIsAutoRefreshOpen = true;
        mAutoRefreshStartTime = System.currentTimeMillis();
        startRefreshQrCode(0);
    }

    /**
     * A null or empty list changes nothing, so the modules already shown stay. Otherwise the
     * overflow list is cleared first, so repeated calls do not duplicate menu entries.
     */
    private void showPageModule(List<ModuleInfo> list) {
        Logger.d("Ride", "show page module------------");
        if ((list != null) && (!list.isEmpty())) {
            if (this.mTopMoreModuleList != null)
                this.mTopMoreModuleList.clear();
            for (ModuleInfo moduleInfo : list) {
                // These two checks apply to any template, so a visible module with either code
                // enables the matching recharge offer even when it is not template 1.
                if (("30000000203".equals(moduleInfo.getModule_code())) && moduleInfo.is_show) {
                    mHasMoneyModule = true;
                }
                if (("30000000403".equals(moduleInfo.getModule_code())) && moduleInfo.is_show) {
                    mHasCardModule = true;
                }

                // Template 1 binds bottom buttons by module code, 2 collects overflow-menu
                // entries, and 3 and 4 fill the left and right slots. Any other template is
                // ignored.
                if ("1".equals(moduleInfo.getModule_template())) {
                    if ("30000000203".equals(moduleInfo.getModule_code())) {
                        if (moduleInfo.is_show) {
                            mHasMoneyModule = true;
                        }
                        getView().showChargeMoney(moduleInfo.is_show(), moduleInfo.getModule_name());
                        mChargeMoneyModule = moduleInfo;
                    } else if ("30000000403".equals(moduleInfo.getModule_code())) {
                        if (moduleInfo.is_show) {
                            mHasCardModule = true;
                        }
                        getView().showChargeMeter(moduleInfo.is_show(), moduleInfo.getModule_name());
                        mChargeCountModule = moduleInfo;
                        mShowChargeMeter = true;
                    } else if ("10000010603".equals(moduleInfo.getModule_code())) {
                        getView().showChangePaymentMethod(moduleInfo.is_show());
                        mPayOrderModule = moduleInfo;
                    }
                } else if ("2".equals(moduleInfo.getModule_template())) {
                    if (this.mTopMoreModuleList == null) {
                        this.mTopMoreModuleList = new ArrayList<>();
                    }
                    this.mTopMoreModuleList.add(moduleInfo);
                } else if ("3".equals(moduleInfo.getModule_template())) {
                    getView().showLeftModule(moduleInfo);
                } else if ("4".equals(moduleInfo.getModule_template())) {
                    getView().showRightModule(moduleInfo);
                }
            }
            // Without any template-2 module, the more label is set to an empty string.
            if ((this.mTopMoreModuleList != null) && (!this.mTopMoreModuleList.isEmpty()))
                getView().showTopBarMore("更多");
            else {
                getView().showTopBarMore("");
            }
        }
    }

    @Override
    public void judgeRealNameStatus() {
        BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        // The hint and the silent-retry flag follow isRealNameAuth. An unauthenticated user
        // therefore makes the listed request errors retry quietly instead of opening dialogs.
        boolean isRealNameAuth = userInfo.isRealNameAuth();
        boolean isRealNameChk = userInfo.isRealNameChk();
        if (!isRealNameAuth) {
            getView().showRealNameHint(View.VISIBLE, "");
            setRealNameDialogIsShow(true);
        } else {
            getView().showRealNameHint(View.GONE, "");
        }
    }

    /**
     * Schedules one request after delayTime ms and clears mIsFail. On success, generateQrCode
     * renders the code and schedules the next call.
     */
    private void startRefreshQrCode(long delayTime) {
        this.mIsFail = false;

        removeDisposable(mRideCodeDisposable);
        // retry(2) resubscribes the whole chain, delay included, so a failing request is attempted
        // up to three times, each after delayTime, before the error consumer runs.
        this.mRideCodeDisposable = Observable.just((long) 0).delay(delayTime, TimeUnit.MILLISECONDS).flatMap(new Function<Long, ObservableSource<BaseResponse<QrCodeResult>>>() {
            @Override
            public ObservableSource<BaseResponse<QrCodeResult>> apply(Long aLong) throws Exception {
                Logger.d("Ride", "开始请求二维码...");
                // apply runs off the main thread after the delay, so the animation start is posted
                // to the main looper and skipped if the view has gone.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RideCodeContract.View view = getView();
                        if (view != null) {
                            getView().startRefreshRotateAnim();
                        }
                    }
                });
                return RideCodeApi.getRideQrCode(mServiceId, "1");
            }
        }).retry(2).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseApiResultConsumer<BaseResponse<QrCodeResult>>() {
            @Override
            protected void handleResult(BaseResponse<QrCodeResult> result) throws Exception {
                // The rotate animation stops here, although the image appears only after
                // generateQrCode finishes its background build.
                super.handleResult(result);
                QrCodeResult qrCodeResult = result.getResult();
                RideCodePresenter.this.generateQrCode(qrCodeResult);
                RideCodePresenter.this.getView().stopRefreshRotateAnim();
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
            @Override
            protected void handleError(Throwable throwable, boolean handled) throws Exception {
                // The base consumer runs first and reports through handled whether it already
                // dealt with the error. Only unhandled ApiExceptions reach the code-specific
                // branches below.
                super.handleError(throwable, handled);
                RideCodePresenter.this.getView().stopRefreshRotateAnim();
                RideCodePresenter.this.getView().hideTopLoading();
                RideCodePresenter.this.getView().setPaymentMethodText("--");

                if (!handled) {
                    if ((throwable instanceof ApiException)) {
                        ApiException e = (ApiException) throwable;
                        Logger.e("Ride", e);
                        String apiCode = e.getCode();
                        // In each listed branch, a set real-name flag reschedules the request
                        // after the automatic interval and returns before showLoadQrCodeFail, so
                        // the failure state is skipped.
                        if ("1111".equals(apiCode)) {
                            if (mIsRealNameDialog) {
                                RideCodePresenter.this.startRefreshQrCode(mAutomaticRefreshTimeInterval);
                                return;
                            }
                            String[] arr = {"取消", "充余额"};
                            // Index 1 is the second label; only it navigates, while cancel just
                            // closes the dialog.
                            RideCodePresenter.this.getView().showAlertDialog(null, e.getMessage(), arr, new BaseView.OnAlertDialogCallback() {
                                @Override
                                public void onClick(Context context, int which) {
                                    if (which == 1) {
                                        Router.getInstance().buildWithUrl("msx://m.example/wallet/moneymeal").navigation(RideCodePresenter.this.mContext);
                                    }
                                }
                            });
                        } else if ("1112".equals(apiCode)) {
                            if (mIsRealNameDialog) {
                                RideCodePresenter.this.startRefreshQrCode(mAutomaticRefreshTimeInterval);
                                return;
                            }
                            String[] arr = {"取消", "充次卡"};
                            RideCodePresenter.this.getView().showAlertDialog(null, e.getMessage(), arr, new BaseView.OnAlertDialogCallback() {
                                @Override
                                public void onClick(Context context, int which) {
                                    if (which == 1) {
                                        Router.getInstance().buildWithUrl("msx://m.example/wallet/cardmeal").navigation(RideCodePresenter.this.mContext);
                                    }
                                }
                            });
                        } else if ("1110".equals(apiCode)) {
                            if (mIsRealNameDialog) {
                                RideCodePresenter.this.startRefreshQrCode(mAutomaticRefreshTimeInterval);
                                return;
                            }
                            String[] arr = {"取消", "去绑卡"};
                            RideCodePresenter.this.getView().showAlertDialog(null, e.getMessage(), arr, new BaseView.OnAlertDialogCallback() {
                                @Override
                                public void onClick(Context context, int which) {
                                    if (which == 1) {
                                        // An authenticated user opens the add-card route with
                                        // request code 3331; any other user goes to the card list
                                        // route.
                                        BwtUserInfo userInfo = UserManager.getInstance(RideCodePresenter.this.mContext).getUserInfo();
                                        if (userInfo.isRealNameAuth()) {
                                            Router.getInstance().buildWithUrl(RouteConsts.URL_ADD_BANK_CARD).navigation(RideCodePresenter.this.mContext, 3331);
                                        } else {
                                            Router.getInstance().buildWithUrl("msx://m.example/wallet/bankcard/list").navigation(RideCodePresenter.this.mContext);
                                        }
                                    }
                                }
                            });
                        } else if ("1102".equals(apiCode)) {
                            if (mIsRealNameDialog) {
                                RideCodePresenter.this.startRefreshQrCode(mAutomaticRefreshTimeInterval);
                                return;
                            }
                            // Both modules present shows the combined recharge dialog, and exactly
                            // one present shows that single option. With neither present, only a
                            // toast appears.
                            if (mHasCardModule || mHasMoneyModule) {
                                if (mHasCardModule && mHasMoneyModule) {
                                    RideCodePresenter.this.getView().showRechargeDialog(e.getMessage());
                                } else if (mHasMoneyModule) {
                                    String[] arr = {"取消", "充余额"};
                                    RideCodePresenter.this.getView().showAlertDialog(null, e.getMessage(), arr, new BaseView.OnAlertDialogCallback() {
                                        @Override
                                        public void onClick(Context context, int which) {
                                            if (which == 1) {
                                                Router.getInstance().buildWithUrl("msx://m.example/wallet/moneymeal").navigation(RideCodePresenter.this.mContext);
                                            }
                                        }
                                    });
                                } else {
                                    String[] arr = {"取消", "充次卡"};
                                    RideCodePresenter.this.getView().showAlertDialog(null, e.getMessage(), arr, new BaseView.OnAlertDialogCallback() {
                                        @Override
                                        public void onClick(Context context, int which) {
                                            if (which == 1) {
                                                Router.getInstance().buildWithUrl("msx://m.example/wallet/cardmeal").navigation(RideCodePresenter.this.mContext);
                                            }
                                        }
                                    });
                                }
                            } else {
                                RideCodePresenter.this.getView().toastMessage("请码失败");
                            }
                        } else if (("1103".equals(apiCode)) || ("1104".equals(apiCode))) {
                            if (mIsRealNameDialog) {
                                RideCodePresenter.this.startRefreshQrCode(mAutomaticRefreshTimeInterval);
                                return;
                            }
                            // Both codes share one confirm dialog, whose confirm button opens the
                            // trip-record web page with a fixed title.
                            RideCodePresenter.this.getView().showAlertDialog(null, e.getMessage(), new String[]{"取消", "确定"}, new BaseView.OnAlertDialogCallback() {
                                @Override
                                public void onClick(Context context, int which) {
                                    if (which == 1) {
                                        Router.getInstance().buildWithUrl("msx://m.example/webview/ui")
                                                .withString("title", "我的行程")
                                                .withString(
                                                        "url",
                                                        "https://api.app.example/api_h5/msx-v2/msxH5Base/#/AppTravelRecordNew")
                                                .navigation(RideCodePresenter.this.mContext);
                                    }
                                }
                            });
                        } else {
                            // Any other API code is shown as its message. Non-ApiException errors
                            // get nothing beyond the base consumer.
                            RideCodePresenter.this.getView().toastMessage(e.getMessage());
                        }
                    }
                }
                // Every path that did not return, handled or not, ends in the failure state, which
                // stops the refresh cycle.
                RideCodePresenter.this.showLoadQrCodeFail();
            }
        });
        addDisposable(mRideCodeDisposable);
    }

    private void stopRefreshQrCode() {
        // Used on pause and after failures. Both chains go to removeDisposable, and the top loader
        // is hidden.
        removeDisposable(mRideCodeDisposable);
        removeDisposable(mBmpDisposable);
        getView().hideTopLoading();
    }

    private void generateQrCode(final QrCodeResult result) {
        // Builds the bitmap off the main thread and applies it on the main thread. Any earlier
        // build still referenced goes through removeDisposable first.
        removeDisposable(mBmpDisposable);

        Observable<QrCodeInfo> observable = Observable.create(new ObservableOnSubscribe<QrCodeInfo>() {

            @Override
            public void subscribe(ObservableEmitter<QrCodeInfo> e) throws Exception {
                // The payment label is the charge name, or a default label when that name is
                // empty, or a dash placeholder when the response has no charge sequence.
                String payway;
                QrCodeResult.ChargeSequences chargeInfo = result.getChargeSequences();
                if (chargeInfo != null) {
                    if (!TextUtils.isEmpty(chargeInfo.getCharge_name())) {
                        payway = chargeInfo.getCharge_name();
                    } else {
                        payway = "智能支付";
                    }
                } else {
                    payway = "----";
                }

                QrCodeInfo data = new QrCodeInfo();
                data.qrcode = result.getQrcode_data();
                data.logoUrl = result.getIcon_url();
                data.payway = payway;
                data.inOrOutNotice = result.getInorout_notice();
                data.refreshTime = result.getRefresh_time();
                // An empty code string skips generation, leaving bitmap and msg null, which the
                // consumer treats as a generation failure.
                if (!TextUtils.isEmpty(data.qrcode)) {
                    String filePath = mContext.getFileStreamPath(CACHE_QR_CODE_FILE_NAME).getPath();
                    Logger.d("Ride", "filePath = " + filePath);
                    File file = new File(filePath);
                    // The old file is deleted first, so decodeFile cannot read a previous image if
                    // generation writes nothing.
                    if (file.exists()) {
                        file.delete();
                    }
                    // 生成二维码
                    String r = QRCodeUtil.createQRImageWithMsg(data.qrcode, mCodeSize, mCodeSize, null, filePath);
                    Logger.d("Ride", "二维码创建：" + r);
                    // The generator signals success with the text true. Any other returned text is
                    // kept as the failure message for the trace event.
                    if ("true".equals(r)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        data.bitmap = bitmap;
                    } else {
                        Logger.i("i", RideCodeActivity.class.getName(), "generateQrCode", "二维码图片生成失败：" + r);
                        data.msg = r;
                    }
                }
                // Only onNext is emitted, with no onComplete; the consumer reacts to this single
                // item.
                e.onNext(data);

            }
        });
        this.mBmpDisposable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<QrCodeInfo>() {
            @Override
            public void accept(QrCodeInfo qrCodeInfo) throws Exception {
                getView().hideTopLoading();
                if (qrCodeInfo.bitmap != null) {
                    // Only a displayed bitmap updates mLastRefreshTime, which onResume uses to
                    // compute its catch-up delay.
                    mLastRefreshTime = System.currentTimeMillis();
                    getView().displayQrCodeImage(qrCodeInfo.bitmap);
                    getView().setQrCodeDescText(qrCodeInfo.inOrOutNotice);
                    getView().showLogo(View.VISIBLE, TextUtils.isEmpty(qrCodeInfo.logoUrl) ? null : Uri.parse(qrCodeInfo.logoUrl));
                    getView().setPaymentMethodText(qrCodeInfo.payway);

                    if (qrCodeInfo.refreshTime > 0) {
                        // Multiplying by 1000L does the math in long, so a large seconds value
                        // cannot overflow int. A zero or negative refresh_time keeps the current
                        // interval.
                        long time = qrCodeInfo.refreshTime * 1000L;
                        if (time != mAutomaticRefreshTimeInterval) {
                            Logger.d("Ride", "time = " + time + ", autoRefreshTime = " + mAutomaticRefreshTimeInterval);
                            Logger.d("Ride", "refresh time changed...");
                        }
                        mAutomaticRefreshTimeInterval = time;
                    }

                    // Both branches schedule the next request. Past the 3-minute window,
                    // keep-screen-on is also released and mIsAutoRefreshOpen cleared, so a later
                    // onResume may start a fresh window.
                    if (System.currentTimeMillis() - mAutoRefreshStartTime >= AUTOMATIC_REFRESH_TIME_INTERVAL) {
                        mIsAutoRefreshOpen = false;
                        getView().turnOffKeepScreenOn();
                        startRefreshQrCode(mAutomaticRefreshTimeInterval);
                    } else {
                        startRefreshQrCode(mAutomaticRefreshTimeInterval);
                    }
                } else {
                    // 生成失败：尺寸过小时提示用户并上报，之后缩小尺寸供下次生成使用
                    if (mCodeSize <= 200) {
                        getView().showAlertDialog(mContext.getString(R.string.ride_sorry),
                                mContext.getString(R.string.ride_create_qrcode_fail), null, null);
                    }
                    // Starting from 300, failures give 250, then 200, then the dialog shows and
                    // the size becomes 150. From then on, each failure shows the dialog, resets to
                    // 200, sends the create_code_fail trace and ends at 150 again.
                    if (mCodeSize < 200) {
                        mCodeSize = 200;
                        Map<String, String> map = new HashMap<>();
                        map.put("failMsg", qrCodeInfo.msg + "-finally fail.");
                        TraceManager.getInstance().onEvent("create_code_fail", map);
                    }
                    mCodeSize -= 50;
                    showLoadQrCodeFail();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Reached when the background build throws; the screen enters the failure state
                // just as for a null bitmap.
                getView().hideTopLoading();
                showLoadQrCodeFail();
            }
        });
        addDisposable(mBmpDisposable);

    }

    private void showLoadQrCodeFail() {
        // Until a tap on refresh, initGetQrCodeStatus or a push, onResume will not restart,
        // because mIsFail stays set.
        mIsFail = true;
        getView().showLogo(View.GONE, null);
        getView().displayQrCodeImage(R.mipmap.ride_qrcode_fail);

        mIsAutoRefreshOpen = false;
        getView().setQrCodeDescText(mContext.getString(R.string.ride_click_retry));

        stopRefreshQrCode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetModule(ModuleParamsEvent event) {
        Logger.d("Ride", "cache 从服务端获取最新的菜单信息结果返回....");
        // Only a successful result for this page with a non-null list is applied.
        if ("BWTQRCodePage".equals(event.pageUrl)) {
            if (event.success && event.moduleResult != null && event.moduleResult.getModuleInfos() != null) {
                List<ModuleInfo> list = event.moduleResult.getModuleInfos();
                showPageModule(list);
            }
        }
    }

    /**
     * 收到推送广播的监听
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivePush(PushEvent event) {
        Logger.d("Ride", "receive ride push event，type = " + event.type);
        // Type 1 restarts the cycle at once with a new keep-awake window; other types are only
        // logged.
        if (event.type == 1) {
            mIsAutoRefreshOpen = true;
            mAutoRefreshStartTime = System.currentTimeMillis();
            startRefreshQrCode(0);
        }
    }

    /**
     * 收到广告推送广播的监听
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivePushAd(CommBizEvent event) {
        // Both this method and onEventComm receive every CommBizEvent, and each acts only on its
        // own key.
        if (event == null || !"PushAdEvent".equals(event.key)) {
            return;
        }
        // The code is refreshed immediately, before and regardless of the advertisement parsing
        // below.
        mIsAutoRefreshOpen = true;
        mAutoRefreshStartTime = System.currentTimeMillis();
        startRefreshQrCode(0);
        int in_out = 0;        // 0:进站 1:出站
        String trip_no = null;        // 行程单号
        String station_id = null;   //广告的进站id
        String station_no = null;   //站点编号
        String city_id = null;      // 城市编号
        String content = null;      // 广告弹窗内容

        String data = event.content;
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject;
            JSONObject customInfo;
            try {
                jsonObject = new JSONObject(data);
                customInfo = null;
                if (jsonObject.has("customInfo")) {
                    try {

                        // customInfo arrives as a JSON string inside the payload and is parsed a
                        // second time. A malformed value leaves customInfo null, so content is
                        // read but no page opens.
                        String str = jsonObject.getString("customInfo");
                        customInfo = new JSONObject(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (jsonObject.has("content"))
                    content = jsonObject.getString("content");
                if (customInfo != null) {
                    if (customInfo.has("in_out"))
                        in_out = customInfo.getInt("in_out");
                    if (customInfo.has("trip_no"))
                        trip_no = customInfo.getString("trip_no");
                    if (customInfo.has("station_id"))
                        station_id = customInfo.getString("station_id");
                    if (customInfo.has("city_id"))
                        city_id = customInfo.getString("city_id");
                    if (customInfo.has("station_no"))
                        station_no = customInfo.getString("station_no");

                    RouteInfo routeInfo;
                    // An in_out of 0, which is also the default when the push omits it, picks the
                    // in-station route name; any other value picks the out-station one.
                    if (in_out == 0) {
                        routeInfo = Router.getInstance().buildWithName("BWTInStationADPush");
                    } else {
                        routeInfo = Router.getInstance().buildWithName("BWTOutStationADPush");
                    }
                    if (routeInfo.getRouteClass() != null) {
                        String clazz = routeInfo.getRouteClass().activityClass;
                        if (!TextUtils.isEmpty(clazz)) {
                            //跳转到具体的广告页面，并带上推送中的参数
                            try {
                                // The target address is the part of the route URI after its first
                                // '=', URL-decoded before the query is appended.
                                String url = routeInfo.getUri().toString();
                                url = URLDecoder.decode(url.substring(url.indexOf("=") + 1, url.length()));
                                // Values are encoded before appending. A field missing from the
                                // push is written as the text "null".
                                url += "?content=" + Uri.encode(content) +
                                        "&in_out=" + in_out +
                                        "&trip_no=" + Uri.encode(trip_no) +
                                        "&station_id=" + Uri.encode(station_id) +
                                        "&station_no=" + Uri.encode(station_no) +
                                        "&city_id=" + Uri.encode(city_id) +
                                        "&application_type=" + RideCodeManager.getApplicationType();
                                Router.getInstance().buildWithUrl("msx://m.example/webview")
                                        .withString("url", url)
                                        .withString("hidenavigationbar", "1")
                                        .navigation();
                            } catch (Exception e) {
                                // Any failure while building the address or navigating is printed,
                                // and the push is otherwise ignored.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 通用的事件广播监听,用于接收支付方式的通知
     * 可能出现有text的情况，用于提醒用户当前支付方式或者不执行支付时的状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventComm(CommBizEvent event) {
        // A non-empty content replaces the payment label; an empty one leaves the current label.
        if ("BWTPaySequencePage".equals(event.key)) {
            String content = event.content;
            if (!TextUtils.isEmpty(content)) {
                getView().setPaymentMethodText(content);
            }
        }
    }

    /**
     * 用户信息刷新时重新判断实名状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshUserInfo(UserInfoRefreshEvent event) {
        // Re-runs the real-name check, so the hint and the silent-retry flag follow the refreshed
        // user info.
        judgeRealNameStatus();
    }
}
