/*
 * Drives an ad banner that shows either a carousel or a single ad for one ad space in the current
 * city. getAdverts reads the local cache first, shows what it finds, and calls
 * getAdvertsFromServer when the cache is older than the ads' update interval; the server result is
 * then cached and shown the same way. Two handler/runnable pairs share the paused, wheel, timing
 * and position state: one advances the carousel, the other re-logs an impression for a single ad.
 * The view reports scroll state, position and page count back through the setters, and the
 * lifecycle methods start, stop and tear down both timer loops.
 */
package com.torderix.metro.bwtadui.business.banner;

import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.api.BannerApi;
import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.api.entity.AdvertInfoResponse;
import com.torderix.metro.bwtadui.api.entity.AdvertInfoResult;
import com.torderix.metro.bwtadui.cycleview.CycleViewPagerHandler;
import com.torderix.metro.bwtadui.data.BwtAdDataCallback;
import com.torderix.metro.bwtadui.data.BwtAdvertDataHelper;
import com.torderix.metro.bwtadui.data.BwtAdvertSpUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.router.Router;

import io.reactivex.functions.Consumer;

import java.util.List;

public class BannerPresenter extends BannerContract.Presenter {

    private static final String TAG = "BannerPresenter";
    /**
     * Message codes for the timer handlers: WHEEL advances or logs, and WHEEL_WAIT only
     * reschedules the next tick.
     */
    private static final int WHEEL = 100;
    private static final int WHEEL_WAIT = 101;

    private Context mContext;
    private boolean mPause;
    private boolean mIsWheel = true;
    private CycleViewPagerHandler mHandler;
    private CycleViewPagerHandler mSingleHandler;
    /**
     * Carousel and impression period in milliseconds; it is set to at least 3000 from the ads'
     * carousel interval, which is given in seconds.
     */
    private int mTime = 3000;
    /**
     * Moment of the last manual release or automatic advance, used by mRunnable to avoid advancing
     * too soon after the user swiped.
     */
    private long mReleaseTime = 0;
    private boolean mScrolling = false;
    private int mCurrentPosition = 0;
    /**
     * Number of pages reported by the view; a value of 0 stops the carousel handler from advancing
     * or rescheduling.
     */
    private int mViewSize;
    private boolean mClosedAble = false;
    private AdvertInfo mSingleAdvertInfo;

    public BannerPresenter(Context context) {
        this.mContext = context;
        this.mPause = false;
        this.mHandler = null;
        this.mSingleHandler = null;
    }

    @Override
    public void attachView(@NonNull BannerContract.View mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        this.mContext = null;
    }

    @Override
    public void onResume() {
        // Setting mReleaseTime to now before the delayed post means that when the runnable fires
        // about mTime later, the elapsed time exceeds mTime - 500 and the page advances.
        // removeCallbacks first keeps a single pending tick instead of starting a second chain.
        this.mPause = false;
        if (this.mTime >= 3) {
            if (this.mHandler != null) {
                mReleaseTime = System.currentTimeMillis();
                this.mHandler.removeCallbacks(mRunnable);
                this.mHandler.postDelayed(mRunnable, mTime);
            }
            if (this.mSingleHandler != null) {
                this.mSingleHandler.removeCallbacks(mSingleRunnable);
                this.mSingleHandler.postDelayed(mSingleRunnable, mTime);
            }
        }
    }

    @Override
    public void onPause() {
        // Both runnables also check mPause, so a tick that is already queued does nothing while
        // the banner is paused.
        this.mPause = true;
        if (this.mHandler != null) {
            this.mHandler.removeCallbacks(mRunnable);
        }
        if (this.mSingleHandler != null) {
            this.mSingleHandler.removeCallbacks(mSingleRunnable);
        }
    }

    @Override
    public void onDestory() {
        // Nulling the handlers makes later handleMessage calls and runnables skip their work,
        // which ends both loops.
        if (this.mHandler != null) {
            this.mHandler.removeCallbacks(mRunnable);
            this.mHandler = null;
        }
        if (this.mSingleHandler != null) {
            this.mSingleHandler.removeCallbacks(mSingleRunnable);
            this.mSingleHandler = null;
        }
    }

    @Override
    public void checkNeedClose(AdvertInfo adverInfo) {
        // Only banners set as closeable are checked. An ad with no advertisement id closes the
        // banner. An ad marked for user close hides the banner if this city and space were closed
        // before, and otherwise shows the close button for its space code.
        if (mClosedAble && adverInfo != null) {
            if (TextUtils.isEmpty(adverInfo.getAdvertisementId())) {
                getView().closeBanner();
            } else if (adverInfo.getAutoUserCloseType()) {
                boolean isClosed = BwtAdvertSpUtil.isSpaceIdClose(mContext, CityManager.getCurrCityId(),adverInfo.getAdspaceCode());
                if (isClosed) {
                    getView().closeBanner();
                } else {
                    getView().showCloseButton(adverInfo.getAdspaceCode());
                }
            }
        }
    }

    @Override
    public void setImageSize(int size) {
        this.mViewSize = size;
    }

    @Override
    public void setCloseAble(boolean closeable) {
        this.mClosedAble = closeable;
    }

    @Override
    public void setWheel(boolean isWheel) {
        this.mIsWheel = isWheel;
    }

    @Override
    public void setCurrentPosition(int position) {
        this.mCurrentPosition = position;
    }

    @Override
    public void setIsScrolling(boolean scrolling) {
        this.mScrolling = scrolling;
    }

    @Override
    public void setReleaseTime(long time) {
        this.mReleaseTime = time;
    }

    @Override
    public void startCycleTimeTask() {
        if (mHandler == null) {
            // The handler is created once and reused by later calls. Each WHEEL message advances
            // one page, unless the user is scrolling, and then queues the next tick, so the loop
            // keeps going until callbacks are removed.
            mHandler = new CycleViewPagerHandler(mContext) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == WHEEL && mViewSize != 0 && mHandler != null) {
                        if (!mScrolling) {
                            int max = mViewSize + 1;
                            // Wraps around the page count, for example with mViewSize 4 and
                            // mCurrentPosition 3, the next position is 0.
                            int position = (mCurrentPosition + 1) % mViewSize;
                            getView().setCurrentItem(position, true);
                            if (position == max) { // 最后+1个item，滚动到下一个item时 back to 第二个item(index:1)
                                getView().setCurrentItem(1, false);
                            }
                        }
                        // An automatic advance counts as a release, so the next tick measures its
                        // delay from this point.
                        mReleaseTime = System.currentTimeMillis();
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.postDelayed(mRunnable, mTime);
                    } else if (msg.what == WHEEL_WAIT && mViewSize != 0 && mHandler != null) {
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.postDelayed(mRunnable, mTime);
                    }
                }
            };
        }
        // When wheeling is off, no tick is posted, but the handler still exists so that onResume
        // can start the loop later.
        if (mIsWheel) {
            mHandler.postDelayed(mRunnable, mTime);
        }
    }

    @Override
    public void startSingleTimeTask() {
        // Creates a new handler on each call. Every WHEEL tick logs another impression of
        // mSingleAdvertInfo through onShow and schedules the next tick mTime later.
        mSingleHandler = new CycleViewPagerHandler(mContext) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == WHEEL && mSingleHandler != null) {
                    onShow(mSingleAdvertInfo);
                    mSingleHandler.removeCallbacks(mSingleRunnable);
                    mSingleHandler.postDelayed(mSingleRunnable, mTime);
                }
            }
        };
        mSingleHandler.postDelayed(mSingleRunnable, mTime);
    }

    @Override
    public void stopCycleTimeTask() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void onClick(AdvertInfo adverInfo) {
        if (adverInfo != null) {
            String targetUrl = adverInfo.getJumpLink();
            if (!TextUtils.isEmpty(targetUrl)) {
                // A click is logged with type 2, and an impression in onShow with type 1, only
                // when the ad has a jump link. Links that contain a scheme separator are routed as
                // URLs, and anything else is treated as a route name.
                TorderixAdManager.getInstance().addLogs(2, adverInfo.getAdvertisementId(), adverInfo.getAdspaceCode(), adverInfo.getAdMaterielId());
                if (targetUrl.contains("://")) {
                    Router.getInstance().buildWithUrl(targetUrl).navigation(mContext);
                } else {
                    Router.getInstance().buildWithName(targetUrl).navigation(mContext);
                }
            }
        }
    }

    @Override
    public void onShow(AdvertInfo advertInfo) {
        if (advertInfo != null) {
            TorderixAdManager.getInstance().addLogs(1, advertInfo.getAdvertisementId(), advertInfo.getAdspaceCode(), advertInfo.getAdMaterielId());
        }
    }

    @Override
    public void getAdverts(final String spaceId) {
        // A city id of 0 or below means there is no current city, so nothing is loaded and the
        // view is left as it is.
        int cityId = CityManager.getCurrCityId();
        if (cityId > 0) {
            BwtAdvertDataHelper.getLocalAdvertBySpaceId(1, mContext,
                    spaceId, cityId, new BwtAdDataCallback<AdvertInfoResult>() {

                        @Override
                        public void onSucc(AdvertInfoResult data) {
                            long intervalTime;
                            if (data != null && data.getAdvertInfos() != null && !data.getAdvertInfos().isEmpty() && data.getAdvertInfos().get(0) != null) {
                                // Refresh interval from the first ad, given in seconds, for
                                // example 300 gives 300000 ms; with no usable cached ad it falls
                                // back to one hour.
                                intervalTime = data.getAdvertInfos().get(0).getUpdateInterval() * 1000L;
                            } else {
                                intervalTime = 60 * 60 * 1000;
                            }

                            String defaultUrl = "";
                            if (data == null || data.getAdvertInfos() == null || data.getAdvertInfos().isEmpty() || data.getAdvertInfos().get(0) == null) {
                                // The saved default image for this city and space is looked up
                                // only when the cache holds no usable ad.
                                defaultUrl = BwtAdvertSpUtil.getAdvertDefaultByCityAndSpaceId(mContext, "" + cityId, spaceId);
                            }
                            if (data != null && data.getAdvertInfos() != null && !data.getAdvertInfos().isEmpty() && data.getAdvertInfos().get(0) != null) {
                                // A carousel interval under 3 seconds is raised to 3000 ms, and 5
                                // seconds becomes 5000 ms. More than one ad goes to the carousel,
                                // and exactly one goes to the single view and is kept for the
                                // impression timer.
                                mTime = data.getAdvertInfos().get(0).getCarouselInterval() < 3 ? 3000 :
                                        data.getAdvertInfos().get(0).getCarouselInterval() * 1000;
                                if (data.getAdvertInfos().size() > 1) {
                                    getView().showCycleView(data.getAdvertInfos());
                                } else {
                                    mSingleAdvertInfo = data.getAdvertInfos().get(0);
                                    getView().showSingleView(data.getAdvertInfos().get(0));
                                }
                            } else {
                                // No cache (time 0) always triggers a server fetch; an empty answer
                                // cached within the interval closes the banner instead.
                                long cacheTime = data == null ? 0 : data.getCacheTime();
                                // A fresh result carries only the cache timestamp forward, so the
                                // refresh check below sees the same age as the cached data.
                                data = new AdvertInfoResult();
                                data.setCacheTime(cacheTime);
                                if (!TextUtils.isEmpty(defaultUrl)) {
                                    AdvertInfo advertInfo = new AdvertInfo();
                                    advertInfo.setResourceUploadPatch(defaultUrl);
                                    getView().showSingleView(advertInfo);
                                }
                                // Math.abs treats a cache time in the future like a past one of
                                // the same distance, so a clock change cannot make the cache look
                                // permanently fresh.
                                if (Math.abs(data.getCacheTime() - System.currentTimeMillis()) < intervalTime) {
                                    getView().closeBanner();
                                }
                            }
                            // Runs for both the filled and the empty cache case. A stale or
                            // missing cache triggers a server fetch even after cached ads were
                            // shown, and the server result then replaces them.
                            if (Math.abs(data.getCacheTime() - System.currentTimeMillis()) >= intervalTime) {
                                getAdvertsFromServer(new String[]{spaceId});
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed cache read falls back to the server rather than closing the
                            // banner.
                            getAdvertsFromServer(new String[]{spaceId});
                        }
                    });
        }
    }

    @Override
    public void getAdvertsFromServer(String[] spaceIds) {
        final int cityId = CityManager.getCurrCityId();
        // Only the first space id is used to read the response and to key the cached data and
        // default image, even when several ids are passed.
        if (cityId > 0 && spaceIds != null && spaceIds.length != 0) {
            BannerApi.getAdvertInfo(spaceIds).subscribe(
                    new BaseApiResultConsumer<BaseResponse<List<AdvertInfoResponse>>>() {
                        @Override
                        protected void handleResult(BaseResponse<List<AdvertInfoResponse>> response) throws Exception {
                            super.handleResult(response);
                            if (response != null && response.getResult() != null && response.getResult().size() > 0 && response.getResult().get(0) != null) {
                                String defaultUrl = response.getResult().get(0).getAdspaceDefaultResourcePath();
                                if (!TextUtils.isEmpty(defaultUrl)) {
                                    // The space's default image is saved whenever the server sends
                                    // one, so that getAdverts can show it later when no ads are
                                    // cached.
                                    BwtAdvertSpUtil.saveAdvertDefaultByCityAndSpaceId(mContext, "" + cityId, spaceIds[0], defaultUrl);
                                }

                                List<AdvertInfo> advertInfos = BwtAdvertDataHelper.convert(response.getResult().get(0));
                                if (advertInfos != null && !advertInfos.isEmpty()) {
                                    AdvertInfoResult advertInfoResult = new AdvertInfoResult();
                                    // Stamping the cache with the fetch time starts the refresh
                                    // interval that getAdverts checks before it calls the server
                                    // again.
                                    advertInfoResult.setCacheTime(System.currentTimeMillis());
                                    advertInfoResult.setAdvertInfos(advertInfos);
                                    BwtAdvertSpUtil.saveAdvertByCityAndSpaceId(mContext, "" + cityId, spaceIds[0], advertInfoResult);
                                    mTime = advertInfos.get(0).getCarouselInterval() < 3 ? 3000 :
                                            advertInfos.get(0).getCarouselInterval() * 1000;
                                    if (advertInfos.size() > 1) {
                                        getView().showCycleView(advertInfos);
                                    } else {
                                        mSingleAdvertInfo = advertInfos.get(0);
                                        getView().showSingleView(advertInfos.get(0));
                                    }
                                } else {
                                    // An empty answer is still cached with a timestamp, so
                                    // getAdverts closes the banner from cache within the interval
                                    // instead of asking the server again.
                                    getView().closeBanner();
                                    AdvertInfoResult advertInfoResult = new AdvertInfoResult();
                                    advertInfoResult.setCacheTime(System.currentTimeMillis());
                                    BwtAdvertSpUtil.saveAdvertByCityAndSpaceId(mContext, "" + cityId, spaceIds[0], advertInfoResult);
                                }
                            } else {
                                getView().closeBanner();
                                AdvertInfoResult advertInfoResult = new AdvertInfoResult();
                                advertInfoResult.setCacheTime(System.currentTimeMillis());
                                BwtAdvertSpUtil.saveAdvertByCityAndSpaceId(mContext, "" + cityId, spaceIds[0], advertInfoResult);
                            }
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) throws Exception {
                            // Errors close the banner but write nothing to the cache, so the next
                            // getAdverts call tries the server again.
                            getView().closeBanner();
                            Logger.d(TAG, "getAdvertsFromServer--> Consumer " + error.getMessage());
                        }
                    });
        }
    }

    /**
     * Posts a carousel tick while the presenter is attached, wheeling and not paused. The 500 ms
     * slack lets a tick advance when it fires close to a full period after the last release. For
     * example, with mTime 3000 and a release 1000 ms earlier, 1000 is not above 2500, so
     * WHEEL_WAIT is sent and the advance is delayed.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // detachView clears mContext, so ticks that are still queued after detach do nothing
            // and the loop stops.
            if (mContext != null) {
                if (mIsWheel && !mPause) {
                    if (mHandler != null) {
                        long now = System.currentTimeMillis();
                        if (now - mReleaseTime > mTime - 500) {
                            mHandler.sendEmptyMessage(WHEEL);
                        } else {
                            mHandler.sendEmptyMessage(WHEEL_WAIT);
                        }
                    }
                }
            }
        }
    };

    /**
     * Uses the same attached, wheeling and not-paused checks as the carousel runnable, but has no
     * release-time check because a single ad cannot be swiped.
     */
    private final Runnable mSingleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mContext != null) {
                if (mIsWheel && !mPause) {
                    if (mSingleHandler != null) {
                        mSingleHandler.sendEmptyMessage(WHEEL);
                    }
                }
            }
        }
    };
}
