/*
 * Shows short messages through one shared Toast that is only touched on the main thread; calls
 * from other threads are logged or silently reposted through a main-looper Handler. CharSequence
 * messages build a new long toast and schedule mPendingDismissRunnable to cancel it after the
 * given milliseconds. String messages reuse the current toast by changing its text and centring
 * it. A String argument binds to the private String overload, so every showMessage variant and the
 * int-resource path take the reuse route.
 */
package com.torderix.metro.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.torderix.metro.logger.Logger;

public class ToastUtil {
    /**
     * The toast currently on screen, or null. It is read and replaced only on the main thread.
     */
    private static Toast mToast;
    /**
     * Bound to the main looper at class load, so it can post from any thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Cancels and forgets the current toast; it is posted only by the CharSequence path.
     */
    private static Runnable mPendingDismissRunnable = new Runnable() {
        public void run() {
            if (mToast != null) {
                mToast.cancel();
                mToast = null;
            }
        }
    };

    /**
     * 短时间显示Toast
     *
     * @param context
     * @param message
     */
    public static void showToast(Context context, CharSequence message) {
        // message is a CharSequence, so this goes to the CharSequence overload with a 2500 ms
        // display time.
        showToast(context, message, 2500);
    }

    /**
     * 短时间显示Toast
     *
     * @param context
     * @param message
     */
    public static void showToast(Context context, int message) {
        // Passes 2500 down the int path, where it reaches Toast.makeText as the duration argument.
        showToast(context, message, 2500);
    }

    /**
     * 短时间显示Toast
     *
     * @param context
     * @param message
     * @param duration
     */
    public static void showToast(Context context, CharSequence message, int duration) {
        if (context == null) {
            return;
        }
        // Off the main thread, the stack is logged and the same call is reposted to the main
        // thread.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {

            Exception e = new Exception("This is a log for toast run in childthread.");
            Logger.e("ToastUtil", "toast not in mainthread:" + Log.getStackTraceString(e));
            // Shows the toast from the main thread instead, so mToast is only touched there.
            final Context ctx = context;
            final CharSequence msg = message;
            final int time = duration;
            mHandler.post(new Runnable() {
                public void run() {
                    showToast(ctx, msg, time);
                }
            });
            return;
        }
        // Drops any pending cancel from an earlier toast. Without this, a toast shown at 0 ms for
        // 2500 ms, then replaced at 2000 ms for 2500 ms, would be cut off at 2500 ms instead of
        // 4500 ms.
        mHandler.removeCallbacks(mPendingDismissRunnable);
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }

        // LENGTH_LONG keeps the toast up long enough for the delayed cancel to set its actual
        // length.
        mToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        mHandler.postDelayed(mPendingDismissRunnable, duration);
        mToast.show();

    }

    /**
     * 短时间显示Toast
     *
     * @param context
     * @param message
     * @param duration
     */
    public static void showToast(Context context, int message, int duration) {
        if (context == null) {
            return;
        }
        // getString returns a String, so the private String overload is chosen.
        showToast(context, context.getString(message), duration);
    }

    /**
     * show Toast
     *
     * @param context
     * @param message
     * @param duration
     */
    private static void showToast(Context context, String message, int duration) {
        // Reposts to the main thread without logging, unlike the CharSequence path.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            final Context ctx = context;
            final String msg = message;
            final int time = duration;
            mHandler.post(new Runnable() {
                public void run() {
                    showToast(ctx, msg, time);
                }
            });
            return;
        }
        // A null or empty message shows nothing and leaves any current toast alone.
        if (!TextUtils.isEmpty(message)) {
            mHandler.removeCallbacks(mPendingDismissRunnable);
            // A toast that already exists keeps its original duration and only gets new text. Its
            // pending cancel was removed just above, so it runs its full length.
            if (mToast != null) {
                mToast.setText(message);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                mToast = Toast.makeText(context, message, duration);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            }
            mToast.show();
        }
    }


    public static void showMessage(Context context, String msg) {
        // msg is a String, so this binds to the private overload, not the CharSequence one.
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongMessage(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showMessage(Context context, String msg, int t) {
        // t goes straight to Toast.makeText when a new toast has to be created.
        showToast(context, msg, t);
    }

    public static void showMessage(Context context, int msg) {
        showToast(context, context.getString(msg), Toast.LENGTH_SHORT);
    }

    public static void showLongMessage(Context context, int msg) {
        showToast(context, context.getString(msg), Toast.LENGTH_LONG);
    }
}
