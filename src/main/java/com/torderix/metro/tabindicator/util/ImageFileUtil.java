package com.torderix.metro.tabindicator.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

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

/**
 * 图片处理工具类
 */
public class ImageFileUtil {
    private String mPath;//本地存储目录
    private boolean mSelect;//选中状态

    public void getBitmap(String path, boolean ifSelect, OnLoadCacheBitmap listener) {
    }

    public static final String DEFAULT_STORAGE_PATH_NAME = "torderix";
    /**
     * Relative directory "torderix/img"; CommonUtil.getOwnCacheDirectory turns it into the real cache
     * path.
     */
    public static final String IMAGE_CACHE_DIR = DEFAULT_STORAGE_PATH_NAME + File.separator + "img";

    public ImageFileUtil(String path, boolean select) {
        mPath = path;
        mSelect = select;
    }

    /**
     * 加载资源数据  并保存
     *
     * @param context
     * @param urlList
     */
    public static void loadAndSave(Context context, List<String> urlList) {

        // Null or empty input returns at once without subscribing, so no background work starts.
        if (urlList == null || urlList.isEmpty()) {
            return;
        }

        // Resolved on the calling thread before subscribing and captured by both callbacks, so the
        // existence check and the save use the same directory.
        final String mParentPath = CommonUtil.getOwnCacheDirectory(context, IMAGE_CACHE_DIR);

        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                String name;
                List<String> needSaveList = new ArrayList<>();//不存在数据
                for (String url : urlList) {
                    // Empty entries are skipped; any other URL is kept only if its derived file
                    // does not exist yet, and this check runs on Schedulers.io() because of
                    // subscribeOn.
                    if (!TextUtils.isEmpty(url)) {
                        name = url.replaceAll("[^\\w]", "");
                        if (!FileUtil.isFileExists(mParentPath + File.separator + name)) {
                            needSaveList.add(url);
                        }
                    }
                }
                // Emits one list, possibly empty, then completes; the consumer below does nothing
                // with an empty list.
                e.onNext(needSaveList);
                e.onComplete();

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> strings) throws Exception {
                if (strings != null && !strings.isEmpty()) {
                    for (final String url : strings) {
                        // Each URL is fetched through BwtAdFrescoUtil; the file is written only
                        // inside success, and only for a non-null, non-recycled bitmap.
                        BwtAdFrescoUtil.loadBitmap(Uri.parse(url), new BwtAdFrescoUtil.OnBitmapLoadListener() {
                            @Override
                            public void success(Bitmap bitmap) {
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    // The name comes from the same regex as the existence check,
                                    // so later checks find the saved file.
                                    String name = url.replaceAll("[^\\w]", "");
                                    String path = mParentPath + File.separator + name;
                                    FileUtil.saveBitmap(bitmap, path);
                                }
                            }
                        });
                    }
                }
            }
        }, new Consumer<Throwable>() {
            // Errors raised while checking files arrive here, and nothing further is done with
            // them.
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });

    }

    public static Bitmap getCacheBitmap(Context context, String urlPath) {

        return null;
    }

    /**
     * 获取启动和跟新页  要显示的图片  可能是网络  也可能是缓存
     *
     * @param context
     * @param imgPath  当前要显示到图片地址
     * @param listener
     */
    public static void loadCacheSplash(Context context, String imgPath, final OnSplashListener listener) {
        // An empty path returns without invoking the listener at all.
        if (TextUtils.isEmpty(imgPath)) {
            return;
        }

        final String mParentPath = CommonUtil.getOwnCacheDirectory(context, IMAGE_CACHE_DIR);

        String img = imgPath;//为web地址
        if (!TextUtils.isEmpty(img)) {
            final String name = img.replaceAll("[^\\w]", "");
            final String path = mParentPath + File.separator + name;

            if (!FileUtil.isFileExists(path)) {//本地没有缓存 直接显示网络 并缓存本地
                BwtAdFrescoUtil.loadBitmap(Uri.parse(img), new BwtAdFrescoUtil.OnBitmapLoadListener() {
                    @Override
                    public void success(Bitmap bitmap) {
                        if (bitmap != null) {
                            // The listener gets the web URL string, not the bitmap, or null when
                            // the load produced no bitmap.
                            listener.load(img);
                        } else {
                            listener.load(null);
                        }
                    }
                });
                List<String> list = new ArrayList<>();
                list.add(img);
                // Starts caching alongside the display load; once the file exists, later calls
                // take the local branch below.
                loadAndSave(context, list);
            } else {//有缓存显示本地

                BwtAdFrescoUtil.loadBitmap(Uri.parse("file://" + path), new BwtAdFrescoUtil.OnBitmapLoadListener() {
                    @Override
                    public void success(Bitmap bitmap) {
                        if (bitmap != null) {
                            listener.load("file://" + path);
                        } else {
                            listener.load(null);
                        }
                    }
                });
            }
        } else {
            listener.load(null);
        }
    }


    /**
     * 资源获取
     */
    public interface OnSplashListener {
        void load(String path);
    }

    public interface OnLoadCacheBitmap {
        void load(Bitmap bitmap);
    }
}
