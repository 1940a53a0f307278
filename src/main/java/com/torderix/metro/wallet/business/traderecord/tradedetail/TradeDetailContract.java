/*
 * Declares the trade detail screen's contract: the presenter looks up one order id, and the view
 * receives a single record entry through showData rather than a list.
 */
package com.torderix.metro.wallet.business.traderecord.tradedetail;

import com.torderix.metro.wallet.api.entity.RechargeRecordResult;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import java.util.List;

/**
 * Contract between the trade detail screen and its presenter.
 */
public interface TradeDetailContract {
    interface View extends BaseView {
        void showData(RechargeRecordResult.TradeInfos.ListBean listBean);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void getData(String orderid);
    }
}
