/*
 * Declares the coupon list screen's paging contract: the presenter fetches a numbered page, and
 * the view receives that page's rows through showRecord.
 */
package com.torderix.metro.wallet.business.coupon;

import com.torderix.metro.wallet.api.entity.CouponListResult;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import java.util.List;

/**
 * Contract between the coupon list screen and its presenter.
 */
public interface CouponContract {
    interface View extends BaseView {
        void showRecord(List<CouponListResult.ListBean> list);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void getData(int page);
    }
}
