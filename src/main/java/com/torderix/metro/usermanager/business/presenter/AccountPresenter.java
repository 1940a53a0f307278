/*
 * Drives the account screens for one of three actions fixed at construction: register-or-login,
 * reset password, or modify password. Views feed it text changes, which switch the send-code and
 * submit buttons, and clicks, which validate input and start network calls. A successful code
 * request starts a 61-tick countdown; mCountingDown keeps onPhoneChanged from touching the send
 * button until it ends. Each request's Disposable replaces the previous one of its kind and is
 * registered through addDisposable.
 */
package com.torderix.metro.usermanager.business.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.DataHelper;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.userinfo.api.UserInfoApi;
import com.torderix.metro.usermanager.R;
import com.torderix.metro.usermanager.api.UserManagerApi;
import com.torderix.metro.usermanager.api.entity.LoginResult;
import com.torderix.metro.usermanager.business.AccountContract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册登录、找回密码、修改密码：获取验证码（60秒倒计时），校验输入后提交。
 * 注册成功（或已注册手机号凭密码登录）后保存用户及 token，发送 LoginSuccEvent
 */
public class AccountPresenter extends AccountContract.Presenter {

    /**
     * Any action other than ACTION_REGISTER goes through setPwd, and any value besides register
     * and reset gets the modify code type.
     */
    public static final int ACTION_RESET = 0;
    public static final int ACTION_MODIFY = 1;
    public static final int ACTION_REGISTER = 2;

    /**
     * The countdown emits COUNT_DOWN_SECONDS + 1 ticks, so the button shows 60s down to 1s before
     * it re-enables.
     */
    private static final int COUNT_DOWN_SECONDS = 60;

    /**
     * Nulled in detachView so the presenter stops holding the activity.
     */
    private Context mContext;
    private final int mAction;
    private Disposable mSendCodeDisposable;
    private Disposable mCountDownDisposable;
    private Disposable mSubmitDisposable;
    /**
     * True from a successful code request until the countdown's last tick.
     */
    private boolean mCountingDown = false;

    public AccountPresenter(Context context, int action) {
        mContext = context;
        mAction = action;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    private boolean isMobile(String mobile) {
        // Accepts exactly eleven digits beginning with 1; a twelve-digit string, or one with
        // spaces or a plus sign, fails.
        return mobile != null && mobile.matches("^1\\d{10}$");
    }

    @Override
    public void onPhoneChanged(String mobile) {
        // While counting down, the ticker owns the button; without this return, typing a valid
        // number would re-enable it mid-countdown.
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
    public void onContentChanged(String mobile, String code, String pwd1, String pwd2) {
        // Only checks that fields are present; length and match are checked in submit, so the
        // button can enable for input that submit still rejects.
        getView().updateSubmitButtonStatus(isMobile(mobile) && !TextUtils.isEmpty(code)
                && !TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2));
    }

    @Override
    public void sendVerifyCode(String mobile) {
        if (!isMobile(mobile)) {
            getView().toastMessage("请输入正确的手机号");
            return;
        }
        // Disabled before the request so a second tap cannot send another code while the first is
        // in flight; the error path re-enables it.
        getView().disableSendCodeBtn();
        // 验证码类型：注册登录 "1"，找回密码 "2"，修改密码 "3"
        String type = mAction == ACTION_REGISTER ? "1" : mAction == ACTION_RESET ? "2" : "3";
        // Drops any still-pending code request before starting a new one.
        removeDisposable(mSendCodeDisposable);
        mSendCodeDisposable = UserInfoApi.sendVerifyCode(mobile, type).subscribe(new BaseApiResultConsumer<BaseResponse>() {
            @Override
            protected void handleResult(BaseResponse result) throws Exception {
                super.handleResult(result);
                // The countdown starts only after the server accepts the request, so a failure
                // leaves the button usable at once.
                getView().focusCodeEditText();
                startCountDown();
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
            @Override
            protected void handleError(Throwable throwable, boolean handled) throws Exception {
                super.handleError(throwable, handled);
                getView().enableSendCodeBtn();
                // When the base consumer has already reported the error, handled is true and no
                // second toast is shown.
                if (!handled) {
                    getView().toastMessage(throwable.getMessage());
                }
            }
        });
        addDisposable(mSendCodeDisposable);
    }

    private void startCountDown() {
        removeDisposable(mCountDownDisposable);
        // Set before subscribing, since intervalRange with zero initial delay emits its first tick
        // immediately.
        mCountingDown = true;
        // Emits 0 to 60 one second apart; second = 60 - tick, so tick 0 shows "60s", tick 59 shows
        // "1s", and tick 60 gives 0, which clears the flag and shows the retry text.
        mCountDownDisposable = Observable.intervalRange(0, COUNT_DOWN_SECONDS + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int second = (int) (COUNT_DOWN_SECONDS - aLong);
                        if (second == 0) {
                            mCountingDown = false;
                            getView().enableSendCodeBtn();
                            getView().showSendCodeBtnTickText(mContext.getString(R.string.authid_bank_verify_dialog_again));
                        } else {
                            // Disabled again on every tick so the button stays off for the whole
                            // countdown.
                            getView().disableSendCodeBtn();
                            getView().showSendCodeBtnTickText(second + "s");
                        }
                    }
                });
        addDisposable(mCountDownDisposable);
    }

    @Override
    public void submit(String mobile, String code, String pwd1, String pwd2, boolean agreed) {
        // Checks run in order and only the first failure is shown; for example, a 5-character
        // password with a different confirmation reports the length rule, not the mismatch.
        String error = null;
        if (!isMobile(mobile)) {
            error = "请输入正确的手机号";
        } else if (TextUtils.isEmpty(code)) {
            error = "请输入验证码";
        } else if (pwd1 == null || pwd1.length() < 6 || pwd1.length() > 16) {
            error = "请输入6-16位密码";
        } else if (!pwd1.equals(pwd2)) {
            error = "两次输入的密码不一致";
        } else if (!agreed) {
            error = "请阅读并同意用户协议";
        }
        if (error != null) {
            getView().toastMessage(error);
            return;
        }
        // Submit stays disabled and the dialog stays up until success closes the page or
        // SubmitErrorConsumer restores the button.
        getView().updateSubmitButtonStatus(false);
        getView().showLoadingDialog(null, null);
        removeDisposable(mSubmitDisposable);
        if (mAction == ACTION_REGISTER) {
            mSubmitDisposable = UserManagerApi.register(mobile, code, pwd1).subscribe(new BaseApiResultConsumer<BaseResponse<LoginResult>>() {
                @Override
                protected void handleResult(BaseResponse<LoginResult> result) throws Exception {
                    super.handleResult(result);
                    LoginResult login = result.getResult();
                    // 先保存用户及 token，LoginSuccEvent 的接收者会读取它们
                    DataHelper.updateUserInfo(mContext, login);
                    // The token and user id go to both UserManager and the shared HttpReqManager.
                    UserManager.getInstance(mContext).setTokenAndLoginStatus(login.getToken(), true);
                    HttpReqManager.getInstance().setToken(login.getToken());
                    HttpReqManager.getInstance().setUserId(login.getUser().getUser_id());
                    EventBus.getDefault().post(new LoginSuccEvent());
                    onSubmitted("登录成功");
                }
            }, new SubmitErrorConsumer());
        } else {
            mSubmitDisposable = UserManagerApi.setPwd(mAction == ACTION_MODIFY, mobile, code, pwd1).subscribe(new BaseApiResultConsumer<BaseResponse>() {
                @Override
                protected void handleResult(BaseResponse result) throws Exception {
                    super.handleResult(result);
                    // Reset and modify share this branch, so the message is chosen from mAction.
                    onSubmitted(mAction == ACTION_MODIFY ? "密码修改成功" : "密码已重置，请登录");
                }
            }, new SubmitErrorConsumer());
        }
        addDisposable(mSubmitDisposable);
    }

    /**
     * Shared success ending for every action: dismiss the dialog, show the message, close the
     * page.
     */
    private void onSubmitted(String message) {
        getView().dismissLoadingDialog();
        getView().toastMessage(message);
        getView().closeCurrPage();
    }

    /**
     * An inner class, so its constructor can read mContext and getView; each submit creates a
     * fresh one.
     */
    private class SubmitErrorConsumer extends BaseApiErrorConsumer<Throwable> {
        SubmitErrorConsumer() {
            super(mContext, getView());
        }

        @Override
        protected void handleError(Throwable throwable, boolean handled) throws Exception {
            super.handleError(throwable, handled);
            getView().dismissLoadingDialog();
            // Re-enables submit so the user can retry after a failure.
            getView().updateSubmitButtonStatus(true);
            if (!handled) {
                getView().toastMessage(throwable.getMessage());
            }
        }
    }
}
