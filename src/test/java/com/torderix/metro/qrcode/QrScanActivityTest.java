/*
 * Feeds generated camera frames to the QR scan page and checks where each decoded text leads. An
 * unknown text opens the error page carrying that text. A web URL opens the web view with it as
 * "url". Frames are built by drawing a ZXing-encoded QR matrix into the luminance plane of an NV21
 * buffer sized to the camera's preview size. The buffer is then handed to the shadow camera's
 * preview callback, the path by which the activity receives frames. The activity's private
 * "mCamera" is read by reflection, so the frame matches the camera it actually opened.
 */
package com.torderix.metro.qrcode;

import android.hardware.Camera;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torderix.metro.R;
import com.torderix.metro.base.webview.BwtWebviewActivity;
import com.torderix.metro.qrcode.activity.QrScanActivity;
import com.torderix.metro.qrcode.activity.ScanCodeErrorResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.torderix.metro.wallet.WalletTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrScanActivityTest {

    /** A camera frame (NV21) showing a QR code of the text. */
    private static byte[] frame(String text, int w, int h) throws Exception {
        // The square uses the smaller side so it fits; for a 640x480 preview the matrix is 480x480
        // and the right 160 columns stay white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(w, h), Math.min(w, h));
        // NV21 is a full-size Y plane followed by interleaved chroma at quarter resolution, so
        // 640x480 needs 640*480*3/2 = 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // 128 is neutral chroma, so the colour half adds no hue; the luminance half is overwritten
        // below.
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Only the Y plane is written: dark modules become 0, and everything else,
                // including the area outside the matrix, becomes 255.
                nv21[y * w + x] = (byte) (x < m.getWidth() && y < m.getHeight() && m.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    @Test
    public void unmatchedCodeShowsTheErrorPage() throws Exception {
        signIn(0, 0);
        QrScanActivity a = open("msx://m.torderix.com/scan/index", QrScanActivity.class).get();
        Camera camera = org.robolectric.util.ReflectionHelpers.getField(a, "mCamera");
        Camera.Size s = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("not-a-known-code", s.width, s.height));
        Intent next = started(ScanCodeErrorResultActivity.class);
        assertEquals("not-a-known-code", next.getStringExtra(ScanCodeErrorResultActivity.KEY_QR_CODE_RESULT));
        // the business that took a code closes the page
        org.greenrobot.eventbus.EventBus.getDefault().post(new QrScanClosePageEvent());
        // Posting the close event on the default bus is expected to finish the scan page even
        // after the error page was started.
        assertTrue(a.isFinishing());
    }

    @Test
    public void cameraPreviewsIntoThePageSurface() throws Exception {
        signIn(0, 0);
        QrScanActivity a = open("msx://m.torderix.com/scan/index", QrScanActivity.class).get();
        SurfaceView preview = a.findViewById(R.id.preview_view);
        // the window creates the page's surface, as Android does once the page shows
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            // Robolectric does not create the surface on its own, so each registered callback is
            // told directly; this is what leads the activity to attach the preview display and
            // start previewing.
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = org.robolectric.util.ReflectionHelpers.getField(a, "mCamera");
        assertSame(preview.getHolder(), shadowOf(camera).getPreviewDisplay());
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size s = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("https://m.torderix.com/scan", s.width, s.height));
        assertEquals("https://m.torderix.com/scan", started(BwtWebviewActivity.class).getStringExtra("url"));
    }
}
