/*
 * Reads one asset file fully into memory and decodes it as UTF-8. A missing file or a read error
 * yields null instead of an exception, and the stream is closed on every path.
 */
package com.torderix.metro.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 中的文本文件。
 */
public class AssetUtil {

    /**
     * 以 UTF-8 读出整个文件；文件不存在或读取失败返回 null。
     */
    public static String readTextFromAssetFile(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the file in 4 KB chunks until read returns -1. Any file size works, since the
            // output buffer grows as needed.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding once at the end avoids splitting a multi-byte UTF-8 character across chunk
            // boundaries.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset raises FileNotFoundException, which is an IOException, so it ends up
            // here as null.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
