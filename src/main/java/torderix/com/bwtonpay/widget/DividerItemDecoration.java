/*
 * Draws 1px separators between RecyclerView items. getItemOffsets reserves one pixel after each
 * item, below it or to its right by orientation. onDraw paints that strip in the divider color for
 * every attached child, so line and gap match.
 */
package torderix.com.bwtonpay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import torderix.com.bwtonpay.R;

/**
 * 列表分割线：orientation 为 LinearLayoutManager.VERTICAL(1) 时在每行下方画 1px 横线，HORIZONTAL(0) 时在每列右侧画竖线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    /**
     * Any value other than LinearLayoutManager.VERTICAL takes the horizontal branch in both
     * methods.
     */
    private final int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        mPaint.setColor(ContextCompat.getColor(context, R.color.bwt_divider_color));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // The reserved bottom pixel is where onDraw paints, so the line never overlaps the
            // next item.
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only children currently attached to the parent get a line; recycled, off-screen items
        // are skipped.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // A child whose bottom is 200 gets a rectangle from y 200 to 201, spanning the
                // parent's width inside its left and right padding.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + 1, mPaint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + 1,
                        parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
