/*
 * Shows the amount to pay, loads the user's pay channels through a PayContract.Presenter, lets the
 * user pick one, and submits the order. If the SMS path is taken, the order is submitted again
 * with a verification code. The amount, business type, frequency, meal id and service id come from
 * the intent, or from saved state when the activity is recreated. The presenter reports back
 * through the PayContract.View callbacks, and these update the shared selection fields and the SMS
 * state fields. The channel list must arrive before confirm can create an order, and returning
 * from the add-bank-card screen with request code 3331 reloads it.
 */
package torderix.com.bwtonpay.business.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import torderix.com.bwtonpay.PayConstants;
import torderix.com.bwtonpay.PayManager;
import torderix.com.bwtonpay.R;
import torderix.com.bwtonpay.api.entity.ExternalChannelInfo;
import torderix.com.bwtonpay.api.entity.OrderInfo;
import torderix.com.bwtonpay.tools.PayUtil;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConfirmPayActivity extends BaseActivity implements PayContract.View {

    @BindView(R.id.tvBindCard)
    TextView mTvBindCard;
    @BindView(R.id.topbar)
    BwtTopBarView mTopBar;
    @BindView(R.id.tvMoney)
    TextView mTvMoney;
    @BindView(R.id.layout_bind_card)
    LinearLayout mLayoutBindCard;
    @BindView(R.id.tv_bind_hint)
    TextView mTvBindHint;
    @BindView(R.id.tvPayMode)
    TextView mTvPayMode;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;

    /**
     * Created in onCreate only when a service id is present, so it stays null otherwise; onDestroy
     * and onActivityResult check it for null for that reason.
     */
    private PayContract.Presenter mPresenter;
    /**
     * Read as plain ints: 2 makes payClick treat the payment as a top-up (isMoney), and 1 makes
     * the confirm check require a positive mFrequency; 0 means the extra was missing.
     */
    private int mBusinessType;
    /**
     * Amount in hundredths of the displayed currency unit; initUI divides it by 100 for display,
     * and payClick compares it against the user's money.
     */
    private int mPayAmount;
    private int mFrequency;
    /**
     * Set by the presenter through setNeedSmsAuth and passed only to the first createPayOrder
     * call; the code-confirm call always passes false.
     */
    private boolean mNeedSmsAuth;
    /**
     * Null until the first successful load, and kept unchanged when a load fails; an empty list
     * means the load succeeded with no channels.
     */
    private List<ExternalChannelInfo> mAllChannelList;
    /**
     * The next three fields together form the current selection. onGetChannelListSucc clears them
     * on every reload and sets them to the first usable channel, and a tap in the channel picker
     * replaces them.
     */
    private ExternalChannelInfo mCurrPayChannel;
    private int mCurrPayChannelId;
    private String mCurrPayExternalId;
    /**
     * Created once by showGetCodeDialog and reused afterwards, together with the title, input and
     * get-code button views found inside it.
     */
    private Dialog mSendDialog;
    private TextView mTvDialogTitle;
    private PayManager mPayManager;
    private boolean mShowBindCard;
    /**
     * True from a successful code send until the countdown finishes or a send fails; while true,
     * payClick reopens the code dialog instead of creating a new order.
     */
    private boolean mSending =false;
    private int mPay_meal_id;
    private String mService_id;
    private Button mBtnGetCode;
    /**
     * First-time flag from the channel list; while true, a top-up shows mUser_hint as a notice
     * before the order is created.
     */
    private boolean mIsFirst;
    private String mUser_hint;
    /**
     * Flow number returned by a successful code send; the code-confirm button sends it back with
     * the entered code.
     */
    private String mPayFlowNo="";
    /**
     * Stored by goBind and reused when the pay-mode row is tapped while the loaded channel list is
     * empty.
     */
    private String mGoBindAlert="";
    private MaterialEditText mEtCode;
    private Dialog mChannelListDialog;
    /**
     * Set true when a send fails so that later countdown ticks are ignored; cleared again after
     * each successful send.
     */
    private boolean mCountDownFinish;
    /**
     * External ids for which a code has been sent during this activity; entries are never removed,
     * and the channel picker uses them to choose the confirm button label.
     */
    private List<String> mExternalIdList=new ArrayList<>();
    /**
     * External id that the outstanding code was sent for; payClick reopens the code dialog only
     * when the selection still matches it.
     */
    private String mCodeExternalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent data = getIntent();
        // A business type of 0 means the extra was missing; in that case the values saved by
        // onSaveInstanceState are used instead, provided there is a saved bundle.
        mBusinessType = data.getIntExtra("business_type", 0);
        mPayAmount = data.getIntExtra("amount", 0);
        mFrequency = data.getIntExtra("frequency", 0);
        mPay_meal_id = data.getIntExtra("meal_id", 0);
        mService_id=data.getStringExtra("service_id");
        if(mBusinessType==0){
            if(null!=savedInstanceState){
                mBusinessType = savedInstanceState.getInt("business_type");
                mPayAmount = savedInstanceState.getInt("amount");
                mFrequency = savedInstanceState.getInt("frequency");
                mPay_meal_id = savedInstanceState.getInt("meal_id");
                mService_id = savedInstanceState.getString("service_id");
            }
        }
        // Runs before the service id check so the amount is shown even when the error alert closes
        // the page.
        initUI();
        // Without a service id no presenter is created, and confirming the alert finishes the
        // activity.
        if(TextUtils.isEmpty(mService_id)){
            PayUtil.showAlter(this, getString(R.string.bwtpay_sorry), getString(R.string.bwtpay_info_error_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }else{
            mPayManager = new PayManager(this);
            mPresenter = new PayPresenter(this,mPayManager,mBusinessType, mPayAmount, mFrequency, mService_id, mPay_meal_id);
            mPresenter.attachView(this);
            // Both requests return through the View callbacks, such as onGetChannelListSucc or
            // onGetChannelListFail for the list.
            mPresenter.getChannelList(mService_id);
            mPresenter.getShowBindCardStatus();
        }



    }

    @Override
    public int getLayoutId() {
        return R.layout.bwtpay_activity_confirm_pay;
    }


    @Override
    public String getPageTitle() {
        return getString(R.string.bwtpay_confirm_pay);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same keys that onCreate reads back when the intent lacks a business type.
        outState.putInt("business_type", mBusinessType);
        outState.putInt("amount", mPayAmount);
        outState.putInt("frequency", mFrequency);
        outState.putInt("meal_id", mPay_meal_id);
        outState.putString("service_id", mService_id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a still-showing picker keeps its window from outliving the destroyed
        // activity.
        if(null!=mChannelListDialog&&mChannelListDialog.isShowing()){
            mChannelListDialog.dismiss();
            mChannelListDialog=null;
        }
        if (null != mPresenter)
            mPresenter.detachView();
    }

    private void initUI() {

        mTopBar.setTitle(getString(R.string.bwtpay_confirm_pay));
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {
            }
        });

        // Example: mPayAmount 1250 becomes 12.5f, which the pattern formats as ¥12.50.
        float amount = ((float) mPayAmount) / 100;
        DecimalFormat decimalFormat = new DecimalFormat("¥0.00");
        mTvMoney.setText(decimalFormat.format(amount));
    }

    @OnClick({R.id.tvBindCard, R.id.ll_pay_setting, R.id.btn_confirm})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvBindCard) {
            // Users with real-name auth open the add-card screen with request code 3331, and an OK
            // result reloads the channels in onActivityResult; other users go to the real-name
            // screen, which returns no result here.
            if (UserManager.getInstance(this).getUserInfo().isRealNameAuth()) {
                Router.getInstance().buildWithUrl(RouteConsts.URL_ADD_BANK_CARD).navigation(this, 3331);
            } else {
                Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(this);
            }
        } else if (id == R.id.ll_pay_setting) {
            // A non-empty list opens the picker, and a loaded empty list offers to bind a card
            // using the goBind alert text; when the list was never loaded, the tap does nothing.
            if(null!=mAllChannelList&&mAllChannelList.size()>0){
                showChannelListDialog(this);
            }else if(null!=mAllChannelList&&mAllChannelList.size()==0&&!isFinishing()){//没绑卡
                PayUtil.showAlter(this, null, mGoBindAlert, new CharSequence[]{"取消", "确认"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into the button array, so 1 is the second, confirming
                        // button.
                        if (which == 1) {
                            Router.getInstance().buildWithUrl(RouteConsts.URL_ADD_BANK_CARD)
                                    .navigation(ConfirmPayActivity.this, 3331);
                        }
                    }
                });
            }
        } else if (id == R.id.btn_confirm) {
            // Checks run in order and only the first failing one acts; && binds tighter than ||,
            // so this reads as (top-up with no amount) or (type 1 with no frequency).
            if (mBusinessType == 2 && mPayAmount <= 0 ||
                    mBusinessType == 1
                            && mFrequency <= 0) {
                PayUtil.showAlter(this, getString(R.string.bwtpay_sorry), getString(R.string.bwtpay_info_error_retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            } else if(null==mAllChannelList||mAllChannelList.isEmpty()){
                PayUtil.showAlter(this, getString(R.string.bwtpay_sorry), getString(R.string.bwtpay_channel_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }else if (null == mCurrPayChannel||TextUtils.isEmpty(mCurrPayExternalId)) {
                showChannelListDialog(this);
            } else if(mCurrPayChannel!=null&&mCurrPayChannel.getCanPay()==0){
                PayUtil.showAlter(this, getString(R.string.bwtpay_sorry), mCurrPayChannel.getNotSupportDesc(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            } else if(!mCurrPayChannel.isAbleToUse()){
                showAlertDialog(getString(R.string.bwt_hint), getString(R.string.bwtpay_bankcard_unabletouse),
                        new CharSequence[]{getString(R.string.bwt_confirm)}, new BaseView.OnAlertDialogCallback() {
                    @Override
                    public void onClick(Context context, int which) {

                    }
                });
            }else if(null!=mCurrPayChannel&&mCurrPayChannel.getPayChannel()==PayConstants.PayChannel.EXTERNAL&&!mCurrPayChannel.isAuthStatus()){
                mPresenter.authPayChannel(mCurrPayChannel.getExternalId(),mBusinessType);
            }else{
                payClick();
            }
        }
    }

    private void payClick() {

        // A code is still pending (mSending) for this same external id, and the id is neither "1"
        // nor "2", so the existing code dialog is reopened instead of a second order being
        // created.
        if(!TextUtils.isEmpty(mCurrPayExternalId)&&!mCurrPayExternalId.equals("1")&&!mCurrPayExternalId.equals("2")&&mSending&&mCurrPayExternalId.equals(mCodeExternalId)){
            showGetCodeDialog();
        }else{
            boolean isMoney = (mBusinessType == 2);
            // The balance check applies only to non-top-up payments on the BALANCE channel; when
            // it fails, a toast is shown and no order is sent.
            if (!isMoney && UserManager.getInstance(ConfirmPayActivity.this).getUserInfo().getUserMoney() < mPayAmount
                    && mCurrPayChannelId == PayConstants.PayChannel.BALANCE) {
                ToastUtil.showMessage(this, "余额不足");
                return;
            }

            if (isMoney) {
                // The notice is shown only while mIsFirst holds; confirming it clears the flag, so
                // later attempts in this activity go straight to the order, and cancel sends
                // nothing.
                if (mIsFirst) {
                    PayUtil.showRechargeNotice(ConfirmPayActivity.this, mUser_hint, new PayUtil.OnDialogOnclickListener() {
                        @Override
                        public void onConfirmClick() {
                            mIsFirst=false;
                            statistcUmengClickEvent();
                            // The first order request sends no code and an empty flow number; the
                            // presenter reports the outcome through onStartSendingCode, doPay or
                            // onCreateOrderFail.
                            mPresenter.createPayOrder(mCurrPayChannelId, mCurrPayExternalId, null, "", mNeedSmsAuth);
                        }
                        @Override
                        public void onCancelClick() {

                        }
                    });
                } else {
                    statistcUmengClickEvent();
                    mPresenter.createPayOrder(mCurrPayChannelId, mCurrPayExternalId, null, "", mNeedSmsAuth);

                }
            }else{
                statistcUmengClickEvent();
                mPresenter.createPayOrder(mCurrPayChannelId, mCurrPayExternalId, null, "", mNeedSmsAuth);
            }

        }



    }

    @Override
    public void setNeedSmsAuth(boolean needSmsAuth) {
        mNeedSmsAuth=needSmsAuth;
    }

    @Override
    public void showChannelLoading() {
        showLoadingDialog(null, getString(R.string.bwtpay_loading_channel));
    }

    @Override
    public void dismissChannelLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void onGetChannelListSucc(List<ExternalChannelInfo> dataList,boolean isFirst,String user_hint) {
        mAllChannelList = dataList;
        mIsFirst=isFirst;
        // An empty hint from the server falls back to a built-in notice string.
        mUser_hint=TextUtils.isEmpty(user_hint)?getString(R.string.bwtpay_open_credit_pay_notice):user_hint;
        mCurrPayChannelId = 0;
        mCurrPayExternalId = null;
        mCurrPayChannel = null;
        if(null!=dataList&&dataList.size()>0){
            mTvPayMode.setText("请选择支付方式");
            for(int i=0,len=dataList.size();i<len;i++){
                ExternalChannelInfo data = dataList.get(i);
                if(data.getCanPay()==1&&data.isAbleToUse()){//取第一个可用的
                    mCurrPayChannelId = mAllChannelList.get(i).getPayChannel();
                    mCurrPayExternalId=mAllChannelList.get(i).getExternalId();
                    mTvPayMode.setText(mAllChannelList.get(i).getName());
                    mCurrPayChannel = mAllChannelList.get(i);
                    break;
                }
            }
            // Availability is judged by mCurrPayChannelId staying at its reset value 0; the button
            // only gets a disabled-looking background and stays clickable, so confirm opens the
            // picker.
            if(mCurrPayChannelId <=0){
                mTvPayMode.setText("暂无可选支付方式");
                mBtnConfirm.setBackground(getResources().getDrawable(R.drawable.bwtpay_btn_theme_unable_bg));
            }
        }else{
            // For a null or empty list the pay-mode text is left as it was; only the button
            // background changes.
            mBtnConfirm.setBackground(getResources().getDrawable(R.drawable.bwtpay_btn_theme_unable_bg));
        }

    }


    @Override
    public void onGetChannelListFail(String code, String msg) {
        mTvPayMode.setText(getString(R.string.bwtpay_channel_close));
    }

    @Override
    public void showPayLoading() {
        // Blocks further taps on confirm while an order request is in flight, so the same order
        // cannot be submitted twice; dismissPayLoading re-enables it.
        mBtnConfirm.setClickable(false);
        showLoadingDialog(null, "请稍候...");
    }

    @Override
    public void dismissPayLoading() {
        mBtnConfirm.setClickable(true);
        dismissLoadingDialog();
    }

    @Override
    public void authSuccess(String external_id) {
        BwtUserInfo userInfo = UserManager.getInstance(this).getUserInfo();
        userInfo.setRealNameChk(true);
        UserManager.getInstance(this).updateOrSaveUserInfo(userInfo);

        payClick();

    }

    @Override
    public void authFail(String msg,String code) {
        if(!isFinishing()){
            // An open code dialog is closed before any alert is shown.
            if (mSendDialog != null && mSendDialog.isShowing()) {
                mSendDialog.dismiss();
            }

            // Codes 0144/0145 and 0147 each offer a different route on the second button; for any
            // other code, either button reloads the channel list.
            if ("0144".equals(code)||"0145".equals(code)){
                PayUtil.showAlter(this, null, msg, new CharSequence[]{"取消", "去实名"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME)
                                    .navigation(ConfirmPayActivity.this);
                        }
                    }
                });
            }else if("0147".equals(code)){
                PayUtil.showAlter(this, null, msg, new CharSequence[]{"取消", "立即开通"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/openaccount")
                                    .navigation(ConfirmPayActivity.this);
                        }
                    }
                });
            }else {
                PayUtil.showAlter(this, null, msg, new CharSequence[]{"取消", "确认"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.getChannelList(mService_id);
                    }
                });
            }
        }
    }

    @Override
    public void onCreateOrderFail(String code, String msg) {
        if(!isFinishing()){
            if (mSendDialog != null && mSendDialog.isShowing()) {
                mSendDialog.dismiss();
            }
            // Code 0143 reloads the channel list in addition to any alert below; codes other than
            // 0144, 0145 and 0147 show no alert here.
            if("0143".equals(code)){
                mPresenter.getChannelList(mService_id);
            }

            // While a code is pending, the get-code button stays disabled, so a new code cannot be
            // requested before the countdown ends.
            if(mSending){
                disableGetCodeBtn();
            }

            if(!isFinishing()){
                if ("0144".equals(code)||"0145".equals(code)){
                    PayUtil.showAlter(this, null, msg, new CharSequence[]{"取消", "去实名"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME)
                                        .navigation(ConfirmPayActivity.this);
                            }
                        }
                    });
                }else if("0147".equals(code)){
                    PayUtil.showAlter(this, null, msg, new CharSequence[]{"取消", "立即开通"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/openaccount")
                                        .navigation(ConfirmPayActivity.this);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void doPay(OrderInfo orderInfo, final String resultMsg) {
        Logger.w("m", "开始支付");
        // PayManager performs the payment and reports back through onPayState; state 1 is treated
        // as success and every other state as failure.
        mPayManager.doPayOrder(orderInfo, new PayManager.OnPayListener() {
            @Override
            public void onPayState(int state, String msg) {
                // The callback can arrive after the user has left, so no dialog is shown on a
                // finishing activity.
                if (!ConfirmPayActivity.this.isFinishing()) {
                    if (state == 1) {//充值成功
                        Logger.w("m", "订单支付返回成功");
                        // The two EventBus posts let other screens refresh user info and react to
                        // the successful payment before this page closes.
                        EventBus.getDefault().post(new UserInfoRefreshEvent());
                        EventBus.getDefault().post(new CommBizEvent("BWTPaySuccess",""));

                        Logger.d("pay", "-->订单支付返回成功");
                        // BALANCE and EXTERNAL payments show the server's resultMsg; other
                        // channels show a fixed success string in place of PayManager's message.
                        if(mCurrPayChannelId == PayConstants.PayChannel.BALANCE||
                                mCurrPayChannelId == PayConstants.PayChannel.EXTERNAL){
                            msg=resultMsg;
                        } else {
                            msg=getString(R.string.bwtpay_success);
                        }
                        PayUtil.showAlter(ConfirmPayActivity.this, null, msg, new CharSequence[]{"确认"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitWhenPaySucc();
                            }
                        });


                    } else {
                        // Messages containing 未知 are replaced with a fixed text; the alert then
                        // finishes the activity without setting RESULT_OK.
                        if(!TextUtils.isEmpty(msg)&&msg.contains("未知")){
                            msg="充值异常";
                        }
                        Logger.w("m", "订单未完成:" + msg);
                        PayUtil.showAlter(ConfirmPayActivity.this, "支付失败", msg + " 请核实支付结果是否成功，请勿重复充值", new CharSequence[]{"确认"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public void exitWhenPaySucc() {
        // RESULT_OK is set only on this success path.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onShowBindCard(boolean isShow) {
        // The row's visibility follows the flag directly; goBind can also change the same layout.
        mShowBindCard = isShow;
        mLayoutBindCard.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    private void statistcUmengClickEvent() {

        // Channel ids 1 to 4 each record their own event and other ids record none; the submit
        // event is recorded in every case.
        switch (mCurrPayChannelId) {
            case 1:
                TraceManager.getInstance().onEvent("wallet_payment_confirm_alipay");
                break;
            case 2:
                TraceManager.getInstance().onEvent("wallet_payment_confirm_unionpay");
                break;
            case 3:
                TraceManager.getInstance().onEvent("wallet_payment_confirm_money");
                break;
            case 4:
                TraceManager.getInstance().onEvent("wallet_payment_confirm_yintong");
                break;
            default:
                break;
        }

        TraceManager.getInstance().onEvent("wallet_payment_confirm_submit");
    }

    /**
     * 弹窗显示支付方式列表
     */
    private void showChannelListDialog(final Context context) {
        // Each call builds a new dialog and overwrites mChannelListDialog; show() comes before
        // setContentView because AlertDialog installs its own layout when shown, and setting the
        // content afterwards replaces it.
        mChannelListDialog = new AlertDialog.Builder(context).create();
        mChannelListDialog.setCanceledOnTouchOutside(true); //设置点击屏幕关闭对话框
        mChannelListDialog.show();
        Window window = mChannelListDialog.getWindow();
        window.setContentView(R.layout.bwtpay_dialog_modify_pay_setting);//设置弹窗内容
        window.setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.bwtpay_yuan_jiao_xiao_white));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int mwidth = dm.widthPixels;
        // Example: a 1080px-wide screen at density 3 gives 1080 - 150 = 930px.
        wl.width = mwidth - DensityUtil.dp2px(this, 50);
        window.setAttributes(wl);
        // With five or fewer channels the ScrollView wraps its content; with more, the height set
        // in the layout XML is kept.
        if(mAllChannelList.size()<=5){
            ScrollView parent = (ScrollView) window.findViewById(R.id.sc_parent);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            parent.setLayoutParams(layoutParams);
        }
        LinearLayout ll=(LinearLayout) window.findViewById(R.id.ll_paychannel);
        for (final ExternalChannelInfo listBean : mAllChannelList) {
            View view = LayoutInflater.from(this).inflate(R.layout.bwtpay_item_dialog_paychannel, null);
            TextView title = (TextView) view.findViewById(R.id.tv_paychannel_title);
            TextView desc = (TextView) view.findViewById(R.id.tv_paychannel_desc);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_paychannel_choose);
            SimpleDraweeView ivLogo = (SimpleDraweeView) view
                    .findViewById(R.id.ivLogo);
            if (!StringUtil.isEmpty(listBean.getLogo_url())) {
                ivLogo.setImageURI(Uri.parse(listBean.getLogo_url()));
            }
            // The check mark is matched by display name against the pay-mode text, so placeholder
            // texts match no row.
            if(mTvPayMode.getText().toString().equals(listBean.getName())){
                iv.setVisibility(View.VISIBLE);
            }
            title.setText(listBean.getName());
            // Unusable rows are dimmed to 0.3 alpha and show the reason; the click listener below
            // ignores taps on them.
            if(listBean.getCanPay()==0||!listBean.isAbleToUse()){
                desc.setVisibility(View.VISIBLE);
                desc.setText(listBean.getNotSupportDesc());
                title.setAlpha(0.3f);
                desc.setAlpha(0.3f);
                iv.setAlpha(0.3f);
            }else{
                desc.setVisibility(View.GONE);
                title.setAlpha(1f);
                desc.setAlpha(1f);
                iv.setAlpha(1f);
            }
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listBean.getCanPay()!=0&&listBean.isAbleToUse()){
                        mCurrPayChannel = listBean;
                        mCurrPayChannelId = listBean.getPayChannel();
                        mTvPayMode.setText(listBean.getName());
                        mChannelListDialog.dismiss();
                        mCurrPayExternalId= listBean.getExternalId();
                        // The confirm label reads as a code prompt only when a code was sent for
                        // this external id earlier and is still pending; every other selection
                        // restores the normal label.
                        if(mCurrPayExternalId!=null&&!mCurrPayExternalId.equals("1")&&!mCurrPayExternalId.equals("2")&&mExternalIdList.contains(mCurrPayExternalId)){
                            if(mSending){
                                mBtnConfirm.setText("输入验证码");
                            }else{
                                mBtnConfirm.setText(getString(R.string.bwtpay_confirm));
                            }
                        }else{
                            mBtnConfirm.setText(getString(R.string.bwtpay_confirm));
                        }
                    }
                }
            });
            ll.addView(view);
            // A 2px divider is added after every row, the last one included.
            View view2=new View(context);
            view2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,2));
            view2.setBackgroundColor(getResources().getColor(R.color.bwt_background_color));
            ll.addView(view2);
        }
        window.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChannelListDialog.dismiss();
            }
        });
    }

    private void showGetCodeDialog() {
        // Once created, the dialog is reused; reopening while a code is pending clears the input
        // and shows the hint title.
        if (null != mSendDialog) {
            if (!mSendDialog.isShowing()) {
                if(mSending){
                    mEtCode.setText("");
                    mTvDialogTitle.setText(getString(R.string.bwtpay_style_change_hint));
                }
                mSendDialog.show();
            }
            return;
        }

        mSendDialog = new Dialog(this, R.style.BwtAlertDialogStyle);
        mSendDialog.setContentView(R.layout.bwtpay_dialog_editcode);
        Window window = mSendDialog.getWindow();
        window.setWindowAnimations(R.style.BwtCenterAlphaAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);

        window.setBackgroundDrawableResource(R.color.bwtpay_whiteempty);
        WindowManager.LayoutParams wl = window.getAttributes();

        // 设置窗口宽度并居中显示
        DisplayMetrics displayParams = mSendDialog.getContext().getResources().getDisplayMetrics();
        int mwidth = displayParams.widthPixels;
        // Width is the screen width minus 70dp, centred; example: 1080px at density 3 gives 870px.
        wl.width = mwidth - DensityUtil.dp2px(mSendDialog.getContext(), 70);
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        mTvDialogTitle = (TextView) window.findViewById(R.id.txt_title);
        mEtCode = (MaterialEditText) window.findViewById(R.id.ed_code);
        mBtnGetCode = (Button) window.findViewById(R.id.btn_get_code);
        // A fresh dialog starts with the get-code button enabled and in the warning colour.
        enableGetCodeBtn();
        Button cancel = (Button) window.findViewById(R.id.btn_neg);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing while a code is pending sets the confirm label to the code prompt;
                // pressing confirm then reopens this dialog through payClick.
                if(mSending){
                    mBtnConfirm.setText("输入验证码");
                }
                mSendDialog.dismiss();
            }
        });
        Button confrim = (Button) window.findViewById(R.id.btn_pos);
        confrim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String code = mEtCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showMessage(ConfirmPayActivity.this, "请输入短信验证码");
                } else {
                    // The code and mPayFlowNo from the last successful send go to the presenter
                    // with SMS auth set to false.
                    mPresenter.createPayOrder(mCurrPayChannelId, mCurrPayExternalId, code,mPayFlowNo,false);
                    mSendDialog.dismiss();
                }
            }
        });
        mBtnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.sendVerifyCode(mCurrPayExternalId,mService_id);
                // Disabled at once so repeated taps cannot send more codes; onSendVerifyCodeFail
                // or the end of the countdown re-enables it.
                mBtnGetCode.setEnabled(false);
            }
        });

        // Only the two buttons close the dialog.
        mSendDialog.setCanceledOnTouchOutside(false);
        mSendDialog.show();

    }

    @Override
    public void onStartSendingCode() {
        showGetCodeDialog();
    }


    @Override
    public void onSendVerifyCodeSucc(String payFlowNo) {
        // Records the flow number and the external id that the code belongs to, then starts the
        // countdown; the ticks are processed because mCountDownFinish is cleared.
        mPayFlowNo=payFlowNo;
        mBtnGetCode.setEnabled(false);
        if(null!=mTvDialogTitle){
            mTvDialogTitle.setText(R.string.bwtpay_code_has_sent);
        }
        mEtCode.requestFocus();
        mSending = true;
        mCodeExternalId = mCurrPayExternalId;
        // The list keeps each external id once, however many codes are sent for it.
        if(!mExternalIdList.contains(mCurrPayExternalId)){
            mExternalIdList.add(mCurrPayExternalId);
        }
        disableGetCodeBtn();
        mPresenter.startCountDown();
        mCountDownFinish=false;
    }

    @Override
    public void onSendVerifyCodeFail(String code ,String msg) {
        // Resets the SMS state: the button is re-enabled and relabelled, and mCountDownFinish
        // makes any remaining ticks return early.
        if(null!=mTvDialogTitle){
            mTvDialogTitle.setText(R.string.bwtpay_code_sent_fail);
        }
        mBtnGetCode.setEnabled(true);
        mSending =false;
        if(mSending){
            disableGetCodeBtn();
        }else{
            enableGetCodeBtn();
        }

        mBtnGetCode.setText(R.string.bwtpay_get_code);
        mCountDownFinish=true;
    }

    @Override
    public void onCountDownTick(boolean finish, int sec) {
        // Ticks from a countdown that a send failure has already ended are ignored.
        if(mCountDownFinish){
            return;
        }
        // At the end, the pending code is dropped, so payClick creates a new order again, and both
        // buttons get their normal labels.
        if (finish) {
            mSending =false;
            enableGetCodeBtn();
            mBtnGetCode.setText(R.string.bwtpay_get_code);
            mBtnConfirm.setText(getString(R.string.bwtpay_confirm));
        } else {
            // Example: sec 42 fills the resend-after format string with 42.
            mBtnGetCode.setText(getString(R.string.bwtpay_resend_after_sec, sec));
        }

    }

    @Override
    public void goBind(boolean goBind, String goBindTip, String goBindAlert) {
        if(!isFinishing()){
            // When goBind is true, the second button opens add-card (request 3331) for real-name
            // users or the bank-card list for others, and the first button finishes the activity.
            if(goBind){//没有绑定快捷支付
                mGoBindAlert=goBindAlert;
                PayUtil.showAlter(this, null, goBindAlert, new CharSequence[]{"取消", "确认"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            if (UserManager.getInstance(ConfirmPayActivity.this).getUserInfo().isRealNameAuth()) {
                                Router.getInstance().buildWithUrl(RouteConsts.URL_ADD_BANK_CARD).navigation(ConfirmPayActivity.this, 3331);
                            } else {
                                Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/bankcard/list").navigation(ConfirmPayActivity.this);
                            }
                        }else{
                            finish();
                        }
                    }
                });
            }else if(!StringUtil.isEmpty(goBindTip)&&goBindTip.contains(getString(R.string.bwtpay_bind_card))){
                mLayoutBindCard.setVisibility(View.VISIBLE);
                mTvBindCard.setVisibility(View.VISIBLE);
                mTvBindHint.setText(goBindTip.replace(getString(R.string.bwtpay_bind_card),""));
            }else{
                mLayoutBindCard.setVisibility(View.GONE);
                mTvBindHint.setText(goBindTip);
                mTvBindCard.setVisibility(View.GONE);
            }
        }

    }

    private void enableGetCodeBtn() {
        // Enabled state uses the warning colour; disableGetCodeBtn below switches colour and
        // enabled state together.
        mBtnGetCode.setTextColor(ContextCompat.getColor(this, R.color.theme_warn));
        mBtnGetCode.setEnabled(true);
    }

    private void disableGetCodeBtn() {
        mBtnGetCode.setTextColor(ContextCompat.getColor(this, R.color.bwtpay_btn_get_code));
        mBtnGetCode.setEnabled(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 3331 (card bound) reloads the channels; a cancelled bind
        // changes nothing.
        if (requestCode == 3331 && resultCode == RESULT_OK) {
            //绑卡成功 刷新渠道列表
            if(null!=mPresenter){
                mPresenter.getChannelList(mService_id);
            }
        }
    }

}
