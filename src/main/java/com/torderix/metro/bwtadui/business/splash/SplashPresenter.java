/*
 * Drives the splash advert: getAdverts picks a cached advert for the current city or a bundled
 * fallback picture, shows it through the attached view, then either counts down or moves on after
 * a short delay. The countdown runs on mHandler: mRunnable decrements mSec each second and a
 * message updates the skip label until mSec reaches zero and the listener's toNext fires. onPause
 * stops the countdown, and onResume restarts it from the remaining seconds or goes straight on if
 * the advert's link was opened. detachView clears the handler, after which no timer or delayed
 * move can run.
 */
package com.torderix.metro.bwtadui.business.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.cycleview.SplashView;
import com.torderix.metro.bwtadui.data.BwtAdvertDataHelper;
import com.torderix.metro.bwtadui.utils.BwtAdSplashUtil;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.router.Router;

public class SplashPresenter extends SplashContract.Presenter {
    private static final String TAG = "SplashPresenter";

    private Context mContext;

    private AdvertInfo mAdvertInfo;

    private SplashView.OnGoToNextListener mListener;

    /**
     * Seconds left on the countdown. getAdverts replaces it with the advert's auto-close seconds,
     * and it is kept across a pause so a resume continues where it stopped.
     */
    private int mSec = 5;

    /**
     * Delay in seconds used by delayToNext, clamped to 1..5 in getAdverts.
     */
    private int mDelayTime = 1;

    /**
     * Set when an advert link is opened, so the next resume after a pause goes straight to the
     * next screen.
     */
    private boolean mHasClickDetail = false;

    /**
     * True between onPause and the following onResume; onResume acts only when it is set.
     */
    private boolean mStop = false;

    /**
     * One countdown tick: it runs one second after being posted, decrements mSec and hands the
     * label update to mHandler through message 1.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mSec--;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that builds the
     * presenter. For mSec = 2 the ticks show 1 then 0, and at 0 toNext is called instead of
     * reposting, about two seconds after start.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (getView() != null) {
                        getView().showSkipView("跳过广告 " + mSec);
                    }
                    if (mSec <= 0) {
                        if (mListener != null) {
                            mListener.toNext();
                        }
                    } else {
                        if (mHandler != null) {
                            mHandler.postDelayed(mRunnable, 1000);
                        }
                    }
                    break;
                }
            }
        }
    };

    public SplashPresenter(Context mContext) {
        this.mContext = mContext;

    }

    @Override
    public void attachView(@NonNull SplashContract.View mRootView) {
        super.attachView(mRootView);
    }

    @Override
    public void detachView() {
        super.detachView();
        // After every queued callback is cleared, including delayToNext's runnables, mHandler is
        // nulled so that later calls cannot post anything.
        mContext = null;
        stopTimer();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }


    @Override
    public void onResume() {
        if (mAdvertInfo != null && mListener != null) {
            if (mStop) {
                mStop = false;
                if (mHasClickDetail) {
                    // 去下一页
                    toNext();
                } else {
                    // Resumes the countdown with the unchanged mSec; with no auto-close seconds
                    // only the plain skip label is shown.
                    if (mAdvertInfo.getAutoCloseSecond() > 0) {
                        startTimerTask();
                    } else {
                        if (getView() != null) {
                            getView().showSkipView("跳过广告");
                        }
                        stopTimer();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        mStop = true;
        stopTimer();
    }

    @Override
    public void onClick() {
        // A null advert or an empty link makes a click do nothing, and mHasClickDetail stays
        // false.
        String jumpLink = mAdvertInfo == null ? "" : mAdvertInfo.getJumpLink();
        if (!TextUtils.isEmpty(jumpLink)) {
            mHasClickDetail = true;
            TorderixAdManager.getInstance().addLogs(2,
                    mAdvertInfo.getAdvertisementId(), mAdvertInfo.getAdspaceCode(), mAdvertInfo.getAdMaterielId());
            if (jumpLink.contains("://")) {
                Router.getInstance().buildWithUrl(jumpLink).navigation(mContext);
            } else {
                Router.getInstance().buildWithName(jumpLink).navigation(mContext);
            }
        }
    }

    private void onShow() {
        if (mAdvertInfo != null) {
            String adid = mAdvertInfo.getAdvertisementId();
            String adcode = mAdvertInfo.getAdspaceCode();
            int maid = mAdvertInfo.getAdMaterielId();
            TorderixAdManager.getInstance().addLogs(1, adid, adcode, maid);
        }
    }


    @Override
    public void getAdverts(String spaceId, int delayTime, SplashView.OnGoToNextListener listener) {
        try {
            // A delay outside 1..5 falls back to 1, e.g. 0 or 7 both become 1 second.
            mDelayTime = delayTime < 1 || delayTime > 5 ? 1 : delayTime;
            mListener = listener;
            int currCityId = CityManager.getCurrCityId();
            // Without a valid city no advert is looked up; the screen just moves on after the
            // delay.
            if (currCityId <= 0) {
                delayToNext();
            } else {
                mAdvertInfo = BwtAdvertDataHelper.getSplashAdvert(mContext, spaceId);
                if (mAdvertInfo != null
                        && (!TextUtils.isEmpty(mAdvertInfo.getResourceUploadPatch()))) {
                    mSec = mAdvertInfo.getAutoCloseSecond();
                    BwtAdSplashUtil.loadCacheSplash(mContext, mAdvertInfo, new BwtAdSplashUtil.OnSplashListener() {
                        @Override
                        public void load(boolean hasBanner, String path, String targeturl) {
                            if (hasBanner) {
                                if (TextUtils.isEmpty(path)) {
                                    delayToNext();
                                } else {
                                    if (getView() != null) {
                                        getView().showSingleImg(path, targeturl);
                                    }
                                    onShow();
                                    // User-closed adverts and adverts with zero auto-close seconds
                                    // get the plain skip label. When the seconds are positive, the
                                    // countdown that follows replaces it with a numbered label.
                                    if (mAdvertInfo.getAutoUserCloseType() || mAdvertInfo.getAutoCloseSecond() <= 0) {
                                        if (getView() != null) {
                                            getView().showSkipView("跳过广告");
                                        }
                                    }
                                    if (mAdvertInfo.getAutoCloseSecond() > 0) {
                                        startTimerTask();
                                    } else {
                                        if (getView() != null) {
                                            getView().showSkipView("跳过广告");
                                        }
                                        stopTimer();
                                    }
                                }
                            } else {
                                delayToNext();
                            }
                        }
                    });
                } else {
                    if (TorderixAdManager.getInstance().getSplashPics() != null
                            && TorderixAdManager.getInstance().getSplashPics().length > 0) {

                        if (getView() != null) {
                            // Math.random is in [0,1), so the index lies in 0..length-1; 3
                            // pictures give 0, 1 or 2. The picture is shown with no link and the
                            // screen still moves on after the delay.
                            int index = (int) (Math.random() * TorderixAdManager.getInstance().getSplashPics().length);
                            if (index < TorderixAdManager.getInstance().getSplashPics().length) {
                                getView().showSingleImg("res://" + mContext.getPackageName() + "/" + TorderixAdManager.getInstance().getSplashPics()[index], "");
                            }
                        }
                        delayToNext();
                    } else {
                        delayToNext();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while loading falls back to moving on after the delay.
            delayToNext();
            e.printStackTrace();
        }
    }

    @Override
    public void toNext() {
        if (mListener != null) {
            mListener.toNext();
        }
    }

    @Override
    public void delayToNext() {
        // Posts an anonymous runnable that stopTimer does not remove; only detachView clears it.
        // With mHandler already null nothing is posted.
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.toNext();
                    }
                }
            }, mDelayTime * 1000);
        }
    }

    private void startTimerTask() {
        // Zero or negative seconds move on at once. Otherwise the label shows the full count and
        // the first tick is scheduled a second later.
        if (mSec <= 0) {
            if (mListener != null) {
                mListener.toNext();
            }
        } else {
            if (getView() != null) {
                getView().showSkipView("跳过广告 " + mSec);
            }
            if (mHandler != null) {
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    }

    /**
     * Removes pending countdown ticks only; delayed moves posted by delayToNext stay queued.
     */
    private void stopTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }
}
