/*
 * Wraps the orientation sensor for the map. start looks up the SensorManager and registers this
 * object at UI rate. onSensorChanged hands the first value of each orientation event to the
 * registered listener, and stop unregisters. stop has no effect until start has run; events that
 * arrive while no listener is set are dropped.
 */
package com.torderix.metro.scene.customview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听：把手机朝向（方位角，0~360度）回调给地图用于绘制定位箭头
 */
public class OrientationListener implements SensorEventListener {

    /**
     * Used only in start to fetch the system sensor service.
     */
    private Context mContext;
    private SensorManager mSensorManager;
    private OnOrientationListener mOnOrientationListener;

    public OrientationListener(Context context) {
        mContext = context;
    }

    public void start() {
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // If the service or the default orientation sensor is missing, nothing is registered and
        // no callbacks arrive.
        if (mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (sensor != null) {
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /**
     * Does nothing if start was never called, because mSensorManager is still null then.
     */
    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // DATA_X is index 0, the azimuth in degrees, which the listener receives as x.
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION && mOnOrientationListener != null) {
            mOnOrientationListener.onOrientationChanged(event.values[SensorManager.DATA_X]);
        }
    }

    /**
     * Accuracy changes are ignored; only value changes are forwarded.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        mOnOrientationListener = listener;
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
