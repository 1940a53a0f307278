// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): a BaseQuickAdapter whose data rows can be reordered by dragging.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.Collections;
import java.util.List;

/**
 * Supports dragging only; the library's adapter can also let rows be swiped away, which this stub
 * cannot.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private ItemTouchHelper mItemTouchHelper;
    private int mToggleViewId;
    private boolean mDragOnLongPress;
    private OnItemDragListener mOnItemDragListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Lets rows be dragged through itemTouchHelper (built on an ItemDragAndSwipeCallback of this
     * adapter): by a long press on the row when dragOnLongPress, else by touching the view
     * toggleViewId of the row.
     */
    public void enableDragItem(ItemTouchHelper itemTouchHelper, int toggleViewId, boolean dragOnLongPress) {
        mItemTouchHelper = itemTouchHelper;
        mToggleViewId = toggleViewId;
        mDragOnLongPress = dragOnLongPress;
    }

    public void disableDragItem() {
        mItemTouchHelper = null;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        mOnItemDragListener = listener;
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        super.onBindViewHolder(holder, position);
        // With dragOnLongPress, no listener goes on the toggle view here, so the long press is
        // taken on the whole row. The library instead gives the toggle view a long-click listener
        // that starts the drag.
        if (holder.getItemViewType() == TYPE_ITEM && mToggleViewId != 0 && holder.getView(mToggleViewId) != null) {
            holder.getView(mToggleViewId).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mItemTouchHelper != null && !mDragOnLongPress
                            && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        mItemTouchHelper.startDrag(holder);
                    }
                    return false;
                }
            });
        }
    }

    // Called by ItemDragAndSwipeCallback.

    public boolean isDragRow(RecyclerView.ViewHolder holder) {
        return mItemTouchHelper != null && holder.getItemViewType() == TYPE_ITEM;
    }

    public boolean isDragOnLongPress() {
        return mItemTouchHelper != null && mDragOnLongPress;
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragStart(holder, holder.getAdapterPosition() - getHeaderLayoutCount());
        }
    }

    /** Moves the dragged row's item to the target row's place; false when target is no data row. */
    public boolean onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (target.getItemViewType() != TYPE_ITEM) {
            return false;
        }
        int from = source.getAdapterPosition() - getHeaderLayoutCount();
        int to = target.getAdapterPosition() - getHeaderLayoutCount();
        for (int i = from; i != to; i += from < to ? 1 : -1) {
            Collections.swap(getData(), i, from < to ? i + 1 : i - 1);
        }
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragMoving(source, from, target, to);
        }
        return true;
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragEnd(holder, holder.getAdapterPosition() - getHeaderLayoutCount());
        }
    }
}
