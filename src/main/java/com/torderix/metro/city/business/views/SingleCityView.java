/*
 * Displays one city name in a vertical container, with a beta hint and an enabled state taken from
 * the city's beta status and whether the user is logged in. init inflates the item layout once and
 * keeps its two text views. setData then fills them for either city type, and setEnabled and
 * setOnClickListener are redirected to the name text.
 */
package com.torderix.metro.city.business.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.city.entity.DownloadCityInfo;
import com.torderix.metro.city.entity.SupportCityInfo;
import com.torderix.metro.sharedata.UserManager;

public class SingleCityView extends LinearLayout {

    private TextView mTvCityName;
    private TextView mTvTestHint;
    private Context mContext;

    public SingleCityView(Context context) {
        this(context, null);
    }

    public SingleCityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleCityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        // Inflated without a parent, so the layout's own root params are dropped and the explicit
        // full-width, wrap-height params passed to addView apply.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.city_item_single_city, null);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(contentView, layoutParams);
        mTvCityName = (TextView) contentView.findViewById(R.id.tv_city_name);
        mTvTestHint = (TextView) contentView.findViewById(R.id.tv_city_test);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The name text carries the enabled look, so the state is copied to it.
        mTvCityName.setEnabled(enabled);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Clicks attach to the name text only, not to this container, so a row disabled through
        // setEnabled does not report clicks.
        mTvCityName.setOnClickListener(l);
    }

    public void setData(SupportCityInfo cityInfo) {
        mTvCityName.setText(cityInfo.getCityName());
        boolean isLogin = UserManager.getInstance(mContext.getApplicationContext()).isLogin();
        boolean isEnable;
        // Released cities (beta status 0) are enabled for everyone, and any other status is
        // enabled only when logged in; for example, status 1 with no login gives a disabled row.
        if (cityInfo.getBetaStatus() == 0) {
            isEnable = true;
        } else {
            if (isLogin) {
                isEnable = true;
            } else {
                isEnable = false;
            }
        }

        setEnabled(isEnable);
        // INVISIBLE rather than GONE keeps the hint's space, so rows line up whether or not they
        // show it.
        mTvTestHint.setVisibility(cityInfo.getBetaStatus() != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Same rule as the SupportCityInfo overload, applied to a DownloadCityInfo.
     */
    public void setData(DownloadCityInfo cityInfo) {
        mTvCityName.setText(cityInfo.getCityName());
        boolean isLogin = UserManager.getInstance(mContext.getApplicationContext()).isLogin();
        boolean isEnable;
        if (cityInfo.getBetaStatus() == 0) {
            isEnable = true;
        } else {
            if (isLogin) {
                isEnable = true;
            } else {
                isEnable = false;
            }
        }

        setEnabled(isEnable);
        mTvTestHint.setVisibility(cityInfo.getBetaStatus() != 0 ? View.VISIBLE : View.INVISIBLE);
    }

}
