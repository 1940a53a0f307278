/*
 * Detects screenshots by watching MediaStore's internal and external image tables and, on each
 * change, querying the newest row. startListen registers one MediaObserver per table; each
 * observer calls handleMediaChange with its own URI on the main thread, and stopListen unregisters
 * both. A row counts as a screenshot only when it has a non-null path that differs from the last
 * reported one, was added at most MAX_AGE_SECONDS ago, and contains a keyword. mLastPath keeps
 * repeated change notifications for one file from firing onShot more than once.
 */
package com.torderix.metro.tabindicator.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * 监听系统截屏：观察媒体库图片的新增，新图片在 10 秒内加入且路径含截屏关键字时回调 onShot。
 */
public class ScreenShotListenManager {

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    /**
     * Each keyword is matched as a substring of the lower-cased path, so entries must be lower
     * case. For example, ".../Screenshots/Screenshot_1.png" matches "screenshot".
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏"};
    /**
     * Compared against DATE_ADDED, which MediaStore stores in seconds; that is why the current
     * time is divided by 1000 before subtracting.
     */
    private static final long MAX_AGE_SECONDS = 10;

    private final Context mContext;
    /**
     * Both observers are given this main-looper handler, so onChange, and with it the listener
     * callback, runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnScreenShotListener mListener;
    private ContentObserver mInternalObserver;
    private ContentObserver mExternalObserver;
    private String mLastPath;

    private ScreenShotListenManager(Context context) {
        // Keeps only the application context, so a manager that lives longer than an Activity does
        // not hold that Activity.
        mContext = context.getApplicationContext();
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        // Prevents registering twice. After stopListen both observers are null again, so listening
        // can restart.
        if (mExternalObserver != null) {
            return;
        }
        mInternalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        mExternalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
    }

    public void stopListen() {
        if (mInternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            mExternalObserver = null;
        }
    }

    /**
     * 取媒体库里最新的一张图片，判断是否是刚产生的截屏。
     */
    private void handleMediaChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Sorting by DATE_ADDED descending makes the first row the newest image. Only the path
            // and time columns are fetched, and they are read below by index 0 and 1.
            cursor = mContext.getContentResolver().query(contentUri,
                    new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long dateAdded = cursor.getLong(1);
            if (path == null || path.equals(mLastPath)
                    || System.currentTimeMillis() / 1000 - dateAdded > MAX_AGE_SECONDS) {
                return;
            }
            String lowerPath = path.toLowerCase(Locale.US);
            for (String keyword : KEYWORDS) {
                if (lowerPath.contains(keyword)) {
                    mLastPath = path;
                    if (mListener != null) {
                        mListener.onShot(path);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // A failure during the query or the check is logged and swallowed, so it never reaches
            // the listener.
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early returns, so the cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private class MediaObserver extends ContentObserver {
        private final Uri mContentUri;

        MediaObserver(Uri contentUri) {
            super(mHandler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each observer passes the URI it was built with, so internal and external changes are
            // queried separately.
            handleMediaChange(mContentUri);
        }
    }
}
