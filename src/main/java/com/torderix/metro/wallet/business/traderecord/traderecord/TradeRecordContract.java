/*
 * Declares the trade record screen's contract: the presenter fetches one page of records of a
 * given type, with a flag that controls showing loading, and the view receives that page's entries
 * through showList.
 */
package com.torderix.metro.wallet.business.traderecord.traderecord;

import com.torderix.metro.wallet.api.entity.RechargeRecordResult;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import java.util.List;

/**
 * Contract between the trade record screen and its presenter.
 */
public interface TradeRecordContract {
    interface View extends BaseView {
        void showList(List<RechargeRecordResult.TradeInfos.ListBean> listBeen);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void getData(String type, int page, boolean showLoading);
    }
}
