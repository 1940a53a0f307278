/*
 * Shows a parking order's amount, discount and product name, loads the payment methods through
 * ParkingConfirmPayContract.Presenter, lets the user pick one from a pop-up list, and starts
 * payment. The presenter reports back through the View callbacks (showData, doPay, goBind,
 * showFootView and the verification-code and countdown callbacks), which update this screen. The
 * list click handler, the pay button and the SMS dialog all read the shared mPayListDatas and
 * mSelectIndex, so the list and the index must stay in step. For channels numbered above
 * PayConstants.PayChannel.WEIXIN, and only when the presenter has set SMS auth as needed, paying
 * first goes through an SMS code dialog. A successful payment opens a cashier result page, and
 * that page's result is passed back to this activity's caller.
 */
package torderix.com.bwtonpay.business.parkingpay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import torderix.com.bwtonpay.PayConstants;
import torderix.com.bwtonpay.PayManager;
import torderix.com.bwtonpay.R;
import torderix.com.bwtonpay.R2;
import torderix.com.bwtonpay.api.entity.OrderInfo;
import torderix.com.bwtonpay.api.entity.ParkOrderEntity;
import torderix.com.bwtonpay.api.entity.ParkPayEntity;
import torderix.com.bwtonpay.api.entity.ParkPayListResponse;
import torderix.com.bwtonpay.tools.DataUtil;
import torderix.com.bwtonpay.tools.PayUtil;
import torderix.com.bwtonpay.widget.DividerItemDecoration;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

public class ParkingConfirmPayActivity extends BaseActivity implements View.OnClickListener, ParkingConfirmPayContract.View {

    /**
     * Request code for the cashier result page opened from doPay; onActivityResult only reacts to
     * this code.
     */
    public static final int REQ_CAODE_CASHIER_PAY = 1099;

    /**
     * Extra key under which the caller passes a Parcelable ParkOrderEntity; it is not final, so
     * other code can reassign it.
     */
    public static String DATA_KEY = "park_data_key";

    @BindView(R2.id.topbar)
    BwtTopBarView mTopBar;
    @BindView(R2.id.tv_money)
    TextView mMoney;
    @BindView(R2.id.tv_order_info)
    TextView mOrderInfo;
    @BindView(R2.id.rlPayStyle)
    RelativeLayout mRlPayStyle;
    @BindView(R2.id.tv_pay_style)
    TextView mPayStyle;
    @BindView(R2.id.btnPay)
    Button mBtnPay;

    /** 支付方式列表 */
    @BindView(R2.id.popPayStyle)
    RelativeLayout mPopPayStyle;
    @BindView(R2.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R2.id.ivClosePop)
    ImageView mClosePop;

    @BindView(R2.id.tv_order_amount)
    TextView mOrderAmount;

    @BindView(R2.id.rl_discount)
    RelativeLayout mRlDiscount;
    @BindView(R2.id.tv_discount_amount)
    TextView mDiscountAmount;

    private ParkingConfirmPayContract.Presenter mPresenter;
    private ParkOrderEntity entity;
    /**
     * The click handler and the pay button index this list by adapter position. onResume and the
     * rlPayStyle click reset both it and the adapter to the same empty list before reloading, so
     * showData's appended rows line up with these indices.
     */
    private List<ParkPayListResponse.ParkPayListData> mPayListDatas = new ArrayList<>();
    private ListAdapter mAdapter;

    private PayManager mPayManager;

    /** 当前支付方式选中的索引 */
    private int mSelectIndex = -1;

    /** 验证码等待时间是否结束 **/
    private boolean mCountDownFinish;

    /** 验证码是否发送 **/
    private boolean mSending = false;

    /** 短信认证弹窗 **/
    private Dialog mSendDialog;
    /**
     * These three views come from the SMS dialog layout and are only assigned when
     * showGetCodeDialog first builds the dialog.
     */
    private TextView mTvDialogTitle;
    private MaterialEditText mEtCode;
    private Button mBtnGetCode;

    /** 用于一次等待支付中间流水号 **/
    private String payFlowNo = "";

    /**
     * Set by the presenter through setNeedSmsAuth. It is checked on each pay click together with
     * the selected channel.
     */
    private boolean mNeedSmsAuth;

    /**
     * JSON form of the order from the "params" extra; it is only parsed when no Parcelable order
     * came with the intent.
     */
    private String mParams = null;

    private String currency = "¥";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Parcelable extra takes priority; the JSON string is only a fallback. If both are
        // missing, entity stays null.
        entity = getIntent().getParcelableExtra(DATA_KEY);
        mParams = getIntent().getStringExtra("params");
        if (entity == null && !TextUtils.isEmpty(mParams)) {
            entity = new Gson().fromJson(mParams, ParkOrderEntity.class);
        }
        // initUi runs with the order taken from the intent. An order restored from
        // savedInstanceState below only replaces the object used for later presenter calls, not
        // the texts already shown.
        initUi();

        if (savedInstanceState != null) {
            entity = savedInstanceState.getParcelable("park_order");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the bank card pages reloads the methods. The
        // footer and the list are cleared first so that showData's addData does not append to
        // stale rows. mAdapter is only non-null when entity was present in initUi.
        if (mPresenter != null && mAdapter != null) {
            mAdapter.removeAllFooterView();
            mPayListDatas = new ArrayList<>();
            mAdapter.setNewData(mPayListDatas);
            mPresenter.getPayStyleList(false, entity.getServiceId(), entity.getBusinessType());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view so that the presenter no longer calls back into this finished
        // activity.
        mPresenter.detachView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful cashier result is forwarded to the caller with its payResult and
        // payNo. Any other cashier result just closes this page without setting a result; a return
        // from the bank card pages keeps it open.
        if (requestCode == REQ_CAODE_CASHIER_PAY && resultCode == RESULT_OK) {

            String payResult = data.getStringExtra("payResult");
            String payNo = data.getStringExtra("payNo");
            Logger.d("pay", "-->payResult：" + payResult);
            Intent intent = new Intent();
            intent.putExtra("payResult", payResult);
            intent.putExtra("payNo", payNo);
            setResult(RESULT_OK, intent);
            finish();

        } else if (requestCode == REQ_CAODE_CASHIER_PAY) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back, from the key or the top bar, always returns RESULT_CANCELED with payResult "106"
        // and the current time in milliseconds as payNo.
        Intent intent = new Intent();
        intent.putExtra("payResult", "106");
        intent.putExtra("payNo", "" + System.currentTimeMillis());
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.bwtpay_activity_parking_pay;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.bwtpay_confirm_pay);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same "park_order" key in onCreate.
        outState.putParcelable("park_order", entity);
    }

    @Override
    public void setNeedSmsAuth(boolean needSmsAuth) {
        mNeedSmsAuth = needSmsAuth;
    }

    private void initUi() {
        // PayManager and the presenter are created before any listener is set, because every click
        // path uses them.
        mPayManager = new PayManager(this);
        mPresenter = new ParkingConfirmPayPresenter(this);
        mPresenter.attachView(this);

        mTopBar.setTitle(getPageTitle());
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                onBackPressed();
            }

            @Override
            public void onClickRight() {
            }
        });

        mRlPayStyle.setOnClickListener(this);
        mBtnPay.setOnClickListener(this);
        mClosePop.setOnClickListener(this);
        mMoney.setOnClickListener(this);

        // With a null order, none of the views below are filled and no adapter is created.
        if (entity != null) {
            mMoney.setText(currency + StringUtil.transformAmount(entity.getAmount()));

            mOrderInfo.setText(entity.getProductName());
            mOrderAmount.setText(currency + StringUtil.transformAmount(entity.getAmount()));

            // The discount row is shown only when freeMoney is non-empty and not exactly "0".
            // Unlike the amount, it is shown as given, without transformAmount; for example "2.00"
            // becomes "-¥2.00".
            if (!StringUtil.isEmpty(entity.getFreeMoney()) && !"0".equals(entity.getFreeMoney())) {
                mRlDiscount.setVisibility(View.VISIBLE);
                mDiscountAmount.setText("-" + currency + (entity.getFreeMoney()));
            }

            mPopPayStyle.setOnClickListener(this);
            LinearLayoutManager manger = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(manger);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

            mAdapter = new ListAdapter(mPayListDatas);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int i) {
                    // Rows with can_pay 0, or that are not able to use, ignore taps. The adapter
                    // draws these rows dimmed.
                    if (mPayListDatas.get(i).getCan_pay() == 0 || !mPayListDatas.get(i).isAbleToUse()) {
                        return;
                    }
                    // A row with external_id 1 on pay_channel 1 opens the bank card list instead
                    // of becoming the selection.
                    if (mPayListDatas.get(i).getExternal_id() == 1 && mPayListDatas.get(i).getPay_channel() == 1) {
                        // 跳转银行卡列表
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/bankcard/list").navigation(ParkingConfirmPayActivity.this);
                    } else {
                        // The selection index, the adapter's check mark and the mPayStyle label
                        // are updated together; showData later compares the label with the row
                        // name at mSelectIndex.
                        mSelectIndex = i;
                        mAdapter.setSelectedIndex(i);
                        mPopPayStyle.setVisibility(View.GONE);
                        mPayStyle.setText(mPayListDatas.get(i).getName());

                        // For an external channel the button label depends on whether a code has
                        // already been sent. Every other channel gets the plain confirm label.
                        if (mPayListDatas.get(i).getPay_channel() == PayConstants.PayChannel.EXTERNAL) {
                            if (mSending) {
                                mBtnPay.setText("输入验证码");
                            } else {
                                mBtnPay.setText(getString(R.string.bwtpay_confirm));
                            }
                        } else {
                            mBtnPay.setText(getString(R.string.bwtpay_confirm));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_money) {
            // Tapping the amount asks the presenter for the parking list.
            mPresenter.getParkList();

        } else if (id == R.id.ivClosePop || id == R.id.popPayStyle) {
            mPopPayStyle.setVisibility(View.GONE);

        } else if (id == R.id.btnPay) {
            // 开始支付
            if (mPresenter == null || mPayListDatas.size() == 0 || mSelectIndex == -1) {
                return;
            }
            // showData can keep an earlier selection after a reload, so usability is checked again
            // here before paying.
            if (!mPayListDatas.get(mSelectIndex).isAbleToUse()) {
                showAlertDialog(
                        getString(R.string.bwt_hint),
                        getResources().getString(R.string.bwtpay_bankcard_unabletouse),
                        new CharSequence[]{getString(R.string.bwt_confirm)},
                        new BaseView.OnAlertDialogCallback() {
                            @Override
                            public void onClick(Context context, int which) {

                            }
                        });
                return;
            }
            // Channels numbered above WEIXIN go through the SMS dialog, but only when SMS auth is
            // needed; all others call toPay at once with an empty code and an empty flow number.
            if (mPayListDatas.get(mSelectIndex).getPay_channel() > PayConstants.PayChannel.WEIXIN && mNeedSmsAuth) {
                // 点击支付展示验证码
                showGetCodeDialog();
            } else {
                mPresenter.toPay(entity.getAmount(),
                           entity.getBusinessType(),
                           entity.getProductName(),
                           mPayListDatas.get(mSelectIndex).getPay_channel(),
                          "" + mPayListDatas.get(mSelectIndex).getExternal_id(),
                           "", "",
                          entity.getServiceId(),
                          entity.getBizTradeNo(),
                          entity.getTimeoutExpress(),
                          entity.getMerchantId(),
                          entity.getNotifyUrl());
            }
        } else if (id == R.id.rlPayStyle) {
            if (mPresenter == null) {
                return;
            }
            // If nothing is loaded yet, the list is reset and fetched with true as the first
            // argument, where onResume passes false. Otherwise the already-loaded pop-up is shown.
            if (mPayListDatas.size() == 0) {
                mPayListDatas = new ArrayList<>();
                mAdapter.setNewData(mPayListDatas);
                mPresenter.getPayStyleList(true, entity.getServiceId(), entity.getBusinessType());
            } else {
                mPopPayStyle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showData(List<ParkPayListResponse.ParkPayListData> list) {
        // The new list becomes the shared list and is appended to the adapter's data, which the
        // callers reset to empty beforehand.
        mPayListDatas = list;
        if (mPayListDatas != null && mPayListDatas.size() > 0) {
            mAdapter.addData(mPayListDatas);
            mAdapter.loadMoreComplete();
            // Because && binds tighter than ||, the selection is dropped when the index is past
            // the new list, or when it points at a row whose name differs from the current label.
            // For example, index 2 with a two-row list is reset; index 1 is reset if row 1 is now
            // named differently.
            if (mSelectIndex >= mPayListDatas.size() || mSelectIndex >= 0 && !TextUtils.equals(mPayListDatas.get(mSelectIndex).getName(), mPayStyle.getText())) {
                mSelectIndex = -1;
                mAdapter.setSelectedIndex(-1);
            }

            // An earlier selection is kept across reloads while the same method is still at its
            // index. Only when nothing is selected
            // is the first row with can_pay 1 that is able to use picked.
            if (mSelectIndex == -1) {
                //默认选取可以使用的支付方式
                for (int i = 0; i < mPayListDatas.size(); i++) {
                    if (mPayListDatas.get(i).getCan_pay() == 1 && mPayListDatas.get(i).isAbleToUse()) {
                        mSelectIndex = i;
                        mAdapter.setSelectedIndex(mSelectIndex);
                        mPayStyle.setText(mPayListDatas.get(i).getName());
                        break;
                    }
                }
                if (mSelectIndex == -1) {
                    mPayStyle.setText("请选择支付方式");
                }
            }
        } else {
            // A null or empty list leaves nothing selectable, so the prompt text is shown.
            mPayStyle.setText("请选择支付方式");
        }
    }

    @Override
    public void goBind(boolean enable, String msg, String title) {
        // Nothing is shown while the activity is finishing or when enable is false. title is
        // passed as the dialog's second text argument, and msg is not used.
        if (!isFinishing() && enable) {
            PayUtil.showAlter(this, null, title, new CharSequence[]{"取消", "确认"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Index 1 is the "确认" button. Users with real-name auth go to the add-card
                    // route with request code 3331; the others go to the bank card list.
                    if (i == 1) { // 去绑卡
                        if (UserManager.getInstance(ParkingConfirmPayActivity.this).getUserInfo().isRealNameAuth()) {
                            Router.getInstance().buildWithUrl(RouteConsts.URL_ADD_BANK_CARD).navigation(ParkingConfirmPayActivity.this, 3331);
                        } else {
                            Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/bankcard/list").navigation(ParkingConfirmPayActivity.this);
                        }
                    } else {
                        // Cancelling closes the page only when no payment methods are loaded.
                        if (mPayListDatas == null || mPayListDatas.isEmpty()) {
                            finish();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showFootView(boolean b, String s) {
        // false removes any footer. true adds a footer row, with default text when s is empty,
        // that closes the pop-up and opens the bank card list.
        if (!b) {
            // 移除尾视图
            mAdapter.removeAllFooterView();
        } else {
            TextView footView = new TextView(this);
            if (!TextUtils.isEmpty(s)) {
                footView.setText(s);
            } else {
                footView.setText(getString(R.string.bwtpay_bank_list_add));
            }
            footView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.bwtpay_ic_default_bank), null, null, null);
            footView.setCompoundDrawablePadding(DensityUtil.dp2px(this, 16));
            footView.setPadding(
                    DensityUtil.dp2px(this, 16),
                    DensityUtil.dp2px(this, 10),
                    DensityUtil.dp2px(this, 12),
                    DensityUtil.dp2px(this, 10));
            footView.setGravity(Gravity.CENTER_VERTICAL);
            footView.setTextColor(ContextCompat.getColor(this, R.color.bwtpay_theme_main_text));

            footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopPayStyle.setVisibility(View.GONE);
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/bankcard/list").navigation(ParkingConfirmPayActivity.this);
                }
            });
            mAdapter.addFooterView(footView);
        }
    }

    @Override
    public void doPay(ParkPayEntity info, String pay_flow_no, int pay_channel_id, String msg) {
        // Wraps the presenter's order info and flow number for PayManager, and keeps the flow
        // number so that the failure dialog can return it.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderInfo(info.getOrder_info());
        orderInfo.setPayFlowNo(pay_flow_no);
        payFlowNo = pay_flow_no;
        mPayManager.setPayChannelId(pay_channel_id);

        // Only the WEIXIN channel saves the countdown, flow number, ticket order id and callback
        // through DataUtil; the other channels pass them only in the result-page route below.
        if (pay_channel_id == PayConstants.PayChannel.WEIXIN) {
            DataUtil.saveCountDownDesc(this, info.getCountdown_desc());
            DataUtil.saveCountDownSecond(this, info.getCountdown());
            DataUtil.savePayFlowNo(this, pay_flow_no);
            DataUtil.saveTicketOrderId(this, entity.getTicketOrderId());
            DataUtil.saveCallBack(this, entity.getCallBack());
        }

        mPayManager.doPayOrder(orderInfo, new PayManager.OnPayListener() {
            @Override
            public void onPayState(int code, String msg) {
                // Code 1 is success. It opens the cashier result page for REQ_CAODE_CASHIER_PAY,
                // so onActivityResult handles what that page returns.
                if (code == 1) {
                    Logger.w("m", "订单支付返回成功");

                    Router.getInstance().buildWithUrl("msx://m.torderix.com/cashier/result")
                            .withString("countDownDesc", info.getCountdown_desc())
                            .withString("pay_flow_no", pay_flow_no)
                            .withString("ticket_order_id", entity.getTicketOrderId())
                            .withInt("countDownSecond", info.getCountdown())
                            .withString("callBack", entity.getCallBack())
                            .navigation(ParkingConfirmPayActivity.this, REQ_CAODE_CASHIER_PAY);
                } else {
                    // Any message that contains "未知" is replaced with "充值异常" before being shown.
                    if (!TextUtils.isEmpty(msg) && msg.contains("未知")) {
                        msg = "充值异常";
                    }
                    Logger.w("m", "订单未完成:" + msg);
                    PayUtil.showAlter(ParkingConfirmPayActivity.this,
                            "支付失败", msg + " 请核实支付结果是否成功，请勿重复支付",
                            new CharSequence[]{"确认"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Confirming the failure dialog still returns RESULT_OK, with
                                    // payResult "104" and the stored flow number as payNo, and
                                    // closes the page.
                                    Intent intent = new Intent();
                                    intent.putExtra("payResult", "104");
                                    intent.putExtra("payNo", payFlowNo);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onCountDownTick(boolean isFinish, int second) {
        // Ticks are ignored after a failed send; otherwise they show the seconds left, and the
        // final tick restores the get-code button and the pay button label. This uses mBtnGetCode,
        // so the SMS dialog must already have been built.
        if (!mCountDownFinish) {
            if (isFinish) {
                // 验证码倒计时结束
                mSending = false;
                enableGetCodeBtn();
                mBtnGetCode.setText(R.string.bwtpay_get_code);
                mBtnPay.setText(getString(R.string.bwtpay_confirm));
            } else {
                mBtnGetCode.setText(getString(R.string.bwtpay_resend_after_sec, second));
            }
        }
    }

    @Override
    public void onSendVerifyCodeSucc(String payFlowNo) {
        // The confirm button later sends this flow number together with the entered code.
        this.payFlowNo = payFlowNo;
        mBtnGetCode.setEnabled(false);
        if (mTvDialogTitle != null) {
            mTvDialogTitle.setText(R.string.bwtpay_code_has_sent);
        }
        mEtCode.requestFocus();
        mSending = true;
        disableGetCodeBtn();
        // 开始计时
        mPresenter.startCountDown();
        mCountDownFinish = false;
    }

    @Override
    public void onSendVerifyCodeFail(String s, String s1) {
        if (mTvDialogTitle != null) {
            mTvDialogTitle.setText(R.string.bwtpay_code_sent_fail);
        }
        mBtnGetCode.setEnabled(true);
        // mSending is false at this point, so the following check always takes the enable branch.
        mSending = false;
        if (mSending) {
            disableGetCodeBtn();
        } else {
            enableGetCodeBtn();
        }
        mBtnGetCode.setText(R.string.bwtpay_get_code);
        // Setting this to true stops any countdown still running from changing the button text.
        mCountDownFinish = true;
    }

    @Override
    public void showError(String s, String s1) {
    }

    /**
     * 显示短信验证弹窗
     */
    private void showGetCodeDialog() {
        // The dialog is built once and reused. When it is shown again after a code was already
        // sent, the input is cleared and the title shows a hint instead.
        if (mSendDialog != null) {
            if (!mSendDialog.isShowing()) {
                if (mSending) {
                    // 已经发送过短信验证
                    mEtCode.setText("");
                    mTvDialogTitle.setText(getString(R.string.bwtpay_style_change_hint));
                }
                mSendDialog.show();
            }
        } else {
            mSendDialog = new Dialog(this, R.style.BwtAlertDialogStyle);
            mSendDialog.setContentView(R.layout.bwtpay_dialog_editcode);
            final Window window = mSendDialog.getWindow();
            window.setWindowAnimations(R.style.BwtCenterAlphaAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(R.color.bwtpay_whiteempty);
            WindowManager.LayoutParams wl = window.getAttributes();


            DisplayMetrics displayParams = mSendDialog.getContext().getResources().getDisplayMetrics();
            int mwidth = displayParams.widthPixels;
            // The dialog width is the screen width minus 70dp; on a 1080-pixel screen where 70dp
            // is 210px, that gives 870px.
            wl.width = mwidth - DensityUtil.dp2px(mSendDialog.getContext(), 70);
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);
            mTvDialogTitle = (TextView) window.findViewById(R.id.txt_title);
            mEtCode = (MaterialEditText) window.findViewById(R.id.ed_code);
            mBtnGetCode = (Button) window.findViewById(R.id.btn_get_code);
            enableGetCodeBtn();
            Button cancel = (Button) window.findViewById(R.id.btn_neg);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If a code was already sent, cancelling leaves the pay button on "输入验证码" so
                    // the user can return to the dialog.
                    if (mSending) {
                        mBtnPay.setText("输入验证码");
                    }
                    mSendDialog.dismiss();
                }
            });

            Button confrim = (Button) window.findViewById(R.id.btn_pos);
            confrim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty code only shows a toast, and the dialog stays open.
                    String code = mEtCode.getText().toString();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtil.showMessage(ParkingConfirmPayActivity.this, "请输入短信验证码");
                        return;
                    }
                    // If the selected index no longer fits the list, the dialog and the page are
                    // closed.
                    if (mSelectIndex >= mPayListDatas.size() || mPayListDatas.get(mSelectIndex) == null) {
                        ToastUtil.showMessage(ParkingConfirmPayActivity.this, "订单创建失败，请稍后重试");
                        mSendDialog.dismiss();
                        finish();
                        return;
                    }
                    // Same call as the direct pay path, but with the entered code and the flow
                    // number from the send step.
                    mPresenter.toPay(entity.getAmount(),
                            entity.getBusinessType(),
                            entity.getProductName(),
                            mPayListDatas.get(mSelectIndex).getPay_channel(),
                            "" + mPayListDatas.get(mSelectIndex).getExternal_id(),
                            code,
                            payFlowNo,
                            entity.getServiceId(),
                            entity.getBizTradeNo(),
                            entity.getTimeoutExpress(),
                            entity.getMerchantId(),
                            entity.getNotifyUrl());
                    mSendDialog.dismiss();
                }
            });

            mBtnGetCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requests a code for the selected method's external_id. The button stays
                    // disabled until a send callback enables it again.
                    mPresenter.sendVerifyCode("" + mPayListDatas.get(mSelectIndex).getExternal_id(),
                            entity.getAmount(),
                            entity.getServiceId(),
                            entity.getBusinessType());
                    mBtnGetCode.setEnabled(false);
                }
            });

            // Touching outside the dialog does not close it; only the cancel and confirm buttons
            // do.
            mSendDialog.setCanceledOnTouchOutside(false);
            mSendDialog.show();
        }
    }

    /**
     * The text color and the enabled state always change together, here and in disableGetCodeBtn.
     */
    private void enableGetCodeBtn() {
        mBtnGetCode.setTextColor(ContextCompat.getColor(this, R.color.theme_warn));
        mBtnGetCode.setEnabled(true);
    }

    private void disableGetCodeBtn() {
        mBtnGetCode.setTextColor(ContextCompat.getColor(this, R.color.bwtpay_btn_get_code));
        mBtnGetCode.setEnabled(false);
    }

    /**
     * Static adapter that keeps only the selected row position; the activity's list object is
     * passed in as its data.
     */
    private static class ListAdapter extends BaseQuickAdapter<ParkPayListResponse.ParkPayListData, BaseViewHolder> {

        /**
         * -1 means no row shows the check mark.
         */
        private int selectedIndex = -1;

        public ListAdapter(List<ParkPayListResponse.ParkPayListData> data) {
            super(R.layout.bwtpay_item_pay_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ParkPayListResponse.ParkPayListData item) {
            // The logo is only loaded when a URL is present.
            if(!StringUtil.isEmpty(item.getLogo_url())){
                SimpleDraweeView ivIcon = (SimpleDraweeView) helper.getView(R.id.ivLogo);
                ivIcon.setImageURI(Uri.parse(item.getLogo_url()));
            }

            helper.setText(R.id.tv_paychannel_title, item.getName());
            // Rows that cannot pay or are not able to use show not_support_desc, and their title,
            // description and check mark are dimmed to 0.3 alpha. Enabled rows are reset to full
            // alpha because rows are reused.
            if (item.getCan_pay() == 0 || !item.isAbleToUse()) {
                helper.setVisible(R.id.tv_paychannel_desc, true);
                helper.setText(R.id.tv_paychannel_desc, item.getNot_support_desc());
                helper.setAlpha(R.id.tv_paychannel_title, 0.3f);
                helper.setAlpha(R.id.tv_paychannel_desc, 0.3f);
                helper.setAlpha(R.id.iv_paychannel_choose, 0.3f);
            } else {
                helper.setVisible(R.id.tv_paychannel_desc, false);
                helper.setAlpha(R.id.tv_paychannel_title, 1f);
                helper.setAlpha(R.id.tv_paychannel_desc, 1f);
                helper.setAlpha(R.id.iv_paychannel_choose, 1f);
            }

            // The check mark is shown only on the row at selectedIndex, compared with the holder's
            // adapter position.
            helper.getView(R.id.iv_paychannel_choose).setVisibility(helper.getAdapterPosition() ==  selectedIndex ?
                    View.VISIBLE : View.INVISIBLE);
        }

        public void setSelectedIndex(int position) {
            selectedIndex = position;
            // Every row is redrawn, so the mark on the previously selected row is cleared.
            notifyDataSetChanged();
        }
    }
}
