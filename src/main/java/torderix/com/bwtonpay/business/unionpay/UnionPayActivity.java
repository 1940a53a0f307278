/*
 * Loads bank payment HTML taken from the intent and, when the user leaves, asks the server for the
 * order status by pay flow number. onCreate reads the "pay_flow_no" and "html" extras. Back, from
 * the system or the top bar, starts one status query. Both its result and its error go through
 * report, which notifies the static listener once, clears it and finishes the page. The caller
 * sets the listener before starting the activity.
 */
package torderix.com.bwtonpay.business.unionpay;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.uikit.BwtTopBarView;

import io.reactivex.functions.Consumer;
import torderix.com.bwtonpay.PayConstants;
import torderix.com.bwtonpay.PayManager;
import torderix.com.bwtonpay.R;
import torderix.com.bwtonpay.api.PayApi;
import torderix.com.bwtonpay.api.entity.ParkPayResultEntity;

/**
 * 银联手机网页支付：加载下单返回的银联页面；离开页面时按支付流水号向服务端查询订单状态，
 * 已支付（103）报成功，否则报取消，不凭页面跳转判断支付结果
 */
public class UnionPayActivity extends BaseActivity {

    /**
     * Static, so it is handed over outside the intent. report clears it after one use, so each
     * payment must set it again.
     */
    private static PayManager.OnPayListener sOnPayListener;

    private String mPayFlowNo;
    /**
     * Set on the first back press, so later presses neither start a second query nor report twice.
     */
    private boolean mReported;

    public static void setOnPayListener(PayManager.OnPayListener listener) {
        sOnPayListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPayFlowNo = getIntent().getStringExtra("pay_flow_no");
        ((BwtTopBarView) findViewById(R.id.topbar_header)).setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                // The top bar's back goes through onBackPressed, so both exits share the one
                // status query.
                onBackPressed();
            }

            @Override
            public void onClickRight() {
            }
        });
        WebView webView = (WebView) findViewById(R.id.bwtpay_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("html"), "text/html", "UTF-8", null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bwtpay_activity_unionpay;
    }

    @Override
    public String getPageTitle() {
        return "银联支付";
    }

    @Override
    public void onBackPressed() {
        // Back does not close the page at once; finish runs only in report, after the query
        // answers or fails.
        if (mReported) {
            return;
        }
        mReported = true;
        PayApi.getParkOrderResult(mPayFlowNo).subscribe(new Consumer<BaseResponse<ParkPayResultEntity>>() {
            @Override
            public void accept(BaseResponse<ParkPayResultEntity> response) throws Exception {
                // equals is called on the constant, so a null pay_status counts as unpaid instead
                // of throwing.
                boolean paid = response.isSuccessfull() && response.getResult() != null
                        && PayConstants.PayStatusCode.PAY_SUCCESS.equals(response.getResult().getPay_status());
                report(paid);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A network or parse failure reports cancel, the same as an unpaid order.
                report(false);
            }
        });
    }

    private void report(boolean paid) {
        // finish still runs when no listener is set, so the page closes either way.
        if (sOnPayListener != null) {
            sOnPayListener.onPayState(paid ? PayManager.PAY_SUCCESS : PayManager.PAY_CANCEL,
                    getString(paid ? R.string.bwtpay_pay_success : R.string.bwtpay_pay_cancel));
            sOnPayListener = null;
        }
        finish();
    }
}
