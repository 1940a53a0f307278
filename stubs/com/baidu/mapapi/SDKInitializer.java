// Stand-in for the Baidu map SDK (not served): start-up keeps the application context for the map classes.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        BMapManager.sContext = context.getApplicationContext();
    }
}
