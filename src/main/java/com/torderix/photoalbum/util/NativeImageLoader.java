/*
 * Process-wide thumbnail loader. loadNativeImage checks an LRU cache keyed by file path. On a miss
 * it decodes on a two-thread pool at a power-of-two reduced size, caches a successful result, and
 * posts the outcome to the main thread. The key is the path alone, so a later request for the same
 * path at another size gets whatever size was cached first.
 */
package com.torderix.photoalbum.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.torderix.photoalbum.bean.ImageBean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片缩略图加载：按目标尺寸缩小解码，后台线程解码，内存缓存
 */
public class NativeImageLoader {

    private static final NativeImageLoader sInstance = new NativeImageLoader();

    private final LruCache<String, Bitmap> mCache;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private NativeImageLoader() {
        // 最多用八分之一的可用内存
        mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static NativeImageLoader getInstance() {
        return sInstance;
    }

    /**
     * 已缓存时直接返回；否则返回null，解码完成后在主线程回调
     */
    public Bitmap loadNativeImage(final ImageBean image, final Point size, final NativeImageCallBack callBack) {
        final String path = image.path;
        // LruCache synchronizes internally, so this lookup and puts from pool threads may overlap.
        Bitmap bitmap = mCache.get(path);
        if (bitmap != null) {
            return bitmap;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap decoded = decode(path, size.x, size.y);
                if (decoded != null) {
                    mCache.put(path, decoded);
                }
                // Posts even when decoding failed, so the caller receives a null bitmap with the
                // path.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onImageLoader(decoded, path);
                    }
                });
            }
        });
        return null;
    }

    public void onDestroy() {
        // Only the cache is emptied; the thread pool keeps running.
        mCache.evictAll();
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while one more halving still stays at or above the target on both
        // sides. For 4000x3000 toward 200x200, the sample goes 2, 4, 8, then stops because 3000/16
        // = 187 < 200, giving 500x375. A zero target skips sampling.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // The second pass decodes pixels and yields null for an unreadable file.
        return BitmapFactory.decodeFile(path, options);
    }

    public interface NativeImageCallBack {
        void onImageLoader(Bitmap bitmap, String path);
    }
}
