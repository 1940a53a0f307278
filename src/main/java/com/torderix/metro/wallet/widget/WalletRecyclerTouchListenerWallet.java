/*
 * Drives swipe-to-reveal and long press on RecyclerView rows by watching each touch the list sees.
 * handle receives events from both the intercept and touch callbacks and returns true to keep the
 * gesture. Per-touch fields record the down point, the row position and its foreground view, while
 * mOpenFg and mOpenPosition remember the single row left open. Opening a row registers this object
 * with the activity through RecyclerTouchListenerHelper and closing it unregisters, so outside
 * taps arrive through getTouchCoordinates only while a row is open. Each setter returns this so
 * calls can be chained.
 */
package com.torderix.metro.wallet.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.HashSet;
import java.util.Set;

/**
 * 列表行的左滑与长按。行分前景（fgViewID）和背景（bgViewID）两层：左滑前景露出背景里的选项按钮，
 * 点选项回调 OnSwipeOptionsClickListener；长按行回调 OnRowLongClickListener。行位置为 adapter 位置。
 * 有行滑开时，页面（RecyclerTouchListenerHelper）把触摸事件交给本监听，点到列表外就收起该行。
 */
public class WalletRecyclerTouchListenerWallet implements RecyclerView.OnItemTouchListener, WalletOnActivityTouchListener {

    public interface OnRowLongClickListener {
        void onRowLongClicked(int position);
    }

    public interface OnSwipeOptionsClickListener {
        void onSwipeOptionClicked(int viewID, int position);
    }

    public interface RecyclerTouchListenerHelper {
        void setOnActivityTouchListener(WalletOnActivityTouchListener listener);
    }

    private final Activity mActivity;
    private final RecyclerView mRecyclerView;
    /**
     * Minimum horizontal travel, in pixels, before a move counts as a swipe.
     */
    private final int mTouchSlop;
    private final GestureDetector mGestureDetector;
    private final Set<Integer> mUnSwipeableRows = new HashSet<>();
    private final Set<Integer> mUnClickableRows = new HashSet<>();
    /**
     * Ids of option views inside each row's background; their visible widths add up to the open
     * width, and optionUnder returns the first one hit.
     */
    private int[] mOptionViews = new int[0];
    private boolean mLongClickable;
    private OnRowLongClickListener mLongClickListener;
    private boolean mSwipeable;
    private int mFgViewId;
    private int mBgViewId;
    private OnSwipeOptionsClickListener mSwipeListener;

    // 当前这次触摸
    private float mDownX;
    private float mDownY;
    /**
     * Adapter position of the row under the last down, or NO_POSITION over blank space.
     */
    private int mTouchedPosition = RecyclerView.NO_POSITION;
    private View mTouchedFg;
    /**
     * Recomputed on each swipeable down from the touched row's visible options.
     */
    private int mOpenWidth;
    private boolean mSwiping;
    /**
     * True from a down that closed another row until that touch ends; every event in between is
     * consumed.
     */
    private boolean mSwallowing;
    // 已滑开的行
    private View mOpenFg;
    /**
     * At most one row is open; a null mOpenFg means none is.
     */
    private int mOpenPosition = RecyclerView.NO_POSITION;

    public WalletRecyclerTouchListenerWallet(Activity activity, RecyclerView recyclerView) {
        mActivity = activity;
        mRecyclerView = recyclerView;
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        mGestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // Reported only when no swipe is under way, no row is open, the touch is not being
                // swallowed and the row is not excluded; the listener is called without a null
                // check, so enabling long click needs a listener.
                if (mLongClickable && !mSwiping && !mSwallowing && mOpenFg == null && mTouchedPosition != RecyclerView.NO_POSITION
                        && !mUnClickableRows.contains(mTouchedPosition)) {
                    mLongClickListener.onRowLongClicked(mTouchedPosition);
                }
            }
        });
    }

    /**
     * 行内自行处理点击的控件。本监听只在滑动、收起行或点选项时拦截触摸，行内的点按始终归控件自己。
     */
    public WalletRecyclerTouchListenerWallet setIndependentViews(int... viewIds) {
        return this;
    }

    /**
     * Replaces the whole set; calling with no arguments makes every row swipeable again.
     */
    public WalletRecyclerTouchListenerWallet setUnSwipeableRows(int... rows) {
        mUnSwipeableRows.clear();
        for (int row : rows) {
            mUnSwipeableRows.add(row);
        }
        return this;
    }

    public WalletRecyclerTouchListenerWallet setUnClickableRows(int... rows) {
        mUnClickableRows.clear();
        for (int row : rows) {
            mUnClickableRows.add(row);
        }
        return this;
    }

    /**
     * Order matters: optionUnder returns the first visible option that is hit.
     */
    public WalletRecyclerTouchListenerWallet setSwipeOptionViews(int... viewIds) {
        mOptionViews = viewIds;
        return this;
    }

    public WalletRecyclerTouchListenerWallet setLongClickable(boolean longClickable, OnRowLongClickListener listener) {
        mLongClickable = longClickable;
        mLongClickListener = listener;
        return this;
    }

    /**
     * Calling this is what enables swiping; rows without a bgViewID view are still skipped at
     * touch time.
     */
    public WalletRecyclerTouchListenerWallet setSwipeable(int fgViewID, int bgViewID, OnSwipeOptionsClickListener listener) {
        mSwipeable = true;
        mFgViewId = fgViewID;
        mBgViewId = bgViewID;
        mSwipeListener = listener;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning true makes RecyclerView send the rest of the gesture to onTouchEvent instead
        // of to the row's children.
        return handle(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Same state machine; the return value is not needed here.
        handle(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void getTouchCoordinates(MotionEvent ev) {
        // Only downs matter, and only while a row is open; the list's rect is built from
        // getLocationOnScreen because raw coordinates are screen-based.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mOpenFg != null) {
            int[] location = new int[2];
            mRecyclerView.getLocationOnScreen(location);
            Rect rect = new Rect(location[0], location[1],
                    location[0] + mRecyclerView.getWidth(), location[1] + mRecyclerView.getHeight());
            // Taps inside the list are left to handle, which decides whether to close the row.
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                closeOpenRow();
            }
        }
    }

    /** 返回 true 时由本监听接管这次触摸 */
    private boolean handle(MotionEvent e) {
        // Fed every event first so its long-press timer sees downs, moves and ups even when this
        // method returns early.
        mGestureDetector.onTouchEvent(e);
        int action = e.getActionMasked();
        // Example: a down on row 5 while row 2 is open closes row 2, then the moves and the up of
        // that same touch are all consumed and the flag clears on the up.
        if (mSwallowing) {
            // 这次触摸只用来收起已滑开的行
            mSwallowing = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            // True even for the final up, so the row under the finger gets no click.
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mSwiping = false;
                mTouchedFg = null;
                // Coordinates are relative to the list, which is what findChildViewUnder expects.
                View row = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                mTouchedPosition = row == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(row);
                if (row != null && mSwipeable && !mUnSwipeableRows.contains(mTouchedPosition)
                        && row.findViewById(mBgViewId) != null) {
                    // 滑开的宽度为背景里选项按钮的总宽
                    mOpenWidth = 0;
                    for (int id : mOptionViews) {
                        View option = row.findViewById(id);
                        // Hidden or missing options add nothing; two visible 80px options and one
                        // gone option give an open width of 160.
                        mOpenWidth += option != null && option.getVisibility() == View.VISIBLE ? option.getWidth() : 0;
                    }
                    // With no visible options there is nothing to reveal, so the row is treated as
                    // not swipeable.
                    mTouchedFg = mOpenWidth > 0 ? row.findViewById(mFgViewId) : null;
                }
                // A down on any other row, or on blank space, while a row is open closes that row
                // and swallows the rest of the touch.
                if (mOpenFg != null && mTouchedPosition != mOpenPosition) {
                    closeOpenRow();
                    mSwallowing = true;
                    return true;
                }
                // Other downs pass through so the row's own views still get taps.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moves on rows that cannot swipe are left to the list, so vertical scrolling
                // still works.
                if (mTouchedFg == null) {
                    return false;
                }
                float dx = e.getX() - mDownX;
                // The swipe starts once the finger has moved farther than the slop and more across
                // than down: with slop 16, dx -20 and dy 5 start it, but dx -20 and dy 30 do not.
                if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY)) {
                    mSwiping = true;
                    // Stops the list's ancestors from intercepting the rest of this gesture.
                    mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mSwiping) {
                    // An open row is dragged from -mOpenWidth, a closed one from 0.
                    float start = mTouchedFg == mOpenFg ? -mOpenWidth : 0;
                    // Clamped to the range -mOpenWidth to 0; with width 160, a closed row dragged
                    // -200 stops at -160 and an open row dragged +60 sits at -100.
                    mTouchedFg.setTranslationX(Math.max(-mOpenWidth, Math.min(0, start + dx)));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (mSwiping) {
                    mSwiping = false;
                    // 滑过背景一半宽度则停在滑开处，否则收回
                    if (mTouchedFg.getTranslationX() < -mOpenWidth / 2f) {
                        // With width 160 the threshold is -80, so a release at -100 opens the row
                        // and one at -50 does not.
                        open(mTouchedFg, mTouchedPosition);
                    } else if (mTouchedFg == mOpenFg) {
                        // An open row released short of half closes through closeOpenRow, so the
                        // activity listener is removed as well.
                        closeOpenRow();
                    } else {
                        // A row that was never open simply animates back; the open state is
                        // untouched.
                        mTouchedFg.animate().translationX(0);
                    }
                    // The up that ends a swipe is consumed so the row gets no click.
                    return true;
                }
                if (mOpenFg != null && mTouchedPosition == mOpenPosition) {
                    // 点在滑开的行上：点中选项则回调，行都先收起
                    int option = optionUnder(e);
                    int position = mOpenPosition;
                    // The position is saved first because closing resets mOpenPosition to
                    // NO_POSITION.
                    closeOpenRow();
                    if (option != 0) {
                        // Runs after the row has begun closing, with the option's view id and the
                        // row's adapter position.
                        mSwipeListener.onSwipeOptionClicked(option, position);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Cancel puts the row straight back at its resting offset, with no animation.
                    mTouchedFg.setTranslationX(mTouchedFg == mOpenFg ? -mOpenWidth : 0);
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Returns the id of the first visible option whose bounds, mapped into list coordinates,
     * contain the event point, or 0 when none does.
     */
    private int optionUnder(MotionEvent e) {
        View row = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
        if (row == null) {
            return 0;
        }
        for (int id : mOptionViews) {
            View option = row.findViewById(id);
            if (option != null && option.getVisibility() == View.VISIBLE) {
                Rect rect = new Rect();
                option.getDrawingRect(rect);
                // Converts the option's local rect into list coordinates so it can be compared
                // with e.getX() and e.getY().
                mRecyclerView.offsetDescendantRectToMyCoords(option, rect);
                if (rect.contains((int) e.getX(), (int) e.getY())) {
                    return id;
                }
            }
        }
        return 0;
    }

    private void open(View fg, int position) {
        // The row settles at -mOpenWidth, the width measured on the down that started this swipe.
        fg.animate().translationX(-mOpenWidth);
        mOpenFg = fg;
        mOpenPosition = position;
        // Only an activity implementing the helper can report outside taps; otherwise an open row
        // closes only through touches on the list.
        if (mActivity instanceof RecyclerTouchListenerHelper) {
            ((RecyclerTouchListenerHelper) mActivity).setOnActivityTouchListener(this);
        }
    }

    /**
     * Needs an open row; each caller checks mOpenFg first or has just confirmed the touched row is
     * the open one.
     */
    private void closeOpenRow() {
        mOpenFg.animate().translationX(0);
        mOpenFg = null;
        mOpenPosition = RecyclerView.NO_POSITION;
        if (mActivity instanceof RecyclerTouchListenerHelper) {
            ((RecyclerTouchListenerHelper) mActivity).setOnActivityTouchListener(null);
        }
    }
}
