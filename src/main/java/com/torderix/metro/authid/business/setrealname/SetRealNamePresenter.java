/*
 * Drives the real-name verification screen. For already verified users it fills the identity
 * fields and locks them, and it gates the submit button on input lengths. It sends the identity
 * data plus device attributes to the authid API. One submit path finishes directly; the other
 * fetches bank-card binding HTML, opens a binding page and waits for a pay-state callback. Each of
 * the three requests is held in a Disposable field and registered with addDisposable, and the
 * context must be the hosting Activity, because results are set by casting it.
 */
package com.torderix.metro.authid.business.setrealname;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.api.ApiConstants;
import com.torderix.metro.authid.api.AuthidApi;
import com.torderix.metro.authid.business.PayManager;
import com.torderix.metro.authid.business.bindcard.PayActivity;
import com.torderix.metro.authid.entity.BindCardResult;
import com.torderix.metro.authid.entity.SafeAttrEntity;
import com.torderix.metro.authid.util.Util;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.router.Router;

import io.reactivex.disposables.Disposable;

public class SetRealNamePresenter extends SetRealNameContract.Presenter {

    private static final String TAG = SetRealNamePresenter.class.getSimpleName();

    /**
     * Cleared in detachView; the casts to Activity in the result callbacks require the context
     * given to the constructor to be an Activity.
     */
    private Context mContext;
    /**
     * Pending account-opening request, replaced on each openAccount call.
     */
    private Disposable mAccountOpenDisposable;
    /**
     * Shared by both submit overloads, so whichever request ran last is handed to removeDisposable
     * when either overload is called again.
     */
    private Disposable mSetRealNameDisposable;

    public SetRealNamePresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    @Override
    void setTypeStatus() {
        // Values are shown unmasked first. Only for a verified user are they overwritten with
        // masked ones and the inputs locked, so unverified users see their stored values editable.
        String userName = UserManager.getInstance(mContext).getUserInfo().getUserName();
        String idNo = UserManager.getInstance(mContext).getUserInfo().getIdNo();

        getView().setRealName(userName);
        getView().setIdNo(idNo);

        if (UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
            // Every occurrence of the name's second character becomes an asterisk, e.g. "Wang"
            // becomes "W*ng".
            if (!TextUtils.isEmpty(userName))
                getView().setRealName(userName.replace(userName.substring(1,2),"*"));
            // An 18-character ID keeps its first 3 and last 4 characters around 11 asterisks. An
            // empty ID or one of 14 characters or fewer (e.g. a passport) shows 18 asterisks.
            if (!TextUtils.isEmpty(idNo) && idNo.length() > 14)
                getView().setIdNo(idNo.substring(0, 3) + "***********" + idNo.substring(14));
            else
                getView().setIdNo("******************");

            // Locking both fields and hiding the confirm button and hint leaves a verified user no
            // way to resubmit from this screen.
            getView().setRealNameUnable();
            getView().setIdNoUnable();
            getView().setBtnConfirmGone();
            getView().setHintGone();
        }
    }

    @Override
    void submit(String idno, String name, String bankCardNo) {
        // Runs before name validation, so even a rejected name drops the earlier submit request.
        removeDisposable(mSetRealNameDisposable);

        // A name rejected by Util.verifyName only shows a toast; no loading dialog or request is
        // started.
        if(!Util.verifyName(name)) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_autonym_verify_name_hint));
        } else {
            getView().showLoadingDialog(null, mContext.getString(R.string.authid_loading));

            // Device attributes sent with the request: stored longitude and latitude, phone model,
            // SIM number and ICCID.
            SafeAttrEntity safeAttrEntity = new SafeAttrEntity();
            safeAttrEntity.setLongitude(SharePreference.getInstance().getLongitude());
            safeAttrEntity.setLatitude(SharePreference.getInstance().getLatitude());
            safeAttrEntity.setDevice_name(CommonUtil.getPhoneModel());
            safeAttrEntity.setDevice_sim_number(CommonUtil.getSimNum(mContext));
            safeAttrEntity.setFull_device_number(CommonUtil.getIccid(mContext));

            mSetRealNameDisposable = AuthidApi.setRealName(idno, name, bankCardNo,
                    UserManager.getInstance(mContext).getUserInfo().getUserId(),
                    SharePreference.getInstance().getDeviceToken(), safeAttrEntity)
                    .subscribe(new BaseApiResultConsumer<BaseResponse>() {
                                                        @Override
                                                        protected void handleResult(BaseResponse result) throws Exception {
                                                            super.handleResult(result);
                                                            getView().dismissLoadingDialog();
                                                            // This path sets no RESULT_OK itself; the outcome is
                                                            // left to the view's setActivityResult.
                                                            getView().setActivityResult();
                                                        }
                                                    }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                                                @Override
                                                public void handleError(Throwable throwable, boolean handled) throws Exception {
                                                    // super.handleError runs first and reports through
                                                    // handled whether it already dealt with the error.
                                                    // Only if not does this show the code-specific
                                                    // message or the raw exception message. The button
                                                    // is re-enabled on every failure.
                                                    super.handleError(throwable, handled);
                                                    Logger.w("w", mContext.getClass().getName(), "submit", "实名失败");
                                                    getView().dismissLoadingDialog();
                                                    getView().setBtnClickable(true);
                                                    if (!handled) {
                                                        if (throwable instanceof ApiException) {
                                                            handleException((ApiException) throwable);
                                                        } else {
                                                            getView().toastMessage(throwable.getMessage());
                                                        }
                                                    }
                                                }
                                            }
                    );
            addDisposable(mSetRealNameDisposable);
        }
    }

    @Override
    void submit(String idno, String name, String mobilePhone, String bankCardNo) {
        // This overload skips name validation and asks the server for a bank-card binding page
        // instead of completing verification directly; the response's bindHtml goes to
        // handleResponse.
        removeDisposable(mSetRealNameDisposable);

        getView().showLoadingDialog(null, mContext.getString(R.string.authid_loading));

        SafeAttrEntity safeAttrEntity = new SafeAttrEntity();
        safeAttrEntity.setLongitude(SharePreference.getInstance().getLongitude());
        safeAttrEntity.setLatitude(SharePreference.getInstance().getLatitude());
        safeAttrEntity.setDevice_name(CommonUtil.getPhoneModel());
        safeAttrEntity.setDevice_sim_number(CommonUtil.getSimNum(mContext));
        safeAttrEntity.setFull_device_number(CommonUtil.getIccid(mContext));

        mSetRealNameDisposable = AuthidApi.getBindCardPage(idno, name, bankCardNo, mobilePhone,
                UserManager.getInstance(mContext).getUserInfo().getUserId(),
                SharePreference.getInstance().getDeviceToken(), safeAttrEntity)
                .subscribe(new BaseApiResultConsumer<BaseResponse<BindCardResult>>() {
                               @Override
                               protected void handleResult(BaseResponse<BindCardResult> result) throws Exception {
                                   super.handleResult(result);
                                   getView().dismissLoadingDialog();
                                   handleResponse(result.getResult().getBindHtml());
                               }
                           }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                                          @Override
                                          public void handleError(Throwable throwable, boolean handled) throws Exception {
                                              super.handleError(throwable, handled);
                                              Logger.w("w", mContext.getClass().getName(), "submit", "实名失败");
                                              getView().dismissLoadingDialog();
                                              getView().setBtnClickable(true);
                                              if (!handled) {
                                                  if (throwable instanceof ApiException) {
                                                      handleException((ApiException) throwable);
                                                  } else {
                                                      getView().toastMessage(throwable.getMessage());
                                                  }
                                              }
                                          }
                                      }
                );
        addDisposable(mSetRealNameDisposable);
    }


    /**
     * 开户
     */
    @Override
    void openAccount() {
        removeDisposable(mAccountOpenDisposable);
        getView().showLoadingDialog(null, mContext.getString(R.string.authid_loading));

        // On success the stored user info is marked as account-opened and saved before RESULT_OK
        // is set and the page closes, so the caller finds the updated info.
        mAccountOpenDisposable = AuthidApi.accountOpen("").subscribe(new BaseApiResultConsumer<BaseResponse>() {
            @Override
            protected void handleResult(BaseResponse result) throws Exception {
                super.handleResult(result);
                getView().dismissLoadingDialog();

                BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
                userInfo.setRealNameOpen(true);
                UserManager.getInstance(mContext).updateOrSaveUserInfo(userInfo);

                ((Activity)mContext).setResult(Activity.RESULT_OK);
                getView().closeCurrPage();
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
            @Override
            public void handleError(Throwable throwable, boolean handled) throws Exception {
                super.handleError(throwable, handled);
                Logger.w("w", mContext.getClass().getName(), "openAccount", "开户失败");
                getView().dismissLoadingDialog();
                // Unlike the submit paths, no button is re-enabled here.
                if (!handled) {
                    if (throwable instanceof ApiException) {
                        handleException((ApiException) throwable);
                    } else {
                        getView().toastMessage(throwable.getMessage());
                    }
                }
            }
        });
        addDisposable(mAccountOpenDisposable);
    }

    /**
     * 开户弹窗
     */
    @Override
    void openAccountByDialog() {
        // Button labels come from a string array; index 0 closes the page, index 1 opens the
        // account, and any other index does nothing.
        getView().showAlertDialog(mContext.getResources().getString(R.string.authid_hint), mContext.getResources().getString(R.string.authid_openaccount_msg),
                mContext.getResources().getStringArray(R.array.open_account_dialog_button),new BaseView.OnAlertDialogCallback() {
                    @Override
                    public void onClick(Context context, int which) {
                        if (which == 0) {
                            getView().closeCurrPage();
                        } else if (1 == which) {
                            openAccount();
                        }
                    }
                });
    }

    @Override
    public void checkInputContent(String name, String idNo, String cardNo, String phoneNo) {
        // Checks run in order, and the first failing one disables submit; all must pass to enable
        // it. Bounds: name 2 to 21 characters, ID exactly 18, card at least 9, phone at least 11.
        // Example: a 3-character name, 18-character ID, 16-digit card and 11-digit phone enable
        // it; the same input with a 10-digit phone disables it.
        if(name.length() < 2 || name.length() > 21){
            getView().setSubmitEnable(false);
        } else if (idNo.length() != 18) {
            getView().setSubmitEnable(false);
        } else if(cardNo.length() < 9) {
            getView().setSubmitEnable(false);
        } else if(phoneNo.length() < 11) {
            getView().setSubmitEnable(false);
        } else {
            getView().setSubmitEnable(true);
        }
    }

    /**
     * Opens the binding page with the server HTML, then registers a pay listener on PayActivity
     * along with the bank-bind cancel text.
     */
    private void handleResponse(String bankHtml) {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/bindcard")
                .withString("html", bankHtml)
                .withString("title", "添加银行卡")
                .navigation(mContext);

        PayActivity.setOnPayListener(mContext.getResources().getString(R.string.authid_bank_bind_cancel), new PayManager.OnPayListener() {
            @Override
            public void onPayState(int state, String result) {
                // State 1 toasts success and sets RESULT_OK, state -1 toasts failure, and any
                // other state shows nothing. In every case user info is refreshed asynchronously
                // and setActivityResult is called.
                if (state == 1) {
                    getView().toastMessage("认证成功");
                    ((Activity)mContext).setResult(Activity.RESULT_OK);
                } else if (state == -1) {
                    getView().toastMessage("认证失败");
                }
                CommBizManager.getInstance().refreshUserInfoAsync(mContext);
                getView().setActivityResult();
            }
        });
    }

    /**
     * 处理异常
     */
    private void handleException(ApiException e) {
        String code = e.getCode();
        // These three codes show the server message in a dialog with no title or buttons; any
        // other code gets a toast.
        if("0710".equals(code) || "0792".equals(code) || "0793".equals(code)) {
            getView().showAlertDialog(null, e.getMessage(), null, null);
        } else {
            getView().toastMessage(e.getMessage());
        }
    }

    /**
     * 检测是否登录并跳转至登录页
     */
    @Override
    void checkLoginStatus() {
        // A user who is not logged in is sent to the code-login page and this screen closes; a
        // logged-in user sees no change.
        if (!UserManager.getInstance(mContext).isLogin()) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
            getView().closeCurrPage();
        }
    }

    @Override
    public void clickAgreement() {
        // The agreement URL depends on the current city ID, turned into a string by concatenation.
        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui")
                .withString("url", ApiConstants.getZhiFuXieYi(CityManager.getCurrCityId()+""))
                .withString("title",mContext.getResources().getString(R.string.authid_pay_agreement))
                .navigation(mContext);
    }
}
