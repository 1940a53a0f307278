/*
 * Binds the announcement row. A CarouselView cycles through the notices, an arrow and a red dot
 * show whether there are notices and whether the first is unread, and a tap on the row opens
 * either login or the announcement list. Each call to setNoticeModuleData replaces the row's click
 * listener with one that captures the list passed in.
 */
package com.torderix.metro.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torderix.metro.R;
import com.torderix.metro.homepage.common.api.entity.AnnouncementInfo;
import com.torderix.metro.homepage.common.homepage.notice.CarouselView;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.router.Router;

import java.util.List;

/**
 * 公告模块
 *
 */
public class NoticeModuleHolder extends RecyclerView.ViewHolder {

    public CarouselView carouselView;
    private ImageView mIvRedDot;
    private ImageView mIvRight;
    private RelativeLayout mRlNotice;
    /**
     * This value, 10 * 1000 = 10000, is passed to the carousel's setLoopTime on every bind.
     */
    private final int NOTICE_LOOP_TIME = 10 * 1000;
    private Context mContext;

    public NoticeModuleHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        carouselView = (CarouselView) itemView.findViewById(R.id.hp_nmv);
        mRlNotice = (RelativeLayout) itemView.findViewById(R.id.rl_notice);
        mIvRedDot = (ImageView) itemView.findViewById(R.id.hp_iv_red_dot);
        mIvRight = (ImageView) itemView.findViewById(R.id.iv_right);
    }

    public void setNoticeModuleData(final List<AnnouncementInfo> announcementInfos) {
        if (carouselView != null) {
            // The list must be non-null here because size() is called on it. Only the first item's
            // read status drives the dot: status 0 shows it, and any other value hides it.
            if (announcementInfos.size() > 0) {
                mIvRight.setVisibility(View.VISIBLE);
                mIvRedDot.setVisibility(announcementInfos.get(0).getReadStatus() == 0 ? View.VISIBLE : View.GONE);
            } else {
                mIvRight.setVisibility(View.GONE);
                mIvRedDot.setVisibility(View.GONE);
            }

            carouselView.setLoopTime(NOTICE_LOOP_TIME);
            carouselView.showNotice(announcementInfos);

            mRlNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the list is null or empty, a tap does nothing.
                    if (announcementInfos == null || announcementInfos.size() == 0) {
                        return;
                    }
                    // A list with one item whose content equals the default notice string is
                    // treated as a placeholder, and taps on it are ignored. getMsgContent must be
                    // non-null here because equals is called on it.
                    if (announcementInfos.size() == 1 && announcementInfos.get(0).getMsgContent().equals(mContext.getResources().getString(R.string.hp_notice_default))) {
                        return;
                    }
                    // A logged-out user is routed to the login page. A logged-in user has the red
                    // dot hidden locally before the message list opens with msgtype "2" and a
                    // title.
                    if (!UserManager.getInstance(mContext).isLogin()) {
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
                    } else {
                        mIvRedDot.setVisibility(View.GONE);
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/message/list").withString("msgtype", "2").withString("titlestr","公告消息").navigation(mContext);
                    }
                }
            });
        }
    }
}
