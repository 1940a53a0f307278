/*
 * Screen for four-element real-name entry. onCreate attaches a SetRealNamePresenter and asks it to
 * check login before the inputs are wired. Each edit sends all four fields to checkInputContent,
 * which answers through setSubmitEnable. Confirm sends the inputs to submit, and the presenter
 * later prefills or locks fields, hides the button or hint, and closes the page through
 * setActivityResult.
 */
package com.torderix.metro.authid.business.setrealname;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderix.metro.authid.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tools.KeyBoardUtil;
import com.torderix.metro.uikit.BwtTopBarView;

/**
 * 实名认证（姓名、身份证号、银行卡号、预留手机号四要素）：提交后打开银行绑卡页面完成认证
 */
public class SetRealNameActivity extends BaseActivity implements SetRealNameContract.View {

    /**
     * View fields filled by the ButterKnife.bind call in BaseActivity.onCreate; they are empty
     * until then.
     */
    BwtTopBarView mTopBar;
    EditText mEtName;
    EditText mEtIdNum;
    EditText mEtBankCardNo;
    EditText mEtPhoneNo;
    Button mBtnConfirm;
    TextView mTvHint;
    LinearLayout mLlParent;
    CheckBox mCbAgreement;

    private SetRealNameContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter also takes this activity in its constructor, on top of attachView;
        // detachView in onDestroy undoes only the attach.
        mPresenter = new SetRealNamePresenter(this);
        mPresenter.attachView(this);
        // Runs before initUi, so anything it triggers at once must not rely on the top bar
        // listener or the text watchers.
        mPresenter.checkLoginStatus();
        initUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.authid_activity_set_realname;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.authid_autonym_verify_title);
    }

    private void initUi() {
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                closeCurrPage();
            }

            @Override
            public void onClickRight() {

            }
        });
        // Can prefill or lock name and ID number; setText on those fields does not reach the
        // presenter yet, as the watcher is added after this.
        mPresenter.setTypeStatus();
        // One shared watcher for all four fields: any edit resends the full set of values, not
        // just the field that changed.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPresenter.checkInputContent(mEtName.getText().toString(), mEtIdNum.getText().toString(),
                        mEtBankCardNo.getText().toString(), mEtPhoneNo.getText().toString());
            }
        };
        mEtName.addTextChangedListener(watcher);
        mEtIdNum.addTextChangedListener(watcher);
        mEtBankCardNo.addTextChangedListener(watcher);
        mEtPhoneNo.addTextChangedListener(watcher);
        // Runs the check once with the starting text, so the confirm button state is right before
        // any typing; the null Editable is ignored.
        watcher.afterTextChanged(null);
    }

    /**
     * The agreement box must be checked before anything is sent; otherwise only a toast is shown.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_confirm) {
            KeyBoardUtil.hideKeyboard(this);
            if (!mCbAgreement.isChecked()) {
                toastMessage(getString(R.string.authid_pay_agreement_hint));
                return;
            }
            // Makes the button unclickable so repeated taps cannot send again; it stays so until
            // the presenter calls setBtnClickable(true).
            setBtnClickable(false);
            // Order matches submit(idno, name, mobilePhone, bankCardNo). The card number has all
            // spaces removed, not just trimmed, so "1234 5678" is sent as "12345678".
            mPresenter.submit(mEtIdNum.getText().toString().trim(), mEtName.getText().toString().trim(),
                    mEtPhoneNo.getText().toString().trim(), mEtBankCardNo.getText().toString().replaceAll(" ", ""));
        } else if (id == R.id.ll_parent) {
            KeyBoardUtil.hideKeyboard(this);
        } else if (id == R.id.tv_quicklogin_agreenment) {
            mPresenter.clickAgreement();
        }
    }

    @Override
    public void setRealName(String name) {
        mEtName.setText(name);
    }

    @Override
    public void setIdNo(String idNo) {
        mEtIdNum.setText(idNo);
    }

    @Override
    public void setRealNameUnable() {
        mEtName.setEnabled(false);
    }

    @Override
    public void setIdNoUnable() {
        mEtIdNum.setEnabled(false);
    }

    @Override
    public void setBtnConfirmGone() {
        mBtnConfirm.setVisibility(View.GONE);
    }

    @Override
    public void setHintGone() {
        mTvHint.setVisibility(View.GONE);
    }

    /**
     * 认证流程结束（结果已由 presenter 设置）：关闭页面
     */
    @Override
    public void setActivityResult() {
        closeCurrPage();
    }

    @Override
    public void setBtnClickable(boolean enable) {
        // Clickable and enabled are separate flags: this one blocks taps during a submit, while
        // setSubmitEnable reflects input validity.
        mBtnConfirm.setClickable(enable);
    }

    @Override
    public void setSubmitEnable(boolean enable) {
        mBtnConfirm.setEnabled(enable);
    }
}
