/*
 * Drives the city selection screen: it fills the opened-city and downloadable-city lists, locates
 * the user and records the chosen city. Lists are read first from the DataUtil cache on the io
 * scheduler and shown on the main thread. A server request then refreshes the display and rewrites
 * the cache, and the bundled asset list is used when nothing from the cache was shown. Location
 * runs through one shared TorderixLocation callback with a 5000 ms timeout and up to three
 * retries. The located name is matched against hidden cities to offer an install-or-open dialog
 * for the app their description names. Each Rx subscription is kept in a field so that a new one
 * can cancel the old one.
 */
package com.torderix.metro.city.business.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderix.maplocation.TorderixLatLng;
import com.torderix.maplocation.TorderixLocation;
import com.torderix.maplocation.LocationCallBack;
import com.torderix.maplocation.LocationUtil;
import com.torderix.metro.R;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.city.api.CityApi;
import com.torderix.metro.city.business.CityListContract;
import com.torderix.metro.city.entity.DownloadCityInfo;
import com.torderix.metro.city.entity.SupportCityDesc;
import com.torderix.metro.city.entity.SupportCityInfo;
import com.torderix.metro.city.entity.SupportCityResult;
import com.torderix.metro.city.utils.DataUtil;
import com.torderix.metro.basebiz.api.RetryWithDelay;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class CityListPresenter extends CityListContract.Presenter {

    private static final String TAG = "CityListPresenter";

    /**
     * Each disposable field holds the latest subscription of its kind; removeDisposable is called
     * on the old one before a new one is assigned, so a repeated load or location cancels the
     * earlier one.
     */
    private Disposable mCityCacheDisposable;
    private Disposable mCityReqDisposable;
    private Disposable mDownloadCityCacheDisposable;
    /**
     * Holds the last list read from the cache; null or empty means no cached cities were shown,
     * which lets the server paths fall back to the bundled asset list. Cleared in detachView.
     */
    private List<SupportCityInfo> mCityList;
    /**
     * Holds the downloadable cities on screen; it is replaced only by a nonempty list.
     */
    private List<DownloadCityInfo> mUploadList;
    /**
     * Created lazily by getUploadCityListView and reused for every later display.
     */
    private RecyclerView downloadCityListView;

    /**
     * Holds the city name from the last successful location; remindInstallCustomApp needs it to be
     * nonempty.
     */
    private String mCurrCity;
    private Disposable mLocationDisposable;
    /**
     * Timeout in milliseconds after which an unanswered location attempt is treated as a failure.
     */
    private final int mDelayTime = 5000;
    /**
     * Counts the failures retried so far; locateFail retries only while the count is below 3.
     */
    private int mLocationFailCount;
    /**
     * Set from the start of a location request until its result, failure or timeout; startLocation
     * returns early while it is set.
     */
    private boolean mLocating = false;
    /**
     * Once true, onResume no longer restarts location.
     */
    private boolean mLocateSucc = false;

    private Context mContext;
    /**
     * Collects cities whose isShow is false, gathered by filterDataList and searched by
     * remindInstallCustomApp.
     */
    private List<SupportCityInfo> mHiddenList = new ArrayList<>();
    private boolean mRemindInstallCustomApp;//开城助手提示标志

    public CityListPresenter(Context context) {
        this.mContext = context;
        this.mUploadList = new ArrayList<>();
    }

    /**
     * Unregistering mCallBack stops later location results from reaching this presenter; the
     * callback also returns early when the view is gone.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (mCityList != null) {
            mCityList.clear();
            mCityList = null;
        }

        TorderixLocation.getInstance(mContext.getApplicationContext()).unRegisterLocationCallBack(mCallBack);
    }

    /**
     * A current city id of 0 hides the back icon, matching onClickBackKey, which closes the page
     * only for a nonzero id. The GPS hint starts hidden until locateFail finds GPS closed.
     */
    @Override
    public void init() {
        if (CityManager.getCurrCityId() == 0) {
            getView().hideBackIcon();
        }
        getView().showGpsSettingHint(View.GONE);
    }

    /**
     * Restarts location on return to the screen, but only while no location has succeeded and GPS
     * reports open. The mLocating guard in startLocation prevents a second request running at the
     * same time.
     */
    @Override
    public void onResume() {
        if (!mLocateSucc) {
            if (LocationUtil.getGPSOpenStatus(mContext)) {
                getView().showGpsSettingHint(View.GONE);
                startLocation(0);
            }
        }
    }

    @Override
    public void onClickBackKey() {
        if (CityManager.getCurrCityId() != 0) {
            getView().closeCurrPage();
        }
    }

    /**
     * A single callback instance lets startLocation register and detachView unregister the same
     * object.
     */
    private LocationCallBack mCallBack = new LocationCallBack() {

        @Override
        public void onReceiveLocation(TorderixLatLng location) {
            Logger.d("City", location.toString());
            if (getView() == null) {
                return;
            }
            mLocating = false;
            String city = location.city;
            // The result has arrived, so the pending timeout is cancelled before it can call
            // locateFail.
            removeDisposable(mLocationDisposable);
            // An empty city name is handled like a timeout and goes through the retry count.
            if (TextUtils.isEmpty(city)) {
                locateFail();
            } else {
                mLocateSucc = true;
                mCurrCity = location.city;
                getView().showLocateCity(city);
                getView().showLocateIcon(View.VISIBLE);
                // The location or the city list may finish first, so the reminder is tried from
                // both places; it needs this city name and the hidden list built by
                // filterDataList.
                remindInstallCustomApp();
            }
        }
    };


    @Override
    public void startLocation(long locationDelayTime) {
        if (mLocating) {
            //正在定位中
            return;
        }
        boolean permissionResult = false;
        // Permission is checked only against an Activity; any other context leaves
        // permissionResult false, and location is skipped.
        if (mContext instanceof Activity) {
            permissionResult = LocationUtil.checkPermission((Activity) mContext, false);
        }

        //没有定位权限，不走定位
        if (!permissionResult) {
            getView().showLocateCity("");
            getView().showLocateIcon(View.GONE);
            return;
        }

        mLocating = true;
        getView().showLocateCity(mContext.getString(R.string.city_locating));
        getView().showLocateIcon(View.GONE);
        // The callback is registered on the application-context instance at every start, the same
        // instance detachView unregisters from.
        TorderixLocation.getInstance(mContext.getApplicationContext()).registerLocationCallBack(mCallBack)
                .startLocation(locationDelayTime);

        // Any earlier timeout is cancelled, so only the newest attempt can time out. The one-shot
        // delayed emission calls locateFail on the main thread after 5000 ms unless
        // onReceiveLocation removes it first.
        removeDisposable(mLocationDisposable);
        mLocationDisposable = Observable.just(1)
                .delay(mDelayTime, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        locateFail();
                    }
                });
        addDisposable(mLocationDisposable);
    }

    /**
     * mLocating is cleared first because startLocation returns early while it is set. With GPS
     * open, the count goes from 0 to 1, 1 to 2 and 2 to 3, with a new startLocation each time, so
     * the fourth failure shows the failure text. With GPS closed it shows the GPS-off text and the
     * settings hint without counting.
     */
    private void locateFail() {
        mLocating = false;
        if (LocationUtil.getGPSOpenStatus(mContext)) {
            // 定位失败重新定位3次
            if (mLocationFailCount < 3) {
                mLocationFailCount++;
                startLocation(0);
            } else {
                getView().showLocateCity(mContext.getString(R.string.city_fail));
            }
        } else {
            getView().showLocateCity(mContext.getString(R.string.city_gps_not_open));
            getView().showGpsSettingHint(View.VISIBLE);
        }
    }


    /**
     * Shows loading, then reads the cache. A nonempty cache is shown at once, the downloadable
     * list is read from its own cache, and the server is still queried because isCacheOutOfDate
     * returns true. An empty cache leaves loading visible until the server answers, and a cache
     * read error shows the failure layout.
     */
    @Override
    public void loadOpenedCityList() {
        getView().showLoadingLayout(View.VISIBLE);
        getView().showLoadFailLayout(View.GONE);
        removeDisposable(mCityCacheDisposable);
        mCityCacheDisposable = readCityListFromCache().subscribe(new Consumer<List<SupportCityInfo>>() {
            @Override
            public void accept(List<SupportCityInfo> cityInfoList) throws Exception {
                // Stored even when empty, so the server paths can tell whether cached cities are
                // already on screen.
                mCityList = cityInfoList;
                if (cityInfoList != null && !cityInfoList.isEmpty()) {
                    getView().showLoadingLayout(View.GONE);
                    getView().showOpenedCityList(filterDataList(cityInfoList));
                    loadDownloadCityList();
                    //更新已开通城市列表,获取可下载城市列表
                    if (isCacheOutOfDate()) {
                        loadCityListFromServer();
                    }
                } else {
                    //没有读取到缓存数据，从服务端获取数据
                    loadCityListFromServer();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                getView().showLoadingLayout(View.GONE);
                getView().showLoadFailLayout(View.VISIBLE);
            }
        });
        addDisposable(mCityCacheDisposable);
    }

    /**
     * An empty cached list changes nothing, so any list already shown stays.
     */
    private void loadDownloadCityList() {
        removeDisposable(mDownloadCityCacheDisposable);
        mDownloadCityCacheDisposable = readDownloadCityListFromCache().subscribe(new Consumer<List<DownloadCityInfo>>() {
            @Override
            public void accept(List<DownloadCityInfo> cityInfoList) throws Exception {
                if (cityInfoList != null && !cityInfoList.isEmpty()) {
                    mUploadList = cityInfoList;
                    getView().showUploadCityList(getUploadCityListView(), mUploadList);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                getView().showLoadingLayout(View.GONE);
                getView().showLoadFailLayout(View.VISIBLE);
            }
        });
        addDisposable(mDownloadCityCacheDisposable);
    }

    /**
     * Picking the current city only closes the page. Otherwise the id is written to CityManager
     * and, as a decimal string, to the HTTP request manager before the event is posted, so any
     * event handler that reads them already sees the new city.
     */
    @Override
    public void onCitySelected(int cityId, String cityName, String routerUrl) {

        if (CityManager.getCurrCityId() == cityId) {
            getView().closeCurrPage();
        } else {
            //先保存城市Id，再发送城市变更消息
            CityManager.setCurrentCity(cityId, cityName);
            HttpReqManager.getInstance().setCityId(cityId + "");
            EventBus.getDefault().post(new CityChangedEvent(cityId, cityName, routerUrl));

            getView().closeCurrPage();
        }
    }

    /**
     * 缓存是否过期，当前总是返回true
     */
    private boolean isCacheOutOfDate() {
        return true;
    }

    /**
     * 从缓存中读取城市列表数据
     */
    private Observable<List<SupportCityInfo>> readCityListFromCache() {
        // Emits a single list, never null, computed on the io thread and delivered on the main
        // thread; a null from DataUtil becomes an empty list, which sends loadOpenedCityList to
        // the server.
        return Observable.create(new ObservableOnSubscribe<List<SupportCityInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SupportCityInfo>> e) throws Exception {
                Logger.d("City", "read cache city list...");
                List<SupportCityInfo> cityList = DataUtil.getCachedCityList(mContext);
                if (cityList == null) {
                    cityList = new ArrayList<>();
                }
                Logger.d("City", "cached city list size : " + cityList.size());
                e.onNext(cityList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 从缓存中读取可下载城市列表数据
     */
    private Observable<List<DownloadCityInfo>> readDownloadCityListFromCache() {
        // Works like readCityListFromCache but for the downloadable list, again never emitting
        // null.
        return Observable.create(new ObservableOnSubscribe<List<DownloadCityInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DownloadCityInfo>> e) throws Exception {
                Logger.d("City", "read cache download city list...");
                List<DownloadCityInfo> cityList = DataUtil.getCachedDownLoadCityList(mContext);
                if (cityList == null) {
                    cityList = new ArrayList<>();
                }
                Logger.d("City", "cached download city list size : " + cityList.size());
                e.onNext(cityList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /***
     * 从服务端请求城市列表数据
     */
    private void loadCityListFromServer() {

        // Any request still running is cancelled first. Errors pass through RetryWithDelay before
        // reaching the error consumer, and the map step runs before the switch to the main thread.
        Logger.d(TAG, "start to load cities from server");
        removeDisposable(mCityReqDisposable);
        mCityReqDisposable = CityApi.getSupportCities()
                .retryWhen(new RetryWithDelay(3, 1000))
                .map(new Function<BaseResponse<SupportCityResult>, SupportCityResult>() {
                    @Override
                    public SupportCityResult apply(BaseResponse<SupportCityResult> cityResultBaseResponse) throws Exception {
                        // A failed or result-less response becomes a result holding the bundled
                        // asset list only when no cached cities were loaded; when cached cities
                        // are on screen the result stays null.
                        SupportCityResult cityResult = null;
                        //如果服务端请求失败
                        if (!cityResultBaseResponse.isSuccessfull() || cityResultBaseResponse.getResult() == null) {
                            //如果当前已经有数据，则说明之前已经请求到数据并显示了，不需要再显示默认数据了
                            if (mCityList == null || mCityList.isEmpty()) {
                                List<SupportCityInfo> cityList = DataUtil.readDefaultCityListFromAssets(mContext);
                                cityResult = cityResultBaseResponse.getResult();
                                if (cityResult == null) {
                                    cityResult = new SupportCityResult();
                                }
                                cityResult.setSupportCityInfos(cityList);
                            }
                        } else {
                            cityResult = cityResultBaseResponse.getResult();
                        }

                        return cityResult;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SupportCityResult>() {
                    @Override
                    public void accept(SupportCityResult cityResult) throws Exception {
                        getView().showLoadingLayout(View.GONE);
                        // A null result skips all display and caching.
                        if (cityResult != null) {
                            List<SupportCityInfo> supportCityInfoList = cityResult.getSupportCityInfos();
                            List<DownloadCityInfo> downloadCityInfoList = cityResult.getDownloadCityInfos();
                            //过滤数据
                            supportCityInfoList = filterDataList(supportCityInfoList);
                            downloadCityInfoList = filterDownloadDataList(downloadCityInfoList);

                            //缓存数据
                            DataUtil.saveCityList(mContext, supportCityInfoList);
                            DataUtil.saveDownLoadCityList(mContext, downloadCityInfoList);
                            // Stores the server's change time alongside the lists.
                            long time = cityResult.getChgTime();
                            DataUtil.saveUpdateTime(mContext, time);

                            if (cityResult.getSupportCityInfos() != null && !cityResult.getSupportCityInfos().isEmpty()) {
                                getView().showOpenedCityList(supportCityInfoList);
                            }
                            // Only a nonempty filtered list replaces mUploadList and is shown,
                            // reusing the single RecyclerView.
                            if (downloadCityInfoList != null && !downloadCityInfoList.isEmpty()) {
                                mUploadList = downloadCityInfoList;
                                if (mUploadList.size() > 0) {
                                    getView().showUploadCityList(getUploadCityListView(), mUploadList);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().showLoadingLayout(View.GONE);
                        //防止已经展示了缓存数据，然后又显示默认数据
                        if (mCityList == null || mCityList.isEmpty()) {
                            // The asset list goes through filterDataList, so its hidden cities
                            // also feed the install reminder.
                            List<SupportCityInfo> cityList = DataUtil.readDefaultCityListFromAssets(mContext);
                            if (cityList != null && !cityList.isEmpty()) {
                                List<SupportCityInfo> filterList = filterDataList(cityList);
                                getView().showOpenedCityList(filterList);
                            }
                        }
                    }
                });
        addDisposable(mCityReqDisposable);
    }

    /**
     * Builds a new heading on each call, with text size 16 and 14 dp padding on the left, top and
     * right and 4 dp at the bottom, converted to pixels by DensityUtil.
     */
    @Override
    public TextView getOpenCityListHeadView() {
        TextView listHeadView = new TextView(mContext);
        listHeadView.setText(mContext.getResources().getText(R.string.city_has_opened_city));
        listHeadView.setTextSize(16);
        listHeadView.setTextColor(mContext.getResources().getColor(R.color.bwt_primary_text_color));
        int padding_14 = DensityUtil.dp2px(mContext, 14);
        listHeadView.setPadding(padding_14, padding_14, padding_14, DensityUtil.dp2px(mContext, 4));
        return listHeadView;
    }

    /**
     * Builds a new vertical header on each call: a full-width 5 dp divider at index 0, then the
     * downloadable-city heading at index 1, styled like getOpenCityListHeadView.
     */
    @Override
    public LinearLayout getDownLoadCityHeadView() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        View bottomLineView = new View(mContext);
        bottomLineView.setBackgroundColor(mContext.getResources().getColor(R.color.bwt_divider_color));
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 5));
        bottomLineView.setLayoutParams(lineLayoutParams);
        linearLayout.addView(bottomLineView, 0);
        TextView listHeadView = new TextView(mContext);
        listHeadView.setText(mContext.getResources().getText(R.string.city_has_load_city));
        listHeadView.setTextSize(16);
        listHeadView.setTextColor(mContext.getResources().getColor(R.color.bwt_primary_text_color));
        int padding_14 = DensityUtil.dp2px(mContext, 14);
        listHeadView.setPadding(padding_14, padding_14, padding_14, DensityUtil.dp2px(mContext, 4));
        linearLayout.addView(listHeadView, 1);
        return linearLayout;
    }


    /**
     * 获取可下载城市列表视图，首次调用时创建
     */
    private RecyclerView getUploadCityListView() {
        if (downloadCityListView != null) {
            return downloadCityListView;
        }

        downloadCityListView = new RecyclerView(mContext);

        LinearLayout.LayoutParams recyclerViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        downloadCityListView.setLayoutParams(recyclerViewLayoutParams);
        downloadCityListView.setLayoutManager(new GridLayoutManager(mContext, 3));
        return downloadCityListView;
    }

    /**
     * 过滤隐藏的城市（开城助手城市），测试城市排在最后
     */
    private List<SupportCityInfo> filterDataList(List<SupportCityInfo> sourceList) {
        List<SupportCityInfo> openCities = new ArrayList<>();
        List<SupportCityInfo> betaCities = new ArrayList<>();
        if (sourceList != null) {
            for (SupportCityInfo city : sourceList) {
                if (!city.isShow()) {
                    mHiddenList.add(city);
                } else if (city.getBetaStatus() == 1) {
                    betaCities.add(city);
                } else {
                    openCities.add(city);
                }
            }
        }
        remindInstallCustomApp();
        openCities.addAll(betaCities);
        return openCities;
    }

    /**
     * 过滤可下载城市
     */
    private List<DownloadCityInfo> filterDownloadDataList(List<DownloadCityInfo> sourceList) {
        List<DownloadCityInfo> shownCities = new ArrayList<>();
        if (sourceList != null) {
            for (DownloadCityInfo city : sourceList) {
                //isShow不为0时展示
                if (city.getIsShow() != 0) {
                    shownCities.add(city);
                }
            }
        }
        return shownCities;
    }

    /**
     * 给开城助手装提示
     * 安装后去开启
     */
    private void remindInstallCustomApp() {
        if (!TextUtils.isEmpty(mCurrCity) && mHiddenList != null && !mHiddenList.isEmpty()
                && !mRemindInstallCustomApp) {
            mRemindInstallCustomApp = true;
            for (SupportCityInfo cityInfo : mHiddenList) {
                if (mCurrCity.contains(cityInfo.getCityName())) {
                    String descStr = cityInfo.getCityDesc();
                    final SupportCityDesc descInfo = SupportCityDesc.parseJson(descStr);
                    if (descInfo != null) {
                        showInstallCustomAppDialog(descInfo);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void showInstallCustomAppDialog(final SupportCityDesc descInfo) {
        String packageName = descInfo.getAndroidBundelID();
        final boolean isAppInstalled = CommonUtil.isAppInstalled(mContext, packageName);

        String[] buttons;
        if (isAppInstalled) {
            buttons = mContext.getResources().getStringArray(R.array.city_open_custom_app_dialog_buttons);
        } else {
            buttons = mContext.getResources().getStringArray(R.array.city_install_custom_app_dialog_buttons);
        }

        new BwtAlertDialog.Builder(mContext)
                .setButtons(buttons, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the button at index 1 acts. It launches the installed app if a
                        // launch intent exists; otherwise it logs a trace event and opens the
                        // download URL in a browser.
                        if (which == 1) {
                            if (isAppInstalled) {
                                //启动"开城助手"
                                PackageManager packageManager = mContext.getPackageManager();
                                Intent openIntent = packageManager.getLaunchIntentForPackage(descInfo.getAndroidBundelID());
                                if (openIntent != null) {
                                    mContext.startActivity(openIntent);
                                }
                            } else {
                                //打开浏览器下载"开城助手"
                                TraceManager.getInstance().onEvent(mContext.getResources()
                                        .getString(R.string.city_trace_manager));
                                CommonUtil.launchBrowser(mContext, descInfo.getAndroidUrl());
                            }
                        }
                    }
                })
                .setMessage(descInfo.getAppDesc())
                .create().show();
    }

}
