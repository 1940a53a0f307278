/*
 * Wraps a location SDK client as a lazily created singleton that delivers fixes to registered
 * callbacks. A start request posts mStartLocationRunnable. The runnable serves the cached
 * DataHelper fix if it was saved within 55 seconds of now and passes checkLocation, and otherwise
 * starts the client with a listener. Fixes, saves and callback-list changes travel as
 * LocationHandler messages, so they run in queue order on one thread. The client is stopped after
 * each delivery, the runnable repeats only after setSpan gives a positive delay, and removing the
 * last callback tears the instance down.
 */
package com.torderix.maplocation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.event.CommBizEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 定位功能
 */
public class TorderixLocation {

    private static final String TAG = "TorderixLocation";

    private static TorderixLocation instance = null;

    private LocationClient mLocClient;
    /**
     * These settings are read only by getOption, which runs once from initClient inside the
     * constructor.
     */
    private TorderixLocationMode mLocationMode = TorderixLocationMode.Hight_Accuracy;
    private String mCoorType = "bd09ll";
    private int mSpan = 0;
    private boolean mNeedAddress = true; // 是否需要地址，根据经纬度定位，请求网络
    private boolean mOpenGps = true;
    private boolean mLocationNotify = true;
    private boolean mIsNeedLocationDescribe = false;// 是否需要位置描述
    private boolean mIsNeedLocationPoiList = false; // 是否需要 POI 信息

    private boolean mIgnoreKillProcess = true;

    /**
     * Static so that getInstance can store the application context before the constructor's
     * initClient uses it.
     */
    private static Context mContext;

    public static final double DEFAULT_LATITUDE = 31.581493;
    public static final double DEFAULT_LONGITUE = 120.306391;

    private TorderixLocation() {
        initClient();
    }

    public static TorderixLocation getInstance(Context context) {
        // Set before the null check so that the first construction sees it; each call replaces it
        // with the application context of whatever context is passed.
        mContext = context.getApplicationContext();
        // After stopLocation clears instance, the next call builds a fresh object with a new
        // client, handlers and callback list.
        if (instance == null) {
            instance = new TorderixLocation();
        }
        return instance;
    }

    public TorderixLocation setSpan(int span) {
        Logger.d(TAG, "mspan--> " + span);
        // Delays from 1 to 4999 ms are raised to 5000, so setSpan(3000) repeats every 5000 ms. A
        // value of 0 or less is kept and stops the runnable from posting itself again.
        int delayTime = (span > 0 && span < 5000) ? 5000 : span;

        // Removing the queued runnable means the new delay takes effect only when startLocation
        // posts it again.
        mStartLocationHandler.removeCallbacks(mStartLocationRunnable);
        mDelayTime = delayTime;

        return instance;
    }

    private void initClient() {
        mLocClient = new LocationClient(mContext);
        LocationClientOption option = getOption();
        mLocClient.setLocOption(option);
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread constructing this
     * object, so every queued message and runnable runs on that thread.
     */
    private LocationHandler mHandler = new LocationHandler();

    private Handler mStartLocationHandler = new Handler();
    private int mDelayTime;
    private Runnable mStartLocationRunnable = new Runnable() {
        @Override
        public void run() {
            handlerStartLocation();
            // With a positive delay the runnable becomes a repeating poll, each run scheduling the
            // next one mDelayTime ms later.
            if (mDelayTime > 0) {
                mStartLocationHandler.postDelayed(this, mDelayTime);
            }
        }
    };


    private List<LocationCallBack> mCallBacks = new ArrayList<>();

    public void startLocation() {
        // Stopping the client and dropping any queued runnable first leaves exactly one scheduling
        // chain and no listener from an earlier request.
        pauseLocClient();
        mStartLocationHandler.removeCallbacks(mStartLocationRunnable);
        mStartLocationHandler.postDelayed(mStartLocationRunnable, 0);
    }

    public void startLocation(long delayMills) {
        pauseLocClient();
        mStartLocationHandler.removeCallbacks(mStartLocationRunnable);
        mStartLocationHandler.postDelayed(mStartLocationRunnable, delayMills);
    }


    private boolean checkLocation(TorderixLatLng torderixLatLng) {
        boolean checkOK = false;
        if (torderixLatLng != null) {
            double lng = torderixLatLng.longitude;
            double lat = torderixLatLng.latitude;
            String city = torderixLatLng.city;
            // A fix passes only with a non-empty city and both coordinates strictly positive. The
            // Double.MIN_VALUE comparisons reject the smallest positive double, which the
            // positivity tests alone would accept. An empty cache (0, 0, empty city) fails here.
            if (!TextUtils.isEmpty(city)
                    && !String.valueOf(Double.MIN_VALUE).equals(String.valueOf(lat))
                    && !String.valueOf(Double.MIN_VALUE).equals(String.valueOf(lng))
                    && !(lat <= 0)
                    && !(lng <= 0)
                    ) {
                checkOK = true;
            }
        }
        return checkOK;
    }

    private void handlerStartLocation() {
        if (mContext != null) {
            long updateTime = System.currentTimeMillis();
            long cacheTime = DataHelper.getUpdateTime(mContext);
            TorderixLatLng torderixLatLng = DataHelper.getLocation(mContext);
            // The window is 50 * 1000 + 5000 = 55000 ms, and Math.abs also counts a saved time
            // slightly ahead of the clock as fresh. A valid fix saved 30 s ago is delivered from
            // the cache without starting the client.
            if (Math.abs(updateTime - cacheTime) < (50 * 1000 + 5000) && checkLocation(torderixLatLng)) {
                Message msg = mHandler.obtainMessage(LocationHandler.CALLBACK_GETLOCATION);
                msg.obj = torderixLatLng;
                msg.sendToTarget();
                if (!TextUtils.isEmpty(torderixLatLng.city)) {
                    CityManager.setLocationCityName(torderixLatLng.city);
                }
            } else {
                // With no registered callback there is nobody to deliver to, so the client is not
                // started.
                if (mLocClient == null || mCallBacks == null || mCallBacks.isEmpty()) return;
                Logger.d(TAG, "startLocation ");
                // Unregistering before registering again stops the same listener from being added
                // twice. A null listener, left by pauseLocClient, is rebuilt around
                // mLocationCallBack.
                if (myListener != null) {
                    mLocClient.unRegisterLocationListener(myListener);
                } else {
                    myListener = new LocationListener(mLocationCallBack);
                }
                mLocClient.registerLocationListener(myListener);
                mLocClient.start();
            }
        }
    }


    private void saveLocation(TorderixLatLng torderixLatLng) {
        if (torderixLatLng != null && mContext != null) {
            DataHelper.saveLocation(mContext, torderixLatLng);
            // The time is written after the fields; it stamps the cache that handlerStartLocation
            // checks against its 55-second window.
            DataHelper.saveUpdateTime(mContext, System.currentTimeMillis());
        }
    }


    public TorderixLocation registerLocationCallBack(LocationCallBack callBack) {
        // Null and already-registered callbacks are turned away on the caller's thread; the actual
        // add is queued to the handler.
        if (callBack == null) return instance;
        if (mCallBacks == null) {
            mCallBacks = new ArrayList<>();
        }
        if (mCallBacks.contains(callBack)) return instance;
        Message msg = mHandler.obtainMessage(LocationHandler.REGISTER_CALLBACK);
        msg.obj = callBack;
        msg.sendToTarget();

        return instance;
    }

    public void unRegisterLocationCallBack(LocationCallBack callBack) {
        if (callBack == null || mCallBacks == null || !mCallBacks.contains(callBack)) return;

        Message msg = mHandler.obtainMessage(LocationHandler.UNREGISTER_CALLBACK);
        msg.obj = callBack;
        msg.sendToTarget();
    }


    private void onRegisterLocationCallBack(Message message) {
        // The contains check is repeated because the same callback can be queued twice before
        // either message is handled.
        if (mCallBacks != null
                && message.obj != null
                && !mCallBacks.contains((LocationCallBack) message.obj)) {
            mCallBacks.add((LocationCallBack) message.obj);
        }
    }

    /**
     * Removing the last callback, with no registration still queued, tears everything down
     * through stopLocation, including the singleton.
     */
    private void onUnRegisterLocationCallBack(Message message) {
        if (mCallBacks != null
                && message.obj != null
                && mCallBacks.contains((LocationCallBack) message.obj)) {
            mCallBacks.remove((LocationCallBack) message.obj);
        }
        if ((mCallBacks == null || mCallBacks.isEmpty())
                && !mHandler.hasMessages(LocationHandler.REGISTER_CALLBACK)) {
            stopLocation();
        }
    }

    private void pushLocation(Message message) {
        if (mCallBacks != null && !mCallBacks.isEmpty()) {
            for (LocationCallBack callBack : mCallBacks) {
                Logger.d(TAG, "pushLocation ");
                callBack.onReceiveLocation((TorderixLatLng) message.obj);
                // The event is posted inside the loop, once per callback, with the text
                // "latitude,longitude".
                EventBus.getDefault().post(new CommBizEvent("BWTLocation", ((TorderixLatLng) message.obj).latitude + "," + ((TorderixLatLng) message.obj).longitude));
            }
        }
        //每次定位完成后将定位停止掉
        pauseLocClient();
    }

    private void pauseLocClient() {
        // Stops the client but keeps the instance, callbacks and scheduling; clearing myListener
        // makes the next start build a new one.
        if (mLocClient != null) {
            if (myListener != null) {
                mLocClient.unRegisterLocationListener(myListener);
            }
            mLocClient.stop();
            myListener = null;
        }
    }

    public void stopLocation() {
        // Guarded by mLocClient, so a second call after teardown does nothing; a caller then needs
        // getInstance again to get a working object.
        if (mLocClient != null) {
            Logger.d(TAG, "stopLocation ");
            if (mStartLocationHandler != null) {
                mStartLocationHandler.removeCallbacks(mStartLocationRunnable);
            }
            mStartLocationRunnable = null;
            mStartLocationHandler = null;
            if (myListener != null) {
                mLocClient.unRegisterLocationListener(myListener);
            }
            if (mCallBacks != null) {
                mCallBacks.clear();
            }
            mLocClient.stop();
            myListener = null;
            mLocClient = null;
            instance = null;
        }
    }

    private void handCheckStopALL() {
        if (mLocClient != null) {
            if (myListener != null) {
                mLocClient.unRegisterLocationListener(myListener);
            }
            if (mCallBacks == null || mCallBacks.isEmpty()) {
                stopLocation();
            }

        }
    }

    /**
     * 获取Option
     */
    private LocationClientOption getOption() {
        LocationClientOption option = new LocationClientOption();
        // A null mode falls back to Hight_Accuracy.
        if (mLocationMode != null) {
            switch (mLocationMode) {
                case Hight_Accuracy:
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                    break;
                case Battery_Saving:
                    option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
                    break;
                case Device_Sensors:
                    option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
                    break;
            }
        } else {
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        }
        if (TextUtils.isEmpty(mCoorType)) {
            option.setCoorType("bd09ll");
        } else {
            option.setCoorType(mCoorType);
        }
        // The interval is clamped: a negative value becomes 0 and 1 to 999 becomes 1000, so 500 is
        // sent as 1000 ms. The adjusted value is kept in mSpan.
        if (mSpan < 0) {
            mSpan = 0;
        }
        if (mSpan > 0 && 1000 > mSpan) {
            mSpan = 1000;
        }

        option.setScanSpan(mSpan);//为0时仅做一次定位
        option.setIsNeedAddress(mNeedAddress);
        option.setOpenGps(mOpenGps);
        option.setLocationNotify(mLocationNotify);
        option.setIsNeedLocationDescribe(mIsNeedLocationDescribe);//是否需要地址描述
        option.setIsNeedLocationPoiList(mIsNeedLocationPoiList);
        option.setIgnoreKillProcess(mIgnoreKillProcess);
         option.SetIgnoreCacheException(true);
         option.setEnableSimulateGps(true);
        return option;
    }


    private LocationCallBack mLocationCallBack = new LocationCallBack() {
        @Override
        public void onReceiveLocation(TorderixLatLng torderixLatLng) {
            // Delivery is queued before the save, and the handler processes messages in order, so
            // callbacks receive the fix before it reaches the cache.
            Message msg = mHandler.obtainMessage(LocationHandler.CALLBACK_GETLOCATION);
            msg.obj = torderixLatLng;
            msg.sendToTarget();

            Message msgSaveLocation = mHandler.obtainMessage(LocationHandler.SAVE_LOCATION);
            msgSaveLocation.obj = torderixLatLng;
            msgSaveLocation.sendToTarget();

            // The city name is updated straight away on the thread that reports the fix, not
            // through the handler.
            if (torderixLatLng != null && !TextUtils.isEmpty(torderixLatLng.city)) {
                CityManager.setLocationCityName(torderixLatLng.city);
            }
        }
    };


    private class LocationHandler extends Handler {
        static final int REGISTER_CALLBACK = 0;

        static final int UNREGISTER_CALLBACK = 1;

        static final int CALLBACK_GETLOCATION = 2;

        static final int CHECK_STOP_LOCATION = 3;

        static final int START_LOCATION = 4;

        static final int SAVE_LOCATION = 5;

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REGISTER_CALLBACK:
                    onRegisterLocationCallBack(msg);
                    break;
                case UNREGISTER_CALLBACK:
                    onUnRegisterLocationCallBack(msg);
                    break;
                case CALLBACK_GETLOCATION:
                    pushLocation(msg);
                    break;
                case CHECK_STOP_LOCATION:
                    handCheckStopALL();
                    break;

                case START_LOCATION:
                    handlerStartLocation();
                    break;

                case SAVE_LOCATION:
                    saveLocation((TorderixLatLng) msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
            }

        }


    }

    public enum TorderixLocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    /**
     * Initialised after mLocationCallBack because field initialisers run in declaration order;
     * declared earlier, it would wrap a null callback.
     */
    private LocationListener myListener = new LocationListener(mLocationCallBack);


}
