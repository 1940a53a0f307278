/*
 * Screen for changing the account's mobile number with a verification code. Every edit in the
 * phone or code field is forwarded to the presenter along with the current text of both fields.
 * The presenter then drives the view back through the enable, disable, focus, label and
 * submit-status callbacks. The send-code button starts disabled and stays that way until the
 * presenter enables it.
 */
package com.torderix.metro.userinfo.business.views;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.userinfo.R;
import com.torderix.metro.userinfo.R2;
import com.torderix.metro.userinfo.business.ModifyMobileContract;
import com.torderix.metro.userinfo.business.presenter.ModifyMobilePresenter;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ModifyMobileActivity extends BaseActivity implements ModifyMobileContract.View {
    @BindView(R2.id.et_phone)
    MaterialEditText mEtPhone;
    @BindView(R2.id.et_code)
    MaterialEditText mEtCode;
    @BindView(R2.id.btn_get_code)
    Button mBtnGetCode;
    @BindView(R2.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;

    private ModifyMobileContract.Presenter mPresenter;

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
        mEtPhone.requestFocus();
        // The button starts disabled so a code cannot be requested before the presenter has judged
        // the phone text.
        disableSendCodeBtn();
        // The presenter is created after the initial view setup and before any user input can
        // reach the text callbacks.
        mPresenter = new ModifyMobilePresenter(this);
        mPresenter.attachView(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.userinfo_activity_modify_mobile;
    }

    @Override
    public String getPageTitle() {
        return "修改手机号";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @OnClick({R2.id.btn_get_code, R2.id.btn_submit})
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get_code) {
            String mobile = mEtPhone.getText().toString();
            // "4": verify code type for changing the mobile number
            mPresenter.sendVerifyCode("4", mobile);
        } else if (v.getId() == R.id.btn_submit) {
            // Both values are passed untrimmed. Validation is left to the presenter.
            String phone = mEtPhone.getText().toString();
            String code = mEtCode.getText().toString();
            mPresenter.modifyMobile(phone, code);
        }
    }

    @OnTextChanged(value = R2.id.et_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void textChanged(Editable s) {
        // A phone edit triggers two calls: one about the number alone, which can toggle the
        // send-code button, and one with both fields for the submit state.
        mPresenter.onMobileTextChanged(s.toString());
        mPresenter.onContentChanged(mEtPhone.getText().toString(), mEtCode.getText().toString());
    }

    @OnTextChanged(value = R2.id.et_code, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void codeTextChanged(Editable s) {
        // A code edit only affects submit state, so only onContentChanged is called, still with
        // both fields' full text.
        mPresenter.onContentChanged(mEtPhone.getText().toString(), mEtCode.getText().toString());
    }

    @Override
    public void enableSendCodeBtn() {
        // Enabled state and text color change together, so the button looks disabled whenever it
        // cannot be tapped.
        mBtnGetCode.setTextColor(getResources().getColor(R.color.bwt_primary_ui_color));
        mBtnGetCode.setEnabled(true);
    }

    @Override
    public void disableSendCodeBtn() {
        // A fixed grey color marks the disabled state, matching the setEnabled(false) that
        // follows.
        mBtnGetCode.setTextColor(0xffbbbbbb);
        mBtnGetCode.setEnabled(false);
    }

    @Override
    public void focusCodeEditText() {
        mEtCode.requestFocus();
    }

    @Override
    public void showSendCodeBtnTickText(String tickText) {
        // Replaces the button label with whatever text the presenter supplies. The enabled state
        // is untouched.
        mBtnGetCode.setText(tickText);
    }

    @Override
    public void updateSubmitButtonStatus(boolean enabled) {
        mBtnSubmit.setEnabled(enabled);
    }

}
