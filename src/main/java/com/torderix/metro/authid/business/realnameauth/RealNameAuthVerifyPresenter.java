/*
 * Drives a real-name verification form that binds a bank card. It enables or disables submit from
 * the field contents, loads and selects the supported certificate types, checks the card type
 * remotely, sends the bind request and runs a resend countdown. Each network call goes through
 * AuthidApi. Its Disposable is passed to removeDisposable before a new call and registered with
 * addDisposable afterwards, so one handle per kind of request is tracked. getDefaultCertInfo has
 * to run before showIdTypeDialog, getSupportCertList, selectCertType or submitToRealName, because
 * it seeds defaultCertInfo, mSelectedCertInfo and the list they read. A bind error with code 2011
 * opens the code dialog and starts the countdown, and showCanNotBindToast reports its remaining
 * seconds.
 */
package com.torderix.metro.authid.business.realnameauth;

import android.content.Context;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.api.ApiConstants;
import com.torderix.metro.authid.api.AuthidApi;
import com.torderix.metro.authid.entity.BankCardTypeResult;
import com.torderix.metro.authid.entity.CertInfoResponse;
import com.torderix.metro.authid.entity.CertInfoResult;
import com.torderix.metro.authid.util.Util;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.IDCardUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class RealNameAuthVerifyPresenter extends RealNameAuthVerifyContract.Presenter {

    private Disposable mIdTypeListDisposable;
    private Disposable mCountDownDisposable;
    private Disposable mBankCheckDisposable;
    private Disposable mBindDisposable;
    /**
     * Seconds left in the resend countdown: 0 when no countdown runs or after it ends, otherwise
     * 60 down to 1.
     */
    private int mCountDownSecond = 0;
    /**
     * Phone number handed to the bind-card dialog on code 2011. It is set when onTextChanged finds
     * the whole form filled and again by submitToRealName.
     */
    private String mPhoneNum;
    /**
     * Built by getDefaultCertInfo with type "01". It is put at index 0 whenever a list lacks that
     * type.
     */
    private CertInfoResult defaultCertInfo;
    /**
     * Types offered in the dialog. A non-null server list replaces this list outright, so the
     * entry added by getDefaultCertInfo is dropped unless the server list has no "01" entry.
     */
    private List<CertInfoResult> mIdTypeList = new ArrayList<>();
    /**
     * The chosen type. Its getId_type decides how submitToRealName validates the ID number.
     */
    private CertInfoResult mSelectedCertInfo;
    private Context mContext;

    public RealNameAuthVerifyPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    @Override
    public void onTextChanged(String realName, String bankNo, String phone, String idNo, boolean isTextBankCard) {
        if (StringUtil.isEmpty(realName)) {
            getView().submitUnClickable();
            return;
        }
        if (StringUtil.isEmpty(bankNo)) {
            getView().submitUnClickable();
            return;
        }
        if (realName.length() < 2 || realName.length() > 21) {
            getView().submitUnClickable();
            return;
        }
        if (bankNo.length() < 17) {
            getView().submitUnClickable();
            return;
        } else {
            // The remote type check starts as soon as the card passes the length test, even if a
            // later field then fails. checkBankCardType disables submit, but the same pass can
            // re-enable it at the end before the check answers.
            if(bankNo.length() >= 17 && isTextBankCard) {
                checkBankCardType(bankNo);
            }
        }
        if (StringUtil.isEmpty(phone)) {
            getView().submitUnClickable();
            return;
        }
        if (phone.length() != 11) {
            getView().submitUnClickable();
            return;
        }
        if (StringUtil.isEmpty(idNo)) {
            getView().submitUnClickable();
            return;
        }
        // The phone is stored only when every check has passed.
        mPhoneNum = phone;
        getView().submitClickable();

    }

    @Override
    public void showIdTypeDialog() {
        if (mIdTypeList.size() > 1) {
            getView().showCertTypeDialog(mIdTypeList);
        } else {
            if (mIdTypeList.size() == 0) {
                mIdTypeList.add(0, defaultCertInfo);
            }
            getView().showCertTypeDialog(mIdTypeList);
            getView().startLoadCertTypeList();
            getSupportCertList(true);
        }
    }

    /**
     * 获取支持证件类型
     *
     * @param isShowDialog 调用此接口是在显示证件类型页面，还是查询证件列表信息。
     */
    @Override
    public void getSupportCertList(final boolean isShowDialog) {
        removeDisposable(mIdTypeListDisposable);
        mIdTypeListDisposable = AuthidApi.getSupportCertInfoList()
                .subscribe(new BaseApiResultConsumer<BaseResponse<CertInfoResponse>>() {

                    @Override
                    protected void handleResult(BaseResponse<CertInfoResponse> result) throws Exception {
                        super.handleResult(result);
                        getView().stopLoadCertTypeList();
                        // A null certificate list from the server keeps the current list as it is.
                        if (result.getResult().getCertificatesInfos() != null) {
                            mIdTypeList = result.getResult().getCertificatesInfos();
                        }
                        boolean isContainIDCard = false;
                        int idCardIndex = 0;
                        // Finds the first entry of type "01". If the server sends two entries and
                        // neither is "01", the list becomes three entries with the default at
                        // index 0, so the dialog always offers the default ID type.
                        for (int i = 0; i < mIdTypeList.size(); i++) {
                            if (mIdTypeList.get(i).getId_type().equals("01")) {
                                isContainIDCard = true;
                                idCardIndex = i;
                                break;
                            }
                        }
                        if (!isContainIDCard) {
                            mIdTypeList.add(0, defaultCertInfo);
                        }
                        if (isShowDialog) {
                            getView().showCertTypeDialog(mIdTypeList);
                        } else {
                            // When loading in the background rather than for the dialog, the
                            // server's own "01" entry becomes the selection. If the default had to
                            // be inserted, the selection is left unchanged.
                            if (isContainIDCard && mIdTypeList.size() > 0) {
                                mSelectedCertInfo = mIdTypeList.get(idCardIndex);
                                mSelectedCertInfo.setSelected(true);
                            }
                        }

                    }

                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    public void handleError(Throwable e, boolean isConsumerHandle) throws Exception {
                        super.handleError(e, isConsumerHandle);
                        // The loading indicator also stops on error, and the list keeps its
                        // previous contents.
                        getView().stopLoadCertTypeList();
                    }
                });
        addDisposable(mIdTypeListDisposable);
    }

    @Override
    public void selectCertType(int selection) {
        mSelectedCertInfo.setSelected(false);
        mSelectedCertInfo = mIdTypeList.get(selection);
        mSelectedCertInfo.setSelected(true);
        getView().showCertTypeInfo(mSelectedCertInfo);
    }

    @Override
    public void submitToRealName(String realName, String idCard, String bankNo, boolean isCreditCard, String month, String year, String cvn2, String phoneNum, String verifyCode) {
        // Every check here runs before any request. Each failure shows a toast and returns before
        // the loading dialog appears.
        if (!Util.verifyName(realName)) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_autonym_verify_name_errort));
            return;
        }
        if (mIdTypeList.size() == 0) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_realname_authverify_idcard_error));
            return;
        }
        // Type "01" is verified by IDCardUtil on the trimmed value. Other types use their
        // server-provided regex on the untrimmed value, and Pattern.matches needs the whole string
        // to match. A type with an empty regex accepts any ID.
        if (mSelectedCertInfo.getId_type().equals("01")) {
            if (!IDCardUtil.getmInstance().verify(idCard.trim())) {
                getView().toastMessage(mContext.getResources().getString(R.string.authid_realname_authverify_idcard_error));
                return;
            }
        } else if (!StringUtil.isEmpty(mSelectedCertInfo.getId_regularity())) {
            if (!Pattern.matches(mSelectedCertInfo.getId_regularity(), idCard)) {
                getView().toastMessage(mContext.getResources().getString(R.string.authid_realname_authverify_idcard_error));
                return;
            }
        }

        // Month, year and CVN2 are required only for credit cards. For other cards they are sent
        // as given.
        if (isCreditCard) {
            if (StringUtil.isEmpty(month) || StringUtil.isEmpty(year) || StringUtil.isEmpty(cvn2)) {
                getView().toastMessage(mContext.getResources().getString(R.string.authid_bank_bind_credit_error));
                return;
            }
        }
        mPhoneNum = phoneNum;
        // The bind request keeps its own handle, separate from the cert-list request.
        removeDisposable(mBindDisposable);
        getView().showLoadingDialog(null, mContext.getString(R.string.authid_loading));
        // Spaces are stripped from the card number before sending, so "1234 5678" goes out as
        // "12345678".
        mBindDisposable = AuthidApi.toBindCard(realName, phoneNum, bankNo.replaceAll(" ", ""), year, month, cvn2, verifyCode, idCard,
                mSelectedCertInfo.getId_type())
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {

                    @Override
                    protected void handleResult(BaseResponse result) throws Exception {
                        super.handleResult(result);
                        getView().dismissLoadingDialog();
                        // On success the user info refresh starts before the view is told. A
                        // result that is not successful and raises no error only closes the
                        // loading dialog.
                        if (result.isSuccessfull()) {
                            CommBizManager.getInstance().refreshUserInfoAsync(mContext);
                            getView().realNameVerifySuccess();
                        }
                    }

                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {

                    @Override
                    public void handleError(Throwable e, boolean isConsumerHandle) throws Exception {
                        super.handleError(e, isConsumerHandle);
                        getView().dismissLoadingDialog();
                        // When isConsumerHandle is true, the base consumer has already dealt with
                        // the error. Only otherwise are ApiException codes routed to
                        // handleException, and other throwables have their message shown.
                        if (!isConsumerHandle) {
                            if (e instanceof ApiException) {
                                ApiException exception = (ApiException) e;
                                handleException(exception);
                            } else {
                                getView().toastMessage(e.getMessage());
                            }
                        }
                    }
                });
        addDisposable(mBindDisposable);
    }

    @Override
    public void getDefaultCertInfo() {
        defaultCertInfo = new CertInfoResult();
        defaultCertInfo.setId_type("01");
        defaultCertInfo.setId_type_name(mContext.getResources().getString(R.string.authid_realname_authverify_idcard));
        defaultCertInfo.setId_regularity("");
        defaultCertInfo.setSelected(true);
        mSelectedCertInfo=defaultCertInfo;
        mIdTypeList.add(defaultCertInfo);
        getView().showCertTypeInfo(defaultCertInfo);
    }

    /**
     * 弹出发送短信后不可绑卡提示
     */
    @Override
    public void showCanNotBindToast() {
        // The wait message is formatted with the remaining seconds, for example 42 mid-countdown,
        // or 0 once it has finished.
        String msg = String.format(mContext.getResources().getString(R.string.authid_bank_bind_wait), mCountDownSecond);
        getView().toastMessage(msg);
    }

    /**
     * 检查卡类型
     */
    @Override
    public void checkBankCardType(String cardId) {
        // Submit is disabled at the start of every check, and nothing here re-enables it. Only a
        // later passing onTextChanged does that.
        removeDisposable(mBankCheckDisposable);
        getView().submitUnClickable();
        mBankCheckDisposable = AuthidApi.checkBankCardType(cardId.replaceAll(" ", ""))
                .subscribe(new BaseApiResultConsumer<BaseResponse<BankCardTypeResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<BankCardTypeResult> result) throws Exception {
                        super.handleResult(result);
                        // A cash card hides the credit fields and a credit card shows them. Any
                        // other account type only shows a toast through ToastUtil, not the view,
                        // and leaves the fields as they were.
                        if (ApiConstants.BANK_CARD_TYPE_CASH == result.getResult().getAccountType()) {
                            getView().dismissCreditDate();
                        } else if (ApiConstants.BANK_CARD_TYPE_CREDIT == result.getResult().getAccountType()) {
                            getView().showCreditDate();
                        } else {
                            ToastUtil.showMessage(mContext, mContext.getString(R.string.authid_bank_bind_nosupport_title));
                        }
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    public void handleError(Throwable e, boolean isConsumerHandle) throws Exception {
                        super.handleError(e, isConsumerHandle);
                        // After an error, submit stays disabled.
                        getView().submitUnClickable();
                        if (!isConsumerHandle) {
                            if (e instanceof ApiException) {
                                ApiException exception = (ApiException) e;
                                handleException(exception);
                            } else {
                                getView().toastMessage(e.getMessage());
                            }
                        }
                    }
                });
        addDisposable(mBankCheckDisposable);
    }

    /**
     * 60秒倒计时，结束后可重新发送验证码。
     */
    private void startCountDown() {
        removeDisposable(mCountDownDisposable);
        // intervalRange emits 0 through 60, one value per second starting immediately, which makes
        // 61 ticks. Tick 15 shows "45s" and sets mCountDownSecond to 45, while tick 60 yields 0,
        // which re-enables the button and shows the resend text.
        mCountDownDisposable = Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int i = (int) (60 - aLong);
                        boolean isCountFinish = i == 0;
                        if (isCountFinish) {
                            mCountDownSecond = 0;
                            getView().enableSendCodeBtn();
                            getView().showSendCodeBtnTickText(mContext.getString(R.string.authid_bank_verify_dialog_again));
                        } else {
                            mCountDownSecond = i;
                            getView().disableSendCodeBtn();
                            getView().showSendCodeBtnTickText(i + "s");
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
     * Codes are compared as strings with the literal on the left, so a null code takes the final
     * branch.
     */
    private void handleException(ApiException e) {
        String code = e.getCode();
        if ("2008".equals(code)) {
            getView().showAlertDialog(null, e.getMessage(), mContext.getResources().getStringArray(R.array.cancel_dialog_button), null);
        } else if ("2011".equals(code)) {
            // The dialog gets the phone stored by the latest submit or passing onTextChanged, and
            // the countdown then blocks resending for 60 seconds.
            getView().showBindCardDialog(mPhoneNum);
            startCountDown();
        } else if ("2015".equals(code)) {
            getView().showCreditDate();
            getView().toastMessage(e.getMessage());
        } else {
            // Any other code clears the dialog content and shows the message; 2008 shows the
            // message in an alert and 2015 reopens the credit date fields.
            getView().clearDialogContent();
            getView().toastMessage(e.getMessage());
        }
    }
}
