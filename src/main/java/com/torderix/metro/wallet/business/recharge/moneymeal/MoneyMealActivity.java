/*
 * Drives the wallet balance top-up page. onCreate builds the presenter, sizes the banner and asks
 * the presenter for the stored balance and module settings, and each onResume calls refreshUI,
 * which either requests the package list or redraws the grid from the cached list. The presenter
 * answers through the View callbacks: setMoney and setCard turn their lists into Info items, and
 * initTable lays those out as a three-column grid of radio buttons inside mRgMoney. Each button's
 * id is its list index, and the pay click uses it to pick from mRechargeInfos. Payment success
 * arrives either as an EventBus event or as an activity result, and both set RESULT_OK and close
 * the page.
 */
package com.torderix.metro.wallet.business.recharge.moneymeal;

import android.app.Activity;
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
import android.view.ViewGroup;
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
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.metro.tools.ToastUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 钱包充值页面
 */

public class MoneyMealActivity extends BaseActivity implements RechargeContract.View {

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

    private RechargeContract.Presenter mPresenter;

    private RechargeInfoResult.RechargeInfo mCurrentRechargeInfo;

    private CardInfoResult.CardInfo mCurrentCardInfo;

    private int mRechargeType;

    public static final int RECHARGE_TYPE_MONEY = 0;

    public static final int RECHARGE_TYPE_COUNT = 1;

    private TableLayout tablelayout;

    private ModuleInfo moduleInfo;

    private List<RechargeInfoResult.RechargeInfo> mRechargeInfos = new ArrayList<>();
    private List<CardInfoResult.CardInfo> mCardInfos = new ArrayList<>();
    private boolean mIsMoney = true;
    private int mMoney = 0;
    private long mLocalMoney;
    private int mMeter = 0;
    private int mLocalMeter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets onCommBizEvent receive payment results; onDestroy unregisters, so
        // the two calls stay paired.
        EventBus.getDefault().register(this);

        // mIsMoney is already true from its field initializer, so the presenter is built in
        // balance mode.
        mPresenter = new RechargePersenter(this, mIsMoney);
        mPresenter.attachView(this);
        mRechargeType = RECHARGE_TYPE_MONEY;
        mIsMoney = true;
        mTopBar.setTitle("余额充值");
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {
            }
        });

        // initUI creates the table and banner before any presenter callback can call initTable,
        // which uses tablelayout without a null check.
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
        // Runs on every resume, so the balance text and package grid are rebuilt after returning
        // from another page.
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
        EventBus.getDefault().unregister(this);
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
        // Built once and reused; initTable clears it and re-adds it to mRgMoney on each list
        // update.
        tablelayout = new TableLayout(this);
        tablelayout.setStretchAllColumns(true);

        initBanner();
        mPresenter.getLocalMoney();
    }


    private void initBanner() {
        //设置banner广告
        int height = TorderixAdManager.getInstance().getActualHeight(this, 375, 163);
        // The banner and its container get the same height, computed by the ad manager from a
        // 375:163 ratio.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mCycBanner.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mRlBannerlay.setLayoutParams(layoutParams2);
        mCycBanner.setVisibility(View.VISIBLE);
        // A configured remote image is preferred; the bundled mipmap is only the fallback when the
        // URL is empty.
        if (!TextUtils.isEmpty(WalletManager.getRechargeMoneyUrl())) {
            mCycBanner.setDefaultImage(WalletManager.getRechargeMoneyUrl());
        } else {
            mCycBanner.setDefaultImage(R.mipmap.wallet_default_adv_money);
        }
    }


    @OnClick({R2.id.tv_rechange_agreement, R2.id.tv_rechange_type, R2.id.btn_pay})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_rechange_agreement) {
            mPresenter.toRechargeAgreement();

        }else if (id == R.id.tv_rechange_type) {
            // Switching to count-card recharge opens the other page and closes this one, so the
            // two pages are not both on the back stack from here.
            Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal").navigation(this);
            finish();

        }else if (id == R.id.btn_pay) {
            // initTable sets each visible button's id to its list index, so this id is used
            // directly as an index into mRechargeInfos.
            int position = mRgMoney.getCheckedRadioButtonId();

            if (mIsMoney) {
                float amount = 0f;
                if (mRechargeInfos == null || mRechargeInfos.isEmpty()) {
                    showFailAndFinish("获取充值套餐失败，或暂无可选套餐，请稍后重试");
                    return;
                } else if (position >= mRechargeInfos.size()) {
                    showFailAndFinish("套餐数据错误，请稍后重试");
                    return;
                }
                mCurrentRechargeInfo = mRechargeInfos.get(position);
                // The input row is visible only when the checked package is flagged for a custom
                // amount, so its typed value replaces the package amount.
                if (mRlMoney.getVisibility() == View.VISIBLE) {
                    String money = mEdMoney.getText().toString().trim();
                    if (TextUtils.isEmpty(money)) {
                        ToastUtil.showMessage(this, "请输入充值金额");
                        return;
                    }
                    try {
                        // A value that will not parse leaves amount at 0, so it falls into the
                        // "please enter an amount" toast below.
                        amount = Float.valueOf(money);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (amount == 0f) {
                        ToastUtil.showMessage(this, "请输入充值金额");
                        return;
                    } else if (amount > 1000f) {
                        ToastUtil.showMessage(this, "充值金额不能大于1000");
                        return;
                    }
                    // Converts yuan to cents, for example 12.5 becomes 1250; amounts above 1000
                    // have already been rejected.
                    amount = Math.round(amount * 100);
                } else {
                    // The package amount string is parsed as yuan and converted to cents, so "50"
                    // becomes 5000.
                    amount = Math.round(Float.valueOf(mCurrentRechargeInfo.getAmount()) * 100f);
                }
                TraceManager.getInstance().onEvent("lijichongzhi");
                // The cashier receives the amount in cents as an int, business_type 2, frequency 0
                // and the chosen package's meal id.
                Router.getInstance().buildWithUrl("msx://m.torderix.com/cashier/pay")
                        .withInt("business_type", 2)
                        .withInt("amount", (int) amount)
                        .withInt("frequency", 0)
                        .withInt("meal_id", mCurrentRechargeInfo.getMeal_id())
                        .withString("service_id", "00")
                        .navigation(this);
            }
        }
    }


    /**
     * 刷新界面
     *
     * @param ismoney true:余额/false:次
     */
    private void refreshUI(boolean ismoney) {
        mIsMoney = ismoney;
        TraceManager.getInstance().onEvent("wallet_money_recharge");
        mTvRechangeType.setText("计次卡充值");
        // Prefers the server balance mMoney and falls back to mLocalMoney when mMoney is 0, both
        // in cents. For example, mMoney 0 and mLocalMoney 1250 show "余额：12.5元", and "0.00" appears
        // only when both are 0.
        mTvRemainMoney.setText("余额：" + ((mMoney == 0) ? ((0 == mLocalMoney) ? "0.00" : mLocalMoney / 100f) : (mMoney / 100f)) + "元");

        mCycBanner.setSpaceId("MSX_BN_00006");
        // With no cached packages it asks the presenter, which answers through setMoney. Otherwise
        // it redraws from the cache with the last known balance.
        if (mRechargeInfos == null || mRechargeInfos.isEmpty()) {
            mPresenter.getMoney();
        } else {
            setMoney(mRechargeInfos, mMoney);
        }
    }

    @Override
    public void showLeft(long localMonry, int localMeter) {
        // Cached as the fallback for setMoney, setCard and refreshUI when the server balance is
        // missing or non-positive.
        mLocalMoney = localMonry;
        mLocalMeter = localMeter;
    }


    @Override
    public void setMoney(List<RechargeInfoResult.RechargeInfo> list, int left) {
        mRechargeInfos = list;
        List<Info> ls = new ArrayList<>();
        for (RechargeInfoResult.RechargeInfo rechargeInfo : mRechargeInfos) {
            // Labels containing "其他" are shown as given, and all others get a "¥" prefix.
            // isOther_balance becomes isShowEdit, which later decides whether the custom-amount
            // input appears.
            ls.add(new Info(rechargeInfo.getMeal_id(), rechargeInfo.getAmount().contains("其他") ? rechargeInfo.getAmount() : ("¥" + rechargeInfo.getAmount()), rechargeInfo.isOther_balance()));
        }
        initTable(ls);
        mMoney = left;
        // Unlike refreshUI, a negative left means "use the local balance", shown as "0.00" when
        // that is not positive, while 0 shows "0.00". For example, left -1 and local 300 show
        // "余额：3.0元".
        mTvRemainMoney.setText("余额：" + ((mMoney < 0) ? (0 >= mLocalMoney ? "0.00" : mLocalMoney / 100f) : ((mMoney == 0) ? "0.00" : mMoney / 100f)) + "元");

    }

    @Override
    public void setCard(List<CardInfoResult.CardInfo> list, int left) {
        mCardInfos = list;
        List<Info> ls = new ArrayList<>();
        for (CardInfoResult.CardInfo cardInfo : mCardInfos) {
            // Builds a two-line "N次\nM元" label; getButtonText relies on the "次" and the newline to
            // size the two lines.
            ls.add(new Info(cardInfo.getMeal_id(), cardInfo.getFrequency() + "次\n" + cardInfo.getAmount() + "元", cardInfo.isOther_balance()));
        }
        initTable(ls);
        mMeter = left;
        // When left is 0 or less it falls back to the local count, and shows "--" if that is
        // negative too.
        mTvRemainMoney.setText("余额：" + ((mMeter <= 0) ? (mLocalMeter < 0 ? "--" : mLocalMeter) : mMeter) + "次");
    }


    @Override
    public void showTradeRecord(final ModuleInfo module) {
        // Replaces the whole top-bar listener, so back must be re-implemented here alongside the
        // new right-text action.
        if (null != module && module.is_show()) {
            mTopBar.setRightText(module.getModule_name());
            mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
                @Override
                public void onClickBack() {
                    finish();
                }

                @Override
                public void onClickRight() {
                    RouterUtil.navigateByModuleInfo(MoneyMealActivity.this,module);
                }
            });
        }else{
            mTopBar.setRightText("");
        }
    }

    @Override
    public void showMoneyModule(ModuleInfo module) {

    }

    @Override
    public void showCardModule(ModuleInfo module) {
        // Shows or hides the link to the count-card page; onClick routes there when it is tapped.
        if (null != module && module.is_show()) {
            mTvRechangeType.setText(module.getModule_name());
            mTvRechangeType.setVisibility(View.VISIBLE);
        }else{
            mTvRechangeType.setVisibility(View.GONE);
        }
    }




    @Override
    public void setTradeDetailModuleInfo(ModuleInfo module) {
        RouterUtil.navigateByModuleInfo(this,module);
    }

    /**
     * Per-cell data for the grid; each visible radio button keeps its Info as its tag.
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


    private void initTable(final List<Info> list) {
        try {
            mTvEmpty.setVisibility(View.GONE);
            mRgMoney.setVisibility(View.VISIBLE);
            // Rows are the item count over 3, rounded up. For example, 7 items give 3 rows, and
            // the last two of the 9 cells are left invisible.
            int count = (int) Math.ceil(list.size() / 3.0);
            int count2 = 3;
            int index = 0;
            tablelayout.removeAllViews();
            // Subtracting 120 leaves room for the 20px left and right margins of three cells (3 ×
            // 40).
            int paramsWidth = (ScreenUtil.getWidth(this) - 120) / 3;
            for (int i = 0; i < count; i++) {
                TableRow tableRow = new TableRow(this);
                tableRow.setLayoutParams(new TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                for (int j = 0; j < count2; j++) {

                    RadioButton rb = new RadioButton(this);
                    rb.setButtonDrawable(android.R.color.transparent);
                    rb.setBackgroundResource(R.drawable.wallet_recharge_money_ex);
                    rb.setTextColor(getBaseContext().getResources()
                            .getColorStateList(R.color.wallet_radio_text));
                    rb.setGravity(Gravity.CENTER);
                    if (index < list.size()) {
                        rb.setText(mIsMoney ? list.get(index).getText() : getButtonText(list.get(index).getText()));
                        rb.setTag(list.get(index));
                        // Only visible cells get an id, which equals the list index that onClick
                        // and the change listener read back.
                        rb.setId(index);
                    } else {
                        rb.setVisibility(View.INVISIBLE);
                    }
                    index++;
                    // index has just been incremented, so this checks the first cell of the grid
                    // by default.
                    if (index == 1) {
                        rb.setChecked(true);
                    }
                    // Count-card cells are taller, 60dp against 46dp, to fit their two-line label.
                    TableRow.LayoutParams p = new TableRow.LayoutParams(paramsWidth, mIsMoney ? DensityUtil.dp2px(this, 46f) : DensityUtil.dp2px(this, 60f));
                    p.setMargins(20, 20, 20, 20);
                    rb.setLayoutParams(p);
                    tableRow.addView(rb);
                }
                tablelayout.addView(tableRow);
            }

            mRgMoney.setOnCheckedChangeListener(new WalletRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(WalletRadioGroup group, int checkedId) {
                    if (mIsMoney) {
                        // Only in balance mode: a package flagged isShowEdit swaps the banner for
                        // the amount input, and any other choice restores the banner and hides the
                        // keyboard.
                        if (checkedId < list.size() && list.get(checkedId) != null && list.get(checkedId).isShowEdit()) {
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
            WalletRadioGroup.LayoutParams lp = new WalletRadioGroup.LayoutParams(WalletRadioGroup.LayoutParams.MATCH_PARENT, WalletRadioGroup.LayoutParams.WRAP_CONTENT);
            tablelayout.setLayoutParams(lp);
            // Old buttons are removed before the rebuilt table is added, so buttons from an
            // earlier list do not stay in the group.
            mRgMoney.removeAllViews();
            mRgMoney.addView(tablelayout);
        } catch (Exception e) {
            // Any failure while building is only logged, and the grid may be left half built.
            e.printStackTrace();
        }
    }


    /**
     * Enlarges the count line and shrinks the price line. For "10次\n20元", "次" is at index 2, so
     * "10次" (0–3) gets 18dp and "20元" (4–7) gets 12dp, skipping the newline at 3; flag 18 is
     * Spanned.SPAN_INCLUSIVE_INCLUSIVE.
     */
    private Spannable getButtonText(String word) {
        Spannable wordtoSpan = new SpannableString(word);
        int index = word.indexOf("次");
        wordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(this, 18f)), 0, index + 1, 18);
        wordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(this, 12f)), index + 2, word.length(), 18);
        return wordtoSpan;
    }


    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide call is made only when the input method manager reports itself active.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(mEdMoney.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    private void showFailAndFinish(String msg) {
        // Its only button closes the page, so bad package data ends the flow instead of leaving
        // the user on the page.
        new BwtAlertDialog.Builder(this).setMessage(msg)
                .setButtons(new CharSequence[]{"确定"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from a page opened from here is passed up and closes this page too.
        if (resultCode == Activity.RESULT_OK) {//成功关闭当前界面
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommBizEvent(CommBizEvent event) {
        // Two success signals are accepted: the "BWTPaySuccess" key, or the "WXPay" key with
        // content "success".
        if (event.key.equals("BWTPaySuccess") || (event.key.equals("WXPay") && event.content.equals("success"))) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    //在触摸其他界面时，关闭输入法
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only gets touches no view consumed, so tapping empty space
        // dismisses the keyboard.
        closeInputMethod();
        return super.onTouchEvent(event);
    }


}
