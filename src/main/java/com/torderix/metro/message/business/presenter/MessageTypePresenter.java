/*
 * Loads the message centre's type list page by page through MessageApi.getMessageTypeList, with
 * the same paging rules as the message list: refresh loads page 1, getNextPage loads the page
 * after the last successful one, and a short or empty page ends paging. Each successful page 1
 * also syncs the total unread count. It sets the local read-status flag, posts the count as a
 * BWTUnreadMsgCount CommBizEvent and then clears the view. Unlike the message list, a failed later
 * page shows no-more.
 */
package com.torderix.metro.message.business.presenter;

import android.content.Context;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.message.api.MessageApi;
import com.torderix.metro.message.api.entity.MessageTypeInfo;
import com.torderix.metro.message.api.entity.MessageTypeResult;
import com.torderix.metro.message.business.MessageTypeContract;
import com.torderix.metro.message.business.views.IMessageTypeView;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.sp.SharePreference;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息中心：分页加载消息类型；刷新时同步全部未读数（本地未读标记 + BWTUnreadMsgCount 事件）
 */
public class MessageTypePresenter extends MessageTypeContract.Presenter {

    private static final int PAGE_SIZE = 10;

    private Context mContext;
    /**
     * Last page that loaded successfully; only the success handler changes it.
     */
    private int mPageNo = 1;
    private Disposable mLoadDisposable;

    public MessageTypePresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        // The context is dropped on detach; load hands it to BaseApiErrorConsumer each time it
        // runs.
        mContext = null;
    }

    @Override
    public void refresh() {
        load(1);
    }

    @Override
    public void getNextPage() {
        load(mPageNo + 1);
    }

    private void load(final int pageNo) {
        // The previous request is passed to removeDisposable before mLoadDisposable is replaced.
        removeDisposable(mLoadDisposable);
        mLoadDisposable = MessageApi.getMessageTypeList(pageNo, PAGE_SIZE).subscribe(new BaseApiResultConsumer<BaseResponse<MessageTypeResult>>() {
            @Override
            protected void handleResult(BaseResponse<MessageTypeResult> result) throws Exception {
                super.handleResult(result);
                // Because this runs only on success, after a failed page 2 getNextPage asks for
                // page 2 again.
                mPageNo = pageNo;
                MessageTypeResult typeResult = result.getResult();
                List<MessageTypeInfo> rows = typeResult == null ? null : typeResult.getRows();
                if (pageNo == 1) {
                    // A missing result counts as 0 unread, so the flag is set to false and "0" is
                    // posted.
                    int unreadCount = typeResult == null ? 0 : typeResult.getUnreadCount();
                    SharePreference.getInstance().setMsgReadStatus(unreadCount > 0);
                    // EventBus subscribers get the count as a string, e.g. 3 becomes "3".
                    EventBus.getDefault().post(new CommBizEvent("BWTUnreadMsgCount", String.valueOf(unreadCount)));
                    // Page 1 replaces the list, so the old rows are cleared before new rows or the
                    // empty state appear.
                    getView().clearData();
                }
                if (rows == null || rows.isEmpty()) {
                    if (pageNo == 1) {
                        getView().showEmpty();
                    } else {
                        getView().showNoMore();
                    }
                    return;
                }
                // The rows are copied into a new list typed as the view interface the view
                // accepts.
                getView().addData(new ArrayList<IMessageTypeView>(rows));
                if (rows.size() < PAGE_SIZE) {
                    // Fewer than PAGE_SIZE rows means there is no further page, e.g. 4 rows are
                    // appended and then no-more is shown.
                    getView().showNoMore();
                }
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
            @Override
            protected void handleError(Throwable throwable, boolean handled) throws Exception {
                super.handleError(throwable, handled);
                if (pageNo == 1) {
                    getView().showEmpty();
                } else {
                    // A failed later page shows no-more rather than only stopping the load.
                    getView().showNoMore();
                }
                if (!handled) {
                    // The toast is shown only when the base error consumer reports the error as
                    // unhandled.
                    getView().toastMessage(throwable.getMessage());
                }
            }
        });
        addDisposable(mLoadDisposable);
    }
}
