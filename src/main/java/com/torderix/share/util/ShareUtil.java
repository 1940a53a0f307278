/*
 * Starts a web-link share through the social sharing SDK, in two overloads that differ in where
 * the thumbnail comes from: a drawable resource id or an image URL. Both fill in a default title
 * and description when isEmpty reports the given ones as blank, then build a UMWeb with thumb,
 * title and description and attach a callback. With no listener, the callback shows a toast for
 * success, failure or cancel. With a listener, each event is passed through to it, so the caller
 * handles all feedback.
 */
package com.torderix.share.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.torderix.metro.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Stateless helper; every member is static, and the caller's Activity supplies the context for
 * images and toasts.
 */
public class ShareUtil {

    /**
     * 打开分享页面
     *
     * @param activity
     * @param share_media 分享平台
     * @param title       分享标题
     * @param description 分享简介
     * @param shareUrl    分享网站的链接
     * @param shareIcon   分享的小图标的id
     */
    public static void shareWeb(final Activity activity, SHARE_MEDIA share_media, String title, String description, String shareUrl, int shareIcon, final UMShareListener listener) {
        // isEmpty also treats whitespace and the literal "null" as missing, so such titles get the
        // default.
        if (isEmpty(title)) {
            title = "扫一扫，码上出发";
        }
        // An empty description is replaced by the fixed invitation text, which ends with a prompt
        // to tap the link.
        if (isEmpty(description)) {
            description = "[码上行]扫一扫，码上出发，邀你一起体验扫码乘地铁的便捷。点击链接领取 ";
        }
        // The thumbnail is loaded from the drawable resource id passed as shareIcon.
        UMImage thumb = new UMImage(activity, shareIcon);
        // shareUrl is passed to UMWeb without the isEmpty check applied to title and description.
        UMWeb web = new UMWeb(shareUrl);
        UMImage image = new UMImage(activity, "");
        web.setThumb(thumb);
        web.setDescription(description);
        web.setTitle(title);
        // The branch is chosen once per call and the two callbacks are never combined, so a
        // caller's listener replaces the toasts completely.
        if (listener == null) {
            new ShareAction(activity).withMedia(web)
                    .setPlatform(share_media)
                    .setCallback(new UMShareListener() {
                        // Start events are ignored in toast mode.
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // The toast is shown only while the activity still has a base context.
                            if (activity.getBaseContext() != null) {
                                Toast.makeText(activity.getBaseContext(), "分享成功", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            // The log message guards against a null throwable and prints an empty
                            // reason in that case.
                            Logger.w("w", ShareUtil.class.getName(), "toShare", "分享失败：" + (throwable != null ? throwable.getMessage() : ""));
                            String msg = "分享失败";
                            String resean = throwable.getMessage();
                            // A failure message containing "2008" switches the toast to the
                            // app-not-installed text; any other or empty message keeps the generic
                            // failure text.
                            if (!TextUtils.isEmpty(resean) && resean.contains("2008")) {
                                msg = "没有安装应用，分享失败";
                            }

                            if (activity.getBaseContext() != null) {
                                Toast.makeText(activity.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            // Cancel shows its own toast, distinct from the failure toast.
                            if (activity.getBaseContext() != null) {
                                Toast.makeText(activity.getBaseContext(), "分享已取消", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).share();
        } else {
            // Each SDK event is forwarded to the caller's listener with the same platform
            // argument; errors are logged first.
            new ShareAction(activity).withMedia(web)
                    .setPlatform(share_media)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            listener.onStart(share_media);
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            listener.onResult(share_media);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            Logger.w("w", ShareUtil.class.getName(), "toShare", "分享失败：" + (throwable != null ? throwable.getMessage() : ""));
                            listener.onError(share_media, throwable);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            listener.onCancel(share_media);
                        }
                    }).share();
        }
    }

    /**
     * 打开分享页面
     *
     * @param activity
     * @param share_media 分享平台
     * @param title       分享标题
     * @param description 分享简介
     * @param shareUrl    分享网站的链接
     * @param iconUrl     分享网站的小图标链接
     */
    public static void shareWeb(final Activity activity, SHARE_MEDIA share_media, String title, String description, String shareUrl, String iconUrl, final UMShareListener listener) {
        // The same defaults as in the resource-id overload apply to a blank title and description.
        if (isEmpty(title)) {
            title = "扫一扫，码上出发";
        }
        if (isEmpty(description)) {
            description = "[码上行]扫一扫，码上出发，邀你一起体验扫码乘地铁的便捷。点击链接领取 ";
        }
        // Here the thumbnail comes from the iconUrl string instead of a resource id.
        UMImage thumb = new UMImage(activity, iconUrl);
        UMWeb web = new UMWeb(shareUrl);
        web.setThumb(thumb);
        web.setDescription(description);
        web.setTitle(title);
        if (listener == null) {
            new ShareAction(activity).withMedia(web)
                    .setPlatform(share_media)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            if (activity.getBaseContext() != null) {
                                Toast.makeText(activity.getBaseContext(), "分享成功", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            // Uses the same message selection as the resource-id overload, but
                            // writes no log entry first.
                            String msg = "分享失败";
                            String resean = throwable.getMessage();
                            if (!TextUtils.isEmpty(resean) && resean.contains("2008")) {
                                msg = "没有安装应用，分享失败";
                            }

                            if (activity.getBaseContext() != null) {
                                Toast.makeText(activity.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            if (activity.getBaseContext() != null) {
                                Toast.makeText(activity.getBaseContext(), "分享已取消", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).share();
        } else {
            // Forwards all four events unchanged; unlike the other overload, errors are not logged
            // before they reach the listener.
            new ShareAction(activity).withMedia(web)
                    .setPlatform(share_media)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            listener.onStart(share_media);
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            listener.onResult(share_media);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            listener.onError(share_media, throwable);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            listener.onCancel(share_media);
                        }
                    }).share();
        }
    }

    /**
     * Returns true for null, for strings that trim to empty, and for the exact text "null". For
     * example, "  " and "null" give true, while "NULL" gives false because equals is
     * case-sensitive.
     */
    public static boolean isEmpty(String oldStr) {
        if (oldStr == null
                || oldStr.trim().equals("")
                || oldStr.equals("null")) {
            return true;
        } else {
            return false;
        }
    }
}
