/*
 * Drives the bank card verification screen. onTextChanged turns the verify button on or off from
 * the lengths of the name, card and phone inputs. toVerify submits through BankVerify unless the
 * agreement box is unchecked. BankVerify sends the request through AuthidApi and routes unhandled
 * ApiExceptions to handleException. Depending on the error code, that shows an alert or opens a
 * phone dialog and starts a sixty-second resend countdown. mPhoneNum is written by onTextChanged
 * and BankVerify and read by handleException, so the dialog shows the last number accepted or
 * submitted. Each new request or countdown disposes the previous one first, and methods that read
 * mContext need the view still attached.
 */
package com.torderix.metro.authid.business.bankverify;

import android.content.Context;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.api.AuthidApi;
import com.torderix.metro.authid.util.Util;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.Router;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BankVerifyPresenter extends BankVerifyContract.Presenter {

    private static final String TAG = "BankVerifyPresenter";
    private Context mContext;
    /**
     * Handle of the current verification request; replaced on every BankVerify call after the
     * previous one is removed.
     */
    private Disposable mBankVerifyDisposable;
    private Disposable mCountDownDisposable;
    /**
     * Phone number passed to the verify-phone dialog when the server answers with code 2011.
     */
    private String mPhoneNum;

    public BankVerifyPresenter(Context context) {
        mContext = context;
    }


    @Override
    public void detachView() {
        super.detachView();
        // Released after detach, so any later call that reads resources through mContext needs a
        // fresh attach.
        mContext = null;
    }

    @Override
    public void onTextChanged(String cname, String cardNo, String phone) {
        // These empty checks only disable the button and do not return, so the length checks below
        // still make the final call on the view.
        if (StringUtil.isEmpty(cname)) getView().verifyUnClickable();

        if (StringUtil.isEmpty(cardNo)) getView().verifyUnClickable();

        if (StringUtil.isEmpty(phone)) getView().verifyUnClickable();

        // The button is enabled only when the name is 2–21 characters, the card number 9–24, and
        // the phone exactly 11. For example, name "Li", a 16-digit card and an 11-digit phone
        // enable it; a 1-character name or a 10-digit phone disables it.
        if (cname.length() < 2 || cname.length() > 21) {
            getView().verifyUnClickable();
        } else {
            if (cardNo.length() < 9 || cardNo.length() > 24) {
                getView().verifyUnClickable();
            } else {
                if (phone.length() != 11) {
                    getView().verifyUnClickable();
                } else {
                    mPhoneNum = phone;
                    getView().verifyClickable();
                }
            }
        }
    }

    @Override
    public void clickAgreement() {
        // The page title comes from resources and is passed with the url through the router to the
        // webview page.
        String title = mContext.getResources().getString(R.string.authid_bank_verify_agreement);
        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui")
                .withString("url","")
                .withString("title",title)
                .navigation(mContext);
    }

    @Override
    public void toVerify(String cname, String idCardNo, String cardNo, String phone, boolean isChecked) {
        // With the agreement box unchecked, a hint toast is shown and nothing is sent.
        if (!isChecked) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_bank_verify_agreement_hint));
        } else {
            BankVerify(cname, idCardNo, cardNo, phone, "");
        }
    }

    @Override
    public void BankVerify(String cname, String idCardNo, String cardNo, String phone, String signInfo) {
        // Any earlier request is disposed first, so only the newest request can show a result.
        removeDisposable(mBankVerifyDisposable);
        mPhoneNum = phone;
        // Util.verifyName rejects the name locally, which skips the network call and shows a hint
        // instead.
        if (!Util.verifyName(cname)) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_autonym_verify_name_hint));
        } else {
            mBankVerifyDisposable = AuthidApi
                    .toBankVerify(cname, idCardNo, cardNo, phone, signInfo)
                    .subscribe(new BaseApiResultConsumer<BaseResponse>() {

                @Override
                protected void handleResult(BaseResponse result) throws Exception {
                    super.handleResult(result);
                    // On success the server's errmsg text is shown to the user as the result
                    // message.
                    BankVerifyPresenter.this.getView().toastMessage(result.getErrmsg());
                }
            }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {

                @Override
                public void handleError(Throwable e, boolean handled) throws Exception {
                    super.handleError(e, handled);
                    // Errors the base consumer already handled are skipped; ApiExceptions go on to
                    // code-specific handling, and any other error shows its message.
                    if (!handled) {
                        if (e instanceof ApiException) {
                            BankVerifyPresenter.this.handleException((ApiException) e);
                        } else {
                            BankVerifyPresenter.this.getView().toastMessage(e.getMessage());
                        }
                    }
                }
            });
            // Registered with the presenter so it is disposed along with the other tracked
            // subscriptions.
            addDisposable(mBankVerifyDisposable);
        }
    }

    private void startCountDown() {
        removeDisposable(mCountDownDisposable);
        // intervalRange(0, 61, 0, 1, SECONDS) emits 0 through 60 once per second, starting
        // immediately, on the main thread. For example, 0 shows "60s", 59 shows "1s", and 60 gives
        // currentSecond 0, which re-enables the send button and shows the resend text.
        mCountDownDisposable = Observable
                .intervalRange(
                        0,
                        61,
                        0, 1,
                        TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int currentSecond = (int) (60L - aLong);
                        boolean finish = currentSecond == 0;
                        if (finish) {
                            getView().enableSendCodeBtn();
                            getView().showSendCodeBtnTickText(mContext.getString(R.string.authid_bank_verify_dialog_again));
                        } else {
                            getView().disableSendCodeBtn();
                            getView().showSendCodeBtnTickText(currentSecond + "s");
                        }
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        addDisposable(mCountDownDisposable);
    }

    /**
     * The code is compared as a string. 2008 shows an alert with the cancel dialog button labels,
     * 2011 opens the phone dialog for mPhoneNum and restarts the countdown, and any other code
     * shows the exception message.
     */
    private void handleException(ApiException apiException) {
        String code = apiException.getCode();
        if("2008".equals(code)){
            getView().showAlertDialog(null,
                    apiException.getMessage(),
                    mContext.getResources().getStringArray(R.array.cancel_dialog_button),null);
        }else if("2011".equals(code)){
            getView().showVerifyPhoneDialog(mPhoneNum);
            startCountDown();
        }else{
            getView().toastMessage(apiException.getMessage());
        }
    }
}
