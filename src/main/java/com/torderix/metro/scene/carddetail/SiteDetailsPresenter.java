/*
 * Loads a site's details for a card-detail screen and feeds them to its view in two forms.
 * getCardDetailInfo requests the detail from SceneApi and measures the distance from the caller's
 * LatLng to the site. It serializes the whole result to JSON for setWebViewData and caches that
 * JSON and the site's coordinates with SPUtil. It also turns the image list into SiteViewInfo
 * cards for displayCard. The other methods start location updates, open a convenience web page
 * through Router, and release the context on detach.
 */
package com.torderix.metro.scene.carddetail;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torderix.maplocation.TorderixLocation;
import com.torderix.maplocation.LocationCallBack;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.scene.api.SceneApi;
import com.torderix.metro.scene.entity.SiteDetailResult;
import com.torderix.metro.scene.entity.SiteImageInfo;
import com.torderix.metro.scene.entity.SiteViewInfo;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.SPUtil;
import com.torderix.router.Router;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SiteDetailsPresenter extends SiteDetailsContract.Presenter {
    private final String TAG = "SiteDetailsPresenter";
    /**
     * Sent as the second argument of every SceneApi.getSiteDetail request made here.
     */
    private String mAppTpye = "1";
    private String mSiteNo;
    private Context mContext;
    private String SP_SITE_DETAILS_RESULT = "sp_sitedetails_result";
    private String SP_SITE_DETAILS = "sp_site_details";

    public SiteDetailsPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Clears the context after the base detach, so SPUtil writes or Router navigation that run
        // later are passed a null context.
        mContext = null;
    }

    private Disposable mSiteDetailDisposable;

    @Override
    public void getCardDetailInfo(String siteNo, final LatLng latlng) {
        mSiteNo = siteNo;
        // The earlier request's disposable goes to removeDisposable before the field is
        // overwritten, and the new one is registered with addDisposable after subscribing, so this
        // field only tracks the latest request.
        removeDisposable(mSiteDetailDisposable);
        mSiteDetailDisposable = SceneApi.getSiteDetail(mSiteNo, mAppTpye).subscribe(new BaseApiResultConsumer<BaseResponse<SiteDetailResult>>() {
            @Override
            protected void handleResult(BaseResponse<SiteDetailResult> result) throws Exception {
                super.handleResult(result);
                // Despite its name, this holds the site's own coordinates from the response;
                // latlng is the reference point the distance is measured from.
                LatLng mCurrentLat = new LatLng(result.getResult().getLocationInfo().getLat(), result.getResult().getLocationInfo().getLon());
                double distance = DistanceUtil.getDistance(latlng, mCurrentLat);
                // A distance of -1 is treated as no result and leaves the response's distance
                // untouched; any other value is stored as its decimal string, so 1234.5 becomes
                // "1234.5".
                if (distance != -1) {
                    result.getResult().setDistance(String.valueOf(distance));
                }
                Gson gson = new Gson();
                String strResult = gson.toJson(result.getResult());//拿到的result就是webview所需要的json格式。
                getView().setWebViewData(strResult);
                // Caches exactly the JSON that was just handed to the view, under the details key
                // of the same preference file as the coordinates.
                SPUtil.put(mContext, SP_SITE_DETAILS, SP_SITE_DETAILS_RESULT, strResult);
                // the site's position, read by SiteDetailsActivity.openMap as the destination
                SPUtil.put(mContext, SP_SITE_DETAILS, "hp_current_lat", mCurrentLat.latitude + "");
                SPUtil.put(mContext, SP_SITE_DETAILS, "hp_current_lon", mCurrentLat.longitude + "");
                // Each image entry becomes one card carrying only its image URL and jump link; an
                // empty image list gives an empty card list.
                List<SiteViewInfo> datas = new ArrayList<SiteViewInfo>();
                for (SiteImageInfo info : result.getResult().getSiteImageList()) {
                    SiteViewInfo siteViewInfo = new SiteViewInfo();
                    siteViewInfo.setMainImageUrl(info.getImageUrl());
                    siteViewInfo.setJumpLink(info.getJumpLink());
                    datas.add(siteViewInfo);
                }
                getView().displayCard(datas);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On any failure the view gets null web data and displayCard is not called.
                getView().setWebViewData(null);
                Log.i("SiteDetailsPresenter", "出现异常了throwable" + throwable.getCause());

            }
        });
        addDisposable(mSiteDetailDisposable);
    }

    @Override
    public void onOffsetChangedToToolbar(AppBarLayout appBarLayout, int verticalOffset) {
    }

    @Override
    public void toBianMinPage() {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui?url=https%3A%2F%2Fh5.example%2Fapi_h5%2Fmsx-v2%2Fconvenient%2F%23%2F").navigation(mContext);
    }

    @Override
    public void getCurrentLocation(LocationCallBack mLocationCallBack) {
        // The span is 3 * 60 * 1000 = 180000, three minutes when counted in milliseconds; the
        // callback is registered before location starts.
        TorderixLocation.getInstance(mContext).setSpan(3 * 60 * 1000).registerLocationCallBack(mLocationCallBack).startLocation();
    }



}
