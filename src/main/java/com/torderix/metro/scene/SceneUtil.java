/*
 * Static helpers for the scene pages: reformatting a date string to month/day, loading a bitmap
 * through Fresco's image pipeline and reporting it through a single callback, checking the GPS
 * provider and opening the location settings screen, and formatting a time of day. The methods
 * share no state.
 */
package com.torderix.metro.scene;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.torderix.metro.tools.TimeUtil;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SceneUtil {

    /**
     * Converts a date string to "MM/dd" via TimeUtil.dateToStamp; on NumberFormatException the
     * input is returned unchanged, while any other exception propagates.
     */
    public static String changeToMonthDay(String data) {
        try {
            Date date = new Date(TimeUtil.dateToStamp(data));
            // A new formatter is created on each call, so no SimpleDateFormat instance is shared
            // across threads.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
            data = sdf.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 获取Bitmap，回调使用Uri
     *
     * @param uri 图片的Url
     */
    public static void loadBitmap(Uri uri, final OnBitmapLoadListener loadListener) {
        // Builds a default request for the URI and asks the pipeline for the decoded image.
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        ImageRequest imageRequest = requestBuilder.build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(imageRequest, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // A null or already recycled bitmap is reported as null, so the listener receives
                // null for every unusable outcome.
                if (bitmap == null || bitmap.isRecycled()) {
                    loadListener.success(null);
                    return;
                } else {
                    loadListener.success(bitmap);
                }
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onCancellation(dataSource);
                // Cancellation is also reported through success with null; there is no separate
                // failure callback.
                loadListener.success(null);
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                loadListener.success(null);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * 判断GPS开关状态
     */
    public static boolean getGPSSwitchStatus(Context context) {
        // Only the GPS provider is checked; network-based location being on does not make this
        // return true.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gpsEnabled;
    }

    public static void openGpsSystemSettingPage(Context mContext) {
        // Opens the system location-source settings screen so the user can turn GPS on.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        mContext.startActivity(intent);
    }


    /**
     * 日期格式化
     * 把日期转为字符串
     */
    public static String formatHourMinute(Date s) {
        // Formats the time of day as "HH:mm" in the default time zone, e.g. 14:05.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(s);
    }

    /**
     * Single callback for every outcome: a non-null bitmap on success, null for failure,
     * cancellation or an unusable bitmap.
     */
    public interface OnBitmapLoadListener {
        void success(Bitmap bitmap);
    }
}
