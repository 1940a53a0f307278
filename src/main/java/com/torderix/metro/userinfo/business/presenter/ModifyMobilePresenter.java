/*
 * Runs the change-mobile screen. Text changes enable or disable the send-code and submit buttons.
 * Sending a code starts a 60-second countdown that keeps the send button off. Submitting sends the
 * number and code; on success it updates the stored user, posts a ChangeMobileEvent and closes the
 * page. Each request and the countdown is kept as a disposable registered with the base presenter,
 * and callbacks reach the view through getView() on the main thread.
 */
package com.torderix.metro.userinfo.business.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.userinfo.R;
import com.torderix.metro.userinfo.api.UserInfoApi;
import com.torderix.metro.userinfo.business.ModifyMobileContract;
import com.torderix.metro.userinfo.event.ChangeMobileEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改手机号：新号码格式正确且不在倒计时中才能获取验证码；号码和验证码都填写后才能提交
 */
public class ModifyMobilePresenter extends ModifyMobileContract.Presenter {

    /**
     * The countdown emits COUNT_DOWN_SECONDS + 1 ticks so that the last tick reads zero.
     */
    private static final int COUNT_DOWN_SECONDS = 60;

    private Context mContext;
    private Disposable mSendCodeDisposable;
    private Disposable mCountDownDisposable;
    private Disposable mModifyDisposable;
    /**
     * True from a successful send until the zero tick. While it is set, onMobileTextChanged leaves
     * the send button to the countdown.
     */
    private boolean mCountingDown = false;

    public ModifyMobilePresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    private boolean isMobile(String mobile) {
        // Accepts exactly 11 digits starting with 1. "13800000000" matches; a 10-digit number or
        // one with a +86 prefix does not; null is rejected.
        return mobile != null && mobile.matches("^1\\d{10}$");
    }

    @Override
    public void onMobileTextChanged(String mobile) {
        // During the countdown each tick sets the button itself, so typing must not re-enable it
        // early.
        if (mCountingDown) {
            return;
        }
        if (isMobile(mobile)) {
            getView().enableSendCodeBtn();
        } else {
            getView().disableSendCodeBtn();
        }
    }

    @Override
    public void onContentChanged(String mobile, String code) {
        // Only checks that a code is present, not its length.
        getView().updateSubmitButtonStatus(isMobile(mobile) && !TextUtils.isEmpty(code));
    }

    @Override
    public void sendVerifyCode(String type, String mobile) {
        if (!isMobile(mobile)) {
            getView().toastMessage("请输入正确的手机号");
            return;
        }
        // Disabled while the request is in flight so a second tap cannot send again. The error
        // path re-enables it; the success path hands it to the countdown.
        getView().disableSendCodeBtn();
        // The earlier handle is passed to removeDisposable before the field is replaced, and the
        // new handle is added after subscribing; the countdown and submit follow the same order.
        removeDisposable(mSendCodeDisposable);
        mSendCodeDisposable = UserInfoApi.sendVerifyCode(mobile, type).subscribe(new BaseApiResultConsumer<BaseResponse>() {
            @Override
            protected void handleResult(BaseResponse result) throws Exception {
                super.handleResult(result);
                getView().focusCodeEditText();
                startCountDown();
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
            @Override
            protected void handleError(Throwable throwable, boolean handled) throws Exception {
                // The base consumer runs first and reports whether it already dealt with the
                // error; the raw message is toasted only when it did not.
                super.handleError(throwable, handled);
                getView().enableSendCodeBtn();
                if (!handled) {
                    getView().toastMessage(throwable.getMessage());
                }
            }
        });
        addDisposable(mSendCodeDisposable);
    }

    /**
     * 60秒倒计时，结束后按钮恢复为“重新发送”
     */
    private void startCountDown() {
        removeDisposable(mCountDownDisposable);
        mCountingDown = true;
        // intervalRange(0, 61, 0, 1, SECONDS) emits 0 at once, then one value per second up to 60.
        mCountDownDisposable = Observable.intervalRange(0, COUNT_DOWN_SECONDS + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Example: tick 0 shows "60s" and tick 59 shows "1s". Tick 60 gives 0,
                        // which clears the flag, re-enables the button and shows the resend
                        // string.
                        int second = (int) (COUNT_DOWN_SECONDS - aLong);
                        if (second == 0) {
                            mCountingDown = false;
                            getView().enableSendCodeBtn();
                            getView().showSendCodeBtnTickText(mContext.getString(R.string.authid_bank_verify_dialog_again));
                        } else {
                            getView().disableSendCodeBtn();
                            getView().showSendCodeBtnTickText(second + "s");
                        }
                    }
                });
        addDisposable(mCountDownDisposable);
    }

    @Override
    public void modifyMobile(final String mobile, String code) {
        if (!isMobile(mobile)) {
            getView().toastMessage("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            getView().toastMessage("请输入验证码");
            return;
        }
        // Submit is disabled and a loading dialog is shown until the request ends; errors restore
        // both, and success closes the page.
        getView().updateSubmitButtonStatus(false);
        getView().showLoadingDialog(null, null);
        removeDisposable(mModifyDisposable);
        mModifyDisposable = UserInfoApi.modifyMobile(mobile, code).subscribe(new BaseApiResultConsumer<BaseResponse>() {
            @Override
            protected void handleResult(BaseResponse result) throws Exception {
                super.handleResult(result);
                getView().dismissLoadingDialog();
                // The stored user is updated before the event is posted, so anything that reacts
                // to the event and reads UserManager sees the new number.
                UserManager.getInstance(mContext).updateMobile(mobile);
                EventBus.getDefault().post(new ChangeMobileEvent(mobile));
                getView().toastMessage(mContext.getString(R.string.userinfo_modified));
                getView().closeCurrPage();
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
            @Override
            protected void handleError(Throwable throwable, boolean handled) throws Exception {
                super.handleError(throwable, handled);
                getView().dismissLoadingDialog();
                getView().updateSubmitButtonStatus(true);
                if (!handled) {
                    getView().toastMessage(throwable.getMessage());
                }
            }
        });
        addDisposable(mModifyDisposable);
    }
}
