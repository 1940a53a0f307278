/*
 * Streams the bytes behind a Uri into a local file through the ContentResolver, in 8 KB chunks,
 * closing both streams on every path.
 */
package com.torderix.metro.userinfo.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 工具
 */
public class UriUtil {

    /**
     * 把Uri指向的内容（content:// 或 file://）复制到目标文件
     */
    public static void copy(Context context, Uri uri, File dest) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        // openInputStream can return null instead of throwing; turning that into an IOException
        // gives callers a single failure path.
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out;
        try {
            out = new FileOutputStream(dest);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at end of stream; any other count, even 0, is written and the
            // loop goes on.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
