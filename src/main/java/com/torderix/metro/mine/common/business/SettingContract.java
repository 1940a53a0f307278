/*
 * Declares the settings screen's view and presenter pair: the view shows the exit-button state and
 * a list of ModuleInfo menu entries, and the presenter, bound to that view through
 * AbstractPresenter, handles setup, exit and menu clicks.
 */
package com.torderix.metro.mine.common.business;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;

import java.util.List;

public interface SettingContract {
    interface View extends BaseView {
        void showExitBtn(int showExit);

        void showModuleInfo(List<ModuleInfo> moduleInfos);
    }

    public abstract class Presenter extends AbstractPresenter<View> {

        public abstract void init();

        public abstract void clickExit();


        public abstract void clickMenuItem(ModuleInfo moduleInfo);
    }
}
