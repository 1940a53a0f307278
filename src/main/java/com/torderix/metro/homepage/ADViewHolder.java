/*
 * Binds one banner carousel row of a RecyclerView. The constructor finds the ImageCycleView, and
 * setImageParams gives it an ad space id, an auto-close flag and a computed height. setSpecialView
 * sets its default image. Each method does nothing if the carousel was not found in the layout.
 */
package com.torderix.metro.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torderix.metro.R;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;

/**
 * 广告条
 */
public class ADViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;

    public ImageCycleView mImageCycleView;

    public ADViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        mImageCycleView = (ImageCycleView) itemView.findViewById(R.id.cyc_banner);
    }

    public void setImageParams(String spaceId, int heightPx, boolean isCanSwitch) {
        if (mImageCycleView != null) {
            mImageCycleView.setSpaceId(spaceId);
            mImageCycleView.setNeedAutoClose(isCanSwitch);

            // The ad manager computes the height from the context, the constant 375 and heightPx.
            // The width is always MATCH_PARENT.
            int height = TorderixAdManager.getInstance().getActualHeight(mContext, 375, heightPx);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, height);
            mImageCycleView.setLayoutParams(params);
        }
    }

    /**
     * Overload that always passes true for isCanSwitch.
     */
    public void setImageParams(String spaceId, int heightPx) {
        setImageParams(spaceId, heightPx, true);
    }

    public void setSpecialView(int resId) {
        if (mImageCycleView != null) {
            mImageCycleView.setDefaultImage(resId);
        }
    }
}
