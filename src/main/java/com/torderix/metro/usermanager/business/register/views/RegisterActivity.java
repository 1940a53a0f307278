/*
 * Serves as the registration screen, which also logs in an already-registered number, acting as
 * the AccountContract view for an AccountPresenter fixed to ACTION_REGISTER. onCreate starts with
 * both buttons disabled, then creates and attaches the presenter; onDestroy detaches it. Clicks
 * and text changes pass raw field strings to the presenter, which calls back to switch buttons,
 * set countdown text and focus the code field. Other clicks open the user agreement or the
 * password-recovery route, return to the previous page, or hide the keyboard.
 */
package com.torderix.metro.usermanager.business.register.views;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.mine.common.MineConstants;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.KeyBoardUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.usermanager.R;
import com.torderix.metro.usermanager.business.AccountContract;
import com.torderix.metro.usermanager.business.presenter.AccountPresenter;
import com.torderix.router.Router;
import com.rengwuxian.materialedittext.MaterialEditText;

import butterknife.BindView;

/**
 * 注册登录：手机号、验证码、两次密码、同意协议；已注册的手机号凭密码登录
 */
public class RegisterActivity extends BaseActivity implements AccountContract.View {
    @BindView(R.id.topbar_header) BwtTopBarView mTopBar;
    @BindView(R.id.et_phone) MaterialEditText mEtPhone;
    @BindView(R.id.et_code) MaterialEditText mEtCode;
    @BindView(R.id.btn_get_code) Button mBtnGetCode;
    @BindView(R.id.ed_pwd_1) MaterialEditText mEtPwd1;
    @BindView(R.id.ed_pwd_2) MaterialEditText mEtPwd2;
    @BindView(R.id.btn_login) Button mBtnLogin;
    @BindView(R.id.cbAgreement) CheckBox mCbAgreement;

    private AccountContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mTopBar is used right after super.onCreate, so the views must already be bound by then.
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {
            }
        });
        // Both buttons start disabled until text changes let the presenter decide they may enable.
        disableSendCodeBtn();
        updateSubmitButtonStatus(false);
        // Created after the initial button setup, so those two calls go straight to the view.
        mPresenter = new AccountPresenter(this, AccountPresenter.ACTION_REGISTER);
        mPresenter.attachView(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.usermanager_activity_register;
    }

    @Override
    public String getPageTitle() {
        return "注册";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter drop its reference to this activity.
        mPresenter.detachView();
    }

    public void onClick(View v) {
        // Dispatches on the clicked view's id; an unlisted id does nothing.
        int id = v.getId();
        if (id == R.id.btn_get_code) {
            // The presenter checks the number again and shows a toast for a malformed one instead
            // of sending.
            mPresenter.sendVerifyCode(mEtPhone.getText().toString());
        } else if (id == R.id.btn_login) {
            mPresenter.submit(mEtPhone.getText().toString(), mEtCode.getText().toString(),
                    mEtPwd1.getText().toString(), mEtPwd2.getText().toString(), mCbAgreement.isChecked());
        } else if (id == R.id.ll_agreenment_quicklogin) {
            // The agreement address depends on the current city id, turned into a string by
            // concatenating it with an empty string.
            Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui?url="
                    + MineConstants.getYongHuXieYi("" + CityManager.getCurrCityId()))
                    .withString("title", "用户协议")
                    .navigation(this);
        } else if (id == R.id.login_tv_quick_login) {
            // 回到打开本页的快捷登录页
            finish();
        } else if (id == R.id.login_tv_find_pwd) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/login/findpwd").navigation(this);
        } else if (id == R.id.reg_bg) {
            // Tapping the background hides the soft keyboard.
            KeyBoardUtil.hideKeyboard(this);
        }
    }

    public void phoneTextChanged(Editable s) {
        // The phone field updates the send-code button first, then the submit button; the other
        // fields only affect submit.
        mPresenter.onPhoneChanged(s.toString());
        textChanged(s);
    }

    /**
     * Reads all four fields rather than s, so it works for whichever field changed.
     */
    public void textChanged(Editable s) {
        mPresenter.onContentChanged(mEtPhone.getText().toString(), mEtCode.getText().toString(),
                mEtPwd1.getText().toString(), mEtPwd2.getText().toString());
    }

    @Override
    public void enableSendCodeBtn() {
        // The enabled colour comes from a resource; the disabled state uses a fixed colour
        // literal.
        mBtnGetCode.setTextColor(getResources().getColor(R.color.bwt_primary_ui_color));
        mBtnGetCode.setEnabled(true);
    }

    @Override
    public void disableSendCodeBtn() {
        mBtnGetCode.setTextColor(0xffbbbbbb);
        mBtnGetCode.setEnabled(false);
    }

    @Override
    public void showSendCodeBtnTickText(String tickText) {
        // Shows either a countdown tick or the retry label, as the presenter decides.
        mBtnGetCode.setText(tickText);
    }

    @Override
    public void focusCodeEditText() {
        // Called after a code is sent, so the cursor moves to the code field.
        mEtCode.requestFocus();
    }

    @Override
    public void updateSubmitButtonStatus(boolean enabled) {
        mBtnLogin.setEnabled(enabled);
    }
}
