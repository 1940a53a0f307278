/*
 * Shows the bank-card verification form and leaves every decision to BankVerifyPresenter. Name and
 * id number arrive in the launch intent, with saved state taking precedence on recreation; the id
 * number is never shown and goes straight to the presenter. Each change to the name, phone or card
 * field sends all three values to presenter.onTextChanged, which answers with verifyClickable or
 * verifyUnClickable, and the card field reformats itself into groups of four. Confirm calls
 * toVerify; the presenter then opens the code dialog through showVerifyPhoneDialog, a typed code
 * goes to BankVerify, resend calls toVerify again, and the presenter drives the resend button's
 * state and text.
 */
package com.torderix.metro.authid.business.bankverify;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.R2;
import com.torderix.metro.authid.custom.AuthCodeDialog;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.KeyBoardUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtEditText;
import com.torderix.metro.uikit.BwtTopBarView;

public class BankVerifyActivity extends BaseActivity implements BankVerifyContract.View {

    @BindView(R2.id.authid_top_bar)
    BwtTopBarView mTopBar;
    @BindView(R2.id.authid_tvAgreement)
    CheckBox mCbAgreement;
    @BindView(R2.id.authid_et_name)
    BwtEditText mEtName;
    @BindView(R2.id.authid_et_phone)
    BwtEditText mEtPhone;
    @BindView(R2.id.authid_et_card_no)
    BwtEditText mEtCardNo;
    @BindView(R2.id.authid_btn_confirm)
    Button mBtnConfirm;
    private String mName;
    private String mIdNo;
    private BankVerifyContract.Presenter mPresenter;
    private AuthCodeDialog mAuthCodeDialog;
    private final String INTENT_KEY_NAME="name";
    private final String INTENT_KEY_IDNO="idno";
    /**
     * Upper bound for the cursor position after card-number reformatting, counted in characters
     * including spaces.
     */
    private static int mEtCardMaxLength = 34;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mName=getIntent().getStringExtra(INTENT_KEY_NAME);
        mIdNo=getIntent().getStringExtra(INTENT_KEY_IDNO);
        // Saved state overrides the intent extras, restoring the values written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            mName=savedInstanceState.getString(INTENT_KEY_NAME);
            mIdNo=savedInstanceState.getString(INTENT_KEY_IDNO);
        }
        // Created and attached before initUi, which installs a card watcher that calls mPresenter.
        mPresenter=new BankVerifyPresenter(this);
        mPresenter.attachView(this);
        initUi();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(INTENT_KEY_NAME,mName);
        outState.putString(INTENT_KEY_IDNO,mIdNo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the dialog reference, after which the enable, disable and tick-text methods do
        // nothing.
        mAuthCodeDialog = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.authid_activity_bank_verify;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.authid_bank_verify_title);
    }

    @OnTextChanged(value = R2.id.authid_et_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void nameTextChanged(Editable s) {
        // Presenter arguments are name, card number and phone, in that order.
        mPresenter.onTextChanged(s.toString(),mEtCardNo.getText().toString(),mEtPhone.getText().toString());
    }


    @OnTextChanged(value = R2.id.authid_et_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void phoneTextChanged(Editable s) {
        mPresenter.onTextChanged(mEtName.getText().toString(),mEtCardNo.getText().toString(),s.toString());
    }

    @OnClick(R2.id.authid_btn_confirm)
    public void onClick(View view) {
        if (view.getId() == R.id.authid_btn_confirm) {// 绑定银行卡
            KeyBoardUtil.hideKeyboard(this);
            // Keyboard is hidden first; the agreement checkbox state is passed along with the four
            // field values.
            mPresenter.toVerify(mEtName.getText().toString(),mIdNo,mEtCardNo.getText().toString(),mEtPhone.getText().toString(), mCbAgreement.isChecked());
        } else if (view.getId() == R.id.tvAgreement) {
            mPresenter.clickAgreement();
        }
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

        // Pre-fills the name and moves focus to the card field when a name came in.
        if(!StringUtil.isEmpty(mName)){
            mEtName.setText(mName);
            mEtCardNo.requestFocus();
        }

        if (mCbAgreement != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                mCbAgreement.setPadding(DensityUtil.dp2px(this, 20), 4, 4, 4);
            }
        }

        // 银行卡号每四位插入一个空格，并保持光标位置
        mEtCardNo.addTextChangedListener(new TextWatcher() {
            // beforeTextLength and konggeNumberB snapshot the text before each edit, buffer
            // collects the new text for reformatting, and isChanged marks an edit to reformat.
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0;
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot before the edit: the length, an emptied buffer, and the number of
                // spaces already present, used later to shift the cursor.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // isChanged turns true for a length-changing edit on text longer than 3
                // characters. The setText in afterTextChanged re-enters here while isChanged is
                // still true, so it flips to false and the nested pass skips reformatting instead
                // of recursing.
                if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                    isChanged = true;
                } else {
                    isChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // Cursor position taken before the text is rebuilt.
                    location = mEtCardNo.getSelectionEnd();
                    // Strips every space so grouping starts from bare digits.
                    int index = 0;
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    // Inserts a space at indices 4, 9, 14 and 19 of the growing buffer, giving
                    // groups of four: 16 digits become 1234 5678 9012 3456, and digits past the
                    // twentieth get no further spaces.
                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Moves the cursor right by the spaces this edit added: typing the fifth digit
                    // after 1234 gives 1234 5 with one new space, so the cursor goes from 5 to 6.
                    // An edit that leaves fewer spaces does not move it.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamped into the new text's bounds, then to mEtCardMaxLength.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    if (location > mEtCardMaxLength) {
                        location = mEtCardMaxLength;
                    }

                    // Replaces the text and restores the cursor; isChanged is cleared only after
                    // setText and its nested watcher pass have returned.
                    mEtCardNo.setText(str);
                    Editable etable = mEtCardNo.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
                // Runs for every edit, including the nested pass from setText, sending the name,
                // the card text with its spaces, and the phone.
                mPresenter.onTextChanged(mEtName.getText().toString(),s.toString(),mEtPhone.getText().toString());
            }
        });



    }

    @Override
    public void verifyClickable() {
        mBtnConfirm.setEnabled(true);
    }

    @Override
    public void verifyUnClickable() {
        mBtnConfirm.setEnabled(false);
    }

    @Override
    public void showVerifyPhoneDialog(String phone) {
        // Built when no dialog is open; later calls while it is open, such as after a resend, only
        // clear the typed code.
        if(mAuthCodeDialog==null){
            AuthCodeDialog.Builder builder = new AuthCodeDialog.Builder(BankVerifyActivity.this)
                    .setContentHint(getString(R.string.authid_bank_verify_dialog_phone)+phone)//手机号码
                    .setInputListeren(new AuthCodeDialog.OnInputPwListener() {
                        @Override
                        public void returnPassword(String authCode) {
                            // Empty codes are ignored; otherwise the code goes to BankVerify with
                            // the current fields and the id number from the intent.
                            if(!StringUtil.isEmpty(authCode)){
                                mPresenter.BankVerify(mEtName.getText().toString(),mIdNo,mEtCardNo.getText().toString() ,mEtPhone.getText().toString() , authCode);
                            }
                        }

                        @Override
                        public void clickReset() {
                            // Resend re-runs toVerify with the current field values and the
                            // agreement state.
                            mPresenter.toVerify(mEtName.getText().toString(),mIdNo,mEtCardNo.getText().toString(),mEtPhone.getText().toString(), mCbAgreement.isChecked());
                        }

                        @Override
                        public void dialogDismiss() {
                            // Clearing the reference here lets the next showVerifyPhoneDialog
                            // build a fresh dialog.
                            mAuthCodeDialog = null;
                        }
                    });
            mAuthCodeDialog =builder.create();
            mAuthCodeDialog.show();
        }else{
            mAuthCodeDialog.clearInputContent();
        }

    }

    @Override
    public void enableSendCodeBtn() {
        // Does nothing when no dialog is open, e.g. after it was dismissed.
        if (mAuthCodeDialog != null) {
            mAuthCodeDialog.setResetBtnClickable(true);
        }
    }

    @Override
    public void disableSendCodeBtn() {
        if (mAuthCodeDialog != null) {
            mAuthCodeDialog.setResetBtnClickable(false);
        }
    }

    @Override
    public void showSendCodeBtnTickText(String s) {
        if (mAuthCodeDialog != null) {
            mAuthCodeDialog.setResetStr(s);
        }
    }

}
