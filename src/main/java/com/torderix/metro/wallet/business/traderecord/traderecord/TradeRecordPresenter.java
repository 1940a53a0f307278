/*
 * Fetches one page of trade records for the current user and hands it to the attached view. Each
 * getData call drops the previous request, shows a loading dialog if asked, and requests a page of
 * 10 from WalletApi.getAllRecordV3 with the given type as the filter. On success the view gets the
 * record list. On error the base error consumer runs first and the view then gets null, which the
 * activity treats as the end of the list. The context is used for the user lookup and the error
 * consumer, and it is cleared in detachView.
 */
package com.torderix.metro.wallet.business.traderecord.traderecord;

import android.content.Context;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.RechargeRecordResult;

import io.reactivex.disposables.Disposable;

public class TradeRecordPresenter extends TradeRecordContract.Presenter {
    private static final String TAG = "TradeRecordPresenter";

    private Context mContext;

    private Disposable mTradeRecordDisposable;
    public TradeRecordPresenter(Context context) {
       mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    @Override
    public void getData(String type,final int page, boolean showLoading) {
        // Disposing of the previous subscription means that when a refresh overlaps a load-more,
        // only the newest request delivers rows.
        removeDisposable(mTradeRecordDisposable);
        if (showLoading) {
            getView().showLoadingDialog(null, "请稍候");
        }
         // The user id comes from UserManager through mContext, so this must not run after
         // detachView has cleared the context.
         mTradeRecordDisposable = WalletApi.getAllRecordV3(UserManager.getInstance(mContext).getUserInfo().getUserId(),"",type,page, 10)
                .subscribe(new BaseApiResultConsumer<BaseResponse<RechargeRecordResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<RechargeRecordResult> result) throws Exception {
                        super.handleResult(result);
                        getView().dismissLoadingDialog();
                        getView().showList( result.getResult().getTrade_infos().getList());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext,getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean handled) throws Exception {
                        super.handleError(throwable, handled);
                        getView().dismissLoadingDialog();
                        getView().showList(null);
                    }
                });
        addDisposable(mTradeRecordDisposable);
    }
}
