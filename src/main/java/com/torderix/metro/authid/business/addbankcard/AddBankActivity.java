/*
 * Bank card binding screen. It shows the user's name and ID number from the presenter, restores
 * the agreement checkbox from a stored flag and picks a city-specific hint. As the user types, it
 * groups the card number with spaces. Confirm is enabled only when the card text, spaces included,
 * is 9 to 24 characters long and the phone number is exactly 11. On confirm, spaces are stripped
 * and the phone, the card number and the agreement state go to the presenter.
 */
package com.torderix.metro.authid.business.addbankcard;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.R2;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.uikit.BwtTopBarView;

public class AddBankActivity extends BaseActivity implements AddBankContract.View {

    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.tvAgreement)
    TextView mTvAgreement;
    @BindView(R2.id.cbAgreement)
    CheckBox mCbAgreement;
    @BindView(R2.id.etCardNo)
    EditText mEtCardNo;
    @BindView(R2.id.etCardPhone)
    EditText mEtCardPhone;
    @BindView(R2.id.tvInputHint)
    TextView mTvInputHint;
    @BindView(R2.id.tv_name)
    TextView mTvName;
    @BindView(R2.id.tv_idno)
    TextView mTvIdno;
    @BindView(R2.id.btn_confirm)
    Button mBtnAdd;

    private AddBankContract.Presenter mPresenter;
    /**
     * Upper bound on the caret position after the card number is reformatted.
     */
    private static int mEtCardMaxLength = 34;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new AddBankPresenter(this);
        mPresenter.attachView(this);
        initUi();
    }

    @Override
    public int getLayoutId() {
        return R.layout.authid_activity_add_bankcard;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.authid_bind_card_title);
    }

    private void initUi() {
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });
        if (mCbAgreement != null) {
            int SDK_INT = Build.VERSION.SDK_INT;
            // On API 16 and below the checkbox gets 20dp of left padding.
            if (SDK_INT <= 16) {
                mCbAgreement.setPadding(DensityUtil.dp2px(this, 20), 4, 4, 4);
            }
        }
        // The agreement box starts from the stored "add_bank_agreement_pass" flag and defaults to
        // unchecked.
        mCbAgreement.setChecked(SPUtil.getBoolean(this, "authid", "add_bank_agreement_pass", false));
        // City ids 6401 and 2102 each replace the hint; for other cities the layout's hint stays.
        if (6401 == CityManager.getCurrCityId()) {
            mTvInputHint.setText(getString(R.string.authid_bind_bank_nopay));
        }
        if (2102 == CityManager.getCurrCityId()) {
            mTvInputHint.setText(getString(R.string.authid_bind_bank_dalian));
        }
        //设置姓名身份证号
        mPresenter.setNameAndIdNo();
        CommonUtil.showSoftKeyboard(this, mEtCardNo);
        mEtCardNo.addTextChangedListener(new TextWatcher() {
            // Watcher state: beforeTextLength and konggeNumberB (space count) describe the text
            // before an edit, buffer collects the new text, and isChanged marks an edit that needs
            // reformatting.
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0;
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The length and space count before the edit are recorded, and the buffer is reset
                // for the new text.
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
                // The !isChanged guard matters because setText below re-enters this watcher while
                // isChanged is still true. The nested call flips it to false, so the nested
                // afterTextChanged skips reformatting and no loop occurs.
                if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                    isChanged = true;
                } else {
                    isChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 每4位插入一个空格，并修正光标位置
                if (isChanged) {
                    location = mEtCardNo.getSelectionEnd();
                    int index = 0;
                    // All spaces are stripped first, so grouping always starts from bare digits.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }
                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // After each inserted space, index++ steps past it, so spaces land after
                        // every four digits, at most four of them. For example, "12345" becomes
                        // "1234 5", and anything past 20 digits stays ungrouped.
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }
                    // The caret moves right by the number of added spaces; fewer spaces never move
                    // it left. For example, typing the fifth digit adds one space, so the caret
                    // goes from 5 to 6.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }
                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // The caret is clamped to the text length, then to mEtCardMaxLength, so
                    // setSelection gets a valid index.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    if (location > mEtCardMaxLength) {
                        location = mEtCardMaxLength;
                    }
                    mEtCardNo.setText(str);
                    Editable etable = mEtCardNo.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
                // The length counts spaces: a 16-digit card shows as "1234 5678 9012 3456", which
                // is 19 characters.
                if (s.length() >= 9 && s.length() <= 24 && mEtCardPhone.getText().length() == 11) {
                    mBtnAdd.setEnabled(true);
                } else {
                    mBtnAdd.setEnabled(false);
                }
            }
        });
        mEtCardPhone.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void afterTextChanged(Editable s) {
                // The same rule applies here as in the card watcher, so an edit in either field
                // updates the button.
                if (mEtCardNo.getText().length() >= 9 && mEtCardNo.getText().length() <= 24 && s.length() == 11) {
                    mBtnAdd.setEnabled(true);
                } else {
                    mBtnAdd.setEnabled(false);
                }
            }
        });
    }

    @OnClick({R2.id.btn_confirm, R2.id.tvAgreement})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_confirm) {
            // Spaces are removed from both values. The checkbox state is passed as it is, so the
            // presenter decides what an unchecked agreement means.
            mPresenter.clickToBindCard(mEtCardPhone.getText().toString().replaceAll(" ", ""), mEtCardNo.getText().toString().replaceAll(" ", ""), mCbAgreement.isChecked());
        } else if (view.getId() == R.id.tvAgreement) {
            mPresenter.clickAgreement();
        }
    }

    @Override
    public void setBtnClickable(boolean enable) {
        // Only clickability changes here; the enabled state belongs to the two text watchers.
        mBtnAdd.setClickable(enable);
    }

    @Override
    public void setNameStr(String mNameStr) {
        mTvName.setText(mNameStr);
    }

    @Override
    public void setIdNum(String mIdNoStr) {
        mTvIdno.setText(mIdNoStr);
    }
}
