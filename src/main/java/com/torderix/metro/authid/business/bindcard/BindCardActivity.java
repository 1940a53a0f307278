/*
 * Runs the bank-card binding screen. It fills the name, masked ID, card and phone fields from
 * launch extras, from saved state and from the logged-in user's profile. Every card or phone edit
 * and each submit goes to a BindCardPresenter, which answers through the View callbacks below. A
 * card-number watcher regroups digits into blocks of four and keeps the cursor in place.
 * Submitting goes through toBindCard, first with an empty code from the confirm button and then
 * with the code typed into the code dialog; the mIsCountdowning flag set by the send-code
 * callbacks decides whether a submit may proceed, and the success dialogs set RESULT_OK and close
 * the page.
 */
package com.torderix.metro.authid.business.bindcard;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.R2;
import com.torderix.metro.authid.custom.AuthBindCardCodeDialog;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.KeyBoardUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtEditText;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

/**
 * 绑定银行卡
 */
public class BindCardActivity extends BaseActivity implements BindCardContract.View {

    /**
     * Every BindView field is assigned by the BindCardActivity_ViewBinding constructor and set to
     * null by its unbind, so these views can only be used between those two points.
     */
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.authid_verify_name)
    BwtEditText mEtName;
    @BindView(R2.id.authid_tv_name)
    TextView mTvName;
    @BindView(R2.id.authid_tv_idno)
    TextView mTvIdNo;
    @BindView(R2.id.authid_verify_card_no)
    BwtEditText mEtCardNo;
    @BindView(R2.id.authid_verify_phone)
    BwtEditText mEtPhone;
    /**
     * Its visibility selects the submit path in toBindCard: GONE sends no month, year or CVN,
     * VISIBLE sends all three; showCreditDate and dismissCreditDate toggle it.
     */
    @BindView(R2.id.authid_ll_date)
    LinearLayout mLlDate;//贷记卡期限的坑
    @BindView(R2.id.authid_et_month)
    EditText mEtMonth;
    @BindView(R2.id.authid_et_year)
    EditText mEtYear;
    @BindView(R2.id.authid_et_cvn)
    EditText mEtCVN;
    @BindView(R2.id.cbAgreement)
    CheckBox mCbAgreement;
    @BindView(R2.id.tvAgreement)
    TextView mTvAgreement;
    @BindView(R2.id.authid_btn_confirm)
    Button mBtnConfirm;

    /**
     * Created in onCreate before initUi, because initUi and both text watchers call into it.
     */
    private BindCardContract.Presenter mPresenter;
    /**
     * These four values come from the launch extras or, on recreation, from the saved bundle, and
     * onSaveInstanceState writes them back; typing into the fields does not update them, and only
     * mName is also overwritten, from the user profile.
     */
    private String mName;
    private String mIdNo;
    private String mBankCardNo;
    private String mPhoneNo;
    /**
     * Built once by showBindCardDialog and then reused; it is null before the first request and
     * after onDestroy, and the View callbacks check for that.
     */
    private AuthBindCardCodeDialog mBindCardDialog;
    /**
     * The same keys name both the launch extras and the saved-state entries.
     */
    private final String INTENT_KEY_NAME = "name";
    private final String INTENT_KEY_CARD_NO = "bankcardno";
    private final String INTENT_KEY_PHONE_NO = "phoneno";
    private final String INTENT_KEY_IS_BIND_CARD = "isbindcard";
    private final String INTENT_KEY_IS_ID_NO = "idno";
    /**
     * True between disableSendCodeBtn and enableSendCodeBtn; while it is true and the code dialog
     * is hidden, toBindCard refuses to submit.
     */
    private boolean mIsCountdowning = false;
    /**
     * Evaluates to 34 and is used only to cap the cursor position that the card watcher restores.
     */
    private static int mEtCardMaxLength = 19 + 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch extras are read first; a non-null savedInstanceState then replaces all four
        // values, even where a value was saved as null.
        mName = getIntent().getStringExtra(INTENT_KEY_NAME);
        mBankCardNo = getIntent().getStringExtra(INTENT_KEY_CARD_NO);
        mPhoneNo = getIntent().getStringExtra(INTENT_KEY_PHONE_NO);
        mIdNo = getIntent().getStringExtra(INTENT_KEY_IS_ID_NO);
        if (savedInstanceState != null) {
            mName = savedInstanceState.getString(INTENT_KEY_NAME);
            mBankCardNo = savedInstanceState.getString(INTENT_KEY_CARD_NO);
            mPhoneNo = savedInstanceState.getString(INTENT_KEY_PHONE_NO);
            mIdNo = savedInstanceState.getString(INTENT_KEY_IS_ID_NO);
        }
        // The presenter must exist before initUi runs, because initUi may call checkBankCardType
        // and installs a watcher that calls onTextChanged.
        mPresenter = new BindCardPresenter(this);
        mPresenter.attachView(this);
        initUi();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the four values under the extra keys so that onCreate can restore them after the
        // activity is recreated.
        super.onSaveInstanceState(outState);
        outState.putString(INTENT_KEY_NAME, mName);
        outState.putString(INTENT_KEY_CARD_NO, mBankCardNo);
        outState.putString(INTENT_KEY_PHONE_NO, mPhoneNo);
        outState.putString(INTENT_KEY_IS_ID_NO, mIdNo);
    }

    @Override
    protected void onDestroy() {
        // Dropping the reference makes later countdown and clear callbacks skip the dialog.
        super.onDestroy();
        mBindCardDialog = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.authid_activity_bind_card;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.authid_bank_bind_title);
    }

    @OnClick({R2.id.authid_btn_confirm, R2.id.tvAgreement, R2.id.authid_bind_tv_nosupport})
    public void onClick(View view) {
        // The confirm button hides the keyboard and submits with an empty code; the dialog's
        // callbacks later submit again with the typed code.
        if (view.getId() == R.id.authid_btn_confirm) {
            KeyBoardUtil.hideKeyboard(this);
            toBindCard("");
        } else if (view.getId() == R.id.tvAgreement) {
            mPresenter.clickAgreement();
        } else if (view.getId() == R.id.authid_bind_tv_nosupport) {
            mPresenter.toNoSupportBankPage();
        }
    }

    /**
     * Receives each phone edit through the watcher that BindCardActivity_ViewBinding attaches;
     * only afterTextChanged reaches this method.
     */
    @OnTextChanged(value = R2.id.authid_verify_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void phoneTextChanged(Editable editable) {
        // The trailing false marks a phone change; the card watcher passes true. The name comes
        // from mEtName, as in the card watcher.
        mPresenter.onTextChanged(mEtName.getText().toString(), mEtCardNo.getText()
                .toString(), editable.toString(), false);
    }

    /**
     * The steps run in order, and the card watcher is installed last, so setting a prefilled card
     * number further up does not reach it.
     */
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
        // Without real-name authentication every button closes this page; only button index 1 also
        // opens the real-name route first. Opened for real-name verification (isbindcard false),
        // the page itself verifies, so it asks nothing.
        if (getIntent().getBooleanExtra(INTENT_KEY_IS_BIND_CARD, true)
                && !UserManager.getInstance(this).getUserInfo().isRealNameAuth()) {//未实名认证
            BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder
                    (this)
                    .setTitle(getResources().getString(R.string.router_realname_verify_dialog_title))
                    .setMessage(getResources().getString(R.string.router_realname_verify_dialog_content))
                    .setButtons(getResources().getStringArray(R.array.router_dialog_realname), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 1) {//取消、实名
                        Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(BindCardActivity.this);
                    }
                    closeCurrPage();
                }
            });
            builder.create().show();
        }

        // A name from the extras or saved state locks the name field and moves focus to the card
        // field. The masked label replaces every occurrence of the second character with a star,
        // so Anna becomes A**a and Wang becomes W*ng.
        if (StringUtil.isEmpty(mName) == false) {//实名返回，有姓名
            mEtName.setText(mName);
            mEtName.setFocusable(false);
            mEtCardNo.requestFocus();
            mTvName.setText(getString(R.string.authid_bank_bind_name) + mName
                    .replace(mName.substring(1, 2), "*"));
        }
        // For a real-name user the profile name overrides mName and the label, and the ID line is
        // filled; otherwise mTvIdNo is never set here.
        if (UserManager.getInstance(this).getUserInfo().isRealNameAuth()) {//实名认证过，有身份证
            String name = UserManager.getInstance(this).getUserInfo().getUserName();
            String idNo = UserManager.getInstance(this).getUserInfo().getIdNo();
            if (StringUtil.isEmpty(name) == false) {
                mName = name;
                mEtName.setText(name);
                mEtName.setFocusable(false);
                mTvName.setText(getString(R.string.authid_bank_bind_name) + name
                        .replace(name.substring(1, 2), "*"));
            }
            // For an 18-character value ABCDEFGHIJKLMNOPQR the line shows ABC***********OPQR,
            // which keeps the same length.
            if (!TextUtils.isEmpty(idNo) && idNo.length() > 14) {
                // Keeps the first 3 characters and everything from index 14 on, with 11 stars
                // between; numbers of 14 characters or fewer (e.g. a passport) show 18 stars.
                mTvIdNo.setText(getString(R.string.authid_bank_bind_idnum) + idNo.substring(0, 3) +
                        "***********" + idNo.substring(14));
            } else {
                mTvIdNo.setText(getString(R.string.authid_bank_bind_idnum) + "******************");
            }
        }
        // The card watcher is not attached yet, so the type check is requested here. It runs only
        // for more than 15 characters, so a 16-digit number is checked and a 15-digit one is not.
        if (StringUtil.isEmpty(mBankCardNo) == false) {
            mEtCardNo.setText(mBankCardNo);
            if (mBankCardNo.length() > 15) {
                mPresenter.checkBankCardType(mBankCardNo);
            }
        }
        if (StringUtil.isEmpty(mPhoneNo) == false) {
            mEtPhone.setText(mPhoneNo);
        }
        // Regroups the card number into blocks of four separated by spaces, so 1234567812345678
        // becomes 1234 5678 1234 5678, then reports the text to the presenter.
        mEtCardNo.addTextChangedListener(new TextWatcher() {
            private char[] tempChar;
            // State shared by the three callbacks of one edit: the lengths before and after, the
            // full new text in buffer, and in konggeNumberB the number of spaces before the edit.
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Empties buffer and counts the spaces in the old text, so that afterTextChanged
                // can tell how many spaces the reformat added.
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
                // Reformatting is armed only when the length changed, the new length is above 3
                // and no reformat is in progress. The setText in afterTextChanged re-enters these
                // callbacks while isChanged is still true, so that nested pass takes the else
                // branch and does not format again.
                if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                    isChanged = true;
                } else {
                    isChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // The cursor is read before the text is rebuilt, so it can be shifted by the
                    // spaces that get added.
                    location = mEtCardNo.getSelectionEnd();
                    int index = 0;
                    // Removes every space; index advances only when nothing was deleted, so
                    // adjacent spaces are all removed.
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
                        // The indexes count the spaces already inserted, so 4, 9, 14 and 19 put a
                        // space after each group of four digits. At most four spaces are added and
                        // any later digits stay ungrouped. No space is added at the end, because
                        // insertion needs index below the length.
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Moves the cursor past the new spaces. Typing a fifth digit after 1234 leaves
                    // the cursor at 5; the result 1234 5 has one space more than before, so the
                    // cursor goes to 6. The cursor never moves back here.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamps the cursor into the new text, then to mEtCardMaxLength.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    if (location > mEtCardMaxLength) {
                        location = mEtCardMaxLength;
                    }

                    // Replacing the text re-enters this watcher; the isChanged guard above stops a
                    // second reformat.
                    mEtCardNo.setText(str);
                    Editable etable = mEtCardNo.getText();
                    Selection.setSelection(etable, location);
                    // Disarms the guard after the nested pass, so the next user edit can format
                    // again.
                    isChanged = false;
                }
                // Runs for every change, including the nested one caused by setText, so a
                // formatted edit notifies the presenter twice; true marks a card-number change.
                mPresenter.onTextChanged(mEtName.getText().toString(), s.toString(), mEtPhone.getText().toString(), true);
            }
        });
    }

    /**
     * BindCardContract.View callbacks; this one and the next only toggle the confirm button.
     */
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

    /**
     * Ends the countdown: the typed code is cleared and resending is allowed again.
     */
    @Override
    public void enableSendCodeBtn() {
        mIsCountdowning = false;
        if (mBindCardDialog != null) {
            mBindCardDialog.clearInputContent();
            mBindCardDialog.setResetBtnClickable(true);
        }
    }

    /**
     * Starts the countdown; while the dialog stays open, submits with a code are still allowed.
     */
    @Override
    public void disableSendCodeBtn() {
        mIsCountdowning = true;
        if (mBindCardDialog != null) {
            mBindCardDialog.setResetBtnClickable(false);
        }
    }

    /**
     * Shows the remaining-time text on the dialog's resend button.
     */
    @Override
    public void showSendCodeBtnTickText(String countDown) {
        if (mBindCardDialog != null) {
            mBindCardDialog.setResetStr(countDown);
        }
    }

    @Override
    public void showBindCardDialog(String phone) {
        // The first call builds the dialog with a hint that names the phone; later calls only
        // update that text and show the same instance again.
        if (mBindCardDialog == null) {
            AuthBindCardCodeDialog.Builder builder = new AuthBindCardCodeDialog.Builder(this)
                    .setContentHint(getString(R.string.authid_bank_verify_dialog_phone) + phone)
                    .setInputListeren(new AuthBindCardCodeDialog.OnInputPwListener() {
                        @Override
                        public void clickReset() {
                            // Resend submits again with an empty code and goes through the same
                            // countdown check as the confirm button.
                            toBindCard("");
                        }

                        @Override
                        public void returnPassword(String password) {
                            // An empty code is ignored, so nothing is submitted until something is
                            // typed.
                            if (StringUtil.isEmpty(password) == false) {
                                toBindCard(password);
                            }
                        }

                        @Override
                        public void dialogDismiss() {
                        }
                    });
            mBindCardDialog = builder.create();
            mBindCardDialog.show();
        } else {
            mBindCardDialog.setContentStr(getString(R.string.authid_bank_verify_dialog_phone)
                    + phone);
            mBindCardDialog.show();
        }
    }

    @Override
    public void showBindCardResultDialog() {
        // Opened with isbindcard false, the page is a real-name check, so it shows the
        // verification result instead.
        if (!getIntent().getBooleanExtra(INTENT_KEY_IS_BIND_CARD, true)) {
            showVerifyResultDialog();
            return;
        }
        // No dialog is shown once the activity is finishing.
        if (!isFinishing()) {
            BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder
                    (this)
                    .setTitle(getString(R.string.authid_result_success))
                    .setMessage(getString(R.string.authid_bind_card_result))
                    .setButtons(getResources().getStringArray(R.array.ok_dialog_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The result is set before closing, so the caller receives RESULT_OK.
                    BindCardActivity.this.setResult(Activity.RESULT_OK);
                    closeCurrPage();
                }
            });
            builder.create().show();
        }

    }

    @Override
    public void showVerifyResultDialog() {
        if (!isFinishing()) {
            // Starts an asynchronous refresh of the user profile before the success dialog
            // appears.
            CommBizManager.getInstance().refreshUserInfoAsync(BindCardActivity.this);
            BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder
                    (this)
                    .setTitle(getString(R.string.authid_result_success))
                    .setMessage(getString(R.string.authid_bind_verify_result))
                    .setButtons(getResources().getStringArray(R.array.ok_dialog_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BindCardActivity.this.setResult(Activity.RESULT_OK);
                    closeCurrPage();
                }
            });
            builder.create().show();
        }

    }

    @Override
    public void clearDialogContent() {
        // Clears the input only while the dialog is on screen.
        if (mBindCardDialog != null && mBindCardDialog.isShowing()) {
            mBindCardDialog.clearInputContent();
        }
    }

    private void toBindCard(String authCode) {
        // During a countdown, a submit with the dialog hidden only shows a toast; with the dialog
        // shown, the typed code goes through.
        if (mIsCountdowning && !mBindCardDialog.isShowing()) {
            mPresenter.showCanNotBindToast();
        } else {
            // The date area's visibility picks the overload: hidden sends name, card, phone,
            // agreement, code and mIdNo, and visible also sends month, year and CVN. mIdNo is the
            // launch or saved value, not the ID from the profile.
            if (mLlDate.getVisibility() == View.GONE) {
                mPresenter.toSubmit(mEtName.getText().toString(), mEtCardNo.getText().toString(),
                        mEtPhone.getText().toString(), mCbAgreement.isChecked(), authCode, mIdNo);
            } else {
                mPresenter.toSubmit(mEtName.getText().toString(), mEtCardNo.getText().toString(),
                        mEtPhone.getText().toString(), mEtMonth.getText().toString(),
                        mEtYear.getText().toString(), mEtCVN.getText().toString(),
                        mCbAgreement.isChecked(), authCode, mIdNo);
            }
        }
    }
}
