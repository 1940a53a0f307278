/*
 * Opens the camera while the screen is in the foreground and runs each preview frame through a
 * ZXing decoder. The first decoded text goes to BwtScanCodeManager. The preview starts only when
 * both the camera (from onResume) and the surface (from surfaceCreated) are ready, and whichever
 * comes second calls startPreview. The page stays open until a QrScanClosePageEvent arrives on
 * EventBus.
 */
package com.torderix.metro.qrcode.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torderix.metro.R;
import com.torderix.metro.qrcode.BwtScanCodeManager;
import com.torderix.metro.qrcode.QrScanClosePageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;

/**
 * 扫码页：相机预览帧交 zxing 解码，解出的码交扫码规则处理
 */
public class CaptureActivity extends AppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * Set on the first successful decode and never cleared in this class, so it stays true for the
     * rest of this activity instance, including across pause and resume.
     */
    private boolean mDecoded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_activity_capture);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
        // Registered in onCreate and unregistered in onDestroy, so a close event still arrives
        // while the activity is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() opens the first back-facing camera. It throws RuntimeException if the
            // camera is busy or permission is missing, and returns null when there is no back
            // camera. The resulting NullPointerException on the next line is also caught here and
            // leaves mCamera null.
            mCamera = Camera.open();
            mCamera.setPreviewCallback(this);
            startPreview();
        } catch (RuntimeException e) {
            mCamera = null;
        }
    }

    /**
     * 相机已打开、预览面已创建时，预览到预览面上
     */
    private void startPreview() {
        // Called from both onResume and surfaceCreated. Whichever runs first finds the other piece
        // missing and does nothing.
        if (mCamera != null && mHolder != null) {
            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (IOException e) {
                // 预览面不可用，等它重新创建
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the holder is dropped here. Stopping and releasing the camera happens in onPause.
        mHolder = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            // The callback is cleared before the camera is released, so onPreviewFrame no longer
            // receives frames from a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Skips frames once a code has been handled, and skips frames that arrive without data.
        if (mDecoded || data == null) {
            return;
        }
        // Preview frames use the default NV21 format, whose first width*height bytes are the
        // luminance plane read below. At 1280x720 the crop covers the whole frame, 921600 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false))));
            // Set before dispatching, so no later frame can start a second dispatch.
            mDecoded = true;
            handleDecode(result, null);
        } catch (NotFoundException | ArrayIndexOutOfBoundsException e) {
            // 本帧没有可识别的码，等下一帧
        }
    }

    /**
     * 按扫码规则分发，匹配到的业务处理完会发 QrScanClosePageEvent 关闭本页
     */
    public void handleDecode(Result rawResult, Bundle bundle) {
        // The bundle argument is not used. Only the decoded text is passed on.
        BwtScanCodeManager.getInstance().matchCodeRule(rawResult.getText());
    }

    /**
     * MAIN thread mode runs finish() on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClosePage(QrScanClosePageEvent event) {
        finish();
    }
}
