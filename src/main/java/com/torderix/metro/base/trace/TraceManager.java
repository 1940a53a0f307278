/*
 * Thin singleton over the Umeng MobclickAgent analytics API, forwarding page lifecycle calls and
 * custom events.
 */
package com.torderix.metro.base.trace;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class TraceManager {
	private static Context APP_CONTEXT;

	private static volatile TraceManager INSTANCE;

	private Context mContext;

	/**
	 * Must run before the first getInstance, because the constructor copies APP_CONTEXT once and
	 * the events use that copy.
	 */
	public static void init(Context appContext) {
		APP_CONTEXT = appContext.getApplicationContext();
	}

	public static TraceManager getInstance() {
		// Double-checked locking, where volatile makes the published instance visible to other
		// threads.
		if (INSTANCE == null) {
			synchronized (TraceManager.class) {
				if (INSTANCE == null) {
					INSTANCE = new TraceManager();
				}
			}
		}
		return INSTANCE;
	}

	private TraceManager() {
		mContext = APP_CONTEXT;
	}

	public void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	public void onPageStart(String activityName) {
		MobclickAgent.onPageStart(activityName);
	}

	public void onPageEnd(String activityName) {
		MobclickAgent.onPageEnd(activityName);
	}

	public void onEvent(String eventName) {
		// Events use the stored application context, unlike onResume and onPause, which take the
		// caller's context.
		MobclickAgent.onEvent(mContext, eventName);
	}

	public void onEvent(String eventName, Map params) {
		MobclickAgent.onEvent(mContext, eventName, params);
	}
}
