/*
 * Fetches one page of the signed-in user's refund progress rows for the view. getData swaps the
 * tracked subscription for a new one, and both the result and error paths end in showList;
 * detachView drops the Context used for lookups.
 */
package com.torderix.metro.wallet.business.refund.refundhistroy;

import android.content.Context;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.RefundScheduleResult;

import io.reactivex.disposables.Disposable;

public class RefundSchduleListPresenter extends RefundSchduleListContract.Presenter {
    private static final String TAG = "RefundSchduleListPresenter";

    private Context mContext;
    private Disposable mRefundSchduleListDisposable;

    public RefundSchduleListPresenter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    @Override
    public void getData(int page) {
        // Releases the earlier request's subscription before its field is replaced.
        removeDisposable(mRefundSchduleListDisposable);
        // Page size is fixed at 10, and getUserInfo() must return a user here, since its id is
        // read without a check.
        mRefundSchduleListDisposable = WalletApi.refundCheckSchedule(
                UserManager.getInstance(mContext).getUserInfo().getUserId(), page, 10).subscribe(new BaseApiResultConsumer<BaseResponse<RefundScheduleResult>>() {
            @Override
            protected void handleResult(BaseResponse<RefundScheduleResult> result) throws Exception {
                super.handleResult(result);
                getView().showList(result.getResult().getRows());
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
            @Override
            protected void handleError(Throwable throwable, boolean handled) throws Exception {
                super.handleError(throwable, handled);
                // Null tells the view the load ended with no rows; the toast appears only when the
                // base consumer reports the error as unhandled.
                getView().showList(null);
                if (!handled) {
                    getView().toastMessage(throwable.getMessage());
                }
            }
        });
        addDisposable(mRefundSchduleListDisposable);
    }
}
