/*
 * Drives a real-name verification form: the user enters name, ID type and number, bank card
 * number, optional card date and security code, and phone number, then confirms with an SMS code.
 * Each edit sends the name, card, phone and ID texts to the presenter, which calls back
 * submitClickable or submitUnClickable and showCreditDate or dismissCreditDate. Confirming,
 * entering a code or pressing reset in the SMS dialog all go through toBindCard, which submits
 * every field plus the code. The presenter drives the SMS countdown through
 * enable/disableSendCodeBtn, and mIsCountdowning records that state. The ID type popup reports the
 * chosen index back to the presenter.
 */
package com.torderix.metro.authid.business.realnameauth;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnTextChanged;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.R2;
import com.torderix.metro.authid.custom.AuthBindCardCodeDialog;
import com.torderix.metro.authid.custom.CertStylePopWindow;
import com.torderix.metro.authid.entity.CertInfoResult;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tools.KeyBoardUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtTopBarView;

import java.util.List;

/**
 * @description: 实名认证页面
 */

public class RealNameAuthVerifyActivity extends BaseActivity implements RealNameAuthVerifyContract.View, View.OnClickListener {

    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;

    @BindView(R2.id.authid_et_name)
    EditText mEtName;

    @BindView(R2.id.authid_tv_id_type)
    TextView mTvIdType;

    @BindView(R2.id.authid_et_id_num)
    EditText mEtIdNum;

    @BindView(R2.id.authid_et_bankcard_no)
    EditText mEtBankcardNo;

    @BindView(R2.id.authid_ll_date)
    LinearLayout mLlDate;

    @BindView(R2.id.authid_et_month)
    EditText mEtMonth;

    @BindView(R2.id.authid_et_year)
    EditText mEtYear;

    @BindView(R2.id.authid_et_cvn)
    EditText mEtCVN;

    @BindView(R2.id.authid_et_phone_no)
    EditText mEtPhoneNo;

    @BindView(R2.id.authid_btn_confirm)
    Button mBtnConfirm;

    //这是一个辅助的AlertDailog
    private AuthBindCardCodeDialog mBindCardDialog;

    private CertStylePopWindow mCertStylePop;

    private RealNameAuthVerifyContract.Presenter mPresenter;

    /**
     * Upper bound for the cursor position the card watcher restores after reformatting; it does
     * not limit how much text the field accepts.
     */
    private static int mEtCardMaxLength = 28 + 6;
    private boolean mIsCountdowning = false;// 发送绑卡验证码倒计时，用来确认当前状态是否允许重新绑卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before initUi, because the card watcher and the other text
        // callbacks call mPresenter on every edit.
        mPresenter = new RealNameAuthVerifyPresenter(this);
        mPresenter.attachView(this);
        // initUi dereferences the bound views, so it must run after they are assigned.
        initUi();
        mPresenter.getDefaultCertInfo();
        mPresenter.getSupportCertList(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.authid_activity_realname_authverify;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.authid_autonym_verify_title);
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open dialog or popup and detaches the presenter before the page goes away.
        if (mBindCardDialog != null && mBindCardDialog.isShowing()) {
            mBindCardDialog.dismiss();
        }
        if (mCertStylePop != null && mCertStylePop.isShowing()) {
            mCertStylePop.dismiss();
        }
        mPresenter.detachView();
        super.onDestroy();
        // The dialog is dropped only after dismissal, so a later showBindCardDialog would build a
        // new one rather than reuse a dismissed instance.
        mBindCardDialog = null;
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
        mTvIdType.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        // Reformats the card number into groups of four separated by spaces and keeps the cursor
        // near where the user was typing. The flag isChanged both marks a user edit that needs
        // formatting and suppresses reformatting when the watcher's own setText fires it again.
        mEtBankcardNo.addTextChangedListener(new TextWatcher() {

            private char[] tempChar;
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshots the old length and counts existing spaces so afterTextChanged can tell
                // how many separators the reformat added. The buffer is emptied here because
                // onTextChanged appends the whole new text.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ')
                        konggeNumberB++;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Skips formatting when the length is unchanged, when the text is 3 characters or
                // fewer, or when isChanged is already set, which happens in the nested call caused
                // by setText; that call clears the flag and returns.
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = mEtBankcardNo.getSelectionEnd();
                    int index = 0;
                    // Strips every space first so grouping starts from bare characters, whether
                    // the edit added or removed a separator.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }
                    // Spaces are inserted at final-string indices 4, 9, 14 and 19 while the buffer
                    // grows, so the loop sees the inserted spaces. Example: 16 digits give "1234
                    // 5678 9012 3456"; at i=19 the length is 19, so nothing is inserted. With 17
                    // digits a fourth space appears before the last digit, and any further digits
                    // stay ungrouped.
                    int konggeNumberC = 0;
                    for (int i = 0; i < buffer.length(); i++) {
                        if ((i == 4 || i == 9 || i == 14 || i == 19)) {
                            buffer.insert(i, ' ');
                            konggeNumberC++;
                        }
                    }
                    // Moves the cursor right by the number of separators gained. When fewer
                    // separators result, as after a deletion, the cursor is not moved left.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }
                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamps the cursor into 0..length so setSelection cannot receive an
                    // out-of-range index, then caps it at mEtCardMaxLength.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    if (location > mEtCardMaxLength) {
                        location = mEtCardMaxLength;
                    }
                    // setText re-enters this watcher. The nested onTextChanged sees isChanged
                    // true, so it only clears the flag, and the nested afterTextChanged skips
                    // formatting but still notifies the presenter. A formatted edit therefore
                    // reaches the presenter twice.
                    mEtBankcardNo.setText(str);
                    Editable etable = mEtBankcardNo.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
                // The card text goes to the presenter with spaces included. This is the only
                // caller that passes true as the last argument; the other field callbacks pass
                // false.
                mPresenter.onTextChanged(mEtName.getText().toString(), s.toString(), mEtPhoneNo.getText().toString(),
                        mEtIdNum.getText().toString(), true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both branches hide the soft keyboard first so the popup or dialog is not covered.
        if (v.getId() == R.id.authid_tv_id_type) {//身份类型
            KeyBoardUtil.hideKeyboard(this);
            mPresenter.showIdTypeDialog();
        }
        if (v.getId() == R.id.authid_btn_confirm) {//确认提交
            KeyBoardUtil.hideKeyboard(this);
            // An empty code marks a first submission that has no SMS code yet.
            toBindCard("");
        }
    }


    /**
     * The name, phone and ID callbacks each send the edited field's new text together with the
     * current text of the other three fields.
     */
    @OnTextChanged(value = R2.id.authid_et_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void nameTextChanged(Editable editable) {
        mPresenter.onTextChanged(editable.toString(), mEtBankcardNo.getText().toString(), mEtPhoneNo.getText().toString(),
                mEtIdNum.getText().toString(), false);
    }

    @OnTextChanged(value = R2.id.authid_et_phone_no, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void phoneTextChanged(Editable editable) {
        mPresenter.onTextChanged(mEtName.getText().toString(), mEtBankcardNo.getText().toString(), editable.toString(),
                mEtIdNum.getText().toString(), false);
    }

    @OnTextChanged(value = R2.id.authid_et_id_num, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void idNumTextChanged(Editable editable) {
        mPresenter.onTextChanged(mEtName.getText().toString(), mEtBankcardNo.getText().toString(), mEtPhoneNo.getText().toString(),
                editable.toString(), false);
    }

    @Override
    public void submitClickable() {
        mBtnConfirm.setEnabled(true);
    }

    @Override
    public void submitUnClickable() {
        mBtnConfirm.setEnabled(false);
    }

    @Override
    public void dismissCreditDate() {
        mLlDate.setVisibility(View.GONE);
    }

    @Override
    public void showCreditDate() {
        mLlDate.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBindCardDialog(String phone) {
        // The dialog is built once and reused. Later calls only update the phone hint and show it
        // again, so the listeners stay attached to the first instance.
        if (mBindCardDialog == null) {
            AuthBindCardCodeDialog.Builder builder = new AuthBindCardCodeDialog.Builder(this);
            builder.setContentHint(getString(R.string.authid_bank_verify_dialog_phone) + phone).setInputListeren(new AuthBindCardCodeDialog.OnInputPwListener() {
                @Override
                public void returnPassword(String pw) {
                    // Empty input is ignored, so only a non-empty code triggers a submission.
                    if (!StringUtil.isEmpty(pw))
                        toBindCard(pw);
                }

                @Override
                public void clickReset() {
                    // Reset resubmits the form with an empty code, the same path as the confirm
                    // button.
                    toBindCard("");
                }

                @Override
                public void dialogDismiss() {
                }
            });
            mBindCardDialog = builder.create();
            mBindCardDialog.show();
        } else {
            mBindCardDialog.setContentStr(getString(R.string.authid_bank_verify_dialog_phone) + phone);
            mBindCardDialog.show();
        }
    }

    @Override
    public void clearDialogContent() {
        if (mBindCardDialog != null && mBindCardDialog.isShowing()) {
            mBindCardDialog.clearInputContent();
        }
    }

    @Override
    public void enableSendCodeBtn() {
        // Clearing the countdown flag lets toBindCard submit again even when the dialog is hidden.
        mIsCountdowning = false;
        if (mBindCardDialog != null) {
            mBindCardDialog.clearInputContent();
            mBindCardDialog.setResetBtnClickable(true);
        }
    }

    @Override
    public void disableSendCodeBtn() {
        // While this flag is set and the dialog exists but is hidden, toBindCard shows a toast
        // instead of submitting.
        mIsCountdowning = true;
        if (mBindCardDialog != null) {
            mBindCardDialog.setResetBtnClickable(false);
        }
    }

    @Override
    public void showSendCodeBtnTickText(String text) {
        if (mBindCardDialog != null) {
            mBindCardDialog.setResetStr(text);
        }
    }

    @Override
    public void showCertTypeInfo(CertInfoResult certInfo) {
        mTvIdType.setText(certInfo.getId_type_name());
    }

    @Override
    public void showCertTypeDialog(List<CertInfoResult> list) {
        // The popup is created once and later calls only swap its list. It is anchored to the
        // confirm button, and the selection is passed to the presenter by list index.
        if (mCertStylePop == null) {
            CertStylePopWindow.Builder builder = new CertStylePopWindow.Builder(this)
                    .setTitle(getString(R.string.authid_realname_authverify_idtype_dialog))
                    .setListDatas(list);
            builder.setSelectedListener(new CertStylePopWindow.OnSelectedClickListener() {
                @Override
                public void onClick(int indexList) {
                    mPresenter.selectCertType(indexList);
                }
            });
            mCertStylePop = builder.build();
        } else {
            mCertStylePop.setListDatas(list);
        }
        mCertStylePop.show(mBtnConfirm);
    }

    @Override
    public void startLoadCertTypeList() {
        // The loading indicator is added or removed only while the popup is visible; otherwise
        // these calls do nothing.
        if (mCertStylePop != null && mCertStylePop.isShowing()) {
            mCertStylePop.addProcessDialog();
        }
    }

    @Override
    public void stopLoadCertTypeList() {
        if (mCertStylePop != null && mCertStylePop.isShowing()) {
            mCertStylePop.removeProcessDialog();
        }
    }

    @Override
    public void realNameVerifySuccess() {
        // RESULT_OK is set before the page closes so the caller can see the verification
        // succeeded.
        setResult(Activity.RESULT_OK);
        toastMessage(getString(R.string.authid_realname_authverify_success));
        closeCurrPage();
    }

    /**
     * 校验绑卡参数，没问题就进行验证流程
     *
     * @param smsCode 验证码
     */
    private void toBindCard(String smsCode) {
        // Submission is blocked only when a countdown is running and the dialog exists but is
        // hidden. If the dialog was never built, the form is submitted even during a countdown.
        // The date-row visibility tells the presenter whether the month, year and code fields
        // apply.
        if (mIsCountdowning && (mBindCardDialog != null && !mBindCardDialog.isShowing())) {
            mPresenter.showCanNotBindToast();
        } else {
            mPresenter.submitToRealName(mEtName.getText().toString(), mEtIdNum.getText().toString(), mEtBankcardNo.getText().toString(),
                    mLlDate.getVisibility() == View.VISIBLE, mEtMonth.getText().toString(), mEtYear.getText().toString(), mEtCVN.getText().toString(), mEtPhoneNo.getText().toString(), smsCode);
        }
    }
}
