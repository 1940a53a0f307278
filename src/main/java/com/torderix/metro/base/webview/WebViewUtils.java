/*
 * Reads QR code text from bitmaps with the ZXing library. Every decode path builds an ARGB pixel
 * array, wraps it as a luminance source with a hybrid binarizer, and asks a multi-format reader to
 * decode it with a UTF-8 hint. getQRCodeFromScreen decodes the given bitmap once.
 * getQRCodeFromWebView captures the window's decor view and, if a direct decode fails, hands it to
 * getQRCodeFromImage, which retries at two screen-relative scales. Each method returns null
 * instead of throwing when nothing is found.
 */
package com.torderix.metro.base.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.HashMap;

public class WebViewUtils {
	public static String getQRCodeFromImage(Activity context, Bitmap bmp) {
		String result;
		if (bmp == null) {
			return null;
		} else {
			// 第一次尝试：按屏幕宽度的 1/2 缩放后识别
			try {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				// Integer division happens before widening, so an odd width rounds down: 1081
				// gives 540.
				float scaleLevel = displayMetrics.widthPixels / 2;

				int bmpWidth = bmp.getWidth();
				int bmpHeight = bmp.getHeight();

				Matrix matrix = new Matrix();

				float ratio = scaleLevel / (float) bmpWidth;
				// Caps the scaled image at two million pixels. A 100x2000 bitmap with a 540 target
				// gets ratio 5.4, which would give about 5.8 million pixels, so ratio becomes
				// sqrt(2,000,000 / 200,000), about 3.16, giving roughly 316x6325.
				if (bmpWidth * bmpHeight * ratio * ratio > 2000000.0F) {
					ratio = (float) Math.sqrt((double) (2000000.0F / (float) (bmpWidth * bmpHeight)));
				}

				matrix.postScale(ratio, ratio);
				Bitmap bmpScale = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
				HashMap<DecodeHintType, Object> hints = new HashMap();
				hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
				int[] pixels = new int[bmpScale.getWidth() * bmpScale.getHeight()];
				bmpScale.getPixels(pixels, 0, bmpScale.getWidth(), 0, 0, bmpScale.getWidth(), bmpScale.getHeight());
				RGBLuminanceSource source = new RGBLuminanceSource(bmpScale.getWidth(), bmpScale.getHeight(), pixels);
				BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
				MultiFormatReader reader = new MultiFormatReader();
				// decode throws NotFoundException when no code is found, which lands in the catch
				// and moves on to the second attempt.
				Result result1 = reader.decode(binaryBitmap, hints);
				return result1.getText();
			} catch (NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 第二次尝试：按屏幕宽度的 2/3 缩放后识别
			try {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				// Multiplies before dividing, so a 1080-pixel width gives a target of 720.
				float scaleLevel = displayMetrics.widthPixels * 2 / 3;

				int bmpWidth = bmp.getWidth();
				int bmpHeight = bmp.getHeight();

				Matrix matrix = new Matrix();
				float ratio = scaleLevel / (float) bmpWidth;
				if (bmpWidth * bmpHeight * ratio * ratio > 2000000.0F) {
					ratio = (float) Math.sqrt((double) (2000000.0F / (float) (bmpWidth * bmpHeight)));
				}

				matrix.postScale(ratio, ratio);
				Bitmap bmpScale = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
				bmpWidth = bmpScale.getWidth();
				bmpHeight = bmpScale.getHeight();
				// Padding runs only when the scaled bitmap is narrower or shorter than the screen.
				// If it is at least screen size in both directions, nothing is decoded here and
				// the method returns null.
				if (bmpWidth < displayMetrics.widthPixels || bmpHeight < displayMetrics.heightPixels) {
					Bitmap newBmp = Bitmap.createBitmap(displayMetrics.widthPixels, displayMetrics.heightPixels, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(newBmp);
					canvas.drawColor(Color.BLACK);
					Paint paint = new Paint();
					Rect src = new Rect(0, 0, bmpWidth, bmpHeight);
					// Centres the bitmap on a black, screen-sized canvas: for a 1080x1920 screen
					// and a 720x400 bitmap the target is left 180, top 760, right 900, bottom
					// 1160. A side larger than the screen gets a negative offset and is cropped.
					Rect dst = new Rect((displayMetrics.widthPixels - bmpWidth) / 2, (displayMetrics.heightPixels - bmpHeight) / 2, (displayMetrics.widthPixels - bmpWidth) / 2 + bmpWidth, (displayMetrics.heightPixels - bmpHeight) / 2 + bmpHeight);
					canvas.drawBitmap(bmpScale, src, dst, paint);
					HashMap<DecodeHintType, Object> hints = new HashMap();
					hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
					int[] pixels = new int[newBmp.getWidth() * newBmp.getHeight()];
					newBmp.getPixels(pixels, 0, newBmp.getWidth(), 0, 0, newBmp.getWidth(), newBmp.getHeight());
					RGBLuminanceSource source = new RGBLuminanceSource(newBmp.getWidth(), newBmp.getHeight(), pixels);
					BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
					MultiFormatReader reader = new MultiFormatReader();
					Result result1 = reader.decode(binaryBitmap, hints);
					return result1.getText();
				}
			} catch (NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			result = null;
		}

		return result;
	}

	public static String getQRCodeFromWebView(Activity activity) {
		// Turning the cache off and on again discards any earlier capture, so getDrawingCache
		// draws the decor view's current content.
		activity.getWindow().getDecorView().setDrawingCacheEnabled(false);
		activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
		Bitmap bmp = activity.getWindow().getDecorView().getDrawingCache();
		String result;
		if (bmp == null) {
			result = null;
		} else {
			try {
				HashMap<DecodeHintType, Object> hints = new HashMap();
				hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
				// First try at native size; the scaled retries below run only if this fails.
				int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
				bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
				RGBLuminanceSource source = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels);
				BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
				MultiFormatReader reader = new MultiFormatReader();
				Result result1 = reader.decode(binaryBitmap, hints);
				return result1.getText();
			} catch (NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 直接识别失败时，缩放后再尝试
			result = getQRCodeFromImage(activity, bmp);
		}

		return result;
	}

	/**
	 * Single decode at the bitmap's own size, with no scaling or padding; null input or a failed
	 * decode gives null.
	 */
	public static String getQRCodeFromScreen(Activity activity, Bitmap bmp) {
		String result;
		if (bmp == null) {
			result = null;
		} else {
			try {
				HashMap<DecodeHintType, Object> hints = new HashMap();
				hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
				int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
				bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
				RGBLuminanceSource source = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels);
				BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
				MultiFormatReader reader = new MultiFormatReader();
				Result result1 = reader.decode(binaryBitmap, hints);
				return result1.getText();
			} catch (NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			result = null;
		}

		return result;
	}
}
