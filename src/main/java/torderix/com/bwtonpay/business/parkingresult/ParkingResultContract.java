/*
 * Declares how the pay result page and its presenter talk: the presenter pushes countdown ticks
 * and order status to the view, and the view starts or stops the countdown and polls the order by
 * pay flow number.
 */
package torderix.com.bwtonpay.business.parkingresult;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

import torderix.com.bwtonpay.api.entity.ParkPayResultEntity;

/**
 * Contract between the pay result page (ParkingResultActivity) and its presenter.
 */
public interface ParkingResultContract {
    interface View extends BaseView {
        void onCountDownTick(int sec);

        void showOrderStatus(ParkPayResultEntity result);
    }

    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void startCountDown(int progress);

        public abstract void stopCountDown();

        public abstract void loopGetOrderResult(String pay_flow_no, int delayTime, int period);
    }
}
