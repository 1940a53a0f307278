/*
 * Drives the bank-card binding form: it enables or disables submit as the user types, looks up the
 * card type, sends the bind request and reacts to server error codes. onTextChanged triggers
 * checkBankCardType, which shows or hides the credit-date fields depending on the account type
 * returned. Both toSubmit variants call AuthidApi.toBindCard and route ApiException failures to
 * handleException. Error code 2011 opens the bind dialog with the stored phone number and starts
 * the 60-second countdown in startCountDown. The remaining seconds of that countdown are kept in
 * mCountDownSecond and read back by showCanNotBindToast.
 */
package com.torderix.metro.authid.business.bindcard;

import android.content.Context;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.api.ApiConstants;
import com.torderix.metro.authid.api.AuthidApi;
import com.torderix.metro.authid.entity.BankCardTypeResult;
import com.torderix.metro.authid.util.Util;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.router.Router;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BindCardPresenter extends BindCardContract.Presenter {

    private static final String TAG = "BindCardPresenter";
    private Context mContext;
    /**
     * Each disposable holds the one in-flight request of its kind; removeDisposable is called on
     * it before a new request, so a newer call replaces the older one instead of running beside
     * it.
     */
    private Disposable mBankCheckDisposable;
    private Disposable mBindCardDisposable;
    private Disposable mCountDownDisposable;
    /**
     * Last phone number accepted by onTextChanged or by the credit-card toSubmit; handleException
     * passes it to showBindCardDialog when the server answers 2011.
     */
    private String mPhoneNum;
    /**
     * Seconds left in the resend countdown, and 0 whenever no countdown is running.
     */
    private int mCountDownSecond = 0;

    public BindCardPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Releases the context together with the view; every mContext use below assumes the
        // presenter is still attached.
        mContext = null;
    }


    /**
     * Checks run in a fixed order: card number first, then phone, so a changed card number is sent
     * for a type lookup even while the phone is still invalid. submitClickable at the end runs
     * after checkBankCardType's own submitUnClickable, so a valid phone leaves the button enabled
     * while the type lookup is pending.
     */
    @Override
    public void onTextChanged(String userName, String bankCardNum, String verifyPhone, boolean bankCardNumChanged) {
        // 卡号不能为空
        if (StringUtil.isEmpty(bankCardNum)) {
            getView().submitUnClickable();
            return;
        }

        // 卡号不能少于17位
        if (bankCardNum.length() < 17) {
            getView().submitUnClickable();
            return;
        }

        // The lookup only fires when the card number itself changed, so edits to the name or phone
        // alone send no request.
        if (bankCardNum.length() >= 17 && bankCardNumChanged) {
            checkBankCardType(bankCardNum);
        }

        if (StringUtil.isEmpty(verifyPhone)) {
            getView().submitUnClickable();
            return;
        }

        // The phone must be exactly 11 characters; both 10 and 12 keep submit disabled.
        if (verifyPhone.length() != 11) {
            getView().submitUnClickable();
            return;
        }

        mPhoneNum = verifyPhone;

        getView().submitClickable();

    }


    @Override
    public void clickAgreement() {
        // Opens the agreement page in the in-app web view; the page address depends on the current
        // city id, which is turned into a string by concatenation.
        Router.getInstance()
                .buildWithUrl("msx://m.torderix.com/webview/ui")
                .withString("url", ApiConstants.getZhiFuXieYi(CityManager.getCurrCityId() + ""))
                .withString("title", mContext.getResources().getString(R.string.authid_bank_bind_agreement))
                .navigation(mContext);
    }

    /**
     * Debit-card submit: only the agreement checkbox is checked here, and the validity and
     * verifyNumber fields go to the API as empty strings.
     */
    @Override
    public void toSubmit(String userName, String bankCardNum, String verifyPhone, boolean agreement, String verificationCode, String cardHolderCidNumber) {
        if (!agreement) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_bank_bind_agreement_hint));
            return;
        }

        // Cancels any earlier bind request so that only one result or error dialog can follow.
        removeDisposable(mBindCardDisposable);
        getView().showLoadingDialog(null, mContext.getString(R.string.authid_loading));
        mBindCardDisposable = AuthidApi.toBindCard(userName, verifyPhone, bankCardNum.replaceAll(" ", ""), "", "", "", verificationCode, cardHolderCidNumber, "")
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse result) throws Exception {
                        super.handleResult(result);
                        getView().dismissLoadingDialog();
                        getView().showBindCardResultDialog();
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    public void handleError(Throwable throwable, boolean interceptThrowable) throws Exception {
                        super.handleError(throwable, interceptThrowable);
                        getView().dismissLoadingDialog();
                        // When the base error consumer reports it intercepted the error, nothing
                        // more is shown; otherwise API errors go to handleException and other
                        // errors are toasted with their message.
                        if (!interceptThrowable) {
                            if (throwable instanceof ApiException) {
                                handleException((ApiException) throwable);
                            } else {
                                getView().toastMessage(throwable.getMessage());
                            }
                        }
                    }
                });
        addDisposable(mBindCardDisposable);
    }

    /**
     * Credit-card submit: requires all three validity fields to be non-empty and the name to pass
     * Util.verifyName before sending. Note that validYear is passed before validDate in the call.
     */
    @Override
    public void toSubmit(String userName, String bankCardNum, String verifyPhone, String validDate, String validYear, String verifyNumber, boolean agreement, String verificationCode, String cardHolderCidNumber) {
        if (!agreement) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_bank_bind_agreement_hint));
            return;
        }

        if (StringUtil.isEmpty(validDate) || StringUtil.isEmpty(validYear) || StringUtil.isEmpty(verifyNumber)) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_bank_bind_credit_error));
            return;
        }

        if(!Util.verifyName(userName)){
            getView().toastMessage(mContext.getResources().getString(R.string.authid_autonym_verify_name_hint));
            return;
        }

        // Stored here so a 2011 response can show this number in the bind dialog.
        mPhoneNum = verifyPhone;
        removeDisposable(mBindCardDisposable);
        getView().showLoadingDialog(null, mContext.getString(R.string.authid_loading));
        mBindCardDisposable = AuthidApi.toBindCard(userName, verifyPhone, bankCardNum.replaceAll(" ", ""), validYear, validDate, verifyNumber, verificationCode, cardHolderCidNumber, "")
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                    @Override
                    protected void handleResult(BaseResponse result) throws Exception {
                        super.handleResult(result);
                        getView().dismissLoadingDialog();
                        getView().showBindCardResultDialog();
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    public void handleError(Throwable throwable, boolean interceptThrowable) throws Exception {
                        super.handleError(throwable, interceptThrowable);
                        getView().dismissLoadingDialog();
                        if (!interceptThrowable) {
                            if (throwable instanceof ApiException) {
                                handleException((ApiException) throwable);
                            } else {
                                getView().toastMessage(throwable.getMessage());
                            }
                        }

                    }
                });
        addDisposable(mBindCardDisposable);
    }

    @Override
    public void checkBankCardType(String bankCardNum) {
        removeDisposable(mBankCheckDisposable);
        // Submit stays disabled while the lookup runs; a successful result only toggles the date
        // fields and does not re-enable it, which is left to the next onTextChanged.
        getView().submitUnClickable();

        mBankCheckDisposable = AuthidApi.checkBankCardType(bankCardNum.replaceAll(" ", ""))
                .subscribe(new BaseApiResultConsumer<BaseResponse<BankCardTypeResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<BankCardTypeResult> result) throws Exception {
                        super.handleResult(result);

                        // 101 hides the credit date fields, 102 shows them
                        if (ApiConstants.BANK_CARD_TYPE_CASH == result.getResult().getAccountType()) {
                            getView().dismissCreditDate();
                        } else if (ApiConstants.BANK_CARD_TYPE_CREDIT == result.getResult().getAccountType()) {
                            getView().showCreditDate();
                        } else {
                            // Any other account type is unsupported; the toast goes through
                            // ToastUtil with the context instead of through the view.
                            ToastUtil.showMessage(mContext, mContext.getString(R.string.authid_bank_bind_nosupport_title));
                        }
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    public void handleError(Throwable throwable, boolean interceptThrowable) throws Exception {
                        super.handleError(throwable, interceptThrowable);
                        // A failed lookup keeps submit disabled.
                        getView().submitUnClickable();
                        if (!interceptThrowable) {
                            if (throwable instanceof ApiException) {
                                handleException((ApiException) throwable);
                            } else {
                                getView().toastMessage(throwable.getMessage());
                            }
                        }
                    }
                });
        addDisposable(mBankCheckDisposable);
    }

    @Override
    public void toNoSupportBankPage() {
        Router.getInstance()
                .buildWithUrl("msx://m.torderix.com/webview/ui")
                .withString("url", "https://api.metro.example/api_h5/helpCenter/nonsupportBank.html")
                .withString("title", mContext.getResources().getString(R.string.authid_bank_bind_nosupport_title))
                .navigation(mContext);
    }

    @Override
    public void showCanNotBindToast() {
        // Formats the wait message with the seconds left, e.g. 42 while the countdown shows "42s",
        // or 0 when no countdown is running.
        getView().toastMessage(String.format(mContext.getResources().getString(R.string.authid_bank_bind_wait), mCountDownSecond));
    }

    private void startCountDown() {
        // Restarting cancels any running countdown so two timers never update the button together.
        removeDisposable(mCountDownDisposable);

        // intervalRange(0, 61, 0, 1s) emits 0 through 60, the first one immediately and then one
        // each second, for 61 ticks over 60 seconds. Results are observed on the main thread
        // because every tick updates the view.
        mCountDownDisposable = Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Tick n shows 60 - n: tick 0 shows "60s", tick 15 shows "45s", and tick
                        // 60 gives 0, which re-enables the send button and shows the resend label.
                        int second = (int) (60 - aLong);
                        boolean finish = second == 0 ? true : false;
                        if (finish) {
                            mCountDownSecond = 0;
                            getView().enableSendCodeBtn();
                            getView().showSendCodeBtnTickText(mContext.getString(R.string.authid_bank_verify_dialog_again));
                        } else {
                            mCountDownSecond = second;
                            getView().disableSendCodeBtn();
                            getView().showSendCodeBtnTickText(second + "s");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        addDisposable(mCountDownDisposable);
    }

    /**
     * 绑卡错误提醒异常处理
     */
    private void handleException(ApiException apiException) {
        // Chooses a reaction by error code: 2008 shows an alert with the server message; 2011
        // opens the bind dialog and starts the countdown; 2015 reveals the credit-date fields and
        // toasts the message; any other code clears the dialog content and toasts the message.
        String apiCode = apiException.getCode();
        if ("2008".equals(apiCode)) {
            getView().showAlertDialog(null, apiException.getMessage(), mContext.getResources().getStringArray(R.array.cancel_dialog_button), null);

        } else if ("2011".equals(apiCode)) {
            getView().showBindCardDialog(mPhoneNum);
            startCountDown();

        } else if ("2015".equals(apiCode)) {
            getView().showCreditDate();
            getView().toastMessage(apiException.getMessage());
        } else {

            getView().clearDialogContent();
            getView().toastMessage(apiException.getMessage());
        }
    }


}
