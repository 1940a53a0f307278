/*
 * Initializes the Baidu map SDK when the module system calls init, logging a warning instead of
 * letting an exception escape.
 */
package com.torderix.maplocation;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.torderix.metro.logger.Logger;
import com.torderix.modulemanager.BwtModule;

public class LocationModule extends BwtModule {
	@Override
	public void init(Context context) {
		try {
			SDKInitializer.initialize(context);
		} catch (Exception e) {
			Logger.w("w", LocationModule.class.getName(), "init", "百度地图初始化失败：" + e.getMessage());
		}
	}

}
