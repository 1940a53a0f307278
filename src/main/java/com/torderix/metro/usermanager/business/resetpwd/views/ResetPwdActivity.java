/*
 * Serves as the password screen in two modes chosen by mAction. In reset mode the user types the
 * number; in modify mode the number row is hidden and filled from the logged-in user's profile. It
 * acts as the AccountContract view for an AccountPresenter built with the same action, passing
 * field text on changes and clicks. Submission always reports the agreement as accepted, since
 * this screen has no checkbox.
 */
package com.torderix.metro.usermanager.business.resetpwd.views;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.usermanager.R;
import com.torderix.metro.usermanager.business.AccountContract;
import com.torderix.metro.usermanager.business.presenter.AccountPresenter;
import com.rengwuxian.materialedittext.MaterialEditText;

import butterknife.BindView;

/**
 * 找回密码（手机号+验证码）；mAction 为 1 时修改当前用户的密码，手机号即本人手机号
 */
public class ResetPwdActivity extends BaseActivity implements AccountContract.View {
    @BindView(R.id.topbar_header) BwtTopBarView mTopBar;
    @BindView(R.id.et_phone) MaterialEditText mEtPhone;
    @BindView(R.id.et_code) MaterialEditText mEtCode;
    @BindView(R.id.btn_get_code) Button mBtnGetCode;
    @BindView(R.id.ed_pwd_1) MaterialEditText mEtPwd1;
    @BindView(R.id.ed_pwd_2) MaterialEditText mEtPwd2;
    @BindView(R.id.btn_login) Button mBtnLogin;
    @BindView(R.id.rl_edit_phone) RelativeLayout mRlPhone;

    /**
     * 0 找回密码，1 修改密码
     */
    protected int mAction = AccountPresenter.ACTION_RESET;

    private AccountContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {
            }
        });
        disableSendCodeBtn();
        updateSubmitButtonStatus(false);
        // The presenter copies mAction here; later changes to the field do not reach it.
        mPresenter = new AccountPresenter(this, mAction);
        mPresenter.attachView(this);
        // Runs after the presenter exists, so any text-change callback that setText triggers has a
        // presenter to call.
        if (mAction == AccountPresenter.ACTION_MODIFY) {
            mRlPhone.setVisibility(View.GONE);
            // In modify mode the number comes from the stored user info and cannot be edited,
            // because its row is hidden.
            mEtPhone.setText(UserManager.getInstance(this).getUserInfo().getMobile());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.usermanager_activity_reset_pwd;
    }

    @Override
    public String getPageTitle() {
        // The title follows mAction, reading 修改密码 only in modify mode.
        return mAction == AccountPresenter.ACTION_MODIFY ? "修改密码" : "找回密码";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_get_code) {
            mPresenter.sendVerifyCode(mEtPhone.getText().toString());
        } else if (v.getId() == R.id.btn_login) {
            // The agreement flag is always true here, so the presenter's agreement check never
            // fails on this screen.
            mPresenter.submit(mEtPhone.getText().toString(), mEtCode.getText().toString(),
                    mEtPwd1.getText().toString(), mEtPwd2.getText().toString(), true);
        }
    }

    /**
     * Updates the send-code button, then re-evaluates submit.
     */
    public void phoneTextChanged(Editable s) {
        mPresenter.onPhoneChanged(s.toString());
        textChanged(s);
    }

    /**
     * Uses the current text of all four fields rather than s.
     */
    public void textChanged(Editable s) {
        mPresenter.onContentChanged(mEtPhone.getText().toString(), mEtCode.getText().toString(),
                mEtPwd1.getText().toString(), mEtPwd2.getText().toString());
    }

    @Override
    public void enableSendCodeBtn() {
        // Same colour rules as the register screen: a resource colour when enabled, a fixed
        // literal when disabled.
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
        mBtnGetCode.setText(tickText);
    }

    @Override
    public void focusCodeEditText() {
        mEtCode.requestFocus();
    }

    @Override
    public void updateSubmitButtonStatus(boolean enabled) {
        mBtnLogin.setEnabled(enabled);
    }
}
