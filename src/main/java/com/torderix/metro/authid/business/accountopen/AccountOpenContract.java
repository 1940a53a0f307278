package com.torderix.metro.authid.business.accountopen;

import com.csii.powerenter.PEEditText;
import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

/**
 * Contract between the open account / pay password screen and its presenter.
 */
public interface AccountOpenContract {
    interface View extends BaseView {
        void setBtnClickable(boolean enable);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        abstract void submit(PEEditText peEditText, PEEditText peEditTextConfirm);
    }
}
