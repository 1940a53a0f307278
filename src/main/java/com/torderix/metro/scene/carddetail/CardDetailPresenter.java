/*
 * Drives a station detail screen by loading site details, park and bicycle counts, and a paged
 * list of city activities from SceneApi, and by counting nearby bus stops with a map POI search,
 * then handing each result to the view. The station point set by setDefaultLatLng is shared state
 * read by the bus search, the park lookup, the map helpers and scene-map navigation, so it must be
 * set before any of them runs. Each of the four API calls drops its previous Disposable before
 * subscribing and registers the new one, so repeating a request replaces the earlier subscription.
 * refreshPageData resets paging and reruns the four loads, using the site id kept by
 * getCardDetailInfo. Navigation goes through Router URLs with mContext, and detachView clears that
 * context and destroys the POI search.
 */
package com.torderix.metro.scene.carddetail;

import android.content.Context;
import android.support.design.widget.AppBarLayout;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.scene.R;
import com.torderix.metro.scene.api.SceneApi;
import com.torderix.metro.scene.entity.CityLiveJumpUrlResponse;
import com.torderix.metro.scene.entity.CityLiveResponse;
import com.torderix.metro.scene.entity.SiteDetailResult;
import com.torderix.metro.scene.entity.SiteImageInfo;
import com.torderix.metro.scene.entity.SiteStationMapResult;
import com.torderix.metro.scene.entity.SiteViewInfo;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.Router;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CardDetailPresenter extends CardDetailContract.Presenter {

    /**
     * Used as the nearby-search radius in getBusLineNum.
     */
    private final int mRadius = 500;
    /**
     * Zoom used only by showMapLocation; calculateDistance picks its own levels.
     */
    private final float mZoomLevel = 19f;
    /**
     * Page size sent with every city-activity request; mCurrentPage starts at 1 and only grows
     * when getCityActivity is asked for the next page.
     */
    private final int mPageSize = 10;
    /**
     * Recreated on each getBusLineNum call, with the previous instance destroyed first; detachView
     * destroys the last one.
     */
    private PoiSearch mPoiSearch;
    private Context mContext;
    private String mSiteId;
    /**
     * Null until setDefaultLatLng runs, and every method that reads the station point dereferences
     * it.
     */
    private LatLng mStationLocation;

    private int mCurrentPage = 1;
    /**
     * Makes sure the view's map setup runs once, even if setDefaultLatLng is called again.
     */
    private boolean mIsMapInit = false;
    /**
     * Big icon URL from the latest site detail response, forwarded to the scene map page; it stays
     * empty until that response arrives.
     */
    private String mDefaultBigIcon = "";
    /**
     * One handle per request type, so a new request of the same type can cancel the one still
     * pending.
     */
    private Disposable mSiteDetailDisposable;
    private Disposable mParkDisposable;
    private Disposable mActivityDisposable;
    private Disposable mActivityJumpUrlDisposable;

    public CardDetailPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void detachView() {
        // Runs the base detach first, then drops the context and destroys the POI search if one
        // exists; mContext is null from here on.
        super.detachView();
        mContext = null;
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }

    @Override
    public void getCardDetailInfo(String siteId) {

        // Kept so refreshPageData can reload the same site.
        this.mSiteId = siteId;
        getView().showLoadingStyle();
        removeDisposable(mSiteDetailDisposable);
        // The second argument is "2" when the app's package name equals the literal checked here,
        // otherwise "1".
        mSiteDetailDisposable = SceneApi.getSiteDetail(siteId, mContext.getPackageName().equals("com.torderix.msx.fzb") ? "2" : "1")
                .subscribe(new BaseApiResultConsumer<BaseResponse<SiteDetailResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<SiteDetailResult> result) throws Exception {
                        super.handleResult(result);
                        // Each load started by refreshPageData dismisses the refresh dialog on
                        // success and on error, since any of them may finish last.
                        CardDetailPresenter.this.getView().dissmissRefreshDialog();
                        CardDetailPresenter.this.getView().displayMetroIcon(result.getResult().getSmallIconUrl());
                        mDefaultBigIcon = result.getResult().getBigIconUrl();
                        // Each image entry becomes a SiteViewInfo carrying only its image URL and
                        // jump link; no images gives an empty card list.
                        List<SiteViewInfo> datas = new ArrayList<SiteViewInfo>();
                        for (SiteImageInfo info : result.getResult().getSiteImageList()) {
                            SiteViewInfo siteViewInfo = new SiteViewInfo();
                            siteViewInfo.setMainImageUrl(info.getImageUrl());
                            siteViewInfo.setJumpLink(info.getJumpLink());
                            datas.add(siteViewInfo);
                        }
                        CardDetailPresenter.this.getView().displayCard(datas);
                        CardDetailPresenter.this.getView().displayIntroduce(result.getResult().getIntroduce());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {

                    @Override
                    protected void handleError(Throwable t, boolean handled) throws Exception {
                        super.handleError(t, handled);
                        CardDetailPresenter.this.getView().dissmissRefreshDialog();
                        // On failure the introduction is cleared instead of keeping older text.
                        CardDetailPresenter.this.getView().displayIntroduce("");
                    }
                });
        addDisposable(mSiteDetailDisposable);
    }

    @Override
    public void toBianMinPage() {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui?url=https%3A%2F%2Fapi.msx.torderix.com%2Fapi_h5%2Fmsx-v2%2Fconvenient%2F%23%2F").navigation(mContext);
    }

    @Override
    public void calculateDistance(LatLng currentLocation, LatLng mStationLocation) {
        //计算两个点之间的距离
        float finalZoomlecel = 16;
        // Straight-line distance in metres; a larger distance picks a smaller zoom. Example: 2500
        // fails the 3000 test and passes the 2000 test, giving 12, while 400 keeps the starting
        // 16. The second parameter shadows the field, so the point passed in is used, not the
        // stored station.
        double distance = DistanceUtil.getDistance(currentLocation, mStationLocation);
        if (distance > 3000) {
            finalZoomlecel = 10;
        } else if (distance > 2000) {
            finalZoomlecel = 12;
        } else if (distance > 1000) {
            finalZoomlecel = 14;
        } else if (distance > 500) {
            finalZoomlecel = 16;
        }
        getView().setMapZoomLevel(finalZoomlecel);
    }

    @Override
    public void setDefaultLatLng(double stationlatitude, double stationlongitude) {
        // Later calls only move the station point; map attributes are set up once.
        mStationLocation = new LatLng(stationlatitude, stationlongitude);
        if (!mIsMapInit) {
            getView().initMapAttr();
            mIsMapInit = true;
        }
    }

    @Override
    public void setTitle(String stringExtra) {
        // An empty title leaves the current page title as it is.
        if (!StringUtil.isEmpty(stringExtra)) {
            getView().setPageTitle(stringExtra);
        }
    }

    @Override
    public MyLocationData createCurrentStationData() {
        // Location data is placed at the station rather than at a device fix, with accuracy 0.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(0)
                .latitude(mStationLocation.latitude)
                .longitude(mStationLocation.longitude).build();
        return locData;
    }

    @Override
    public MapStatusUpdate showMapLocation() {
        MapStatus.Builder builder = new MapStatus.Builder();
        // Centres on the station at the fixed zoom of 19.
        builder.target(mStationLocation).zoom(mZoomLevel);
        MapStatusUpdate mapMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(builder.build());
        return mapMapStatusUpdate;
    }

    @Override
    public MyLocationConfiguration hideDescriptor() {
        // NORMAL mode, no direction display, and a custom marker taken from the scene_ic_null
        // resource.
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, false,
                BitmapDescriptorFactory.fromResource(R.mipmap.scene_ic_null));
        return config;
    }

    @Override
    public void clickToMetroRidePage() {

        // A logged-out user is sent to the login page, and this method does not open the ride code
        // afterwards.
        if (!UserManager.getInstance(mContext).isLogin()) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
        } else {
            // 跳转到骑行码
            Router.getInstance().buildWithUrl("msx://m.torderix.com/ridecode/index?serviceid=01").navigation(mContext);
        }
    }

    @Override
    public void refreshPageData() {
        // Paging restarts at page 1 and getCityActivity gets dataSize 0, so the first page is
        // shown unless the server reports a COUNT of 0 or less.
        mCurrentPage = 1;
        getBusLineNum();
        getParkAndBicycleNum();
        getCardDetailInfo(mSiteId);
        getCityActivity(0, false);
    }

    @Override
    public void intentToSceneMapPage(int sceneType) {
        // Passes the scene type, the big icon from the last site detail response (empty before one
        // arrives) and the station coordinates to the map page.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/virtual/map")
                .withInt("hp_key_scene_default", sceneType)
                .withString("hp_key_scene_mark_icon", mDefaultBigIcon)
                .withDouble("hp_stationlatitude", mStationLocation.latitude)
                .withDouble("hp_stationlongitude", mStationLocation.longitude)
                .navigation(mContext);
    }

    @Override
    public void getBusLineNum() {
        // An earlier search is destroyed before a new one starts, so only one search delivers to
        // poiListener.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        // Asks for up to 50 results within mRadius of the station, nearest first; scope 2 requests
        // detail info, which poiListener reads for each result's tag.
        mPoiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword("公交站")
                .scope(2)
                .sortType(PoiSortType.distance_from_near_to_far)
                .location(new LatLng(mStationLocation.latitude, mStationLocation.longitude))
                .radius(mRadius)//检索半径，单位是米
                .pageCapacity(50));//每页条数50
    }

    @Override
    public void getParkAndBicycleNum() {
        removeDisposable(mParkDisposable);
        // Coordinates are sent as decimal strings made by string concatenation.
        mParkDisposable = SceneApi.getSiteStationMapData(mStationLocation.latitude + "", mStationLocation.longitude + "")
                .subscribe(new BaseApiResultConsumer<BaseResponse<SiteStationMapResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<SiteStationMapResult> result) throws Exception {
                        super.handleResult(result);
                        CardDetailPresenter.this.getView().dissmissRefreshDialog();
                        // An empty count from the server is shown as "0"; the bicycle count below
                        // is handled the same way.
                        CardDetailPresenter.this.getView().displayParkNum(StringUtil.isEmpty(result.getResult().getParkLotNumber()) ? "0" : result.getResult().getParkLotNumber());
                        CardDetailPresenter.this.getView().displayBicycleNum(StringUtil.isEmpty(result.getResult().getBikeLotNumber()) ? "0" : result.getResult().getBikeLotNumber());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable t, boolean handled) throws Exception {
                        super.handleError(t, handled);
                        CardDetailPresenter.this.getView().dissmissRefreshDialog();
                    }
                });
        addDisposable(mParkDisposable);
    }

    @Override
    public void getCityActivity(final int dataSize, boolean nextPage) {
        if (nextPage) {
            // The page number goes up before the request is sent, so it stays raised even if the
            // request fails.
            mCurrentPage++;
        }
        removeDisposable(mActivityDisposable);
        // Identifies the user by id, mobile and nickname from UserManager and sends page and size
        // as strings.
        mActivityDisposable = SceneApi.getCityActivity(UserManager.getInstance(mContext).getUserInfo().getUserId(), UserManager.getInstance(mContext).getUserInfo().getMobile(), UserManager.getInstance(mContext).getUserInfo().getNickname(), mCurrentPage + "", mPageSize + "")
                .subscribe(new BaseApiResultConsumer<CityLiveResponse>() {
                    @Override
                    protected void handleResult(CityLiveResponse result) throws Exception {
                        super.handleResult(result);
                        CardDetailPresenter.this.getView().dissmissRefreshDialog();
                        // dataSize is the number of items the caller already holds. Once it
                        // reaches the server's COUNT, liveDataLoadMoreEnd(false) is called and
                        // nothing is shown; otherwise liveDataLoadMoreEnd(true) is called and this
                        // page is displayed. Example: holding 20 of COUNT 25 shows the page,
                        // holding 30 of 25 does not.
                        if (dataSize >= result.getBODY().getCOUNT()) {
                            CardDetailPresenter.this.getView().liveDataLoadMoreEnd(false);
                        } else {
                            CardDetailPresenter.this.getView().liveDataLoadMoreEnd(true);
                            CardDetailPresenter.this.getView().displayCityAction(result.getBODY().getLIST());
                        }
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable t, boolean handled) throws Exception {
                        super.handleError(t, handled);
                        CardDetailPresenter.this.getView().dissmissRefreshDialog();
                    }
                });
        addDisposable(mActivityDisposable);
    }

    @Override
    public void checkNet() {
        // Only chooses which UI to show; no request is made here.
        boolean result = NetUtil.isConnected(mContext);
        if (result) {
            getView().showSiteUi();
        } else {
            getView().showNetErrorUi();
        }
    }

    @Override
    public void clickToLiveDetail(CityLiveResponse.CityLiveData data) {
        // PLATFORM 0 needs a login and a URL fetched from the server; any other value opens the
        // item's own JUMP_URL directly.
        if (data.getPLATFORM() == 0) {

            if (!UserManager.getInstance(mContext).isLogin()) {
                Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
            } else {
                removeDisposable(mActivityJumpUrlDisposable);
                BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
                mActivityJumpUrlDisposable = SceneApi.getCityActivityJumpUrl(userInfo.getUserId(), userInfo.getMobile(), userInfo.getNickname(), data.getACTIVITY_ID())
                        .subscribe(new BaseApiResultConsumer<CityLiveJumpUrlResponse>() {
                            @Override
                            protected void handleResult(CityLiveJumpUrlResponse result) throws Exception {
                                super.handleResult(result);
                                // The returned AUTH_LOGIN_URL goes to the web page as the url
                                // extra.
                                Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui").withString("url", result.getBODY().getAUTH_LOGIN_URL()).navigation(mContext);
                            }
                        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                            @Override
                            protected void handleError(Throwable t, boolean handled) throws Exception {
                                // Only the base error handling runs; no dialog is dismissed on
                                // this path.
                                super.handleError(t, handled);
                            }
                        });
                addDisposable(mActivityJumpUrlDisposable);
            }
        } else {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui").withString("url", data.getJUMP_URL()).navigation(mContext);
        }
    }

    @Override
    public void setDistance(int mDistance) {
        //设置距离
        String distance;
        // Example: 1234 becomes 1.234 and is formatted to one decimal as 1.2 with the kilometre
        // suffix, while 999 stays in whole metres.
        if (mDistance >= 1000) {
            float distanceStr = mDistance / 1000f;
            DecimalFormat fnum = new DecimalFormat("##0.0");
            String df = fnum.format(distanceStr);
            distance = "距您" + df + "千米";
        } else {
            distance = "距您" + mDistance + "米";
        }
        getView().displayDistance(distance);
    }

    @Override
    public void onOffsetChangedToToolbar(AppBarLayout appBarLayout, int verticalOffset) {
        // The collapse offset in pixels is used directly as the title alpha, capped at 255.
        // Example: offset -100 gives alpha 100, and any offset of 255 pixels or more gives full
        // opacity.
        int absVerticalOffset = Math.abs(verticalOffset);
        int alpha = absVerticalOffset;
        getView().setBwtTopBarTitleColor(alpha > 255 ? 255 : alpha);
    }

    /**
     * 查找站点相关公交
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            // A null or failed result leaves the bus count shown unchanged.
            if (result != null
                    && result.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> datas = new ArrayList<PoiInfo>();
                List<String> busNames = new ArrayList<String>();
                // Counts distinct POI names whose detail tag equals the bus stop tag, so stops
                // that share a name count once. Example: results named A, A and B, all tagged as
                // stops, give 2.
                for (PoiInfo info : result.getAllPoi()) {
                    if (!busNames.contains(info.name)) {
                        if (info.getPoiDetailInfo().tag.equals("公交车站")) {
                            busNames.add(info.name);
                            datas.add(info);
                        }
                    }
                }
                getView().displayBusLineNum(datas.size() + "");
            }
        }

        // The remaining callbacks are required by the listener interface and do nothing.
        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }
    };
}
