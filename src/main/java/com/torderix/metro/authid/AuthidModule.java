/*
 * Module startup hook: on init it reads the "apiServer" config entry and, only when it is
 * non-empty, stores it as the shared base URL in ApiConstants.
 */
package com.torderix.metro.authid;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.authid.api.ApiConstants;
import com.torderix.modulemanager.BwtModule;

public class AuthidModule extends BwtModule {
    @Override
    public void init(Context context) {
        String baseUrl = mConfigMap.get("apiServer");
        if (!TextUtils.isEmpty(baseUrl)) {
            ApiConstants.getInstance().setBaseUrl(baseUrl);
        }
    }
}
