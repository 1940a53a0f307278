/*
 * Defines how the site details screen and its presenter talk: the presenter fetches the location
 * through a callback and is then asked for card details for a site id and position, and the view
 * receives the card list and a JSON string for its web content.
 */
package com.torderix.metro.scene.carddetail;

import android.support.design.widget.AppBarLayout;

import com.baidu.mapapi.model.LatLng;
import com.torderix.maplocation.LocationCallBack;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.scene.entity.SiteViewInfo;

import java.util.List;

public interface SiteDetailsContract {
    abstract class Presenter extends AbstractPresenter<view> {
        public abstract void getCardDetailInfo(String siteId, LatLng latLng);

        public abstract void toBianMinPage();

        public abstract void getCurrentLocation(LocationCallBack locationCallBack);

        public abstract void onOffsetChangedToToolbar(AppBarLayout appBarLayout, int verticalOffset);

    }

    interface view extends BaseView {
        void displayCard(List<SiteViewInfo> result);

        void setWebViewData(String json);
    }
}
