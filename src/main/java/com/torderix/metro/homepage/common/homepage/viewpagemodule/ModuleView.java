/*
 * One module cell: an icon, a name and a red-dot badge inflated into this LinearLayout.
 * displayModuleInfo fills the cell and wires its click, or falls back to the empty placeholder
 * when given null. A click records statistics and then either posts a scan permission event on the
 * default EventBus or routes through RouterUtil. cameraIsCanUse is a separate probe that opens and
 * releases the camera.
 */
package com.torderix.metro.homepage.common.homepage.viewpagemodule;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.Util;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.homepage.common.util.permission.PermissionEvent;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

public class ModuleView extends LinearLayout {

    private Context mContext;
    private ModuleInfo mModuleInfo;

    //views
    private View contentView;
    private SimpleDraweeView mIvIcon;
    private TextView mTvName;
    private ImageView mIvRedDot;
    /**
     * Module URL that marks the scan entry; the click handler compares it with equals.
     */
    private final String SCAN_MODULE_URL = "msx://m.transit.example/scan/index";

    public ModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ModuleView(Context context) {
        this(context, null);
    }

    public ModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's own layout params are dropped. The MATCH_PARENT
        // params below supply them instead.
        contentView = inflater.inflate(R.layout.hp_item_viewpage_module, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, params);

        mIvIcon = contentView.findViewById(R.id.sdv_module_icon);
        mTvName = contentView.findViewById(R.id.tv_module_name);
        mIvRedDot = contentView.findViewById(R.id.iv_module_reddot);
        // The badge starts hidden until showRedDot(true).
        mIvRedDot.setVisibility(GONE);
    }

    public void setIconAlpha(int alpha) {
        // Needs an image already loaded, or getDrawable() has nothing to fade. Alpha runs from 0
        // to 255 and fades the icon and a fixed grey text together; at 128, both are about half
        // transparent.
        mIvIcon.getDrawable().setAlpha(alpha);
        mTvName.setTextColor(Color.argb(alpha, 153, 153, 153));
    }

    private void setName(String name) {
        mTvName.setText(name);
    }

    public void setNameColor(int color) {
        mTvName.setTextColor(color);
    }

    public void hideName(){
        mTvName.setVisibility(GONE);
    }

    private void setIcon(String imgUrl) {
        // An empty or null URL is passed on unchanged, so no resize suffix is added to it.
        if (StringUtil.isEmpty(imgUrl)) {
            mIvIcon.setImageURI(imgUrl);
        } else {
            String url = imgUrl + "?imageView2/2/w/150/h/150";
            mIvIcon.setImageURI(url);
        }
    }

    public void setIconWidthHeight(int value) {
        // The value is in dp, converted to pixels for both sides, so 40 gives a 40dp square. It is
        // centred horizontally using RelativeLayout params.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dp2px(getContext(), value), DensityUtil.dp2px(getContext(), value));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mIvIcon.setLayoutParams(params);
    }

    public void displayModuleInfo(final ModuleInfo moduleInfo) {
        mModuleInfo = moduleInfo;
        if (mModuleInfo == null) {
            displayDefaultEmpty();
        } else {
            String name = moduleInfo.getModule_name();
            String url = moduleInfo.getModule_icon();
            setName(name);
            setIcon(url);
            // Clears the placeholder background that displayDefaultEmpty sets.
            mTvName.setBackgroundColor(0);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Statistics are recorded before either branch, so scan clicks are counted
                    // too.
                    Util.addStatistics(moduleInfo.getModule_code());
                    if (SCAN_MODULE_URL.equals(moduleInfo.getModule_url())) {
                        // Scan clicks do not navigate here. They only post a PermissionEvent
                        // carrying the module, for a subscriber on the default bus.
                        EventBus.getDefault().post(new PermissionEvent("scan",moduleInfo));
                    } else {
                        RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
                    }
                }
            });
        }
    }

    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            // Camera.open() returns null when there is no back-facing camera; the following call
            // then throws and is caught, giving false.
            mCamera = Camera.open();
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            // Reading the parameters and writing them back checks that the camera really accepts
            // calls. Any exception here means false.
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // Whenever the camera was opened, it is released, whatever the result of the checks.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    /**
     * Also the fallback used when displayModuleInfo gets null.
     */
    public void displayDefaultEmpty() {
        setVisibility(VISIBLE);
        mTvName.setText("");
        mTvName.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hp_text_default_bg));
        setIcon(null);
        // setOnClickListener makes a view clickable even when given null. So clickable has to be
        // turned off afterwards, or the empty cell would still react to touches.
        setOnClickListener(null);
        setClickable(false);
    }

    public void showRedDot(boolean show) {
        mIvRedDot.setVisibility(show ? VISIBLE : GONE);
    }
}
