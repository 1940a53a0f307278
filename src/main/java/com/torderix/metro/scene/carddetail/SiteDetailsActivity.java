/*
 * Shows a site detail screen. On create it registers with EventBus, builds a SiteDetailsPresenter
 * on the application context and asks for the current location. The first location fix triggers
 * one detail request for the siteNo intent extra, and later fixes only update mLatlng. The
 * presenter answers through displayCard and setWebViewData, the second of which adds a web
 * fragment fed with the returned JSON. A BWTSITEACTITVITY event starts navigation from the last
 * fix to a point stored in preferences, and onDestroy undoes the registrations, detaches the
 * presenter and deletes the stored result.
 */
package com.torderix.metro.scene.carddetail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.baidu.mapapi.model.LatLng;
import com.torderix.maplocation.TorderixLatLng;
import com.torderix.maplocation.LocationCallBack;
import com.torderix.maplocation.LocationUtil;
import com.torderix.maplocation.TorderixLocation;
import com.torderix.metro.BwtSceneManager;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.webview.BwtWebFragment;
import com.torderix.metro.scene.R;
import com.torderix.metro.scene.R2;
import com.torderix.metro.scene.customview.ViewPageCardView;
import com.torderix.metro.scene.entity.SiteViewInfo;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.NavigationUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.uikit.BwtTopBarView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SiteDetailsActivity extends BaseActivity implements SiteDetailsContract.view {

    @BindView(R2.id.hp_site_cardview)
    ViewPageCardView mViewPageCardView;
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.hp_linear_site_details)
    LinearLayout mWebview;
    private SiteDetailsContract.Presenter mPresenter;
    private String siteNo;
    private static final String HP_CURRENT_LAT = "hp_current_lat";
    private static final String HP_CURRENT_LON = "hp_current_lon";
    private static final String HP_CURRENT_ADDRESS = "hp_current_address";
    private String SP_SITE_DETAILS = "sp_site_details";
    private String SP_SITE_DETAILS_RESULT = "sp_sitedetails_result";
    /**
     * Cleared on the first location fix so that later fixes do not repeat the detail request.
     */
    private boolean mDetailNotYetRequested = true;//判断是否是真正的请求
    /**
     * Latest fix, null until the first callback; openMap reads it.
     */
    private LatLng mLatlng;

    @Override
    public void displayCard(List<SiteViewInfo> result) {
        // Passes the list and its size, with both flags false.
        mViewPageCardView.setViewPagerDatas(result, result.size(), false, false);
    }

    @Override
    public void setWebViewData(String json) {
        // Each call adds another fragment to the container and does not replace an earlier one;
        // commitAllowingStateLoss lets the add go ahead even after state has been saved.
        BwtWebFragment webfragment = new BwtWebFragment();
        Bundle args = new Bundle();
        args.putString("url", BwtSceneManager.getInstance().getSiteDetailsUrl());
        args.putBoolean("no_title", false);
        args.putString("web_json", json);
        webfragment.setArguments(args);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.hp_linear_site_details, webfragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        siteNo = getIntent().getStringExtra("siteNo");
        // The presenter gets the application context, not the activity.
        mPresenter = new SiteDetailsPresenter(getApplicationContext());
        mPresenter.attachView(this);
        // The permission check comes before the location request, and its outcome is not used
        // here.
        LocationUtil.checkPermission(this, false);
        mPresenter.getCurrentLocation(mLocationCallBack);
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });
        initView();
        mTopBar.getDividerView().setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unregistering stops fixes from reaching the callback after the presenter is detached.
        TorderixLocation.getInstance(this).unRegisterLocationCallBack(mLocationCallBack);
        mPresenter.detachView();
        // Removes the cached result, then reads the key back and logs it, which shows whether the
        // removal took effect.
        SPUtil.remove(this, SP_SITE_DETAILS, SP_SITE_DETAILS_RESULT);
        String MetroDetailInfo1 = SPUtil.getString(this, SP_SITE_DETAILS, SP_SITE_DETAILS_RESULT);
        Log.i("MetroDetailInfo", "MetroDetailInfo1=" + MetroDetailInfo1);
        super.onDestroy();
    }

    private void initView() {
        ImageView imageView = new ImageView(this);
        // Horizontal padding is 16dp converted to pixels; vertical padding is 10 raw pixels.
        imageView.setPadding(DensityUtil.dp2px(this, 16), 10, DensityUtil.dp2px(this, 16), 10);
        imageView.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.scene_ic_more_service));
        mTopBar.addRightMenu(imageView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toBianMinPage();
            }
        });
    }

    @Override
    public String getPageTitle() {
        return "站点详情";
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_activity_site_details;
    }

    private LocationCallBack mLocationCallBack = new LocationCallBack() {
        @Override
        public void onReceiveLocation(TorderixLatLng torderixLatLng) {
            mLatlng = new LatLng(torderixLatLng.latitude, torderixLatLng.longitude);
            if (mDetailNotYetRequested) {
                mDetailNotYetRequested = false;
                mPresenter.getCardDetailInfo(siteNo, mLatlng);
            }
        }
    };

    /**
     * Called on the main thread for every CommBizEvent, and only the matching key acts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openMap(CommBizEvent event) {
        // Stored coordinates must parse as numbers, and mLatlng must already be set by a location
        // fix.
        if (event.key.equals("BWTSITEACTITVITY")) {
            double LATITUDE_A = Double.valueOf(SPUtil.getString(this, SP_SITE_DETAILS, HP_CURRENT_LAT));
            double LONGTITUDE_A = Double.valueOf(SPUtil.getString(this, SP_SITE_DETAILS, HP_CURRENT_LON));
            String ADDRESS = SPUtil.getString(this, SP_SITE_DETAILS, HP_CURRENT_ADDRESS);
            // The origin is the last device fix and the destination is the stored point and
            // address.
            NavigationUtil.showNavigation(this, mLatlng.latitude, mLatlng.longitude, LATITUDE_A, LONGTITUDE_A, ADDRESS);
        }
    }

    /**
     * Builds the URI text and opens it with ACTION_VIEW. Example: latitude 30, longitude 120, zoom
     * 15 and addr X give geo:120.0,30.0?z=15?q=X. startActivity throws if no app handles the URI.
     */
    public static void navigation(Activity activity, double latitude, double longitude, int zoom, String addr) {
        StringBuffer sb = new StringBuffer();
        sb.append("geo:").append(longitude)
                .append(",").append(latitude).append("?")
                .append("z=").append(zoom).append("?")
                .append("q=").append(addr);
        Uri mUri = Uri.parse(sb.toString());
        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
        activity.startActivity(mIntent);
    }
}
