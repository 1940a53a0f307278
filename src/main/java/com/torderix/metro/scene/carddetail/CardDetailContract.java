/*
 * Pairs the station detail screen with its presenter. View lists the calls the presenter uses to
 * push data and UI states to the screen: card, icon, title, distance, introduction, transport
 * counts, activity pages, loading and network-error states, title alpha and map zoom. Presenter
 * lists what the screen asks for: loading card, activity and transport data, refreshing, checking
 * the network, reacting to clicks and app bar offsets, and supplying the map marker configuration,
 * marker position and camera update. The screen applies those Baidu map objects directly to its
 * map.
 */
package com.torderix.metro.scene.carddetail;

import android.support.design.widget.AppBarLayout;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.scene.entity.CityLiveResponse;
import com.torderix.metro.scene.entity.SiteViewInfo;

import java.util.List;

/**
 * Container only: the screen implements the nested View, and the concrete presenter extends the
 * nested Presenter.
 */
public interface CardDetailContract {
    /**
     * CardDetailActivity implements these calls, and many of them write to header views created in
     * initView, so they should arrive only after setup. setMapZoomLevel does nothing until
     * initMapAttr has found a map, and displayCityAction appends items rather than replacing them.
     */
    interface View extends BaseView {
        /**
         * 显示地铁图标
         * @param smallIconUrl
         */
        void displayMetroIcon(String smallIconUrl);

        /**
         * 通知cityActionList上拉完成（showEnd） ？ 没有更多了 ：正在加载
         * @param showLoadMore
         */
        void liveDataLoadMoreEnd(boolean showLoadMore);

        /**
         * 显示站点UI
         */
        void showSiteUi();

        /**
         * 显示网络错误UI
         */
        void showNetErrorUi();

        /**
         * 设置topbar text透明度
         * @param argb
         */
        void setBwtTopBarTitleColor(int argb);

        /**
         * 显示card
         * @param result
         */
        void displayCard(List<SiteViewInfo> result);

        /**
         * 控制地图缩放
         */
        void setMapZoomLevel(float zoomLevel);

        /**
         * 站点详情界面的title
         * @param title
         */
        void setPageTitle(String title);

        /**
         * 显示公交线路个数
         * @param lineNum
         */
        void displayBusLineNum(String lineNum);

        /**
         * 显示站点距离
         * @param distance
         */
        void displayDistance(String distance);

        /**
         * 显示停车场数量
         * @param parkNum
         */
        void displayParkNum(String parkNum);

        /**
         * 初始化地图属性
         */
        void initMapAttr();

        /**
         * 加载数据完成后隐藏刷新进度
         */
        void dissmissRefreshDialog();

        /**
         * 列表显示商圈行为数据
         * @param actionList
         */
        void displayCityAction(List<CityLiveResponse.CityLiveData> actionList);

        /**
         * 显示地铁站简介
         * @param introduce
         */
        void displayIntroduce(String introduce);

        /**
         * 显示单车数量
         * @param bicycleNum
         */
        void displayBicycleNum(String bicycleNum);

        /**
         * 显示加载样式
         */
        void showLoadingStyle();
    }

    /**
     * getCityActivity takes an item offset and a load-more flag: the screen sends 0 and false at
     * start, then the adapter's item count and true. intentToSceneMapPage receives 0 for bus, 1
     * for bicycle or any map tap, and 2 for parking. onOffsetChangedToToolbar receives the raw
     * vertical offset from AppBarLayout.
     */
    abstract class Presenter extends AbstractPresenter<View> {


        /**
         * 获取卡片
         *
         * @param siteId
         */
        public abstract void getCardDetailInfo(String siteId);

        /**
         * 跳转到地图界面
         */
        public abstract void intentToSceneMapPage(int SceneType);

        /**
         * 设置站点详情界面的title
         */
        public abstract void setTitle(String title);

        /**
         * 计算站点距离
         *
         * @param latLng
         * @param latLng1
         */
        public abstract void calculateDistance(LatLng latLng, LatLng latLng1);

        /**
         * 获取公交线路数
         */
        public abstract void getBusLineNum();

        /**
         * 刷新页面数据
         */
        public abstract void refreshPageData();

        /**
         * 获取商家活动
         */
        public abstract void getCityActivity(int showNum, boolean isLoadMore);

        /**
         * 设置站点距离
         *
         * @param distance
         */
        public abstract void setDistance(int distance);

        /**
         * 列表项点击进入商家活动详情
         *
         * @param item
         */
        public abstract void clickToLiveDetail(CityLiveResponse.CityLiveData item);

        /**
         * 进入便民界面
         */
        public abstract void toBianMinPage();

        /**
         * 检查网络
         */
        public abstract void checkNet();

        /**
         * 进入地铁乘车指南界面
         */
        public abstract void clickToMetroRidePage();

        /**
         * 获取停车场和单车数量
         */
        public abstract void getParkAndBicycleNum();

        /**
         * 设置站点默认经纬度
         *
         * @param latitude
         * @param longitude
         */
        public abstract void setDefaultLatLng(double latitude, double longitude);

        /**
         * 创建点标记在map上面
         *
         * @return
         */
        public abstract MyLocationData createCurrentStationData();

        /**
         * 地图定位图层配置
         *
         * @return
         */
        public abstract MyLocationConfiguration hideDescriptor();

        /**
         * 设置map缩放
         *
         * @return
         */
        public abstract MapStatusUpdate showMapLocation();

        /**
         * 监听 appBarLayout 展开的比例值
         * @param appBarLayout
         * @param verticalOffset
         */
        public abstract void onOffsetChangedToToolbar(AppBarLayout appBarLayout, int verticalOffset);
    }



}
