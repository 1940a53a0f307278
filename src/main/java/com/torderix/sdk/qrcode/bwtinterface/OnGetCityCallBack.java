/*
 * Receives the city list from CityListManager, or a failure code and message.
 */
package com.torderix.sdk.qrcode.bwtinterface;

import com.torderix.sdk.qrcode.entity.CityInfo;

import java.util.List;

public interface OnGetCityCallBack {
    void onSuccess(List<CityInfo> cityList);

    void onFail(String code, String msg);
}
