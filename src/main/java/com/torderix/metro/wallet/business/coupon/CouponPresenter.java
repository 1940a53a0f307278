/*
 * Loads one page of coupons for the current city and hands the list to the attached view, or shows
 * the error message as a toast. Each call to getData cancels the previous request first. The
 * request is tracked with the base presenter's disposables so it can be released along with the
 * view.
 */
package com.torderix.metro.wallet.business.coupon;

import android.content.Context;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.CouponListResult;

import io.reactivex.disposables.Disposable;

public class CouponPresenter extends CouponContract.Presenter {
    private static final String TAG = "CouponPresenter";

    private Context mContext;
    private Disposable mCouponDisposable;

    public CouponPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    @Override
    public void getData(int page) {
        // Removing the old disposable before assigning a new one keeps only the latest page
        // request alive, so a fast second call can't deliver an older page after a newer one.
        removeDisposable(mCouponDisposable);
        // The page size is fixed at 10, and the city id is sent as a string, so city 21 becomes
        // "21".
        mCouponDisposable = WalletApi.getCouponList(String.valueOf(CityManager.getCurrCityId()), page, 10)
                .subscribe(new BaseApiResultConsumer<BaseResponse<CouponListResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<CouponListResult> resultBaseResponse) throws Exception {
                        super.handleResult(resultBaseResponse);
                        getView().showRecord(resultBaseResponse.getResult().getList());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean authError) throws Exception {
                        super.handleError(throwable, authError);
                        // The base handler runs for every error; only non-auth errors also toast
                        // their message.
                        if (!authError) {
                            getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mCouponDisposable);
    }

}
