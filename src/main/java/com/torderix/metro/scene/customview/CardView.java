/*
 * Shows one site image inside a card and routes a tap on that image one of two ways. setViewData
 * stores the SiteViewInfo and loads its image, and setClickable only records a flag that picks the
 * route. When the flag is false, a non-empty jump link opens in the web view route. When it is
 * true, the site's id, name, distance and parsed coordinates go to the virtual scene route.
 * setViewData must run before the image is tapped, because the click handler reads the stored
 * info.
 */
package com.torderix.metro.scene.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.torderix.metro.scene.R;
import com.torderix.metro.scene.entity.SiteViewInfo;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.Router;
import com.facebook.drawee.view.SimpleDraweeView;

public class CardView extends RelativeLayout {


    private Context mContext;
    private SimpleDraweeView mIvCardView;
    private boolean mClickable = false;
    private SiteViewInfo mViewInfo;

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }


    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.scene_card_view, this);
        mIvCardView = (SimpleDraweeView) findViewById(R.id.hp_iv_cardview);
        mIvCardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag's sense is that false means the plain link path and true the virtual
                // scene path; an empty jump link makes the tap do nothing.
                if (!mClickable) {
                    if (!StringUtil.isEmpty(mViewInfo.getJumpLink())) {
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview").withString("url", mViewInfo.getJumpLink()).navigation(mContext);
                    }
                } else {
                    // Both coordinates start at 0; if latitude parses but longitude does not,
                    // latitude keeps its parsed value and longitude stays 0.
                    double latitude=0 ;
                    double longitude=0 ;
                    try {
                         latitude = Double.parseDouble(mViewInfo.getLatitude());
                         longitude = Double.parseDouble(mViewInfo.getLongitude());
                    }catch (Exception e){

                    }
                    // The site id is turned into a string extra, while distance goes as an int
                    // extra.
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/virtual/index").withString("hp_card_detail_site_id", mViewInfo.getSiteId() + "").withString("hp_card_detail_title", mViewInfo.getSiteName()).withInt("hp_card_detail_distance", mViewInfo.getDistance()).withDouble("hp_stationlatitude", latitude).withDouble("hp_stationlongitude", longitude).navigation(mContext);
                }
            }
        });
    }

    public void setViewData(SiteViewInfo viewInfo) {
        this.mViewInfo = viewInfo;
        if (!StringUtil.isEmpty(viewInfo.getMainImageUrl())) {
            mIvCardView.setImageURI(viewInfo.getMainImageUrl());
        }else {
            // An empty URI replaces any image set earlier when the info carries no URL.
            mIvCardView.setImageURI("");
        }
    }


    @Override
    public void setClickable(boolean clickable) {
        // Overrides the View method without calling super, so the framework's clickable state is
        // left as it was and only the route choice changes.
        this.mClickable = clickable;
    }
}
