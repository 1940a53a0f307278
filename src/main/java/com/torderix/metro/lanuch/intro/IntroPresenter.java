/*
 * Drives the intro screen: it requests the supported-city list from the server and caches it with
 * its change time, runs a location request to record the current city name, and finally routes to
 * the main tab while marking the intro as seen for this version. Rx subscriptions are tracked with
 * the base presenter's addDisposable and removeDisposable, and each new request first passes the
 * previous Disposable of its kind to removeDisposable. Location results arrive through
 * LocationCallBack, which clears mLocating so startLocation can run again.
 */
package com.torderix.metro.lanuch.intro;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torderix.maplocation.TorderixLatLng;
import com.torderix.maplocation.TorderixLocation;
import com.torderix.maplocation.LocationCallBack;
import com.torderix.metro.R;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.lanuch.Util.DataUtil;
import com.torderix.metro.lanuch.Util.RetryWithDelay;
import com.torderix.metro.lanuch.Util.SpUtil;
import com.torderix.metro.lanuch.api.CityApi;
import com.torderix.metro.lanuch.api.entity.SupportCityInfo;
import com.torderix.metro.lanuch.api.entity.SupportCityResult;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.router.Router;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class IntroPresenter extends IntroContract.Presenter implements LocationCallBack {
    private static final String TAG = "CityListPresenter";
    private Disposable mCityReqDisposable;

    /**
     * 正在定位
     */
    private boolean mLocating = false;
    /**
     * 定位成功
     */
    private boolean mLocateSucc = false;

    /**
     * 当前位置
     */
    private String mCurrCity;
    /**
     * 定位超时 {@link #onReceiveLocation(TorderixLatLng)}
     */
    private Disposable mLocationDisposable;

    /**
     * Used for the location singleton, preferences, resources and routing, and cast to Activity in
     * toNextPage, so it must be an Activity when that method runs.
     */
    private Context mContext;

    public IntroPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void stopLocation() {
        // Only unregisters the callback; if no location had arrived, mLocating stays true and
        // later startLocation calls return at once.
        TorderixLocation.getInstance(mContext.getApplicationContext()).unRegisterLocationCallBack(this);
    }

    @Override
    public void startLocation() {
        if (mLocating) return;

        boolean hasPermission = true;

        if (hasPermission) {
            mLocating = true;
            // The callback is registered before locating starts, so the result reaches
            // onReceiveLocation.
            TorderixLocation.getInstance(mContext.getApplicationContext()).registerLocationCallBack(this)
                    .startLocation();

            // 定位10秒超时
            removeDisposable(mLocationDisposable);
            // Any earlier timer is removed first; this one emits a single item after 10000 ms,
            // waiting on the IO scheduler and delivering on the main thread.
            mLocationDisposable = Observable.just(1).delay(10000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                        }
            });
            addDisposable(mLocationDisposable);
        }
    }

    @Override
    public void onReceiveLocation(final TorderixLatLng location) {
        Logger.d("City", location.toString());
        mLocating = false;
        String currCity = location.city;
        // Any received location, even one without a city, cancels the timeout timer.
        removeDisposable(mLocationDisposable);

        // A location whose city is empty leaves mLocateSucc, mCurrCity and CityManager unchanged.
        if (!TextUtils.isEmpty(currCity)) {
            mLocateSucc = true;
            mCurrCity = location.city;
            if (!TextUtils.isEmpty(mCurrCity)) {
                CityManager.setLocationCityName(mCurrCity);
            }
        }
    }

    //获取支持的城市列表
    @Override
    public void loadOpenedCityList() {
        // 异步加载城市列表
        loadCityListFromServer();
    }


    private void loadCityListFromServer() {
        Logger.d(TAG, "start to load cities from server");
        // Removes the previous city request before a new one is issued.
        removeDisposable(mCityReqDisposable);
        mCityReqDisposable = CityApi.getSupportCities()
                .retryWhen(new RetryWithDelay(3, 1000))
                .map(new Function<BaseResponse<SupportCityResult>, List<SupportCityInfo>>() {
                    @Override
                    public List<SupportCityInfo> apply(BaseResponse<SupportCityResult> response) throws Exception {
                        List<SupportCityInfo> cityInfos = null;
                        if (response.isSuccessfull() && response.getResult() != null) {
                            SupportCityResult result = response.getResult();
                            long chgTime = result.getChgTime();
                            cityInfos = result.getSupportCityInfos();
                            DataUtil.saveCityList(mContext,cityInfos);
                            DataUtil.saveUpdateTime(mContext,chgTime);
                        }
                        return cityInfos;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SupportCityInfo>>() {
                    @Override
                    public void accept(List<SupportCityInfo> cityInfos) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        addDisposable(mCityReqDisposable);
    }

    public void toNextPage() {
        // Order matters: log the trace event, navigate to the main tab, mark the intro seen and
        // first install done, then finish this Activity.
        TraceManager.getInstance().onEvent(mContext.getResources().getString(R.string
                .startup_trace_manager));

        Router.getInstance().buildWithUrl("msx://m.torderix.com/main/tab")
                .navigation(mContext);

        // Uses the same version-based key as hasGoToIntro, so that check returns true for this
        // version afterwards.
        SpUtil.saveHasGoToIntro(mContext, CommonUtil.getVersion(mContext));
        SharePreference.getInstance().setFirstInstallStatus(false);
        ((Activity) mContext).finish();
    }
}
