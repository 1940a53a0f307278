/*
 * Runs an auto-advancing card pager. startCycleTimeTask builds a handler once and posts a runnable
 * that, every mTime ms, only decides whether a page turn is due. handleMessage then turns the page
 * through getView().setCurrentItem and reposts the runnable, so the loop keeps itself going. The
 * setters feed in the view's position, scrolling flag, last touch release time and image count,
 * and the handler reads them on each tick. showDistance and showIndicatorText are separate
 * formatting helpers.
 */
package com.torderix.metro.scene.customview;

import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import com.torderix.metro.bwtadui.cycleview.CycleViewPagerHandler;

import java.text.DecimalFormat;

public class ViewPageCardViewPresenter extends ViewPageCardViewContract.Presenter{

    private CycleViewPagerHandler mHandler; // 自动切换视图，计时轮询
    private Context mContext;
    private int mCurrentPosition = 0; // 图片当前位置
    private boolean mScrolling = false; // 是否正在滚动，默认为 false
    private long mReleaseTime = 0l;// 触屏手指释放的时间
    private boolean mIsWheel = true;// 是否默认轮询, 默认为轮询
    private int mTime = 3000; // 轮询时间，默认是 3s
    private int mViewSize; // 图片数量
    /**
     * WHEEL lets the handler advance one page and restart the wait, while WHEEL_WAIT only reposts
     * the runnable.
     */
    private static final int WHEEL = 100;
    private static final int WHEEL_WAIT = 101;

    public ViewPageCardViewPresenter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void attachView(@NonNull ViewPageCardViewContract.View view) {
        super.attachView(view);
    }

    @Override
    public void showModuleViewData() {

    }

    @Override
    public void showIndicatorText(int currentIndex, int total) {
        // A single page gets no indicator, and the zero-based index is shown one-based, so index 0
        // of 5 shows as 1/5.
        if (total > 1) {
            getView().showIndicator(currentIndex + 1, total);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // The runnable's null checks and handleMessage's mHandler check make any tick that still
        // arrives after detaching do nothing.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
        mContext = null;
    }

    /**
     * 设置是否轮询
     * */
    public void setWheel(boolean wheel) {
        this.mIsWheel = wheel;
    }

    /**
     * 设置当前位置
     * */
    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    /**
     * 控制滚动
     * */
    public void setIsScrolling(boolean scrolling) {
        mScrolling = scrolling;
    }
    /**
     *   释放时间
     * */
    public void setReleaseTime(long releaseTime) {
        mReleaseTime = releaseTime;
    }

    /**
     * 设置大小
     * */
    public void setImageSize(int size) {
        mViewSize = size;
    }

    /**
     * At 1000 or more the value is shown in km with one decimal (1234 gives 1.2km, 1000 gives
     * 1.0km), and below that in whole metres (850 gives 850m).
     */
    public String showDistance(int distance) {
        String distanceUnit;
        if (distance >= 1000) {
            float showDistance = (float) distance / (float) 1000;
            // DecimalFormat rounds half-even by default, so 1250 m, exactly 1.25, prints as 1.2.
            DecimalFormat fnum = new DecimalFormat("##0.0");
            String df = fnum.format(showDistance);
            distanceUnit = "约" + df + "km";
        } else {
            distanceUnit = "约" + distance + "m";
        }
        return distanceUnit;
    }

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mContext != null && mIsWheel && mHandler != null) {
                long now = System.currentTimeMillis();
                // A tick is due only when more than mTime - 500 ms have passed since the release
                // time, which is 2500 ms by default. A release 1000 ms before the tick therefore
                // waits another full mTime.
                if (now - mReleaseTime > mTime - 500) {
                    // 放在 Handler 里去执行, 发送轮询
                    mHandler.sendEmptyMessage(WHEEL);
                } else {
                    // 放在 Handler 里去执行, 等待下一次轮询
                    mHandler.sendEmptyMessage(WHEEL_WAIT);
                }
            }
        }
    };

    public void startCycleTimeTask() {
        if (mHandler == null) {
            mHandler = new CycleViewPagerHandler(mContext) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // With mViewSize 0 neither branch reposts the runnable, so the loop stops.
                    if (msg.what == WHEEL && mViewSize != 0) {
                        if (mHandler != null) {
                            if (!mScrolling) {
                                // Wraps from last to first: with 3 images at position 2, 2 + 1
                                // equals 3, so item 0 is selected.
                                if (mCurrentPosition + 1 == mViewSize) {
                                    getView().setCurrentItem(0, true);
                                } else {
                                    getView().setCurrentItem(mCurrentPosition + 1, true);
                                }
                            }
                            // This runs even while scrolling, so a tick during a drag skips the
                            // turn but still restarts the timer. The next tick, mTime later,
                            // passes the due test again.
                            mReleaseTime = System.currentTimeMillis();
                            mHandler.removeCallbacks(mRunnable);
                            mHandler.postDelayed(mRunnable, mTime);
                        }
                    } else if (msg.what == WHEEL_WAIT && mViewSize != 0) {
                        if (mHandler != null) {
                            mHandler.removeCallbacks(mRunnable);
                            mHandler.postDelayed(mRunnable, mTime);
                        }
                    }

                }
            };
        }

        // With wheel off the handler is still built, but no tick fires until a later call with
        // wheel on.
        if (mIsWheel) { // 开始轮询
            mHandler.postDelayed(mRunnable, mTime);
        }
    }

    /**
     * 取消定时轮询
     */
    public void stopCycleTimeTask() {
       // The handler is kept, so a later startCycleTimeTask reuses it and only reposts the
       // runnable.
       if (mHandler != null){
           mHandler.removeCallbacks(mRunnable);
       }
    }


}
