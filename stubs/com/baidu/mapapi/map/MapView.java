// Stand-in for the Baidu map SDK (not served): a plain surface holding one BaiduMap, drawing its markers and passing taps to it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {

    private final BaiduMap mMap = new BaiduMap();
    private boolean mZoomControlsShown = true;
    private Point mScaleControlPosition;
    private LogoPosition mLogoPosition;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xF5, 0xF3, 0xF0));
        mMap.mView = this;
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.destroy();
    }

    public void showZoomControls(boolean show) {
        mZoomControlsShown = show;
    }

    public void setScaleControlPosition(Point position) {
        mScaleControlPosition = position;
    }

    public void setLogoPosition(LogoPosition position) {
        mLogoPosition = position;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    mMap.onSurfaceReady();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mMap.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lifting counts, as a tap; there is no panning or pinch zoom as on the real
        // view, so the UiSettings gesture flags change nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mMap.tap(event.getX(), event.getY());
        }
        return true;
    }
}
