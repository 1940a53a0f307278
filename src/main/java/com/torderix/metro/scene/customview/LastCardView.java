/*
 * Trailing card that shows a total site count and, when tapped anywhere, opens the virtual map
 * route with a stored default latitude and longitude. Both coordinates stay 0.0 until
 * setDefaultLatitudeLongtitude succeeds.
 */
package com.torderix.metro.scene.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.metro.scene.R;
import com.torderix.router.Router;

public class LastCardView extends RelativeLayout {
    private TextView mSiteNums;
    private double mLatitude;
    private double mLongitude;
    private Context mContext;


    public LastCardView(Context context) {
        this(context, null);
    }

    public LastCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.scene_card_view_last, this);
        mSiteNums = (TextView) findViewById(R.id.hp_tv_card_num);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the coordinates at tap time, so the latest values set before the tap are
                // the ones sent.
                Router.getInstance().buildWithUrl("msx://m.torderix.com/virtual/map").withDouble("hp_stationlatitude", mLatitude).withDouble("hp_stationlongitude", mLongitude).navigation(mContext);
            }
        });
    }

    public void setSiteTotalNums(int totalNums) {
        // The given count is appended to a fixed label.
        mSiteNums.setText("虚拟场景数量: " + totalNums);
    }

    public void setDefaultLatitudeLongtitude(String latitud, String longitude) {
        // If either string fails to parse, null included, both values reset to 0.0, so a
        // half-parsed pair never remains.
        try {
            this.mLatitude = Double.parseDouble(latitud);
            this.mLongitude = Double.parseDouble(longitude);
        }catch (Exception e){
            mLatitude=0.0;
            mLongitude=0.0;
        }
    }
}
