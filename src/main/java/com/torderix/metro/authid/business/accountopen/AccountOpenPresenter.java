/*
 * Validates the two password fields and encrypts the PIN with a fixed public key and a time-based
 * nonce. It then sends the result through AuthidApi.accountOpen. On success, or on error code
 * "0412", it marks the stored user as real-name open, sets RESULT_OK on the activity and closes
 * the page. The confirm button stays disabled while a request runs and is re-enabled on mismatch
 * or failure. One subscription at a time is tracked in mAccountOpenDisposable.
 */
package com.torderix.metro.authid.business.accountopen;

import android.app.Activity;
import android.content.Context;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.api.AuthidApi;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.csii.powerenter.PEEditText;

import io.reactivex.disposables.Disposable;

import java.util.Date;

public class AccountOpenPresenter extends AccountOpenContract.Presenter {

    /**
     * This is the hosting Activity; setRealNameOpen casts it, and detachView clears it.
     */
    private Context mContext;
    private Disposable mAccountOpenDisposable;
    private static final String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAh1n77S/6n5jZYXvr951ViSN7tthQbWRAk6gv0KWlqyWCuqmABHdgNzvEGli7Vi6hL+HzePyTyy7gl+zHnrwX49kEnkqFT+Q4cjiZw879P7APzKhprrw9CmArF0k5xOTH62x7hDUfi6I3XnRUMUyyLERDns+XFjXq1Erd+wr5yPupXqWzUu+Jovqr0ozFT7b69f3rP4mEIZrqzHGkiXdsBECEFYquQgYQajPJmm+ICg4x/Ol/WmsN4G2zJ6RK/sk4Ofi931gQ9SooHVt/zxemWlTPtun1KX5JTeBzlLuEJ06dyf7Mqmm0pqb5FnzQrLbZrClgNd8edEkP627Lvn+PXQIDAQAB";

    public AccountOpenPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    private void submit(String payPassword) {
        // Any earlier request is dropped first, so at most one accountOpen subscription is kept.
        removeDisposable(mAccountOpenDisposable);
        getView().showLoadingDialog(null, mContext.getString(R.string.authid_loading));
        mAccountOpenDisposable = AuthidApi.accountOpen(payPassword).subscribe(new BaseApiResultConsumer<BaseResponse>() {
            @Override
            protected void handleResult(BaseResponse result) throws Exception {
                super.handleResult(result);
                getView().dismissLoadingDialog();
                // On success the button is left unclickable, because the page closes straight
                // away.
                setRealNameOpen();
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
            @Override
            public void handleError(Throwable throwable, boolean handled) throws Exception {
                super.handleError(throwable, handled);
                AccountOpenPresenter.this.getView().setBtnClickable(true);
                AccountOpenPresenter.this.getView().dismissLoadingDialog();
                // Only errors the base consumer has not already handled reach this code-specific
                // handling; an error that is not an ApiException just shows its message.
                if (!handled) {
                    if (throwable instanceof ApiException) {
                        handleException((ApiException) throwable);
                    } else {
                        AccountOpenPresenter.this.getView().toastMessage(throwable.getMessage());
                    }
                }
            }
        });
        addDisposable(mAccountOpenDisposable);

    }

    private void handleException(ApiException e) {
        String code = e.getCode();
        // "0412" is treated like success: its message is shown, then the account is saved as open
        // and the page closes.
        if ("0412".equals(code)) {
            getView().toastMessage(e.getMessage());
            setRealNameOpen();
        } else {
            getView().setBtnClickable(true);
            getView().toastMessage(e.getMessage());
        }
    }

    /**
     * 升级成功 保存信息
     */
    private void setRealNameOpen() {
        // The stored user info is read, changed and saved back whole, with only the real-name flag
        // altered.
        BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        userInfo.setRealNameOpen(true);
        UserManager.getInstance(mContext).updateOrSaveUserInfo(userInfo);
        ((Activity) mContext).setResult(Activity.RESULT_OK);
        getView().closeCurrPage();
    }


    @Override
    void submit(PEEditText peEditText, PEEditText peEditTextConfirm) {
        // If the first field holds fewer than six characters, the method stops with a toast before
        // the button is touched.
        if (peEditText.getLength() < 6) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_pay_pw_length_error));
            return;
        }
        // The button is disabled before the comparison, and a mismatch re-enables it.
        getView().setBtnClickable(false);
        String pe_hash = peEditText.getHash();
        String pe_confirm_hash = peEditTextConfirm.getHash();
        // The two fields are compared by hash rather than by value.
        if (!pe_hash.equals(pe_confirm_hash)) {
            getView().setBtnClickable(true);
            getView().toastMessage(mContext.getResources().getString(R.string.authid_pay_pw_error));
            return;
        }
        Date now = new Date();
        Long time = now.getTime();
        // The nonce is the current time in milliseconds as decimal text; for example,
        // 1234567890123 becomes "1234567890123".
        String nonce = Long.toString(time);
        // The key must be set before getValue so the pin block is built with it. Only the first
        // field is encrypted, since both hashes already match.
        peEditText.setPublicKey(publicKey);
        String pinblock = peEditText.getValue(nonce);
        submit(pinblock);
    }
}
