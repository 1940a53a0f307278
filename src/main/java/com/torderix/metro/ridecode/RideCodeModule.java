/*
 * Module entry point that copies the "adAppType" value from its configuration map into
 * RideCodeManager as the application type when the module is initialised.
 */
package com.torderix.metro.ridecode;

import android.content.Context;

import com.torderix.modulemanager.BwtModule;

public class RideCodeModule extends BwtModule {


    @Override
    public void init(Context context) {
        RideCodeManager.setApplicationType(mConfigMap.get("adAppType"));
    }
}
