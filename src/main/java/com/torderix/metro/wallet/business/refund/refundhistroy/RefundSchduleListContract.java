/*
 * Declares the refund history screen's paging contract: the presenter fetches a numbered page, and
 * the view receives its rows through showList, which in this screen also accepts null.
 */
package com.torderix.metro.wallet.business.refund.refundhistroy;

import com.torderix.metro.wallet.api.entity.RefundScheduleResult;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import java.util.List;

/**
 * Contract between the refund history screen and its presenter.
 */
public interface RefundSchduleListContract {
    interface View extends BaseView {
        void showList(List<RefundScheduleResult.Rows> list);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void getData(int page);
    }
}
