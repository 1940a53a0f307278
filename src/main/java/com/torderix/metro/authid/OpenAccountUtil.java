/*
 * Opens the user's wallet account and reports the outcome through one listener callback.
 * openAccountByDialog first shows a two-button alert, and button index 1 calls openAccount.
 * openAccount posts the open request with an empty payment password. On success it marks the
 * cached user info as real-name open and saves it, then calls back with true. On failure it calls
 * back with false plus the server code and message.
 */
package com.torderix.metro.authid;

import android.content.Context;
import android.content.DialogInterface;

import com.torderix.metro.authid.api.AuthidApi;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;

public class OpenAccountUtil {

    public interface OpenAccountListener {
        /**
         * @param opened true为already opened
         * @param code   开通失败，后台返回的code
         * @param msg    开通失败，后台返回的msg
         */
        void done(boolean opened, String code, String msg);
    }

    /**
     * 开通钱包
     */
    public void openAccount(final Context mContext, final OpenAccountListener listener) {
        // AuthidApi.accountOpen already delivers on the main thread, so both consumers below run
        // there and may touch UI.
        AuthidApi.accountOpen("").subscribe(new BaseApiResultConsumer<BaseResponse>() {
            @Override
            protected void handleResult(BaseResponse result) throws Exception {
                super.handleResult(result);
                // The user info is read, flagged and saved before the listener runs, so a listener
                // that reads UserManager already sees the open flag.
                BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
                userInfo.setRealNameOpen(true);
                UserManager.getInstance(mContext).updateOrSaveUserInfo(userInfo);
                listener.done(true, null, null);
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, null) {
            @Override
            public void handleError(Throwable t, boolean isOtherError) throws Exception {
                super.handleError(t, isOtherError);
                // When isOtherError is true no callback is made, so the listener is not notified
                // in that case.
                if (!isOtherError) {
                    // An ApiException carries the backend code; any other throwable reports a null
                    // code along with its message.
                    if (t instanceof ApiException) {
                        listener.done(false, ((ApiException) t).getCode(), t.getMessage());
                    } else {
                        listener.done(false, null, t.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 开通钱包
     */
    public void openAccountByDialog(final Context mContext, final OpenAccountListener listener) {
        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(mContext)
                .setTitle(mContext.getResources().getString(R.string.authid_hint))
                .setMessage(mContext.getResources().getString(R.string.authid_openaccount_msg))
                .setButtons(mContext.getResources().getStringArray(R.array.open_account_dialog_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 reports a cancel as code "-1" with a null message, index 1
                        // starts the real request, and any other index does nothing.
                        if (which == 0) {
                            listener.done(false, "-1", null);

                        } else if (1 == which) {
                            openAccount(mContext, listener);
                        }
                    }
                });
        builder.create().show();

    }
}
