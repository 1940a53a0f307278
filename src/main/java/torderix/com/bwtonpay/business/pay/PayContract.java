/*
 * Declares what the recharge cashier view shows and what its presenter does. The presenter loads
 * pay channels, creates the pay order, sends SMS codes with a countdown, checks whether card
 * binding is shown and authorizes a channel. It reports each step back through the View's success,
 * failure and loading callbacks.
 */
package torderix.com.bwtonpay.business.pay;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import java.util.List;

import torderix.com.bwtonpay.api.entity.ExternalChannelInfo;
import torderix.com.bwtonpay.api.entity.OrderInfo;

/**
 * Contract between the recharge cashier (ConfirmPayActivity) and PayPresenter.
 */
public interface PayContract {
    interface View extends BaseView {
        void setNeedSmsAuth(boolean needSmsAuth);

        void showChannelLoading();

        void dismissChannelLoading();

        void onGetChannelListSucc(List<ExternalChannelInfo> dataList, boolean isFirst, String user_hint);

        void onGetChannelListFail(String code, String msg);

        void showPayLoading();

        void dismissPayLoading();

        void authSuccess(String external_id);

        void authFail(String msg, String code);

        void onCreateOrderFail(String code, String msg);

        void doPay(OrderInfo orderInfo, String resultMsg);

        void exitWhenPaySucc();

        void onShowBindCard(boolean isShow);

        void onStartSendingCode();

        void onSendVerifyCodeSucc(String payFlowNo);

        void onSendVerifyCodeFail(String code, String msg);

        void onCountDownTick(boolean finish, int sec);

        void goBind(boolean goBind, String goBindTip, String goBindAlert);
    }

    /**
     * Methods without public can be called only from this package, while sendVerifyCode,
     * startCountDown, getShowBindCardStatus and authPayChannel are public.
     */
    abstract class Presenter extends AbstractPresenter<View> {
        abstract void getChannelList(String service_id);

        /**
         * The two overloads differ only by needSmsAuth; the shorter one leaves that choice to the
         * implementation.
         */
        abstract void createPayOrder(int channelId, String externalId, String smsCode, String payFlowNo, boolean needSmsAuth);

        abstract void createPayOrder(int channelId, String externalId, String smsCode, String payFlowNo);

        abstract void delay2SecondExit();

        public abstract void sendVerifyCode(String externalId, String service_id);

        public abstract void startCountDown();

        public abstract void getShowBindCardStatus();

        /**
         * business_type is an int here, while the parking contract passes business_type as a
         * String.
         */
        public abstract void authPayChannel(String external_id, int business_type);
    }
}
