// Stand-in for the Baidu map SDK (not served): keeps overlays, listeners, status and location data; draws the markers and takes taps on them.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Overlay> mOverlays = new ArrayList<>();
    private MapStatus mStatus = new MapStatus(new LatLng(0, 0), 12);
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private MyLocationConfiguration mMyLocationConfiguration;
    private MyLocationData mMyLocationData;
    private OnMapClickListener mMapClickListener;
    private OnMapStatusChangeListener mStatusChangeListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapLoadedCallback mLoadedCallback;
    private boolean mLoaded;
    /** The view showing this map, redrawn when markers or status change. */
    View mView;

    BaiduMap() {
    }

    /**
     * The type is only stored; this stub draws no base map of any kind, where the real map shows
     * tiles for the chosen type.
     */
    public void setMapType(int type) {
        mMapType = type;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
        redraw();
    }

    /** Moves to the new status at once and then tells the status listener, as after an animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        mStatus = update.applyTo(mStatus);
        redraw();
        final MapStatus status = mStatus;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = mStatusChangeListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(status);
                    listener.onMapStatusChange(status);
                    listener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        mOverlays.add(overlay);
        redraw();
        return overlay;
    }

    public void addOverlays(List<OverlayOptions> options) {
        for (OverlayOptions option : options) {
            addOverlay(option);
        }
    }

    public void clear() {
        mOverlays.clear();
        redraw();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
    }

    /** Called by the map view once its surface is up. */
    void onSurfaceReady() {
        if (!mLoaded) {
            mLoaded = true;
            if (mLoadedCallback != null) {
                mLoadedCallback.onMapLoaded();
            }
        }
    }

    /** Called by the map view when it is destroyed: drops overlays, pending callbacks and listeners. */
    void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mOverlays.clear();
        mMapClickListener = null;
        mStatusChangeListener = null;
        mMarkerClickListener = null;
        mLoadedCallback = null;
    }

    private void redraw() {
        if (mView != null) {
            mView.postInvalidate();
        }
    }

    /** Pixels per degree of longitude at the current zoom (256-pixel tiles, 2^zoom of them round the world). */
    private double scale() {
        // Latitude offsets in toScreen and tap are only stretched by one over the cosine of the
        // centre latitude, a fair fit near the centre but not the full Mercator projection the
        // real map uses.
        return 256 * Math.pow(2, mStatus.zoom) / 360;
    }

    private float[] toScreen(LatLng p) {
        double scale = scale();
        return new float[]{(float) (mView.getWidth() / 2 + (p.longitude - mStatus.target.longitude) * scale),
                (float) (mView.getHeight() / 2 - (p.latitude - mStatus.target.latitude) * scale
                        / Math.cos(Math.toRadians(mStatus.target.latitude)))};
    }

    private Bitmap bitmapOf(BitmapDescriptor icon) {
        if (icon == null) {
            return null;
        }
        return icon.bitmap != null ? icon.bitmap : BitmapFactory.decodeResource(mView.getResources(), icon.resourceId);
    }

    /** Draws each marker with its icon's bottom centre on its position, then the location icon. */
    void draw(Canvas canvas) {
        for (Overlay overlay : mOverlays) {
            Marker marker = (Marker) overlay;
            Bitmap icon = bitmapOf(marker.icon);
            if (icon != null && marker.position != null) {
                float[] p = toScreen(marker.position);
                marker.bounds = new RectF(p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), p[0] + icon.getWidth() / 2f, p[1]);
                canvas.drawBitmap(icon, null, marker.bounds, null);
            }
        }
        if (mMyLocationEnabled && mMyLocationData != null && mMyLocationConfiguration != null) {
            // With no custom marker nothing is drawn here, whereas the real location layer falls
            // back to its own default icon.
            Bitmap icon = bitmapOf(mMyLocationConfiguration.customMarker);
            if (icon != null) {
                float[] p = toScreen(new LatLng(mMyLocationData.latitude, mMyLocationData.longitude));
                canvas.save();
                canvas.rotate(mMyLocationConfiguration.enableDirection ? mMyLocationData.direction : 0, p[0], p[1]);
                canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight() / 2f, null);
                canvas.restore();
            }
        }
    }

    /** A tap: the top-most marker under it goes to the marker listener, anything else to the map listener. */
    void tap(float x, float y) {
        for (int i = mOverlays.size() - 1; i >= 0; i--) {
            Marker marker = (Marker) mOverlays.get(i);
            if (marker.bounds != null && marker.bounds.contains(x, y)) {
                if (mMarkerClickListener != null) {
                    mMarkerClickListener.onMarkerClick(marker);
                }
                redraw();
                return;
            }
        }
        if (mMapClickListener != null) {
            double scale = scale();
            mMapClickListener.onMapClick(new LatLng(
                    mStatus.target.latitude - (y - mView.getHeight() / 2) * Math.cos(Math.toRadians(mStatus.target.latitude)) / scale,
                    mStatus.target.longitude + (x - mView.getWidth() / 2) / scale));
        }
    }
}
