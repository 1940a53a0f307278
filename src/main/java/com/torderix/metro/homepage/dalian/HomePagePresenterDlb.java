/*
 * Supplies the home screen's data and prompts. It loads the page modules from the network or a
 * cache and splits them into grid entries and menu entries. It fetches the news list and checks
 * the user's trip once per calendar day. It offers a card-binding prompt after at most one server
 * check per user per day. Each request is an RxJava subscription held in a field, and the previous
 * one is passed to removeDisposable before the new one is subscribed and handed to addDisposable.
 * All results return through getView(), so the view must be attached first.
 */
package com.torderix.metro.homepage.dalian;

import android.content.Context;
import android.content.DialogInterface;

import com.torderix.metro.R;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.homepage.common.api.HomePageApi;
import com.torderix.metro.homepage.common.api.data.BwtHomePageSpUtil;
import com.torderix.metro.homepage.common.api.entity.NewsResult;
import com.torderix.metro.homepage.common.api.entity.TripResult;
import com.torderix.metro.homepage.common.api.entity.VerifyBindStatusResult;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomePagePresenterDlb extends HomePageContractDlb.Presenter {

    private static final String TAG = "HomePagePresenter";

    private Context mContext;

    private Disposable mUserTripDisposable;
    private Disposable mVerifyBindDisposable;
    private Disposable mPayPasswordCheckDisposable;
    private Disposable mNewsDisposable;

    /**
     * 检查支付密码频率(一周)
     */
    private final static int mCheckPayPasswordSetFrequency = 7 * 24 * 60 * 60 * 1000;

    public HomePagePresenterDlb(Context context) {
        mContext = context;
    }

    @Override
    void getModuleInfo() {
        ModuleResult moduleResult;
        // With a connection, this also refreshes the ads and news and asks for modules with an
        // extra 0L argument. Without one, it shows a toast and uses the overload that lacks that
        // argument.
        if (NetUtil.isConnected(mContext)) {
            getView().getAdNewDatas();
            getNewsList();
            moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTHomePage", 0L);
        } else {
            ToastUtil.showLongMessage(mContext, mContext.getResources().getString(R.string.hp_net_error));
            moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTHomePage");
        }
        if (moduleResult != null && moduleResult.getModuleInfos().size() > 0) {
            getView().setModuleInfos(moduleResult);
        } else {
            getView().setModuleInfos(moduleResult);
        }
    }

    @Override
    void checkOpenAccountStatus() {
        // This is reached after the verify page returns OK, and it opens the open-account page
        // only when the user's real-name account is not yet open.
        if (!UserManager.getInstance(mContext).getUserInfo().isRealNameOpen()) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/openaccount").navigation(mContext);
        }
    }

    @Override
    void refreshUserTripAndInfo(boolean isCheckTrip) {
        // Logged-out users skip everything here, and a true isCheckTrip means this fragment has
        // already run the check.
        if (UserManager.getInstance(mContext).isLogin()) {
            if (isCheckTrip) {
                return;
            }
            // The fragment is marked before the date test, so even on a day that was already
            // checked it won't ask again until it is recreated.
            getView().setCheckTripAlready();
            String date = TimeUtil.getDateFormat(new Date(), "yyyy-MM-dd");
            String old = BwtHomePageSpUtil.getAppOpenDate(mContext);
            // The yyyy-MM-dd strings are compared as text. If the stored date equals today nothing
            // happens. Otherwise today is stored, the trip is fetched, and user info is refreshed
            // when the meter value is zero or less.
            if (!date.equals(old)) {
                BwtHomePageSpUtil.setAppOpenDate(mContext, date);
                getUserTrip();
                if (UserManager.getInstance(mContext).getUserInfo().getSubwayMeter() <= 0) {
                    CommBizManager.getInstance().refreshUserInfoAsync(mContext);
                }
            }
        }
    }

    @Override
    void getUserTrip() {
        // Any earlier trip request is handed to removeDisposable before a new one starts.
        removeDisposable(mUserTripDisposable);
        mUserTripDisposable = HomePageApi.getUserTrip(UserManager.getInstance(mContext).getUserInfo().getUserId()).subscribe(
                new Consumer<BaseResponse<TripResult>>() {
                    @Override
                    public void accept(BaseResponse<TripResult> baseResponse) throws Exception {

                        // Only these two error codes open the dialog, and the trip number is read
                        // from the result those responses carry.
                        if ("1103".equals(baseResponse.getErrcode()) || "1104".equals(baseResponse.getErrcode())) {
                            final String tripNo = baseResponse.getResult().getTripNo();
                            BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(mContext)
                                    .setTitle(mContext.getResources().getString(R.string.hp_dialog_title))
                                    .setMessage(baseResponse.getErrmsg())
                                    .setButtons(mContext.getResources().getStringArray(R.array.hp_common_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only button index 1 opens the trip detail page for
                                            // that trip number.
                                            if (1 == which) {
                                                Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui")
                                                        .withString("url", "https://api.metro.example/api_h5/msx-v2/msxH5Base/#/AppTravelDetailNew?detailid=" + tripNo)
                                                        .navigation(mContext);
                                            }
                                        }
                                    });
                            builder.create().show();
                        }

                    }
                }, new Consumer<Throwable>() {
                    // Failures are dropped without showing anything to the user.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        addDisposable(mUserTripDisposable);
    }

    @Override
    void getUserVerifyStatus() {
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        }

        // Users who have already passed real-name verification are never prompted.
        if (UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
            return;
        }

        // The key includes the user id, so each user on the device has a separate last-check date
        // stored as yyyyMMdd.
        final String dateStr = SPUtil.getString(mContext, "user_status", "verify_bind_" + UserManager.getInstance(mContext).getUserInfo().getUserId());
        if (!StringUtil.isEmpty(dateStr)) {
            if (TimeUtil.getCurrDate("yyyyMMdd").equals(dateStr)) {
                return;
            }
        }
        removeDisposable(mVerifyBindDisposable);
        mVerifyBindDisposable = HomePageApi.getVerifyBindStatus().subscribe(new Consumer<BaseResponse<VerifyBindStatusResult>>() {
            @Override
            public void accept(BaseResponse<VerifyBindStatusResult> baseResponse) throws Exception {
                // The date is stored as soon as any response arrives, before isBind is read, so
                // the server is asked once per user per day whatever it answers. A failed request
                // stores nothing, so the next resume asks again.
                SPUtil.put(mContext, "user_status", "verify_bind_" + UserManager.getInstance(mContext).getUserInfo().getUserId(), TimeUtil.getCurrDate("yyyyMMdd"));
                if (baseResponse.getResult().isBind()) {
                    BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(mContext)
                            .setTitle(mContext.getResources().getString(R.string.hp_tobind_card))
                            .setMessage(baseResponse.getResult().getTips())
                            .setButtons(new String[]{mContext.getResources().getString(R.string.hp_btn_next_time), mContext.getResources().getString(R.string.hp_bank_bind_now)}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Index 0 only closes the dialog. Any other index closes it
                                    // and opens the real-name page with request code 189, which
                                    // equals the fragment's REQ_VERIFY.
                                    if (which == 0) {
                                        dialog.dismiss();
                                    } else {
                                        dialog.dismiss();
                                        Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(mContext,189);
                                    }
                                }
                            });
                    builder.create().show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
        addDisposable(mVerifyBindDisposable);
    }

    @Override
    void setModuleDatas(ModuleResult moduleResult) {
        List<ModuleInfo> viewGroupList = new ArrayList<>();
        List<ModuleInfo> menuList = new ArrayList<>();
        // A null result, a missing list or an empty list produces two empty lists, which are still
        // sent so the header clears and the menu row collapses.
        if (moduleResult != null && moduleResult.getModuleInfos() != null && moduleResult.getModuleInfos().size() > 0) {
            List<ModuleInfo> moduleInfos = moduleResult.getModuleInfos();
            for (ModuleInfo moduleInfo : moduleInfos) {
                if (moduleInfo == null) {
                    // The first null entry stops the scan, so in a list of [a, null, b] only a is
                    // considered.
                    break;
                }

                // Entries with template "1" fill the grid up to ten and entries with template "2"
                // fill the menu up to three, both kept in order. With twelve of the first and four
                // of the second, the first ten and the first three are kept.
                if (viewGroupList.size() < 10 && "1".equals(moduleInfo.getModule_template())) {
                    viewGroupList.add(moduleInfo);
                }

                if (menuList.size() < 3 && "2".equals(moduleInfo.getModule_template())) {
                    menuList.add(moduleInfo);
                }
            }
        }
        getView().setSecondModuleInfos(menuList);
        getView().setViewPageDatas(viewGroupList);
    }

    @Override
    void getNewsList() {
        removeDisposable(mNewsDisposable);
        mNewsDisposable = HomePageApi.getNewsList().subscribe(new BaseApiResultConsumer<BaseResponse<NewsResult>>() {
            @Override
            protected void handleResult(BaseResponse<NewsResult> baseResponse) throws Exception {
                // The base consumer's handleResult runs first, and then the list is passed to the
                // view. A failure passes null, so the fragment still sets up its adapter.
                super.handleResult(baseResponse);
                getView().showNewsList(baseResponse.getResult().getList());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                getView().showNewsList(null);
            }
        });
        addDisposable(mNewsDisposable);
    }

}
