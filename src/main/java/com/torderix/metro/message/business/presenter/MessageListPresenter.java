/*
 * Loads one message type page by page through MessageApi.getMessageList. refresh records the type
 * and loads page 1, and getNextPage loads the page after the last one that succeeded; both go
 * through load. On success, page 1 clears the view first, an empty page shows empty or no-more,
 * and a page shorter than PAGE_SIZE ends paging. On failure, page 1 shows empty and a later page
 * only stops loading more.
 */
package com.torderix.metro.message.business.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.message.api.MessageApi;
import com.torderix.metro.message.api.entity.MessageInfo;
import com.torderix.metro.message.api.entity.MessageListResult;
import com.torderix.metro.message.business.MessageListContract;
import com.torderix.metro.message.business.views.IMessageListView;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 某类型的消息列表：分页加载
 */
public class MessageListPresenter extends MessageListContract.Presenter {

    private static final int PAGE_SIZE = 10;

    private Context mContext;
    private int mMsgType;
    /**
     * Last page that loaded successfully. It only moves in the success handler, so a failed next
     * page is requested again with the same number.
     */
    private int mPageNo = 1;
    private Disposable mLoadDisposable;

    public MessageListPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        // The context is dropped on detach; load hands it to BaseApiErrorConsumer each time it
        // runs.
        mContext = null;
    }

    /**
     * 标题由入口传入；没有传入时保留页面默认标题
     */
    @Override
    public void getTitleByType(int msgType, String titleStr) {
        if (!TextUtils.isEmpty(titleStr)) {
            getView().updateTitleStr(titleStr);
        }
    }

    @Override
    public void refresh(int msgType) {
        // The type must be set here, because getNextPage reuses it.
        mMsgType = msgType;
        load(1);
    }

    @Override
    public void getNextPage() {
        load(mPageNo + 1);
    }

    private void load(final int pageNo) {
        // The previous request is passed to removeDisposable before mLoadDisposable is replaced.
        removeDisposable(mLoadDisposable);
        mLoadDisposable = MessageApi.getMessageList(mMsgType, pageNo, PAGE_SIZE).subscribe(new BaseApiResultConsumer<BaseResponse<MessageListResult>>() {
            @Override
            protected void handleResult(BaseResponse<MessageListResult> result) throws Exception {
                super.handleResult(result);
                mPageNo = pageNo;
                List<MessageInfo> rows = result.getResult() == null ? null : result.getResult().getRows();
                // Page 1 replaces the list, so the old rows are cleared before new rows or the
                // empty state appear.
                if (pageNo == 1) {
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
                getView().addData(new ArrayList<IMessageListView>(rows));
                // With PAGE_SIZE 10, a page of 7 rows is appended and then no-more is shown. A
                // full page of 10 leaves paging open, and if the next page comes back empty,
                // no-more is shown then.
                if (rows.size() < PAGE_SIZE) {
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
                    // A failed later page keeps the rows already shown and only stops loading
                    // more.
                    getView().stopLoadMore();
                }
                if (!handled) {
                    // The toast is shown only when the base error consumer reports the error as
                    // unhandled.
                    getView().toastMessage(throwable.getMessage());
                }
            }
        });
        // The request is registered with the presenter base so it is tracked with the others.
        addDisposable(mLoadDisposable);
    }
}
