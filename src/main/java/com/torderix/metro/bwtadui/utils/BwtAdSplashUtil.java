/*
 * Keeps splash and other advert images in a local cache directory and feeds the splash screen from
 * it. loadAndSave takes a list of adverts and checks, off the main thread, which image URLs have
 * no cached file yet; then, on the main thread, it loads each one through BwtAdFrescoUtil and
 * writes the bitmap to disk. loadCacheSplash shows one advert's image from the cached file when
 * one exists; otherwise it loads the image from its remote URL and calls loadAndSave so a later
 * call finds the file. Both methods build the cache file name the same way, from the URL with
 * every non-word character removed.
 */
package com.torderix.metro.bwtadui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BwtAdSplashUtil {

    /**
     * 广告资源下载存储
     *
     * @param context
     * @param advertInfos
     */
    public static void loadAndSave(final Context context, final List<AdvertInfo> advertInfos) {
        // A null or empty list does nothing, so no background work or subscription is started.
        if (advertInfos != null && !advertInfos.isEmpty()) {
            // Resolved once and captured by both the background check and the save callbacks, so
            // both sides use the same directory.
            final String mParentPath = CommonUtil.getOwnCacheDirectory(context, BwtAdUtil.IMAGE_CACHE_DIR);
            Observable.create(new ObservableOnSubscribe<List<String>>() {
                @Override
                public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                    List<String> needSaveList = new ArrayList<>();
                    for (AdvertInfo data : advertInfos) {
                        if (data != null && !TextUtils.isEmpty(data.getResourceUploadPatch())) {
                            String imageUrl = data.getResourceUploadPatch();
                            String fileName = imageUrl.replaceAll("[^\\w]", "");
                            //本地没有缓存
                            if (!FileUtil.isFileExists(mParentPath + File.separator + fileName)) {
                                needSaveList.add(imageUrl);
                            }
                        }
                    }
                    // Emits exactly one list, possibly empty, then completes; the subscriber skips
                    // an empty list.
                    e.onNext(needSaveList);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<String>>() {
                @Override
                public void accept(List<String> strings) throws Exception {
                    if (strings != null && !strings.isEmpty()) {
                        // Runs on the main thread, and each URL starts its own load, all at once.
                        for (final String str : strings) {
                            BwtAdFrescoUtil.loadBitmap(Uri.parse(str), new BwtAdFrescoUtil.OnBitmapLoadListener() {
                                @Override
                                public void success(Bitmap bitmap) {
                                    // A recycled bitmap can no longer be read, so it is skipped
                                    // instead of written.
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        // The path is rebuilt from the URL with the same stripping
                                        // rule, so it matches the path tested in the background
                                        // step.
                                        String localPath = mParentPath + File.separator + str.replaceAll("[^\\w]", "");
                                        FileUtil.saveBitmap(bitmap, localPath);
                                    }
                                }
                            });
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                // Errors from the background check end the chain with nothing saved; a later call
                // checks the files again.
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // 下载失败时忽略
                }
            });
        }
    }

    /**
     * 优先从本地缓存加载闪屏图片，没有缓存时从网络加载并保存
     */
    public static void loadCacheSplash(final Context context, final AdvertInfo advertInfo, final OnSplashListener listener) {
        if (advertInfo != null && !TextUtils.isEmpty(advertInfo.getResourceUploadPatch())) {
            final String parentPath = CommonUtil.getOwnCacheDirectory(context, BwtAdUtil.IMAGE_CACHE_DIR);
            final String img = advertInfo.getResourceUploadPatch();
            final String target = advertInfo.getJumpLink();
            if (!TextUtils.isEmpty(img)) {
                String fileName = img.replaceAll("[^\\w]", "");
                // Uses the same key rule as loadAndSave, so a file saved there is found here.
                final String cachePath = parentPath + File.separator + fileName;
                //本地没有缓存
                if (!FileUtil.isFileExists(cachePath)) {
                    // With no cached file, the image is loaded straight from its remote URL, and
                    // the listener receives that URL, not a local one.
                    BwtAdFrescoUtil.loadBitmap(Uri.parse(img), new BwtAdFrescoUtil.OnBitmapLoadListener() {
                        @Override
                        public void success(Bitmap bitmap) {
                            // A null bitmap is reported as failure, with a null image and a null
                            // target.
                            if (bitmap != null)
                                listener.load(true, img, target);
                            else
                                listener.load(false, null, null);
                        }
                    });
                    // save image
                    List<AdvertInfo> advertInfos = new ArrayList<>();
                    advertInfos.add(advertInfo);
                    // Starts a separate load-and-save for the same image that runs independently
                    // of the display load above, so the file is present on a later call.
                    loadAndSave(context, advertInfos);
                } else {
                    BwtAdFrescoUtil.loadBitmap(Uri.parse("file://" + cachePath), new BwtAdFrescoUtil.OnBitmapLoadListener() {
                        @Override
                        public void success(Bitmap bitmap) {
                            if (bitmap != null)
                                listener.load(true, "file://" + cachePath, target);
                            else
                                listener.load(false, null, null);
                        }
                    });
                }
            } else {
                listener.load(false, null, null);
            }
        }
    }

    public interface OnSplashListener {
        void load(boolean isSuccess, String imageUrl, String target);
    }
}
