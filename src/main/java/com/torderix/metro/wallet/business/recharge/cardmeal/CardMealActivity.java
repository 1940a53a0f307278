/*
 * Shows the per-ride (count) card recharge screen. It fetches package options through a
 * RechargeContract.Presenter, draws them as a grid of radio buttons, and on pay sends the selected
 * package to the cashier route. Control runs from onCreate to initUI and the presenter requests;
 * each onResume then calls refreshUI, which either asks the presenter for card packages or redraws
 * the cached ones. The presenter answers through the View callbacks such as setCard, setMoney and
 * showLeft, which fill the fields that the pay handler later reads. The radio-button id that
 * initTable assigns is the same index the pay handler uses to look up mCardInfos.
 */
package com.torderix.metro.wallet.business.recharge.cardmeal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.R2;
import com.torderix.metro.wallet.WalletManager;
import com.torderix.metro.wallet.api.entity.CardInfoResult;
import com.torderix.metro.wallet.api.entity.RechargeInfoResult;
import com.torderix.metro.wallet.business.recharge.RechargeContract;
import com.torderix.metro.wallet.business.recharge.RechargePersenter;
import com.torderix.metro.wallet.widget.WalletRadioGroup;
import com.torderix.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * 计次套餐
 */

public class CardMealActivity extends BaseActivity implements RechargeContract.View {

    /**
     * Recharge-type codes; onCreate sets mRechargeType to RECHARGE_TYPE_COUNT and
     * onSaveInstanceState stores it under "type".
     */
    public static final int RECHARGE_TYPE_MONEY = 0;// 余额充值套餐
    public static final int RECHARGE_TYPE_COUNT = 1;// 计次充值套餐

    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.cyc_banner)
    ImageCycleView mCycBanner;
    @BindView(R2.id.rl_bannerlay)
    RelativeLayout mRlBannerlay;
    @BindView(R2.id.textView)
    TextView mTextView;
    @BindView(R2.id.ed_money)
    EditText mEdMoney;
    @BindView(R2.id.rl_money)
    LinearLayout mRlMoney;
    @BindView(R2.id.rg_money)
    WalletRadioGroup mRgMoney;
    @BindView(R2.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R2.id.btn_pay)
    Button mBtnPay;
    @BindView(R2.id.tv_rechange_agreement)
    LinearLayout mTvRechangeAgreement;
    @BindView(R2.id.tv_remain_money)
    TextView mTvRemainMoney;
    @BindView(R2.id.tv_rechange_type)
    TextView mTvRechangeType;

    /**
     * Created in onCreate before initUI runs, because initUI already calls getLocalMoney on it;
     * detached in onDestroy.
     */
    private RechargeContract.Presenter mPresenter;
    private int mRechargeType; // 充值方式：余额还是计次

    /**
     * Last package lists delivered by the presenter; an empty mCardInfos makes refreshUI request
     * card packages again and makes the pay button show the failure dialog.
     */
    private List<RechargeInfoResult.RechargeInfo> mRechargeInfos = new ArrayList<>();
    private List<CardInfoResult.CardInfo> mCardInfos = new ArrayList<>();

    private RechargeInfoResult.RechargeInfo mCurrentRechargeInfo;
    private CardInfoResult.CardInfo mCurrentCardInfo;

    /**
     * Chooses money-style labels and heights in initTable and enables the amount-editor toggle;
     * nothing in this class sets it to true, because refreshUI is only called with its current
     * value.
     */
    private boolean mIsMoney = false;

    private TableLayout mTablelayout;
    /**
     * Remaining balance in cents from setMoney; a negative value makes the label fall back to
     * mLocalMoney.
     */
    private int mMoney = 0;
    private long mLocalMoney;
    /**
     * Remaining ride count from setCard; when it is not positive, the label uses mLocalMeter, the
     * cached count from showLeft.
     */
    private int mMeter = 0;
    private int mLocalMeter = 0;

    private ModuleInfo moduleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter receives mIsMoney (false at this point) and is attached before any request
        // is made.
        this.mPresenter = new RechargePersenter(this, mIsMoney);
        mPresenter.attachView(this);

        mRechargeType = RECHARGE_TYPE_COUNT;
        mTopBar.setTitle("计次卡充值");
        // This listener only handles back; showTradeRecord may replace it with one whose right
        // button opens the trade module.
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {
            }
        });
        initUI();
        mPresenter.getModuleFromServer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", mRechargeType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen re-requests card packages if none are
        // cached and otherwise redraws the grid from mCardInfos.
        refreshUI(mIsMoney);
        if (mCycBanner != null) {
            mCycBanner.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCycBanner != null) {
            mCycBanner.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_recharge;
    }

    @Override
    public String getPageTitle() {
        return mTopBar.getTitle().toString();
    }

    private void initUI() {
        // Built once here and repopulated by every initTable call, which also re-inserts it into
        // mRgMoney.
        mTablelayout = new TableLayout(this);
        mTablelayout.setStretchAllColumns(true);
        initBanner();
        mPresenter.getLocalMoney();
    }

    //初始化banner
    private void initBanner() {
        //初始化adimg
        int height = TorderixAdManager.getInstance().getActualHeight(this, 375, 163);
        // The banner and its container both get the height the ad manager computes for a 375 by
        // 163 size, so they stay the same height.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        mCycBanner.setLayoutParams(adParams);
        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        mRlBannerlay.setLayoutParams(rlParams);
        mCycBanner.setVisibility(View.VISIBLE);

        // Uses the configured meter banner URL when it is non-empty, otherwise the bundled default
        // image.
        if (!TextUtils.isEmpty(WalletManager.getRechargeMeterUrl())) {
            mCycBanner.setDefaultImage(WalletManager.getRechargeMeterUrl());
        } else {
            mCycBanner.setDefaultImage(R.mipmap.wallet_default_adv_meter);
        }
    }

    @OnClick({R2.id.tv_rechange_agreement, R2.id.tv_rechange_type, R2.id.btn_pay})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_rechange_agreement) {
            mPresenter.toRechargeAgreement();
        } else if (view.getId() == R.id.tv_rechange_type) {
            // Opens the money recharge route and closes this screen.
            Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(this);
            finish();
        } else if (view.getId() == R.id.btn_pay) {
            // With no packages there is nothing to pay for, so a dialog is shown that closes the
            // screen when confirmed.
            if (mCardInfos == null || mCardInfos.isEmpty()) {
                showFailAndFinish("获取充值套餐失败，或暂无可选套餐，请稍后重试");
            } else {

                // initTable gives each visible button its list index as id, so the checked id maps
                // straight into mCardInfos; any id outside the list goes to the error dialog.
                int position = mRgMoney.getCheckedRadioButtonId();
                if (position < 0 || position >= mCardInfos.size()) {
                    showFailAndFinish("套餐数据错误，请稍后重试");
                } else {
                    mCurrentCardInfo = mCardInfos.get(position);
                    // 计次卡充值
                    int amount = Math.round(Float.valueOf(mCurrentCardInfo.getAmount()) * 100f);
                    int freq = Integer.valueOf(mCurrentCardInfo.getFrequency());
                    TraceManager.getInstance().onEvent("Blijichongzhi");
                    // The cashier receives business_type 1, the amount in cents, the ride count,
                    // the package id and service_id "01".
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/cashier/pay")
                            .withInt("business_type", 1)
                            .withInt("amount", amount)
                            .withInt("frequency", freq)
                            .withInt("meal_id", mCurrentCardInfo.getMeal_id())
                            .withString("service_id", "01")
                            .navigation(this);
                }
            }
        }
    }

    private void refreshUI(boolean ismoney) {
        mIsMoney = ismoney;
        TraceManager.getInstance().onEvent("wallet_time_recharge");
        mTvRechangeType.setText("余额充值");
        mTvRechangeType.setVisibility(View.VISIBLE);
        // Example: mMeter −1 with mLocalMeter 0 shows "余量：-次", and with mLocalMeter 5 shows
        // "余量：5次"; any mMeter of 0 or more is shown as is. setCard later rewrites this label with
        // its own rule.
        mTvRemainMoney.setText("余量：" + ((mMeter < 0) ? ((mLocalMeter == 0) ? "-" : mLocalMeter) : mMeter) + "次");
        mCycBanner.setSpaceId("MSX_BN_00007");

        if (mCardInfos == null || mCardInfos.isEmpty()) {
            // The presenter replies through setCard, which fills mCardInfos and builds the grid.
            mPresenter.getFireCard();
        } else {
            // Passes the current mMeter back so the remaining count stays unchanged while the grid
            // is redrawn.
            setCard(mCardInfos, mMeter);
        }

    }

    @Override
    public void showLeft(long localMonry, int localMeter) {
        // Cached local values that the remaining-amount labels use only as fallbacks.
        mLocalMoney = localMonry;
        mLocalMeter = localMeter;
    }

    @Override
    public void setMoney(List<RechargeInfoResult.RechargeInfo> list, int left) {
        mRechargeInfos = list;
        List<Info> infos = new ArrayList<>();
        for (RechargeInfoResult.RechargeInfo r : mRechargeInfos) {
            // Entries whose amount contains "其他" are shown unchanged and all others get a "¥"
            // prefix; isOther_balance marks an entry that reveals the amount editor when selected.
            infos.add(new Info(r.getMeal_id(), r.getAmount().contains("其他") ? r.getAmount() : ("¥" + r.getAmount()), r.isOther_balance()));
        }
        initTable(infos);
        mMoney = left;

        // Example: mMoney −1 with mLocalMoney 1234 shows "12.34元", and mLocalMoney 0 or less shows
        // "0.00元"; mMoney 0 shows "0.00", while 500 shows "5.0" because float-to-string formatting
        // is used.
        mTvRemainMoney.setText("余量：" + (mMoney < 0 ? (0 >= mLocalMoney ? "0.00" : (mLocalMoney / 100f)) : (mMoney == 0 ? "0.00" : mMoney / 100f)) + "元");
    }

    @Override
    public void setCard(List<CardInfoResult.CardInfo> list, int left) {
        mCardInfos = list;

        List<Info> infos = new ArrayList<>();
        for (CardInfoResult.CardInfo i : mCardInfos) {
            // Labels are laid out as "<count>次\n<amount>元"; getButtonText depends on this layout
            // to size the two parts.
            infos.add(new Info(i.getMeal_id(), i.getFrequency() + "次\n" + i.getAmount() + "元", i.isOther_balance()));
        }
        initTable(infos);
        mMeter = left;
        // Example: mMeter 0 with mLocalMeter 3 shows "3次", and a negative mLocalMeter shows "--";
        // any positive mMeter is shown directly.
        mTvRemainMoney.setText("余量：" + ((mMeter <= 0) ? ((mLocalMeter < 0) ? "--" : mLocalMeter) : mMeter) + "次");
    }

    @Override
    public void showTradeRecord(final ModuleInfo moduleInfo) {
        // A null or hidden module only clears the right text and keeps the listener set in
        // onCreate.
        if (moduleInfo != null && moduleInfo.is_show()) {
            mTopBar.setRightText(moduleInfo.getModule_name());
            mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
                @Override
                public void onClickBack() {
                    finish();
                }

                @Override
                public void onClickRight() {

                    RouterUtil.navigateByModuleInfo(CardMealActivity.this, moduleInfo);
                }
            });
        } else {
            mTopBar.setRightText("");
        }
    }

    @Override
    public void showMoneyModule(ModuleInfo moduleInfo) {
        // Overwrites the "余额充值" label that refreshUI sets.
        mTvRechangeType.setText(moduleInfo.getModule_name());
        mTvRechangeType.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCardModule(ModuleInfo moduleInfo) {

    }

    @Override
    public void setTradeDetailModuleInfo(ModuleInfo mModule) {
        RouterUtil.navigateByModuleInfo(this, mModule);
    }

    private void initTable(final List<Info> list) {
        try {
            mTvEmpty.setVisibility(View.GONE);
            mRgMoney.setVisibility(View.VISIBLE);
            // Three buttons per row, so for example 5 packages give ceil(5 / 3.0) = 2 rows and 6
            // buttons.
            int row1 = (int) Math.ceil(list.size() / 3d);
            int row2 = 3;
            int m = 0;
            TableRow t = null;
            TableRow.LayoutParams l = null;
            RadioButton rb;
            mTablelayout.removeAllViews();
            // Each button has 20 px margins on the left and right, so three per row use 120 px;
            // for example, a 1080 px screen gives (1080 − 120) / 3 = 320 px per button.
            int radioWidth = (ScreenUtil.getWidth(this) - 120) / 3;
            for (int i = 0; i < row1; i++) {
                t = new TableRow(this);
                t.setLayoutParams(new TableLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                for (int j = 0; j < row2; j++) {
                    rb = new RadioButton(this);
                    rb.setButtonDrawable(android.R.color.transparent);
                    rb.setBackgroundResource(R.drawable.wallet_recharge_money_ex);

                    rb.setTextColor(getBaseContext().getResources().getColorStateList(R.color.wallet_radio_text));
                    rb.setGravity(Gravity.CENTER);
                    // m counts buttons across all rows, so it equals the list index; placeholder
                    // buttons past the list get no text, tag or id.
                    if (m < list.size()) {
                        rb.setText(mIsMoney ? list.get(m).getText() : getButtonText(list.get(m).getText()));
                        rb.setTag(list.get(m));
                        rb.setId(m);
                    } else {
                        // 多余的位置只占位，不显示
                        rb.setVisibility(View.INVISIBLE);
                    }
                    // The first button starts checked, so pay has a default selection.
                    if (m == 0) {
                        rb.setChecked(true);
                    }
                    // 46dp for single-line money labels, 56dp for the two-line count labels.
                    l = new TableRow.LayoutParams(radioWidth, mIsMoney ? DensityUtil.dp2px(this, 46f) : DensityUtil.dp2px(this, 56f));
                    l.setMargins(20, 20, 20, 20);
                    rb.setLayoutParams(l);
                    t.addView(rb);
                    m++;
                }
                mTablelayout.addView(t);
            }
            // Acts only in money mode: selecting an entry that shows the editor hides the banner,
            // and any other entry restores the banner and closes the keyboard.
            mRgMoney.setOnCheckedChangeListener(new WalletRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(WalletRadioGroup group, int i) {
                    if (mIsMoney) {
                        if (i < list.size() && list.get(i) != null && list.get(i).isShowEdit()) {
                            mRlMoney.setVisibility(View.VISIBLE);
                            mRlBannerlay.setVisibility(View.GONE);
                        } else {
                            mRlMoney.setVisibility(View.GONE);
                            mRlBannerlay.setVisibility(View.VISIBLE);
                            closeInputMethod();
                        }
                    }
                }
            });
            WalletRadioGroup.LayoutParams lp = new WalletRadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mTablelayout.setLayoutParams(lp);
            // The same TableLayout is reused, and a view can have only one parent, so it is
            // removed from the group before being added again.
            mRgMoney.removeAllViews();
            mRgMoney.addView(mTablelayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private Spannable getButtonText(String buttonMoney) {
        Spannable wordtoSpan = new SpannableString(buttonMoney);

        // Example "10次\n30元": i is 2, so characters 0–3 ("10次") get 18dp and 4 to the end ("30元")
        // get 12dp; i + 2 skips the newline.
        int i = buttonMoney.indexOf("次");

        wordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(this, 18f)), 0, i + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        wordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(this, 12f)), i + 2, buttonMoney.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return wordtoSpan;
    }

    private void closeInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method is active, using the amount editor's
        // window token.
        boolean isOpen = inputMethodManager.isActive();
        if (isOpen) {
            inputMethodManager.hideSoftInputFromWindow(mEdMoney.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * One grid entry: the package id, the button label, and whether selecting it shows the amount
     * editor.
     */
    private class Info {
        private int id;
        private String text;
        private boolean isShowEdit;

        public Info(int id, String text, boolean isShowEdit) {
            this.id = id;
            this.text = text;
            this.isShowEdit = isShowEdit;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isShowEdit() {
            return isShowEdit;
        }

        public void setShowEdit(boolean showEdit) {
            isShowEdit = showEdit;
        }
    }

    /**
     * The dialog has a single "确定" button at index 0, which closes the activity.
     */
    private void showFailAndFinish(String msg) {
        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this)
                .setMessage(msg)
                .setButtons(new CharSequence[]{"确定"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            finish();
                        }
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from a screen this activity started is passed back to its own
        // caller, and this screen closes.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity dismisses the keyboard before normal handling.
        closeInputMethod();
        return super.onTouchEvent(event);
    }
}
