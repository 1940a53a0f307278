/*
 * Shows the wallet balance and lets the user ask for it to be refunded to either an Alipay account
 * or a bank card, working through RefundPresenter and the ReFundContract view methods. onCreate
 * asks the presenter for the balance, the limit and any pending refund. The answers arrive in
 * show() and showRefundStatus() and are kept in mMoney, isAbleRefund and mRefundStatus. mAction
 * holds the chosen channel; it decides which rows are visible and which fields onClick checks
 * before calling apply(). After a successful request the user is sent to the refund history, and
 * an OK result from there closes this screen with OK as well.
 */
package com.torderix.metro.wallet.business.refund.refundsubmit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.R2;
import com.torderix.router.Router;

/**
 * @Title: RefundActivity
 * @Description:
 * 退款入口界面
 **/
public class RefundActivity extends BaseActivity implements ReFundContract.View {
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.tv_refund_money)
    TextView mTvRefundMoney;
    /**
     * Hidden while the form is usable; showLimit() makes it visible and fills it with the limit
     * text.
     */
    @BindView(R2.id.tv_refund_limit)
    TextView mTvRefundLimit;
    /**
     * 退款到支付宝
     */
    @BindView(R2.id.ll_refundto_alipay)
    LinearLayout mLlRefundtoAlipay;
    /**
     * 退款带到银行
     */
    @BindView(R2.id.ll_refundto_bank)
    LinearLayout mLlRefundtoBank;
    /**
     * 支付宝账号输入栏
     */
    @BindView(R2.id.ed_alipay_account)
    EditText mEdAlipayAccount;
    /**
     * Row around the Alipay account field, visible only while mAction is 1.
     */
    @BindView(R2.id.ll_alipay_account)
    LinearLayout mLlAlipayAccount;
    /**
     * 银行卡账号输入栏
     */
    @BindView(R2.id.ed_bank_account)
    EditText mEdBankAccount;
    /**
     * Row for the card number, toggled together with mLlBankName and visible only while mAction is
     * 2.
     */
    @BindView(R2.id.ll_bank_account)
    LinearLayout mLlBankAccount;
    /**
     * 姓名输入栏
     */
    @BindView(R2.id.ed_name)
    EditText mEdName;
    /**
     * Name row; hideAll() hides it when the balance cannot be refunded.
     */
    @BindView(R2.id.ll_name)
    LinearLayout mLlName;
    /**
     * 银行名称输入栏
     */
    @BindView(R2.id.ed_bank_name)
    EditText mEdBankName;
    @BindView(R2.id.ll_bank_name)
    LinearLayout mLlBankName;
    /**
     * 理由输入栏
     */
    @BindView(R2.id.ed_reason)
    EditText mEdReason;
    /**
     * 提交按钮
     */
    @BindView(R2.id.btn_confirm)
    Button mBtnConfirm;
    /**
     * Channel chooser holding the Alipay and bank options; hideAll() hides it in the limit view.
     */
    @BindView(R2.id.ll_refundto)
    LinearLayout mLlRefundto;
    /**
     * 退款提示
     */
    @BindView(R2.id.tv_refund_memo)
    LinearLayout mllRefundMemo;
    /**
     * Check mark of the Alipay option, swapped between the selected and unselected icons by
     * showAlipay() and hideAlipay().
     */
    @BindView(R2.id.iv_refundto_alipay)
    ImageView mIvRefundtoAlipay;
    @BindView(R2.id.iv_refundto_bank)
    ImageView mIvRefundtoBank;
    /**
     * Created and attached in onCreate, detached in onDestroy.
     */
    private ReFundContract.Presenter mPresenter;
    /**
     * Selected channel: 1 means Alipay, 2 means bank. onClick switches only when the tapped option
     * differs from this value, so tapping the current option again does not clear what was typed.
     */
    private int mAction = 1;

    /**
     * Pending-refund flag; the value 1 makes the confirm button show a reminder instead of
     * submitting, and a failed status query stores 0.
     */
    private int mRefundStatus;

    /**
     * Set to false once show() finds the balance outside (0, mLimit]; from then on the confirm
     * button only closes the screen.
     */
    private boolean isAbleRefund = true;                        //判断是否允许退款
    /**
     * Upper bound for mMoney. onCreate resets it by package name, and show() replaces it with any
     * positive configured value.
     */
    private int mLimit = 20;                                      //限制退款额度

    /**
     * Balance after show() divides the received value by 100; stays 0 until show() runs.
     */
    private float mMoney;
    /**
     * One listener serves all five text fields and tells them apart by view id. It clears a
     * field's hint while that field has focus and restores the shared input hint when focus
     * leaves.
     */
    private View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean b) {
            int i = view.getId();
            if (b) {
                if (i == R.id.ed_alipay_account) {
                    mEdAlipayAccount.setHint("");

                } else if (i == R.id.ed_bank_account) {
                    mEdBankAccount.setHint("");

                } else if (i == R.id.ed_name) {
                    mEdName.setHint("");

                } else if (i == R.id.ed_bank_name) {
                    mEdBankName.setHint("");

                } else if (i == R.id.ed_reason) {
                    mEdReason.setHint("");

                }
            } else {
                if (i == R.id.ed_alipay_account) {
                    mEdAlipayAccount.setHint(getString(R.string.wallet_torderix_input));

                } else if (i == R.id.ed_bank_account) {
                    mEdBankAccount.setHint(getString(R.string.wallet_torderix_input));

                } else if (i == R.id.ed_name) {
                    mEdName.setHint(getString(R.string.wallet_torderix_input));

                } else if (i == R.id.ed_bank_name) {
                    mEdBankName.setHint(getString(R.string.wallet_torderix_input));

                } else if (i == R.id.ed_reason) {
                    mEdReason.setHint(getString(R.string.wallet_torderix_input));

                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new RefundPresenter(this);
        mPresenter.attachView(this);
        // The default limit is 20 only for the package named here and 6 for every other package.
        if ("cn.com.thit.wxmetro".equals(getPackageName())) {
            mLimit = 20;
        } else {
            mLimit = 6;
        }
        // The presenter calls show() synchronously from here. The limit check and the limit text
        // therefore use the package default above, or the configured limit that replaces it.
        mPresenter.getMoneyAndLimit();
        // The answer comes back through showRefundStatus(); until it arrives mRefundStatus stays
        // 0, so the pending check does not stop a submit.
        mPresenter.getRefundStatus();
        mTopBar.setTitle(getString(R.string.wallet_refund_title));
        mTopBar.setRightText("退款记录");
        // Back closes the screen; the right-hand text opens the refund history without asking for
        // a result.
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {
                Router
                        .getInstance()
                        .buildWithUrl("msx://m.metro.example/wallet/refund/histroy")
                        .navigation(RefundActivity.this);
            }
        });
        mEdAlipayAccount.setOnFocusChangeListener(listener);
        mEdBankAccount.setOnFocusChangeListener(listener);
        mEdName.setOnFocusChangeListener(listener);
        mEdBankName.setOnFocusChangeListener(listener);
        mEdReason.setOnFocusChangeListener(listener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's detachView() also drops the context it holds, which is this activity.
        mPresenter.detachView();

    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_refund;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.wallet_refund_title);
    }

    @Override
    public void show(float money, int limit) {
        mTvRefundMoney.setText("￥" + CommonUtil.getMoneyFormat(money / 100));
        mMoney = money / 100;
        // A limit of zero or below keeps the current mLimit. The presenter passes 0 when no valid
        // configured value exists.
        if (limit > 0) {

            mLimit = limit;
        }
        if (!(mMoney <= mLimit && mMoney > 0)) {
            isAbleRefund = false;
            showLimit();
        }
    }

    @Override
    public void showRefundStatus(int status) {
        mRefundStatus = status;
    }

    @Override
    public void showSuccess(boolean isSuccess) {
        // Failures return here without changing anything; the presenter reports the error itself.
        if (!isSuccess) {
            return;
        }
        // Marks a refund as pending, so a later confirm tap shows the reminder dialog instead of
        // sending a second request.
        mRefundStatus = 1;

        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this)
                .setTitle("退款申请已提交")
                .setMessage(getString(R.string.wallet_refund_memo))
                .setButtons(new CharSequence[]{"确定"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opened for a result with request code 1010, so onActivityResult
                                // can close this screen when the history returns OK.
                                Router
                                        .getInstance()
                                        .buildWithUrl("msx://m.metro.example/wallet/refund/histroy")
                                        .navigation(RefundActivity.this, 1010);
                            }
                        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked; any child that returns RESULT_OK ends this screen with
        // OK too.
        if (resultCode == Activity.RESULT_OK) {
            RefundActivity.this.setResult(Activity.RESULT_OK);
            finish();
        }

    }

    @OnClick({R2.id.ll_refundto_alipay, R2.id.ll_refundto_bank, R2.id.btn_confirm})
    public void onClick(View view) {
        // Receives taps on the two channel options and the confirm button through the view
        // binding's forwarding listeners.
        int i = view.getId();
        if (i == R.id.ll_refundto_alipay) {
            if (mAction == 2) {
                mAction = 1;
                showAlipay();
                CommonUtil.closeSoftKeyboard(this);
            }
        } else if (i == R.id.ll_refundto_bank) {
            if (mAction == 1) {
                mAction = 2;
                showBank();
                CommonUtil.closeSoftKeyboard(this);
            }
        } else if (i == R.id.btn_confirm) {
            // The event is traced before any check, so blocked and rejected attempts are counted
            // as well.
            TraceManager.getInstance().onEvent("refund_submit");
            // In the limit view the button carries the back label, so a tap only closes the
            // screen.
            if (!isAbleRefund) {
                finish();
            } else if ((mMoney == 0)) {
                ToastUtil.showMessage(this, "余额不足，无法申请退款");

            } else if (mRefundStatus == 1) {
                BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this)
                        .setTitle("提醒")
                        .setMessage("存在正在处理的退款订单，请等待处理完成后再提交")
                        .setButtons(new CharSequence[]{"确认"},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Router
                                                .getInstance()
                                                .buildWithUrl("msx://m.metro.example/wallet/refund/histroy")
                                                .navigation(RefundActivity.this);
                                    }
                                });
                builder.create().show();

            } else {
                // Checks run in this order: name; Alipay account (Alipay only); card number
                // presence, its length and the bank name (bank only); then reason. The first
                // failure shows a toast and stops.
                String aliaccount = mEdAlipayAccount.getText().toString();
                String name = mEdName.getText().toString();
                String bankaccount = mEdBankAccount.getText().toString();
                String bankname = mEdBankName.getText().toString();
                String reson = mEdReason.getText().toString();
                if (TextUtils.isEmpty(name)) {

                    ToastUtil.showMessage(this, "请填写收款人姓名");

                } else if ((mAction == 1) && TextUtils.isEmpty(aliaccount)) {
                    ToastUtil.showMessage(this, "请填写支付宝账号");
                } else {
                    if ((mAction == 2)) {
                        if (TextUtils.isEmpty(bankaccount)) {
                            ToastUtil.showMessage(this, "请填写银行账号");
                            return;

                        }
                        // Length is counted on the raw text with both ends allowed: 9 characters
                        // fails, 10 and 40 pass, and 41 fails.
                        if (bankaccount.length() < 10 || bankaccount.length() > 40) {
                            ToastUtil.showMessage(this, "请填写正确的银行卡卡号");
                            return;
                        }
                        if (TextUtils.isEmpty(bankname)) {
                            ToastUtil.showMessage(this, "清填写开户行名称");
                            return;

                        }
                    }
                    if (StringUtil.isEmpty(reson)) {
                        ToastUtil.showMessage(this, "请填写退款原因");
                    } else {
                        String refund_channel;
                        String refund_account;
                        if (mAction == 1) {
                            refund_channel = "101";
                        } else {
                            refund_channel = "102";
                        }
                        // The account sent is the field for the chosen channel; bankname is passed
                        // for both channels.
                        refund_account =
                                (mAction == 1) ? aliaccount :
                                        bankaccount;
                        // The presenter shows a loading dialog and later answers through
                        // showSuccess().
                        mPresenter.apply(refund_channel, refund_account, bankname, name, reson);
                    }
                }

            }
        }
    }


    /**
     * Enters Alipay mode. It hides the bank rows, clears all four account and name fields, moves
     * focus to the Alipay field and shows its row.
     */
    private void showAlipay() {
        hideBank();
        mEdAlipayAccount.setText("");
        mEdName.setText("");
        mEdBankName.setText("");
        mEdBankAccount.setText("");
        mEdAlipayAccount.requestFocus();
        mLlAlipayAccount.setVisibility(View.VISIBLE);
        mIvRefundtoAlipay.setImageResource(R.mipmap.bwt_ic_check_selected);


    }

    /**
     * Besides hiding the Alipay row, this clears the same four fields and moves focus to the card
     * number field. As a result, showBank() starts from an empty form.
     */
    private void hideAlipay() {
        mEdAlipayAccount.setText("");
        mEdName.setText("");
        mEdBankName.setText("");
        mEdBankAccount.setText("");
        mEdBankAccount.requestFocus();
        mLlAlipayAccount.setVisibility(View.GONE);
        mIvRefundtoAlipay.setImageResource(R.mipmap.wallet_ic_refund_unchoosed);


    }

    /**
     * Calls hideAlipay() first, which also clears the fields, then shows the card number and bank
     * name rows.
     */
    private void showBank() {
        hideAlipay();
        mLlBankAccount.setVisibility(View.VISIBLE);
        mLlBankName.setVisibility(View.VISIBLE);
        mIvRefundtoBank.setImageResource(R.mipmap.bwt_ic_check_selected);
    }

    private void hideBank() {
        mLlBankAccount.setVisibility(View.GONE);
        mLlBankName.setVisibility(View.GONE);
        mIvRefundtoBank.setImageResource(R.mipmap.wallet_ic_refund_unchoosed);
    }

    /**
     * Hides the chooser, the inputs and both channel rows for the limit view; through hideAlipay()
     * it also clears any text already entered.
     */
    private void hideAll() {
        mLlRefundto.setVisibility(View.GONE);
        mLlName.setVisibility(View.GONE);
        mEdReason.setVisibility(View.GONE);

        hideAlipay();
        hideBank();
    }

    /**
     * Turns the form into a notice. The limit string is formatted with the current mLimit, and the
     * confirm button gets the back label. The memo keeps its space but is not drawn.
     */
    private void showLimit() {
        hideAll();
        mTvRefundLimit.setVisibility(View.VISIBLE);
        mTvRefundLimit.setText(String.format(getString(R.string.wallet_refund_limit_decrition), mLimit));
        mBtnConfirm.setText(getString(R.string.wallet_refund_btn_back));
        mllRefundMemo.setVisibility(View.INVISIBLE);
    }


}
