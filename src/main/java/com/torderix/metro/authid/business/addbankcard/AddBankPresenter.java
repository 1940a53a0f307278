/*
 * Presents the add-bank-card screen. It shows masked name and ID labels built from the stored user
 * info, checks the form, and asks the server for a card-binding page. A successful response opens
 * that page with the returned HTML and registers a listener on PayActivity for the bind outcome.
 * That outcome is toasted, marks the Activity RESULT_OK on success, refreshes user info and closes
 * the screen. The presenter holds a Context for resources and routing and one Disposable for the
 * in-flight bind request; detachView clears the context, so the view-facing methods expect to run
 * while attached.
 */
package com.torderix.metro.authid.business.addbankcard;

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
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.Router;

import io.reactivex.disposables.Disposable;

/**
 *
 * 添加银行卡
 */

public class AddBankPresenter extends AddBankContract.Presenter {

    private static final String TAG = AddBankPresenter.class.getSimpleName();
    /**
     * Used for resources, preferences and routing; it is cast to Activity when a bind succeeds, so
     * it must be the hosting Activity.
     */
    private Context mContext;
    /**
     * Latest bind-page request; it is removed and replaced on each submit that passes the checks.
     */
    private Disposable mDisposable;

    public AddBankPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    /**
     * Runs on a successful bind-page response. It records in the "authid" preferences that the
     * agreement was accepted, opens the bind page with the server HTML, then registers the
     * listener that receives the bind result.
     */
    private void handleResponse(String html) {
        SPUtil.put(mContext,
                "authid",
                "add_bank_agreement_pass", true);
        Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/bindcard")
                .withString("html", html)
                .withString("title", "添加银行卡")
                .navigation(mContext);
        // Status 1 toasts and marks the Activity RESULT_OK, and -1 only toasts. Any status,
        // including other values, refreshes user info in the background and closes this page.
        PayActivity.setOnPayListener(mContext.getResources().getString(R.string.authid_bank_bind_cancel), new PayManager.OnPayListener() {
            @Override
            public void onPayState(int status, String msg) {
                if (status == 1) {
                    getView().toastMessage(msg);
                    ((Activity) mContext).setResult(Activity.RESULT_OK);
                } else if (status == -1) {
                    getView().toastMessage(msg);
                }
                CommBizManager.getInstance().refreshUserInfoAsync(mContext);
                getView().closeCurrPage();
            }
        });
    }

    /**
     * Only errors the base error consumer left unhandled reach here. The three listed codes get a
     * dialog with the cancel button labels; every other code gets a toast of the server message.
     */
    private void handleException(ApiException apiExcption) {
        // 这几个错误码用弹窗提示，其余直接toast
        String code = apiExcption.getCode();
        if ("0710".equals(code) || "0792".equals(code) || "0793".equals(code)) {
            getView().showAlertDialog(null, apiExcption.getMessage(), mContext.getResources().getStringArray(R.array.cancel_dialog_button), null);
        } else {
            getView().toastMessage(apiExcption.getMessage());
        }
    }

    /**
     * Masks the stored name and ID number before display. A name such as "Abc" becomes "A**", and
     * a one-character name is not shown at all. An ID longer than 14 characters keeps its first 4
     * characters and those from index 14 on, so "ABCDEFGHIJKLMNOPQR" shows "ABCD**********OPQR".
     * Shorter or empty IDs show 18 stars.
     */
    @Override
    public void setNameAndIdNo() {
        String realName = UserManager.getInstance(mContext).getUserInfo().getUserName();
        String idNo1 = UserManager.getInstance(mContext).getUserInfo().getIdNo();
        if (!TextUtils.isEmpty(realName) && realName.length() > 1) {
            String nameText = realName.substring(0, 1) + "**";
            getView().setNameStr("真实姓名: " + nameText);
        }
        if (!TextUtils.isEmpty(idNo1) && idNo1.length() > 14) {
            String idNo0 = idNo1.substring(0, 4);
            String idNo2 = idNo1.substring(14);
            getView().setIdNum("身份证号: " + idNo0 + "**********" + idNo2);
        } else {
            getView().setIdNum("身份证号: " + "******************");
        }

    }

    /**
     * Checks run in a fixed order. Real-name status comes first and sends an unverified user to
     * the real-name page instead. Then come the agreement checkbox, the bank number, an empty
     * phone, the phone length and the leading digit. Each early return makes the button clickable
     * again.
     */
    @Override
    public void clickToBindCard(String phoneNumStr, String bankNoStr, boolean isChecked) {
        // 实名认证
        if (!UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
            // 去进行实名认证
            Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/4e").navigation(mContext);
            getView().setBtnClickable(true);
            return;
        }
        if (!isChecked) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_pay_agreement_hint));
            getView().setBtnClickable(true);
            return;
        }
        if (StringUtil.isEmpty(bankNoStr)) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_bind_bankcard_null));
            getView().setBtnClickable(true);
            return;
        }
        if (StringUtil.isEmpty(phoneNumStr)) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_bind_phone_null));
            getView().setBtnClickable(true);
            return;
        }
        // A phone number passes only at exactly 11 characters beginning with "1", for example
        // "13000000000". "23000000000" or a 10-character value gets the same error toast.
        if (phoneNumStr.length() != 11) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_bind_phone_error));
            getView().setBtnClickable(true);
            return;
        }
        if (!phoneNumStr.startsWith("1")) {
            getView().toastMessage(mContext.getResources().getString(R.string.authid_bind_phone_error));
            getView().setBtnClickable(true);
            return;
        }
        // Dropping the previous subscription first means a repeated submit leaves only the newest
        // request delivering results.
        removeDisposable(mDisposable);
        getView().showLoadingDialog(null, mContext.getString(R.string.authid_loading));
        // Location read from SharePreference and device values from CommonUtil fill the extra
        // attributes sent with the bind request.
        SafeAttrEntity safeAttrEntity = new SafeAttrEntity();
        safeAttrEntity.setLongitude(SharePreference.getInstance().getLongitude());
        safeAttrEntity.setLatitude(SharePreference.getInstance().getLatitude());
        safeAttrEntity.setDevice_name(CommonUtil.getPhoneModel());
        safeAttrEntity.setDevice_sim_number(CommonUtil.getSimNum(mContext));
        safeAttrEntity.setFull_device_number(CommonUtil.getIccid(mContext));
        mDisposable = AuthidApi.getBindCardPage(bankNoStr, phoneNumStr,
                UserManager.getInstance(mContext).getUserInfo().getUserId(),
                SharePreference.getInstance().getDeviceToken(),
                safeAttrEntity)
                .subscribe(new BaseApiResultConsumer<BaseResponse<BindCardResult>>() {
                    // Loading is dismissed before handleResponse navigates away with the returned
                    // bind HTML.
                    @Override
                    protected void handleResult(BaseResponse<BindCardResult> response) throws Exception {
                        super.handleResult(response);
                        getView().dismissLoadingDialog();
                        handleResponse(response.getResult().getBindHtml());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    // The base consumer sees the error first and reports through isHandled whether
                    // it dealt with it. Loading is dismissed and the button re-enabled in every
                    // case. Only unhandled errors get a local message: an ApiException by its
                    // code, anything else as a toast of its message.
                    @Override
                    public void handleError(Throwable throwable, boolean isHandled) throws Exception {
                        super.handleError(throwable, isHandled);
                        Logger.w("w", mContext.getClass().getName(), "clickToBindCard", "绑卡失败");
                        getView().dismissLoadingDialog();
                        getView().setBtnClickable(true);
                        if (!isHandled) {
                            if (throwable instanceof ApiException) {
                                handleException((ApiException) throwable);
                            } else {
                                getView().toastMessage(throwable.getMessage());
                            }
                        }
                    }
                });
        // Registered through addDisposable, which pairs with the removeDisposable call at the
        // start of the next submit.
        addDisposable(mDisposable);
    }

    /**
     * Opens the payment agreement in the web view page, with the URL built from the current city
     * id turned into a string.
     */
    @Override
    public void clickAgreement() {
        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui")
                .withString("url", ApiConstants.getZhiFuXieYi(CityManager.getCurrCityId() + ""))
                .withString("title", mContext.getResources().getString(R.string.authid_pay_agreement))
                .navigation(mContext);
    }


}
