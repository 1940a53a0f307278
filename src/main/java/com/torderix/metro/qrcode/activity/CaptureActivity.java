package com.torderix.metro.qrcode.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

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

/**
 * 扫码页：相机预览帧交 zxing 解码，解出的码交扫码规则处理
 */
public class CaptureActivity extends AppCompatActivity implements Camera.PreviewCallback {
    private Camera mCamera;
    private boolean mDecoded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_activity_capture);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mCamera = Camera.open();
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (RuntimeException e) {
            mCamera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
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
        if (mDecoded || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false))));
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
        BwtScanCodeManager.getInstance().matchCodeRule(rawResult.getText());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClosePage(QrScanClosePageEvent event) {
        finish();
    }
}
