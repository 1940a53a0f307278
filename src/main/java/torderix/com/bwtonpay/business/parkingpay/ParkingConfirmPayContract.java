/*
 * Declares the calls a parking cashier view accepts and the operations its presenter must provide.
 * The presenter is typed to this View through AbstractPresenter and drives the screen through
 * these callbacks. Payment methods, SMS verification with a countdown, order creation and the
 * parking list pass through it.
 */
package torderix.com.bwtonpay.business.parkingpay;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import java.util.List;

import torderix.com.bwtonpay.api.entity.ParkPayEntity;
import torderix.com.bwtonpay.api.entity.ParkPayListResponse;

/**
 * Contract between the scanned-order cashier (ParkingConfirmPayActivity) and its presenter.
 */
public interface ParkingConfirmPayContract {
    interface View extends BaseView {
        void setNeedSmsAuth(boolean needSmsAuth);

        void showData(List<ParkPayListResponse.ParkPayListData> list);

        void goBind(boolean enable, String msg, String title);

        void showFootView(boolean b, String s);

        void doPay(ParkPayEntity info, String pay_flow_no, int pay_channel_id, String msg);

        /**
         * The finish flag and the remaining seconds come together, so the view can tell the last
         * tick from the others.
         */
        void onCountDownTick(boolean isFinish, int second);

        void onSendVerifyCodeSucc(String payFlowNo);

        void onSendVerifyCodeFail(String code, String msg);

        void showError(String code, String msg);
    }

    /**
     * The methods without public can be called only from this package. sendVerifyCode and
     * startCountDown are public and reachable from anywhere.
     */
    abstract class Presenter extends AbstractPresenter<View> {
        abstract void getPayStyleList(boolean show, String service_id, String business_type);

        /**
         * Every order field goes through as a separate String except pay_channel_id, including the
         * amount, so callers format the amount before the call.
         */
        abstract void toPay(String amount, String business_type, String product_name, int pay_channel_id,
                            String external_id, String sms_code, String pay_flow_no, String service_id,
                            String biz_trade_no, String timeout_express, String merchant_id, String notify_url);

        public abstract void sendVerifyCode(String external_id, String amount, String service_id, String bussiness_type);

        public abstract void startCountDown();

        abstract void createOrder(String service_id);

        abstract void getParkList();
    }
}
