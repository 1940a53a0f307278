/*
 * Shows the outcome of a parking payment while it is being confirmed. The countdown length,
 * description, ticket order id, payment flow number and callback come from the intent, from saved
 * state, or from preferences through DataUtil. The page then starts a presenter countdown and a
 * poll of the order status. The presenter calls onCountDownTick to move the ring and the seconds
 * digit, and calls showOrderStatus with each polled result. Pending statuses leave both running,
 * while a final status or the last tick switches the page to a final style and stops both.
 */
package torderix.com.bwtonpay.business.parkingresult;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import torderix.com.bwtonpay.PayConstants;
import torderix.com.bwtonpay.R;
import torderix.com.bwtonpay.R2;
import torderix.com.bwtonpay.api.entity.ParkPayResultEntity;
import torderix.com.bwtonpay.tools.DataUtil;
import torderix.com.bwtonpay.widget.CircularProgressBar;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.router.Router;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 停车缴费结果页面
 */
public class ParkingResultActivity extends BaseActivity implements View.OnClickListener, ParkingResultContract.View {
    /**
     * Bundle keys that onSaveInstanceState writes the countdown length, description, flow number,
     * ticket order id and callback under; onCreate reads them back with the same keys.
     */
    private static final String LOAD_SECOND_KEY = "load_second_key";
    private static final String LOAD_DESC_KEY = "load_desc_key";
    private static final String PAY_FLOW_KEY = "pay_flow_key";
    private static final String TICKET_ORDER_ID_KEY = "ticket_order_id";
    private static final String CALL_BACK = "call_back";
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.loadView)
    CircularProgressBar mLoadView;
    @BindView(R2.id.tvDesc)
    TextView mTvDesc;
    @BindView(R2.id.tvTitle)
    TextView mTvTitle;
    @BindView(R2.id.tvFinish)
    TextView mTvFinish;
    @BindView(R2.id.iv404)
    ImageView mIvError;
    @BindView(R2.id.cyc_banner)
    ImageCycleView mIcvBanner;
    @BindView(R2.id.ivStatus)
    ImageView mIvStatus;
    @BindView(R2.id.llSecond)
    LinearLayout mLLSecond;
    @BindView(R2.id.tvSecond)
    TextView mTvSecond;

    @BindView(R2.id.rl_countdown_layout)
    RelativeLayout mRlCountDownLayout;
    @BindView(R2.id.iv_result)
    ImageView mIvResultImageView;

    private ParkingResultContract.Presenter mPresenter;
    private int mLoadSecond = 10;//倒数时间，单位秒
    private String mLoadDesc = "";
    private String mPayFlowNo = "";
    private String mTicketOrderId = "";
    /**
     * How many times the seconds digit has changed so far; onCountDownTick uses it to find the
     * next tick that should change the digit.
     */
    private int mSecondText = 0;
    /**
     * Latest pay status from a poll, null until the first response arrives; it is returned to the
     * caller as payResult.
     */
    private String mPayResult;
    /**
     * Used as the poll period; the first poll is delayed by a separate fixed 2 seconds in initUi.
     */
    private int mLoopInterval = 2;//轮询间隔时间，单位秒
    private String mCallBack = "";
    /**
     * 0 reads the intent (and saved state if present). Any other value restores from SP, or from
     * savedInstanceState after recreation; mLoadSecond then stays at 10.
     */
    private int mAction = 0; //  0：正常支付流程  其他：从SP恢复数据

    /**
     * Intent values are read first; when the activity is recreated, they are replaced by the saved
     * values. On the restore path the countdown is never read, so it keeps its default.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAction = getIntent().getIntExtra("action", 0);
        if (0 == mAction) {//正常支付流程

            mLoadSecond = getIntent().getIntExtra("countDownSecond", 10);
            mLoadDesc = getIntent().getStringExtra("countDownDesc");
            mTicketOrderId = getIntent().getStringExtra(TICKET_ORDER_ID_KEY);
            mPayFlowNo = getIntent().getStringExtra("pay_flow_no");
            mCallBack = getIntent().getStringExtra("callBack");
            if (null != savedInstanceState) {
                mLoadSecond = savedInstanceState.getInt(LOAD_SECOND_KEY);
                mLoadDesc = savedInstanceState.getString(LOAD_DESC_KEY);
                mPayFlowNo = savedInstanceState.getString(PAY_FLOW_KEY);
                mTicketOrderId = savedInstanceState.getString(TICKET_ORDER_ID_KEY);
                mCallBack = savedInstanceState.getString(CALL_BACK);
            }
        } else { //  从SP恢复
            // After recreation the saved bundle already holds what checkSP restored on the first
            // start, and the preferences were cleared then, so they are not read again.
            if (null != savedInstanceState) {
                mLoadDesc = savedInstanceState.getString(LOAD_DESC_KEY);
                mPayFlowNo = savedInstanceState.getString(PAY_FLOW_KEY);
                mTicketOrderId = savedInstanceState.getString(TICKET_ORDER_ID_KEY);
                mCallBack = savedInstanceState.getString(CALL_BACK);
            } else {
                checkSP(); //  检查SP
            }
        }
        initUi();
    }

    /**
     * 检查SP：补全文案、订单号、流水号、回调地址，之后清空SP
     */
    private void checkSP() {
        // Each field is filled from preferences only while it is empty; on this path every field
        // still holds its initial empty string, so all four come from DataUtil.
        if (TextUtils.isEmpty(mLoadDesc)) {
            mLoadDesc = DataUtil.getCountDownDesc(this);
        }

        if (TextUtils.isEmpty(mTicketOrderId)) {
            mTicketOrderId = DataUtil.getTicketOrderId(this);
        }

        if (TextUtils.isEmpty(mPayFlowNo)) {
            mPayFlowNo = DataUtil.getPayFlowNo(this);
        }

        if (TextUtils.isEmpty(mCallBack)) {
            mCallBack = DataUtil.getCallBack(this);
        }
        // Cleared after reading, so a later launch in restore mode does not pick up this order's
        // data again.
        DataUtil.clearAll(this); //  清空SP
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is told about resume and pause so it follows the activity's lifecycle.
        if (null != mIcvBanner) {
            mIcvBanner.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mIcvBanner) {
            mIcvBanner.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is set in initUi, which onCreate always reaches, so it is set here; detaching
        // also drops the presenter's Context.
        mPresenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.bwtpay_activity_parking_result;
    }

    @Override
    public String getPageTitle() {
        return "等待支付";
    }

    private void initUi() {
        // The presenter is created and attached before any of the calls below, because they report
        // back through this view.
        mPresenter = new ParkingResultPresenter(this);
        mPresenter.attachView(this);
        mTopBar.setTitle(getPageTitle());
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });
        mTvFinish.setOnClickListener(this);
        mTvDesc.setText(mLoadDesc);
        // The presenter emits ticks 0..99 spread over mLoadSecond seconds. mLoadSecond must be
        // between 1 and 100, or the digit never advances; a countdown of 0 or less takes the
        // default 10 s.
        if (mLoadSecond <= 0) {
            mLoadSecond = 10;
        }
        mPresenter.startCountDown(mLoadSecond);
        mTvSecond.setText(mLoadSecond + "");
        // The first poll runs after 2 seconds and then every mLoopInterval seconds with the flow
        // number; each answer reaches showOrderStatus.
        mPresenter.loopGetOrderResult(mPayFlowNo, 2, mLoopInterval);
        initBanner();
    }

    /**
     * init Banner Ad
     */
    private void initBanner() {
        // The banner height comes from the ad manager given 375 and 90; the banner spans the full
        // width and sits at the bottom of its RelativeLayout parent.
        int height = TorderixAdManager.getInstance().getActualHeight(this, 375, 90);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mIcvBanner.setLayoutParams(layoutParams);
        mIcvBanner.setSpaceId("MSX_BN_00005");
        mIcvBanner.setDefaultImage(R.mipmap.bwtpay_advert_default);
        mIcvBanner.setClosedAble(true);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tvFinish) {
            // Only a paid order (103) opens a web page. The callback is preferred and is appended
            // to the route as it is. Without a callback, a ticket order id opens the trade detail
            // URL, URL-encoded so that it fits as the url query value.
            if ("103".equals(mPayResult)) {

                if (!TextUtils.isEmpty(mCallBack)) {
                    Router.getInstance().buildWithUrl(
                            "msx://m.torderix.com/webview/ui?url=" + mCallBack).navigation(
                            this);
                } else if (!StringUtil.isEmpty(mTicketOrderId)) {
                    String url = "";
                    try {
                        url = URLEncoder.encode(
                                PayConstants.getXbTradeDetailUrl() + mTicketOrderId,
                                "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Router.getInstance().buildWithUrl(
                            "msx://m.torderix.com/webview/ui?url=" + url).navigation(
                            this);
                }
            }

            // Any status, including null when no poll has answered yet, is returned with
            // RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("payResult", mPayResult);
            intent.putExtra("payNo", mPayFlowNo);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends the page the same way as the finish button, but never opens a web page.
        Intent intent = new Intent();
        intent.putExtra("payResult", mPayResult);
        intent.putExtra("payNo", mPayFlowNo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mLoadSecond is saved on both paths but read back only on the normal payment path.
        outState.putInt(LOAD_SECOND_KEY, mLoadSecond);
        outState.putString(LOAD_DESC_KEY, mLoadDesc);
        outState.putString(PAY_FLOW_KEY, mPayFlowNo);
        outState.putString(TICKET_ORDER_ID_KEY, mTicketOrderId);
        outState.putString(CALL_BACK, mCallBack);
    }

    @Override
    public void onCountDownTick(int sec) {
        // 99 is the last tick of the presenter's 0..99 range and arrives when no final status has
        // come in time; the empty text makes the unknown style show its default reason.
        if (99 == sec) { //超时
            showUnknowStyle("");
        } else {
            // The digit changes on multiples of 100 / mLoadSecond (integer division). With 10 the
            // step is 10, so ticks 10, 20 … 90 show 10, 9 … 2. With 30 the step is 3 and the digit
            // reaches 0 at tick 93; tick 96 would give -1, which the clamp holds at 0.
            if (sec == (100 / mLoadSecond) * (mSecondText + 1)) {
                int s = mLoadSecond - mSecondText;
                if (s < 0) {
                    s = 0;
                }
                mTvSecond.setText(s + "");
                mSecondText++;
            }
            // The ring receives every tick from 0 to 98; tick 99 goes to the timeout branch
            // instead.
            mLoadView.setProgress(sec);
        }
    }

    @Override
    public void showOrderStatus(ParkPayResultEntity result) {
        // Stored before the switch so that the finish and back buttons report the latest status,
        // pending ones included.
        mPayResult = result.getPay_status();
        Logger.d("pay", "-->showOrderStatus：" + mPayResult);
        switch (result.getPay_status()) {
            // These statuses are left alone, so the countdown and polling keep running.
            case "101":
            case "102":
            case "106":
                break;
            case "103": //订单支付成功
                showSuccessStyle();
                break;
            case "104":
            case "105": //支付失败
                showErrorStyle(result.getFailReason());
                break;
            default:
                //未知状态，停止倒数、停止轮询
                showUnknowStyle(result.getFailReason());
                break;
        }
    }

    /**
     * 未知状态
     *
     * @param desc
     */
    private void showUnknowStyle(String desc) {
        // Each final style stops the countdown and polling, hides the ring and the seconds row,
        // and shows the finish button and a result icon; only this style also reveals the error
        // image.
        mTopBar.setTitle(getString(R.string.bwtpay_result_wait_hint2));
        mPresenter.stopCountDown();
        mIvError.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mLLSecond.setVisibility(View.GONE);
        mTvFinish.setVisibility(View.VISIBLE);
        mTvTitle.setText(getResources().getString(R.string.bwtpay_payresult_unknow_title));
        mTvDesc.setText(
                TextUtils.isEmpty(desc) ? getResources().getString(R.string.bwtpay_payresult_unknow_failreason) : desc);
        mTvFinish.setText(getResources().getString(R.string.bwtpay_payresult_ok_button));
        mRlCountDownLayout.setVisibility(View.GONE);
        mIvResultImageView.setVisibility(View.VISIBLE);
        mIvResultImageView.setImageResource(R.mipmap.bwtpay_payresult_fail_icon);
    }

    /**
     * 成功
     */
    private void showSuccessStyle() {
        // Success shows fixed texts and ignores any fail reason from the server.
        mTopBar.setTitle(getString(R.string.bwtpay_result_wait_hint2));
        mPresenter.stopCountDown();
        mIvStatus.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.bwtpay_ic_pay_success));
        mIvStatus.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mLLSecond.setVisibility(View.GONE);
        mTvFinish.setVisibility(View.VISIBLE);
        mTvTitle.setText(getResources().getString(R.string.bwtpay_payresult_success_title));
        mTvDesc.setText(getResources().getString(R.string.bwtpay_payresult_success_desc));
        mTvFinish.setText(getResources().getString(R.string.bwtpay_payresult_ok_button));
        mRlCountDownLayout.setVisibility(View.GONE);
        mIvResultImageView.setVisibility(View.VISIBLE);
        mIvResultImageView.setImageResource(R.mipmap.bwtpay_payresult_succes_icon);

    }

    /**
     * 失败
     *
     * @param desc
     */
    private void showErrorStyle(String desc) {
        // An empty fail reason falls back to the generic failure text.
        mTopBar.setTitle(getString(R.string.bwtpay_result_wait_hint2));
        mPresenter.stopCountDown();
        mIvStatus.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.bwtpay_ic_pay_fail));
        mIvStatus.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mLLSecond.setVisibility(View.GONE);
        mTvFinish.setVisibility(View.VISIBLE);
        mTvTitle.setText(getResources().getString(R.string.bwtpay_payresult_fail_title));
        mTvDesc.setText(
                TextUtils.isEmpty(desc) ? getResources().getString(R.string.bwtpay_payresult_failreason) : desc);
        mTvFinish.setText(getResources().getString(R.string.bwtpay_payresult_ok_button));
        mRlCountDownLayout.setVisibility(View.GONE);
        mIvResultImageView.setVisibility(View.VISIBLE);
        mIvResultImageView.setImageResource(R.mipmap.bwtpay_payresult_fail_icon);
    }

}
