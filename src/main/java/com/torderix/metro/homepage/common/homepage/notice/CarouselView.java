/*
 * Shows announcements two per page, as a top row and a lower row, in a ViewSwitcher that slides to
 * the next page on a timer when there are more than two. showNotice loads the list, fills the
 * current page and starts or stops the timer. Each timer tick runs showNextView, which moves the
 * index mCutItem, fills the hidden page through updataView and switches to it. The tick then
 * re-arms itself through startLooping. The Handler holds the view only weakly.
 */
package com.torderix.metro.homepage.common.homepage.notice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.torderix.metro.R;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.homepage.common.util.HomePageUtil;
import com.torderix.metro.tools.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CarouselView extends ViewSwitcher {
    /**
     * Announcements being cycled. showNotice replaces the contents, and showNextView and
     * startLooping read the size and entries.
     */
    private ArrayList<AnnouncementInfo> mListString;
    /**
     * Delay in milliseconds between page switches. It stays 0 until setLoopTime is called, so a
     * tick would then fire at once.
     */
    private int loopTime;
    private MyHandler myHandler;
    private Context mContext;
    /**
     * Index of the top-row announcement on the page last filled. showNotice resets it to 0.
     */
    private int mCutItem;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        addView();
        initData();
        initAnimation();
    }

    private void initData() {
        mListString = new ArrayList<>();
        myHandler = new MyHandler(this);
    }

    public void addView() {
        // ViewSwitcher asks this factory for its pages. Each page is inflated from the same
        // two-row layout.
        this.setFactory(new ViewFactory() {
            public View makeView() {
                return LayoutInflater.from(getContext()).inflate(R.layout.hp_notice_view, null);
            }
        });
    }

    private void initAnimation() {
        this.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hp_translate_in));
        this.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hp_translate_out));
    }

    public void setLoopTime(int time) {
        this.loopTime = time;
    }

    public void showNextView() {
        // 如果传入信息爲空，则不做处理
        if (mListString == null || mListString.size() == 0) {
            return;
        }
        // Steps by two because each page shows two announcements. With 5 items: 0→2 (rows 2,3), 4
        // (rows 4,0, last-item case), 6>5 so 1 (rows 1,2), 3, then 5==5 so 0 (rows 0,1).
        mCutItem += 2;
        int downCutItem = mCutItem + 1;
        // 当前Index刚好越过末尾，从第一条重新开始
        if (mCutItem == mListString.size()) {
            mCutItem = 0;
            downCutItem = 1;
        } else if (mCutItem > mListString.size()) {
            // 当前Index超出末尾，从第二条重新开始
            mCutItem = 1;
            downCutItem = 2;
        } else if (mCutItem == mListString.size() - 1) {
            // 当前为最后一条时，下一条取第一条
            downCutItem = 0;
        }

        // The hidden page is filled before showNext, so it slides in already showing the new text.
        updataView(mListString.get(mCutItem), mListString.get(downCutItem), getNextView(), mCutItem);

        showNext();
    }

    public void startLooping() {
        if (mListString == null || mListString.size() < 2) {
            return;
        }

        // Removing any pending tick first keeps at most one queued, so repeated calls do not speed
        // up the cycle.
        myHandler.removeMessages(0);
        myHandler.sendEmptyMessageDelayed(0, loopTime);
    }

    public void stopLooping() {
        if (myHandler != null) {
            myHandler.removeMessages(0);
        }
    }

    /**
     * Holds the view through a WeakReference, so a queued delayed message does not keep a dropped
     * view from being garbage collected.
     */
    private static class MyHandler extends Handler {
        private WeakReference mRef;

        public MyHandler(CarouselView view) {
            mRef = new WeakReference(view);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CarouselView mView = (CarouselView) mRef.get();
            if (mView != null) {
                mView.showNextView();
                // Queues the next tick. The chain ends once the view has been collected or
                // stopLooping removes the pending message.
                mView.startLooping();
            }
        }
    }

    /**
     * Fills one page. The lower row is hidden when downAnnouncement is null. The publish time is
     * cleared when it is empty.
     */
    private void updataView(AnnouncementInfo topAnnouncement, AnnouncementInfo downAnnouncement, View nextView, int mCutItem) {
        int downCutItem = mCutItem + 1;
        // 更新上一条消息
        TextView tvNotice = (TextView) nextView.findViewById(R.id.tv_notice);
        TextView tvNoticeTime = (TextView) nextView.findViewById(R.id.tv_notice_time);
        TextView tvNoticeDown = (TextView) nextView.findViewById(R.id.tv_notice_down);
        TextView tvNoticeTimeDown = (TextView) nextView.findViewById(R.id.tv_notice_time_down);
        RelativeLayout rlNoticeDown = (RelativeLayout) nextView.findViewById(R.id.rl_notice_down);

        tvNotice.setText(topAnnouncement.getMsgContent());
        // The time row is formatted through HomePageUtil.dateToRule only when a publish time is
        // present.
        if (!StringUtil.isEmpty(topAnnouncement.getPublishTime())) {
            tvNoticeTime.setText(HomePageUtil.dateToRule(topAnnouncement.getPublishTime()));
        } else {
            tvNoticeTime.setText("");
        }
        // 更新下一条消息
        if (downAnnouncement == null) {
            rlNoticeDown.setVisibility(GONE);
        } else {
            rlNoticeDown.setVisibility(VISIBLE);
            tvNoticeDown.setText(downAnnouncement.getMsgContent());
            if (!StringUtil.isEmpty(downAnnouncement.getPublishTime())) {
                tvNoticeTimeDown.setText(HomePageUtil.dateToRule(downAnnouncement.getPublishTime()));
            } else {
                tvNoticeTimeDown.setText("");
            }
        }
    }

    /**
     * 初始化数据, 自動播放的间隔时间内可以播放两条消息
     *
     * @param announcementInfos 消息列表
     */
    public void showNotice(List<AnnouncementInfo> announcementInfos) {
        // Reset first, so the next showNextView starts from index 2.
        mCutItem = 0;
        // A null list leaves the old announcements and pages as they were. Only the index is
        // reset.
        if (announcementInfos == null) {
            return;
        }

        if (announcementInfos.size() == 0) {
            // An empty list gets a placeholder announcement appended to the caller's own list, so
            // there is always one item to show.
            AnnouncementInfo temp = new AnnouncementInfo();
            temp.setMsgContent(mContext.getResources().getString(R.string.hp_notice_default));
            temp.setReadStatus(1);
            announcementInfos.add( temp);
        }
        mListString.clear();
        mListString.addAll(announcementInfos);

        AnnouncementInfo temp = null;
        if (announcementInfos.size() > 1) {
            temp = announcementInfos.get(1);
        }
        updataView(announcementInfos.get(0), temp, getCurrentView(), 0); // 更新当前页面
        // With a single item, the hidden page shows it too, without a lower row, so a switch never
        // reveals older content.
        if (mListString.size() == 1 && getChildCount() > 1) {
            updataView(announcementInfos.get(0), null, getNextView(), 0); // 更新下一个页面
        }

        // Two items fit on the first page, so the timer runs only for three or more.
        if (mListString.size() > 2) {
            startLooping();
        } else {
            stopLooping();
        }
    }
}
