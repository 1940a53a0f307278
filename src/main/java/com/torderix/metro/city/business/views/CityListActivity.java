/*
 * Shows a city picker screen: a three-column grid of opened cities, a current-location row with
 * loading, failure and GPS-setting states, and an optional footer list of further cities. The
 * activity is the passive view of a presenter. onCreate attaches it, starts location and requests
 * the opened list, and the presenter then drives the screen through the show callbacks, each of
 * which sets text, a visibility or list data. City taps, retries, back presses and footer-item
 * taps are all handed to the presenter. mList and mOpenAdapter are shared by initViews and
 * showOpenedCityList, so the adapter must exist before the presenter delivers any list.
 */
package com.torderix.metro.city.business.views;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.maplocation.LocationUtil;
import com.torderix.metro.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.city.business.CityListContract;
import com.torderix.metro.city.business.presenter.CityListPresenter;
import com.torderix.metro.city.entity.DownloadCityInfo;
import com.torderix.metro.city.entity.SupportCityDesc;
import com.torderix.metro.city.entity.SupportCityInfo;
import com.torderix.metro.uikit.BwtTopBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseActivity implements CityListContract.View {

    @BindView(2131493377)
    BwtTopBarView mTopBar;
    @BindView(R.id.tv_location_gpssetting)
    TextView mTvSetting;
    @BindView(R.id.ll_location_gpssetting)
    View mLayoutGpsSetting;
    @BindView(R.id.iv_location_greenicon)
    ImageView mIvLocation;
    @BindView(R.id.tv_location_currcity)
    TextView mTvCurrCity;
    @BindView(R.id.ll_location_fail)
    LinearLayout mLayoutFail;
    @BindView(R.id.ll_location_loading)
    LinearLayout mLayoutLoading;
    @BindView(R.id.iv_location_loading)
    ImageView mIvLoading;
    @BindView(R.id.lv_city_list)
    RecyclerView mLvCityList;

    /**
     * Created in onCreate and used by every callback and click handler; detached again in
     * onDestroy.
     */
    private CityListContract.Presenter mPresenter;
    private OpenCityListAdapter mOpenAdapter;
    private UploadCityListAdapter mUploadAdapter;
    /**
     * Backing list for mOpenAdapter; showOpenedCityList replaces it with the list the presenter
     * supplies.
     */
    private List<SupportCityInfo> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before initViews and the load calls, and initViews must run
        // before loadOpenedCityList because showOpenedCityList dereferences mOpenAdapter.
        mPresenter = new CityListPresenter(this);
        mPresenter.attachView(this);
        initViews();
        mPresenter.init();
        // Requests a location with 100L here, while a tap on the current-city row passes 0L
        // instead.
        mPresenter.startLocation(100L);

        mPresenter.loadOpenedCityList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.city_activity_city_list;
    }

    @Override
    public String getPageTitle() {
        return "选择城市";
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detach first, then stop the infinite rotation started in initViews so the loading icon
        // keeps no running animation.
        mPresenter.detachView();
        mIvLoading.clearAnimation();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the activity by itself; the
        // presenter decides what happens.
        mPresenter.onClickBackKey();
    }

    private void initViews() {
        LocationUtil.checkPermission(this, false);
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                // The top-bar back icon finishes directly, unlike the hardware back key, which
                // goes through the presenter.
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });
        // setFlags replaces every paint flag with just the underline, which is why anti-aliasing
        // is switched back on in the next line.
        mTvSetting.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvSetting.getPaint().setAntiAlias(true);

        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.city_rotate_infinite);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the endless rotation at constant speed, with no easing at
        // the start and end of each cycle.
        rotateAnimation.setInterpolator(lin);
        mIvLoading.startAnimation(rotateAnimation);

        mOpenAdapter = new OpenCityListAdapter(mList);
        // Three cities per row.
        mLvCityList.setLayoutManager(new GridLayoutManager(this, 3));
        mLvCityList.setAdapter(mOpenAdapter);
        mOpenAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item is read from the adapter's current data, which
                // showOpenedCityList keeps the same as mList.
                SupportCityInfo selectCity = (SupportCityInfo) adapter.getData().get(position);
                mPresenter.onCitySelected(selectCity.getCityId(), selectCity.getCityName(), selectCity.getRouteUrl());
            }
        });
    }

    @OnClick({R.id.tv_location_gpssetting, R.id.ll_location_currcity, R.id.ll_location_fail})
    void onClick(View view) {
        // One handler serves all three views bound to onClick and branches on the view id.
        if (view.getId() == R.id.tv_location_gpssetting) {
            LocationUtil.openGpsSetting(this);
        } else if (view.getId() == R.id.ll_location_currcity) {
            mPresenter.startLocation(0L);
        } else if (view.getId() == R.id.ll_location_fail) {
            // Retry after a failed load: swap the fail row for the loading row before asking the
            // presenter to reload.
            mLayoutLoading.setVisibility(View.VISIBLE);
            mLayoutFail.setVisibility(View.GONE);
            mPresenter.loadOpenedCityList();
        }
    }

    @Override
    public void hideBackIcon() {
        mTopBar.hideBackIcon();
    }

    /**
     * The visibility arguments here and below are View constants such as View.VISIBLE or
     * View.GONE, applied unchanged.
     */
    @Override
    public void showLoadingLayout(int visibility) {
        mLayoutLoading.setVisibility(visibility);
    }

    @Override
    public void showGpsSettingHint(int visibility) {
        mLayoutGpsSetting.setVisibility(visibility);
    }

    @Override
    public void showLoadFailLayout(int visibility) {
        mLayoutFail.setVisibility(visibility);
    }

    @Override
    public void showLocateCity(String currentCity) {
        mTvCurrCity.setText(currentCity);
    }

    @Override
    public void showLocateIcon(int visibility) {
        mIvLocation.setVisibility(visibility);
    }

    @Override
    public void showOpenedCityList(List<SupportCityInfo> dalianList) {
        // Dalian is always appended to the opened city list
        SupportCityInfo supportCityInfo = new SupportCityInfo();
        supportCityInfo.setCityCode("2102");
        supportCityInfo.setCityName("大连");
        supportCityInfo.setCityType(1);
        supportCityInfo.setCityId(2102);
        supportCityInfo.setShow(true);
        dalianList.add(supportCityInfo);

        // The presenter's list, now with the appended city, becomes the adapter's data; for
        // example, two opened cities yield three grid items.
        mList = dalianList;
        mOpenAdapter.setNewData(mList);
        // The header is added only on the first call, so repeated loads do not stack headers.
        if (mOpenAdapter.getHeaderLayoutCount() == 0) {
            mOpenAdapter.addHeaderView(mPresenter.getOpenCityListHeadView());
        }
    }

    @Override
    public void showUploadCityList(RecyclerView uploadCityListView, final List<DownloadCityInfo> mUploadList) {
        // The footer is only attached once the opened-city adapter exists.
        if (mOpenAdapter != null) {
            UploadCityListAdapter uploadListAdapter = new UploadCityListAdapter(mUploadList);
            uploadCityListView.setAdapter(uploadListAdapter);
            uploadListAdapter.addHeaderView(mPresenter.getDownLoadCityHeadView());
            uploadListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The tapped row's description is parsed from JSON; if parsing yields null,
                    // the tap does nothing.
                    SupportCityDesc descInfo = SupportCityDesc.parseJson(mUploadList.get(position).getCityDesc());
                    if (descInfo != null) {
                        mPresenter.showInstallCustomAppDialog(descInfo);
                    }
                }
            });
            // The supplied RecyclerView becomes the footer of the opened-city grid, below the
            // header and the opened cities.
            mOpenAdapter.addFooterView(uploadCityListView);
        }
    }

    /**
     * Both adapters inflate the same item layout and differ only in item type; each row is a
     * SingleCityView filled by the matching setData overload.
     */
    private static class UploadCityListAdapter extends BaseQuickAdapter<DownloadCityInfo, BaseViewHolder> {

        public UploadCityListAdapter(List<DownloadCityInfo> data) {
            super(R.layout.city_item_city, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DownloadCityInfo item) {
            // A null item leaves the recycled row as it was.
            if (item != null) {
                SingleCityView cityView = helper.getView(R.id.scv_city);
                cityView.setData(item);
            }
        }
    }

    private static class OpenCityListAdapter extends BaseQuickAdapter<SupportCityInfo, BaseViewHolder> {

        public OpenCityListAdapter(List<SupportCityInfo> data) {
            super(R.layout.city_item_city, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SupportCityInfo item) {
            if (item != null) {
                SingleCityView cityView = helper.getView(R.id.scv_city);
                cityView.setData(item);
            }
        }
    }
}
