/*
 * Loads, unbinds and starts binding bank cards for BankListActivity on behalf of the current user.
 * Each network call keeps its own Disposable: the previous one goes to removeDisposable before a
 * new subscription is made, and the new one to addDisposable. Results come back to the view
 * through getView(), so attachView must precede any call. gotoBindCard either asks for real-name
 * verification first or opens the add-card page, both with request code 3333, which the activity
 * treats as a signal to reload. An unbind error that carries an ApiException code gets a specific
 * dialog.
 */
package com.torderix.metro.wallet.business.bankcard;

import android.content.Context;
import android.content.DialogInterface;

import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.AccountListEntityResult;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class BankListPresenter extends BankListContract.Presenter {
    private static final String TAG = "BankListPresenter";

    /**
     * Used for the user lookup, dialogs and routing, so it must be an Activity context. detachView
     * sets it to null.
     */
    private Context mContext;
    private Disposable mDisposable;
    private Disposable mUnBindDisposable;
    private Disposable mBannerDisposable;


    public BankListPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }


    @Override
    public void getAccountList() {
        // A repeated call, such as from a refresh or a reload after binding, replaces the earlier
        // tracked subscription, so only the latest request is held.
        removeDisposable(mDisposable);
        mDisposable = WalletApi.getBankList(UserManager.getInstance(mContext).getUserInfo().getUserId())
                .subscribe(new BaseApiResultConsumer<BaseResponse<List<AccountListEntityResult>>>() {
                               @Override
                               protected void handleResult(BaseResponse<List<AccountListEntityResult>> result) throws Exception {
                                   super.handleResult(result);
                                   // getResult() may be null. The view handles that as a failed
                                   // load.
                                   getView().showAccountList(result.getResult());
                               }
                           },
                        new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                            @Override
                            protected void handleError(Throwable throwable, boolean handled) throws Exception {
                                super.handleError(throwable, handled);
                                // Errors that the base consumer did not handle are shown as a
                                // toast with the throwable's message.
                                if (!handled) {
                                    getView().toastMessage(throwable.getMessage());
                                }
                            }
                        });
        addDisposable(mDisposable);
    }

    @Override
    public void unBindAccount(String id, final int position) {
        removeDisposable(mUnBindDisposable);
        mUnBindDisposable = WalletApi.unBindAccount(UserManager.getInstance(mContext).getUserInfo().getUserId(), id)
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                               @Override
                               protected void handleResult(BaseResponse result) throws Exception {
                                   super.handleResult(result);
                                   // On success the view removes the row at the given position,
                                   // then shows the server's errmsg text as a toast.
                                   getView().unBindResult(position);
                                   getView().toastMessage(result.getErrmsg());
                               }
                           },
                        new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                            @Override
                            protected void handleError(Throwable throwable, boolean handled) throws Exception {
                                super.handleError(throwable, handled);
                                if (!handled) {
                                    // API errors are routed by code. Any other unhandled throwable
                                    // just shows its message.
                                    if (throwable instanceof ApiException) {
                                        handleException((ApiException) throwable);
                                    } else {
                                        getView().toastMessage(throwable.getMessage());
                                    }                                }
                            }
                        });
        addDisposable(mUnBindDisposable);
    }


    @Override
    public void gotoBindCard() {
        // A user without real-name verification gets a dialog first. Only its second button (index
        // 1) opens the verification page.
        if (!UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
            BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(mContext)
                    .setTitle(mContext.getResources().getString(R.string.router_realname_verify_dialog_title))
                    .setMessage(mContext.getResources().getString(R.string.router_realname_verify_dialog_content))
                    .setButtons(mContext.getResources().getStringArray(R.array.router_dialog_realname), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                //实名认证
                                Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(mContext, 3333);
                            }
                        }
                    });
            builder.create().show();
        } else {
            // Request code 3333 brings control back to BankListActivity.onActivityResult, which
            // clears the list and reloads it.
            Router.getInstance().buildWithUrl(RouteConsts.URL_ADD_BANK_CARD).navigation(mContext,3333);
        }
    }


    private void handleException(final ApiException e) {
        String code = e.getCode();
        // The codes "0231" and "0230" each open a notice dialog with the server message and their
        // own button set. For both, index 1 routes to the same fixed web page. Any other code
        // shows the message as a toast.
        if ("0231".equals(code)) {
            getView().showAlertDialog(
                    mContext.getResources().getString(R.string.wallet_dialog_notify),
                    e.getMessage(),
                    mContext.getResources().getStringArray(R.array.unbind_button_waiting_pay),
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int index) {
                            if (1 == index) {
                                Router.getInstance().buildWithUrl("msx://m.transit.example/webview/wk?url=https%3A%2F%2Fapi.transit.example%2Fapi_h5%2Fmsx-v2%2FmsxH5Base%2F%23%2FAppTravelRecordNew").navigation(mContext);
                            }
                        }
                    }
            );
        } else if ("0230".equals(code)) {
            getView().showAlertDialog(
                    mContext.getResources().getString(R.string.wallet_dialog_notify),
                    e.getMessage(),
                    mContext.getResources().getStringArray(R.array.unbind_button_during_trip),
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context context, int index) {
                            if (1 == index) {
                                Router.getInstance().buildWithUrl("msx://m.transit.example/webview/wk?url=https%3A%2F%2Fapi.transit.example%2Fapi_h5%2Fmsx-v2%2FmsxH5Base%2F%23%2FAppTravelRecordNew").navigation(mContext);
                            }
                        }
                    }
            );
        } else {
            getView().toastMessage(e.getMessage());
        }
    }

}
