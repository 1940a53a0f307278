/*
 * Checks whether a file exists and writes a Bitmap to a path as PNG. saveBitmap creates any
 * missing parent directories first, and always closes the stream.
 */
package com.torderix.metro.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具。
 */
public class FileUtil {

    public static boolean isFileExists(String path) {
        // A null path returns false instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * 以 PNG（保留透明）写入指定路径，父目录不存在时创建。返回是否成功。
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // Creating the parent first stops FileOutputStream from failing with
            // FileNotFoundException on a missing directory.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Covers failure to open the file, because FileNotFoundException is an IOException.
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
