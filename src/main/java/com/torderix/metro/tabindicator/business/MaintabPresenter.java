/*
 * Requests the module configuration for the "BWTTabBar" page and saves it to MainTabManager when a
 * matching success event arrives. The presenter registers with EventBus in its constructor.
 * detachView unregisters it and clears the context, so getModule and the event handler should only
 * run between construction and detachView.
 */
package com.torderix.metro.tabindicator.business;

import android.content.Context;
import android.support.annotation.NonNull;

import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.tabindicator.MainTabManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaintabPresenter extends MainTabContract.Presenter {
    private Context mContext;
    public MaintabPresenter(Context mContext){
        this.mContext = mContext;
        EventBus.getDefault().register(this);
    }

    @Override
    public void attachView(@NonNull MainTabContract.View mvpView) {
        super.attachView(mvpView);
    }
    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
        mContext = null;
    }
    @Override
    public void getModule() {
        // The return value is ignored here; the configuration is picked up in onModuleParamsEvent
        // once the request reports back.
        CommBizManager.getInstance().getModuleInfoByPageName(mContext,"BWTTabBar");
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleParamsEvent(ModuleParamsEvent event){
       // Events for other pages share this type, so only "BWTTabBar" events are handled, and
       // failures are skipped.
       if ("BWTTabBar".equals(event.pageUrl)){
           if (event.success){
               // The configuration is read again with the same call used in getModule, and its
               // module list is passed to MainTabManager.saveTabModule.
               ModuleResult result = CommBizManager.getInstance().getModuleInfoByPageName(mContext,"BWTTabBar");
               MainTabManager.saveTabModule(mContext,result.getModuleInfos());
           }
       }
    }
}
