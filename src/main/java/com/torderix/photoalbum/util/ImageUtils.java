/*
 * Encodes a Bitmap as JPEG bytes in memory.
 */
package com.torderix.photoalbum.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片转换
 */
public class ImageUtils {

    /**
     * 压缩为JPEG字节，size为输出缓冲的初始大小
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap, int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        // Quality 100 is the highest JPEG setting. The size argument only presizes the buffer,
        // which grows as needed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
