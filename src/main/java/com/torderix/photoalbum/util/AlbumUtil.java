/*
 * File helpers for the album: dp-to-pixel conversion, the app's own picture directory, creating an
 * empty image file there, and wrapping a file in a content Uri through the app's FileProvider.
 */
package com.torderix.photoalbum.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * 相册工具：拍照、裁剪图片的存放目录与文件Uri
 */
public class AlbumUtil {

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 应用自己的图片目录（无外部存储时用内部存储）
     */
    public static String getFileRoot(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable.
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        return dir.getAbsolutePath();
    }

    public static File createImageFile(Context context, String name) throws IOException {
        File file = new File(getFileRoot(context), name);
        // The directory is created first because createNewFile fails when the parent is missing.
        // An existing file is left as it is.
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /**
     * 交给相机、裁剪等其他应用的Uri，经本应用的FileProvider授权
     */
    public static Uri getUriForFile(Context context, File file) {
        // The authority is the package name plus .albumprovider, and it must match a provider
        // declared in the manifest.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".albumprovider", file);
    }
}
