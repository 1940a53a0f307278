/*
 * MVP contract for one message type's list. The presenter sets the title, refreshes a type from
 * page 1 and loads further pages. The view receives the title and appended rows, and it clears its
 * rows or shows empty, no-more or stopped-loading states.
 */
package com.torderix.metro.message.business;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.message.business.views.IMessageListView;

import java.util.List;

/**
 * Contract between the message list (MessageListActivity) and MessageListPresenter.
 */
public interface MessageListContract {
    interface View extends BaseView {
        void updateTitleStr(String titleStr);

        void addData(List<IMessageListView> dataList);

        void clearData();

        void stopLoadMore();

        void showEmpty();

        void showNoMore();
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void getTitleByType(int msgType, String titleStr);

        public abstract void refresh(int msgType);

        public abstract void getNextPage();
    }
}
