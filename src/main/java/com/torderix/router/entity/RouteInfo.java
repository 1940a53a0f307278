/*
 * Carries one route from Router to the platform: the parsed URI, the looked-up class name, an
 * extras Bundle filled by chainable setters, and optional intent flags. navigation first asks the
 * interceptor, which may edit the URI or extras or stop the jump. It then checks that the class
 * loads and is an Activity, substituting the 404 page otherwise, and starts it with the extras.
 */
package com.torderix.router.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.torderix.router.RouteConsts;
import com.torderix.router.RouteInterceptor;

import java.io.Serializable;

/**
 * 一次路由：地址、目标类、参数；navigation()时先经过拦截器，目标不是可用的Activity时打开404页面。
 */
public class RouteInfo {
    private static final String TAG = "Router";

    private Uri mUri;
    private final RouteClass mRouteClass;
    private final RouteInterceptor mInterceptor;
    private final Context mAppContext;
    /**
     * Filled by Router from the query string and by the with methods, then copied into the intent
     * at navigation.
     */
    private final Bundle mExtras = new Bundle();
    /**
     * Zero means no flags were requested.
     */
    private int mFlags;

    /**
     * 路由表中的页面类(Activity，或主页tab用的Fragment)
     */
    public static class RouteClass {
        /**
         * Fully qualified class name from the route table; navigation starts it only if it is an
         * Activity.
         */
        public String activityClass;
    }

    public RouteInfo(Uri uri, RouteClass routeClass, RouteInterceptor interceptor, Context appContext) {
        mUri = uri;
        mRouteClass = routeClass;
        mInterceptor = interceptor;
        mAppContext = appContext;
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * The target class was resolved when the route was built, so changing the URI here does not
     * change where navigation goes.
     */
    public void setUri(Uri uri) {
        mUri = uri;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public RouteClass getRouteClass() {
        return mRouteClass;
    }

    public RouteInfo withString(String key, String value) {
        mExtras.putString(key, value);
        return this;
    }

    public RouteInfo withInt(String key, int value) {
        mExtras.putInt(key, value);
        return this;
    }

    public RouteInfo withDouble(String key, double value) {
        mExtras.putDouble(key, value);
        return this;
    }

    public RouteInfo withBoolean(String key, boolean value) {
        mExtras.putBoolean(key, value);
        return this;
    }

    public RouteInfo withSerializable(String key, Serializable value) {
        mExtras.putSerializable(key, value);
        return this;
    }

    public RouteInfo withParcelable(String key, Parcelable value) {
        mExtras.putParcelable(key, value);
        return this;
    }

    public RouteInfo withBundle(String key, Bundle value) {
        mExtras.putBundle(key, value);
        return this;
    }

    public RouteInfo withFlags(int flags) {
        // Replaces any flags set earlier rather than adding to them.
        mFlags = flags;
        return this;
    }

    public void navigation() {
        // Uses the context Router stored at init. A null context makes navigation return without
        // doing anything.
        navigation(mAppContext);
    }

    public void navigation(Context context) {
        // A request code of -1 means a plain startActivity.
        navigation(context, -1);
    }

    /**
     * requestCode &gt;= 0 且context是Activity时用startActivityForResult
     */
    public void navigation(Context context, int requestCode) {
        // The interceptor runs before the class check, so it also sees routes that were not found.
        if (context == null || (mInterceptor != null && mInterceptor.onIntercept(this))) {
            return;
        }
        String className = mRouteClass == null ? null : mRouteClass.activityClass;
        // Fragment classes and names that fail to load both fall back to the 404 page.
        if (!isActivity(className)) {
            Log.w(TAG, "no page for " + mUri + ", open " + RouteConsts.BWT_404_CLASS);
            className = RouteConsts.BWT_404_CLASS;
        }
        Intent intent = new Intent().setClassName(context, className);
        intent.putExtras(mExtras);
        if (mFlags != 0) {
            // setFlags replaces all flags, so NEW_TASK is added afterwards and the custom flags
            // cannot drop it.
            intent.setFlags(mFlags);
        }
        if (!(context instanceof Activity)) {
            // Starting from a non-Activity context needs NEW_TASK, or the platform throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A request code with a non-Activity context falls through to startActivity, and no result
        // comes back.
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    private static boolean isActivity(String className) {
        try {
            // Loads the class without running its static initializers. Any load error counts as
            // not an Activity.
            return className != null && Activity.class.isAssignableFrom(Class.forName(className, false, RouteInfo.class.getClassLoader()));
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public String toString() {
        // The text form is the URI, or the string null when the URI is null.
        return String.valueOf(mUri);
    }
}
