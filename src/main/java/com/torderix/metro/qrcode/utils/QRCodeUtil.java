/*
 * Draws text as a QR code into a bitmap with ZXing, can stamp a logo in the centre, and writes the
 * result to a JPEG file. createQRImage turns the string result of createQRImageWithMsg into a
 * boolean. Errors come back as a message rather than being thrown.
 */
package com.torderix.metro.qrcode.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码图片生成（zxing）
 */
public class QRCodeUtil {

    /**
     * 生成二维码图片并保存为 JPEG 文件，返回是否成功
     */
    public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
        // Success is only the exact text "true" that String.valueOf makes from compress. Every
        // other result becomes false, including an error message that is null.
        return "true".equals(createQRImageWithMsg(content, width, height, logo, filePath));
    }

    /**
     * 生成二维码图片并保存为 JPEG 文件
     *
     * @param content  二维码内容
     * @param width    宽（像素）
     * @param height   高（像素）
     * @param logo     中间的 logo，可为 null
     * @param filePath 保存路径
     * @return 成功时为 "true"，否则为失败原因
     */
    public static String createQRImageWithMsg(String content, int width, int height, Bitmap logo, String filePath) {
        // For example, width 0 returns the message without calling ZXing. A null content is also
        // stopped here.
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return "二维码内容或尺寸无效";
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H keeps the code readable with about 30% of it damaged, which leaves room for
            // the logo that covers the centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A margin of 1 keeps a quiet zone one module wide instead of ZXing's default of 4.
            hints.put(EncodeHintType.MARGIN, 1);
            // Given a width and height, QRCodeWriter scales the modules and returns a matrix at
            // least that size, so the loops below stay in range.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row at index y*width+x. For example, x=3, y=2 in an
                    // image 200 wide is index 403.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // logo 占二维码的五分之一，居中
                int lw = width / 5;
                int lh = height / 5;
                // A null source rectangle draws the whole logo stretched into the target
                // rectangle, so the logo's own aspect ratio is not kept.
                new Canvas(bitmap).drawBitmap(logo, null,
                        new Rect((width - lw) / 2, (height - lh) / 2, (width + lw) / 2, (height + lh) / 2), null);
            }
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                // compress returns false if encoding fails, which comes back here as "false".
                // try-with-resources closes the file on either outcome.
                return String.valueOf(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out));
            }
        } catch (WriterException | IOException e) {
            e.printStackTrace();
            // WriterException also covers content too long to fit at level H. The returned message
            // may be null.
            return e.getMessage();
        }
    }
}
