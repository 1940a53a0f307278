/*
 * Loads one trade record by order id for the detail screen and passes it to the view, or passes
 * null when the request fails. getData drops any earlier request before starting a new one.
 */
package com.torderix.metro.wallet.business.traderecord.tradedetail;

import android.content.Context;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.RechargeRecordResult;

import io.reactivex.disposables.Disposable;

public class TradeDetailPresenter extends TradeDetailContract.Presenter {
    private static final String TAG = "TradeDetailPresenter";
    private Disposable mTradeDetailDisposable;
    /**
     * Used for the current user lookup and for error handling, and set to null on detach.
     */
    private Context mContext;

    public TradeDetailPresenter(Context context){
        this.mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    @Override
    public void getData(String orderid) {
        // Drops any request still in flight, so only the latest order's result reaches the view.
        removeDisposable(mTradeDetailDisposable);
        mTradeDetailDisposable =
                WalletApi.getAllRecordV3(UserManager.getInstance(mContext).getUserInfo().getUserId(),
                        orderid,"",1,10)
                .subscribe(new BaseApiResultConsumer<BaseResponse<RechargeRecordResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<RechargeRecordResult> result) throws Exception {
                       super.handleResult(result);
                       // Only the first record in the returned list is shown.
                       getView().showData(result.getResult().getTrade_infos().getList().get(0));
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext,getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean showToast) throws Exception {
                        super.handleError(throwable, showToast);
                        // On failure the view receives null, which initUI treats as nothing to
                        // draw.
                        getView().showData(null);
                    }
                });
        // Registers the handle with the base presenter's disposables, pairing with the
        // removeDisposable call at the start of this method.
        addDisposable(mTradeDetailDisposable);
    }

}
