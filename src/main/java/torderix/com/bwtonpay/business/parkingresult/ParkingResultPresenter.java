/*
 * Drives the parking result page with two RxJava subscriptions. A timer reports countdown ticks to
 * the view, and a polling chain asks the payment API for the order status and hands each answer to
 * the view. Each start method removes its previous subscription first, so only the newest one
 * runs, and stopCountDown ends both. The Context kept here is passed to the error consumer and
 * dropped on detachView.
 */
package torderix.com.bwtonpay.business.parkingresult;

import android.content.Context;

import torderix.com.bwtonpay.api.PayApi;
import torderix.com.bwtonpay.api.entity.ParkPayResultEntity;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ParkingResultPresenter extends ParkingResultContract.Presenter {
    /**
     * Countdown subscription; it is replaced on each startCountDown and removed by stopCountDown.
     */
    private Disposable mCountDownDisposable;
    private Disposable mBannerDisposable;
    /**
     * Polling subscription; it is replaced on each loopGetOrderResult and also removed by
     * stopCountDown.
     */
    private Disposable mGetResultDisposable;
    /**
     * Passed to the error consumer built in loopGetOrderResult; it is null after detachView.
     */
    private Context mContext;

    public ParkingResultPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    /**
     * 开始倒计时
     *
     * @param progress 时间，单位秒
     */
    @Override
    public void startCountDown(int progress) {
        // Removing the old subscription first means a restart does not leave two timers ticking.
        removeDisposable(mCountDownDisposable);
        // intervalRange emits 0..99, the first value at once and then one every progress*10 ms, so
        // the run lasts about progress seconds. For example, 10 gives a tick every 100 ms and 99
        // after about 9.9 s.
        mCountDownDisposable = Observable
                .intervalRange(0, 100, 0, progress * 10, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Ticks arrive on the main thread; the Long is turned into an int through
                        // its text, which is safe because the values never exceed 99.
                        ParkingResultPresenter.this.getView().onCountDownTick(Integer.parseInt("" + aLong));
                    }
                }, new Consumer<Throwable>() {
                    // Timer errors are dropped, so the view simply receives no further ticks.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //忽略错误
                    }
                });
        addDisposable(mCountDownDisposable);
    }

    @Override
    public void stopCountDown() {
        removeDisposable(mCountDownDisposable);//停止倒计时
        removeDisposable(mGetResultDisposable);//停止轮询
    }

    /**
     * 轮询获取订单结果
     *
     * @param pay_flow_no 流水号
     * @param delayTime   延时执行时间间隔
     * @param period      轮询时间间隔
     */
    @Override
    public void loopGetOrderResult(final String pay_flow_no, int delayTime, int period) {
        // Ensures only one polling chain runs at a time for this presenter.
        removeDisposable(mGetResultDisposable);
        // flatMap does not wait for the previous request. A response slower than period overlaps
        // the next one, and responses can arrive out of order. A request that fails is skipped, so
        // polling goes on with the next one.
        mGetResultDisposable = Observable
                .interval(delayTime, period, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<BaseResponse<ParkPayResultEntity>>>() {
                    @Override
                    public ObservableSource<BaseResponse<ParkPayResultEntity>> apply(Long aLong) throws Exception {
                        // Each tick asks again with the same flow number. Because the call's own
                        // errors become an empty result, only failures elsewhere in the chain
                        // reach the error consumer.
                        return PayApi.getParkOrderResult(pay_flow_no).onErrorResumeNext(Observable.<BaseResponse<ParkPayResultEntity>>empty());
                    }
                }).subscribe(new BaseApiResultConsumer<BaseResponse<ParkPayResultEntity>>() {
                    @Override
                    protected void handleResult(BaseResponse<ParkPayResultEntity> result) throws Exception {
                        super.handleResult(result);
                        // The refresh event is posted for every successful response; the success
                        // event only when the order is paid (103). Both come before the view updates.
                        EventBus.getDefault().post(new CommBizEvent("BWTRefreshParkingPay", ""));
                        if ("103".equals(result.getResult().getPay_status())) {
                            EventBus.getDefault().post(new CommBizEvent("BWTPaySuccess", ""));
                        }
                        // The view decides from the status whether to end polling through
                        // stopCountDown.
                        getView().showOrderStatus(result.getResult());
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean returnCodeHandled) throws Exception {
                        super.handleError(throwable, returnCodeHandled);
                        // Errors the base consumer already handled by return code are not shown
                        // again as a toast.
                        if (!returnCodeHandled) {
                            getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mGetResultDisposable);
    }
}
