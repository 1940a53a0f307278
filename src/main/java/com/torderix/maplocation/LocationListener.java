/*
 * Converts each fix into a TorderixLatLng carrying latitude, longitude, province, city and
 * address, and delivers it to the callback given at construction. Before converting, it logs a
 * text built by getMsg from the fix's type and semantic description. A fix whose latitude and
 * longitude are both exactly 0 is replaced by the fixed default coordinates with empty province
 * and city.
 */
package com.torderix.maplocation;

import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.torderix.metro.logger.Logger;

/**
 * Receives fixes from the Baidu location SDK and passes each non-null fix to the callback as one
 * TorderixLatLng, after logging it.
 */
public class LocationListener extends BDAbstractLocationListener {
    /**
     * May be null; onReceiveLocation then still builds the point but delivers it nowhere.
     */
    private LocationCallBack callBack;
	public LocationListener(LocationCallBack callBack) {
	    this.callBack = callBack;
    }
    @Override
    public void onReceiveLocation(final BDLocation location) {
	    
        if (location == null)
            return;
		// getMsg reads getCity without a guard, so a null city is logged as the text "null" by
		// StringBuffer.append.
		Logger.d("TorderixLocation", getMsg(location).toString());
        String province = "";
        // Null or empty province and city become "", so TorderixLatLng never gets null for them.
        if (!TextUtils.isEmpty(location.getProvince())) {
            province = location.getProvince();
        }
        String city = "";
        if (!TextUtils.isEmpty(location.getCity())) {
            city = location.getCity();
        }
        TorderixLatLng myLocation = new TorderixLatLng(location.getLatitude(),
                location.getLongitude(), province, city);
        // Unlike province and city, the address is not defaulted, so it is passed through exactly
        // as the SDK returns it.
        myLocation.address = location.getAddrStr();
        // A (0, 0) fix is treated as no position: it becomes (31.581493, 120.306391) with "" and
        // "", and the address set above is not carried over to the new object.
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            myLocation = new TorderixLatLng(DEFAULT_LATITUDE,
                    DEFAULT_LONGITUE, "", "");
        }
        if (myLocation == null) {
            myLocation = new TorderixLatLng(DEFAULT_LATITUDE,
                    DEFAULT_LONGITUE, "", "");
        }
	    if (callBack != null) {
	        callBack.onReceiveLocation(myLocation);
        }
    }

    /**
     * Only logs a fixed message; no point is built and the callback is not called.
     */
    public void onReceivePoi(BDLocation poiLocation) {
        Logger.d("LocationHelper", "onReceivePoionReceivePoi");
    }

	/**
	 * Appends a city line and a description only for the GPS, network and offline types and a
	 * description only for the three failure types; any other type gets just the leading label and
	 * the semantic description line.
	 */
	private StringBuffer getMsg(BDLocation location) {
	    StringBuffer sb = new StringBuffer(256);
		sb.append("time : ");
		
		if (location.getLocType() == BDLocation.TypeGpsLocation) {
			// GPS定位结果
		    sb.append("\ncity : ");
		    sb.append(location.getCity());
			sb.append("\ndescribe : ");
			sb.append("gps定位成功");

		} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
			// 网络定位结果
		    sb.append("\ncity : ");
		    sb.append(location.getCity());
			sb.append("\ndescribe : ");
			sb.append("网络定位成功");

		} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
			// 离线定位结果
		    sb.append("\ncity : ");
		    sb.append(location.getCity());
			sb.append("\ndescribe : ");
			sb.append("离线定位成功，离线定位结果也是有效的");
		} else if (location.getLocType() == BDLocation.TypeServerError) {
			sb.append("\ndescribe : ");
			sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
		} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
			sb.append("\ndescribe : ");
			sb.append("网络不同导致定位失败，请检查网络是否通畅");
		} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
			sb.append("\ndescribe : ");
			sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
		}
		sb.append("\nlocationdescribe : ");
		sb.append(location.getLocationDescribe());// 位置语义化信息
		return sb;
	}
	/**
	 * Fallback coordinates used when a fix reports exactly (0, 0).
	 */
	private static final double DEFAULT_LATITUDE = 31.581493;
	private static final double DEFAULT_LONGITUE = 120.306391;
}
