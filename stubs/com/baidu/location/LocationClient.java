// Stand-in for the Baidu location SDK (not served): reports the device's last known location from LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        requestFix();
    }

    public void stop() {
        mStarted = false;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /** Takes the fix at once and reports it on the main thread, as the service would; repeats every scan span. */
    private void requestFix() {
        final BDLocation location = locate();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
                if (mStarted && mOption.scanSpan >= 1000) {
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestFix();
                        }
                    }, mOption.scanSpan);
                }
            }
        });
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location best = null;
        LocationManager manager = mContext == null ? null
                : (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            List<String> providers = new ArrayList<>();
            if (mOption.locationMode != LocationClientOption.LocationMode.Battery_Saving && mOption.openGps) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            if (mOption.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
                providers.add(LocationManager.NETWORK_PROVIDER);
            }
            for (String provider : providers) {
                try {
                    // Only the last fix Android has cached is read, so it may be old or missing;
                    // the Baidu service runs a fresh positioning instead.
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // no permission or no such provider: this source gives nothing
                }
            }
        }
        if (best == null) {
            return result;
        }
        // Device coordinates go out as they are, whatever coordinate type the option named, unlike
        // the Baidu SDK, which converts them into the system asked for.
        result.latitude = best.getLatitude();
        result.longitude = best.getLongitude();
        result.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        if (mOption.isNeedAddress || mOption.isNeedLocationDescribe) {
            try {
                List<Address> addresses = new Geocoder(mContext).getFromLocation(result.latitude, result.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.province = address.getAdminArea();
                    result.city = address.getLocality();
                    result.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                    if (mOption.isNeedLocationDescribe) {
                        result.locationDescribe = address.getFeatureName();
                    }
                }
            } catch (Exception e) {
                // no geocoder or no network: the fix goes out without an address
            }
        }
        return result;
    }
}
