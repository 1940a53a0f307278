/*
 * MVP contract for the message centre. The presenter refreshes or pages the type list, and the
 * view appends rows, clears them and shows empty or no-more states. Unlike the list contract, it
 * has no title or stop-load-more call.
 */
package com.torderix.metro.message.business;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.message.business.views.IMessageTypeView;

import java.util.List;

/**
 * Contract between the message centre (MessageTypeActivity) and MessageTypePresenter.
 */
public interface MessageTypeContract {
    interface View extends BaseView {
        void addData(List<IMessageTypeView> dataList);

        void clearData();

        void showEmpty();

        void showNoMore();
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void refresh();

        public abstract void getNextPage();
    }
}
