/*
 * Declares the two sides of the city list screen. The View only shows, hides and fills layouts.
 * The abstract Presenter, bound to that View through AbstractPresenter, loads city lists, runs
 * location, builds list headers and handles city selection.
 */
package com.torderix.metro.city.business;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.city.entity.DownloadCityInfo;
import com.torderix.metro.city.entity.SupportCityDesc;
import com.torderix.metro.city.entity.SupportCityInfo;

import java.util.List;

public interface CityListContract {

    interface View extends BaseView{

        /**
         * Visibility arguments take View constants such as View.VISIBLE and View.GONE.
         */
        void showLoadingLayout(int visibility);

        void showLoadFailLayout(int visibility);

        void showOpenedCityList(List<SupportCityInfo> cityList);

        void showLocateCity(String cityName);

        void showLocateIcon(int visibility);

        void showGpsSettingHint(int visibility);

        /**
         * The presenter passes its single cached RecyclerView as headerView on every call.
         */
        void showUploadCityList(RecyclerView headerView, List<DownloadCityInfo> cityList);

        void hideBackIcon();

    }

    abstract class Presenter extends AbstractPresenter<View>{

        public abstract void loadOpenedCityList();

        public abstract void onCitySelected(int cityId, String cityName, String routerUrl);

        public abstract void onClickBackKey();

        /**
         * The delay goes straight to the location service; the presenter's own calls pass 0.
         */
        public abstract void startLocation(long locationDelayTime);

        public abstract TextView getOpenCityListHeadView();

        public abstract LinearLayout getDownLoadCityHeadView();

        public abstract void showInstallCustomAppDialog(SupportCityDesc descInfo);

        public abstract void onResume();

        public abstract void init();

    }
}
