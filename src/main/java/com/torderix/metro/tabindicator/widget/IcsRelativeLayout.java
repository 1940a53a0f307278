/*
 * Builds a bottom tab bar from three children: a white strip pinned to the bottom, a thin grey
 * divider placed directly above it, and a transparent horizontal row, also pinned to the bottom,
 * that holds the tab views. Callers fill the row through addChildView and read it back through the
 * count and index methods. The row wraps its content and aligns children to its bottom, so a tall
 * child rises above the strip and divider while the transparent container shows what lies behind
 * it.
 */
package com.torderix.metro.tabindicator.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torderix.metro.R;
import com.torderix.metro.tabindicator.util.Utils;
import com.torderix.metro.tools.DensityUtil;

public class IcsRelativeLayout extends RelativeLayout {

    private LinearLayout mLinearLayout;


    public IcsRelativeLayout(Context context) {
        super(context);
        View ll = new View(context);
        // The divider's ABOVE rule resolves against this id, so the strip must carry it.
        ll.setId(R.id.tab_tab_bottom_layouot);
        ll.setBackgroundColor(Color.WHITE);
        LayoutParams llLayParams = new LayoutParams(Utils.getWidth(context), DensityUtil.dp2px(context,50));
        llLayParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(ll, llLayParams);

        View b = new View(context);
        LayoutParams bLayParams = new LayoutParams(Utils.getWidth(context), DensityUtil.dp2px(context,0.5f));
        b.setBackgroundColor(Color.parseColor("#e0e0e0"));
        bLayParams.addRule(ABOVE, R.id.tab_tab_bottom_layouot);
        addView(b, bLayParams);

        mLinearLayout = new LinearLayout(context);
        LayoutParams layParams = new LayoutParams
                (LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        layParams.addRule(ALIGN_PARENT_BOTTOM);
        mLinearLayout.setHorizontalGravity(Gravity.NO_GRAVITY);
        mLinearLayout.setBackgroundColor(Color.TRANSPARENT);
        mLinearLayout.setGravity(Gravity.BOTTOM);
        // The bottom padding lifts every child slightly off the bottom edge.
        mLinearLayout.setPadding(0,0,0, DensityUtil.dp2px(context, 4));
        mLinearLayout.setLayoutParams(layParams);


        setBackgroundColor(Color.TRANSPARENT);
        // Added last so it draws on top of the strip and divider.
        addView(mLinearLayout);
    }

    public IcsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IcsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    public void addChildView(View view, int w, boolean isBig) {
        // A big child is dp2px(76) tall and a normal one dp2px(50). With the 4 bottom padding, a
        // big child's top sits 80 above the bottom, well over the 50-high strip, while a normal
        // one nearly matches it.
        int height = isBig?DensityUtil.dp2px(getContext(), 76):DensityUtil.dp2px(getContext(), 50);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, height);
        mLinearLayout.addView(view, lp);
    }


    public void removeAllChildView() {
        mLinearLayout.removeAllViews();
    }

    public int getChildViewCount() {
        return mLinearLayout.getChildCount();
    }

    /**
     * 通过索引号获取到具体的View
     */
    public View getChildViewAt(int index) {
        // LinearLayout.getChildAt returns null for an index outside the row.
        return mLinearLayout.getChildAt(index);
    }

}
