/*
 * Queries the media store for image paths and folder names on a background thread, newest first.
 * It builds a flat image list and per-folder albums that share the same ImageBean objects.
 * newInstance replaces the single tracked instance and onDestroy clears it. A scan delivers its
 * result only if its own helper is still the tracked one, so a later newInstance or onDestroy
 * silences earlier scans.
 */
package com.torderix.photoalbum.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.torderix.photoalbum.bean.AlbumBean;
import com.torderix.photoalbum.bean.ImageBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描系统媒体库中的图片（新的在前），并按所在目录分成相册
 */
public class AlbumHelper {

    private static AlbumHelper sInstance;
    private final Context mContext;

    private AlbumHelper(Context context) {
        // Holding the application context keeps a running scan from retaining a screen.
        mContext = context.getApplicationContext();
    }

    public static AlbumHelper newInstance(Context context) {
        sInstance = new AlbumHelper(context);
        return sInstance;
    }

    /**
     * 相册关闭后，仍在扫描的结果不再回调
     */
    public static void onDestroy() {
        sInstance = null;
    }

    /**
     * 在后台线程扫描，完成后在该线程回调
     */
    public void getImages(final onImageBeanLoadListenter listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ImageBean> images = new ArrayList<>();
                // LinkedHashMap keeps albums in the order their first image appears, so the album
                // holding the newest image comes first.
                Map<String, AlbumBean> albums = new LinkedHashMap<>();
                Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                        null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // A null cursor yields empty lists, which are still delivered to the listener.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Column 0 is the file path and column 1 the bucket name, following the
                        // projection order.
                        ImageBean image = new ImageBean(cursor.getString(0));
                        images.add(image);
                        String folder = cursor.getString(1);
                        AlbumBean album = albums.get(folder);
                        if (album == null) {
                            album = new AlbumBean();
                            album.folderName = folder;
                            albums.put(folder, album);
                        }
                        album.sets.add(image);
                    }
                    cursor.close();
                }
                // This is an identity check against the static instance. The callback runs on the
                // scan thread, so listeners must switch to the main thread before touching views.
                if (sInstance == AlbumHelper.this) {
                    listener.onLoadComplete(images, new ArrayList<>(albums.values()));
                }
            }
        }, "album-scan").start();
    }

    public interface onImageBeanLoadListenter {
        void onLoadComplete(List<ImageBean> imageBeans, List<AlbumBean> albumBeans);
    }
}
