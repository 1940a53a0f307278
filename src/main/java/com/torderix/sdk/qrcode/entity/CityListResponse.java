/*
 * Server reply for the city list, adding a CityListResult mapped from the result key to the status
 * fields inherited from BaseResponse.
 */
package com.torderix.sdk.qrcode.entity;

import com.torderix.sdk.qrcode.util.json.annotation.JsonKey;

public class CityListResponse extends BaseResponse {

    @JsonKey(name = "result")
    CityListResult cityListResult;

    public CityListResult getCityListResult() {
        return cityListResult;
    }

    public void setCityListResult(CityListResult cityListResult) {
        this.cityListResult = cityListResult;
    }
}
