/*
 * Builds one square home-page menu tile. It inflates an icon-and-title layout and sizes itself and
 * its icon from the screen width so that three tiles share a row. On click it routes using the
 * ModuleInfo last passed to showData, and until showData has supplied a module with a URL, clicks
 * do nothing.
 */
package com.torderix.metro.homepage.dalian.secondmenu;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class SecondMenuView extends LinearLayout implements View.OnClickListener {
    private SimpleDraweeView mSimpleDraweeView;
    private TextView mTvTitle;
    private ModuleInfo mModuleInfo;

    public SecondMenuView(Context context) {
        super(context);
        init(context);
    }

    public SecondMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SecondMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor runs this, so tiles made from code or from XML get the same layout, size
     * and click listener.
     */
    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.hp_item_second_menu, this);
        mSimpleDraweeView = findViewById(R.id.sdv_menu_icon);

        mTvTitle = findViewById(R.id.tv_menu_title);
        int width = ScreenUtil.getWidth(context);
        // Each of the three tiles loses 24dp to its two 12dp side margins, so three items plus
        // their margins fill the width. For example, a width of 1080 with dp2px(24) of 72 gives
        // (1080 - 216) / 3 = 288 px, and integer division drops any remainder.
        int item = (width - DensityUtil.dp2px(context, 24) * 3) / 3;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item, item);
        int margin = DensityUtil.dp2px(context, 12);
        lp.setMargins(margin, margin, margin, margin);
        setLayoutParams(lp);

        int resultW = item - DensityUtil.dp2px(context, 8) * 2;
        // The icon keeps an 84:64 width-to-height ratio inside 8dp of padding per side, and
        // multiplying before dividing keeps precision. For example, item 288 with dp2px(8) of 16
        // gives resultW 256 and resultH 256 * 64 / 84 = 195.
        int resultH = resultW * 64 / 84;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(resultW, resultH);
        mSimpleDraweeView.setLayoutParams(layoutParams);
        setOnClickListener(this);
    }

    public void showData(ModuleInfo moduleInfo) {
        // Kept for onClick. The title and icon are read straight from the module, so a null
        // moduleInfo would throw at the next line.
        this.mModuleInfo = moduleInfo;
        mTvTitle.setText(moduleInfo.getModule_name());
        mSimpleDraweeView.setImageURI(Uri.parse(moduleInfo.getModule_icon()));
    }

    @Override
    public void onClick(View v) {
        if (mModuleInfo != null && !TextUtils.isEmpty(mModuleInfo.getModule_url())) {
            RouterUtil.navigateByModuleInfo(getContext(), mModuleInfo);
        }
    }
}
