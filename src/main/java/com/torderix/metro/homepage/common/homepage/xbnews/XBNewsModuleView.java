/*
 * Shows a list of news entries in a LinearLayout that holds one vertically scrolling RecyclerView.
 * showNewsDatas creates the inner XBNewsAdapter on first use and hands it each new list. The
 * adapter adds one trailing empty row and chooses row layouts from the list size: with more than
 * nine entries the first row is a large image card and the rest are compact cards, otherwise every
 * entry is a large card. Each card sets a title, image and formatted date, and opens the entry's
 * goTo address through Router when tapped.
 */
package com.torderix.metro.homepage.common.homepage.xbnews;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.homepage.common.api.entity.NewsInfo;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.router.Router;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class XBNewsModuleView extends LinearLayout {

    private Context mContext;
    private RecyclerView mNewsRecyclerView;
    private XBNewsAdapter mProAdapter;

    public XBNewsModuleView(Context context) {
        this(context, null);
    }

    public XBNewsModuleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * The RecyclerView fills the width and wraps its height; LinearLayoutManager defaults to
     * vertical.
     */
    private void init() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mNewsRecyclerView = new RecyclerView(mContext);
        mNewsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        addView(mNewsRecyclerView, layoutParams);
    }

    /**
     * 显示信息页数据
     *
     * @param datas
     */
    public void showNewsDatas(List<NewsInfo> datas) {
        // The adapter is created once, on the first call, and reused afterwards.
        if (mProAdapter == null) {
            mProAdapter = new XBNewsAdapter(getContext());
            mNewsRecyclerView.setAdapter(mProAdapter);
        }
        // A null list leaves the rows already shown in place.
        if (datas != null) {
            mProAdapter.setNewsModuleInfos(datas);
        }
    }

    public class XBNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Row type ids; getItemViewType returns the same values as the literals -1, 1 and 0.
         */
        private final int COMMON_MODULE = -1;
        private final int MORE_MODULE = 1;
        private final int EMPTY_VIEW = 0;

        private List<NewsInfo> mModuleInfos = new ArrayList<>();
        private Context mContext;
        /**
         * Compared with getItemCount(), which includes the extra empty row, so the mixed layout
         * starts at 10 news entries.
         */
        private int mMaxNum = 10;
        /**
         * Each keeps the most recently created holder of its kind.
         */
        private FooterViewHolder mFooterViewHolder;
        private FooterMoreViewHolder mFooterMoreViewHolder;

        public XBNewsAdapter(Context context) {
            mContext = context;
        }

        public void setNewsModuleInfos(List<NewsInfo> newsInfos) {
            // Stores the caller's list reference and redraws every row.
            mModuleInfos = newsInfos;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // Type -1 inflates the large image card, 1 the compact card, and any other value the
            // empty row.
            if (viewType == COMMON_MODULE) {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hp_item_index_footerholder, viewGroup, false);
                mFooterViewHolder = new FooterViewHolder(itemView);
                viewHolder = mFooterViewHolder;
            } else if (viewType == MORE_MODULE) {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hp_item_more_footerholder, viewGroup, false);
                mFooterMoreViewHolder = new FooterMoreViewHolder(itemView);
                viewHolder = mFooterMoreViewHolder;
            } else {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hp_empty_view, viewGroup, false);
                viewHolder = new ViewHolder(itemView);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // These branches must match getItemViewType, because the casts below assume the holder
            // type chosen there; the last position is the empty row and gets no data.
            if (getItemCount() > mMaxNum) {
                if (position == 0) {
                    ((FooterViewHolder) viewHolder).setData(mModuleInfos.get(position));
                } else if (position < getItemCount() - 1) {
                    ((FooterMoreViewHolder) viewHolder).setData(mModuleInfos.get(position));
                }
            } else {
                // Here every row except the last is a large card.
                if (position < getItemCount() - 1) {
                    ((FooterViewHolder) viewHolder).setData(mModuleInfos.get(position));
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            int viewType = COMMON_MODULE;
            // Example: 12 entries give 13 rows, so row 0 is -1, rows 1 to 11 are 1 and row 12 is
            // 0. 9 entries give 10 rows, which is not above 10, so rows 0 to 8 are -1 and row 9 is
            // 0. An empty list gives a single row of type 0.
            if (getItemCount() > mMaxNum) {
                if (position == 0) {
                    viewType = -1;
                } else if (position < getItemCount() - 1) {
                    viewType = 1;
                } else {
                    viewType = 0;
                }
            } else {
                if (position < getItemCount() - 1) {
                    viewType = -1;
                } else {
                    viewType = 0;
                }
            }
            return viewType;
        }

        @Override
        public int getItemCount() {
            // One extra for the trailing empty row.
            int itemCount = mModuleInfos.size() + 1;
            return itemCount;
        }

        /**
         * Large card whose image spans the screen width minus 12 dp on each side.
         */
        public class FooterViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView simpleDraweeView;
            TextView titleView;
            TextView dateView;
            RelativeLayout container;

            public FooterViewHolder(View itemView) {
                super(itemView);
                simpleDraweeView = itemView.findViewById(R.id.sdv_footer_one);
                titleView = itemView.findViewById(R.id.tv_title);
                dateView = itemView.findViewById(R.id.tv_news_date);
                container = itemView.findViewById(R.id.rl_sdv_container);

                int canvasW = ScreenUtil.getWidth(itemView.getContext());

                // Example: a 1080 px screen at density 3 gives 12 dp = 36 px, so w = 1080 − 72 =
                // 1008.
                int w = canvasW - DensityUtil.dp2px(itemView.getContext(), 12) * 2;

                int resultW = w;
                // Keeps a 340:140 aspect ratio; with w = 1008, 141120 / 340 truncates to 415.
                int resultH = w * 140 / 340;


                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(resultW, resultH);
                simpleDraweeView.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams containerL = new LinearLayout.LayoutParams(resultW, resultH);
                // The container takes the image's size plus a 12 dp top margin.
                containerL.setMargins(0, DensityUtil.dp2px(itemView.getContext(), 12), 0, 0);
                container.setLayoutParams(containerL);

            }

            public void setData(final NewsInfo newsInfo) {
                // A null entry leaves the holder's earlier content in place.
                if (newsInfo != null) {
                    titleView.setText(newsInfo.getTitle());
                    simpleDraweeView.setImageURI(Uri.parse(newsInfo.getBigPic()));
                    // Formats the creation time as month-day hours:minutes.
                    dateView.setText(TimeUtil.getDateFormat(newsInfo.getCreateTime(), "MM-dd HH:mm"));
                    // The listener is cleared when there is no goTo, so a recycled holder does not
                    // keep an earlier entry's target.
                    if (!TextUtils.isEmpty(newsInfo.getGoTo())) {
                        container.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Navigates with the adapter's stored context.
                                Router.getInstance().buildWithUrl(newsInfo.getGoTo()).navigation(mContext);
                            }
                        });
                    } else {
                        container.setOnClickListener(null);
                    }
                }
            }
        }


        /**
         * Compact card: a smaller image inside a container of the full inset width.
         */
        public class FooterMoreViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView simpleDraweeView;
            TextView titleView;
            TextView dateView;
            RelativeLayout container;

            public FooterMoreViewHolder(View itemView) {
                super(itemView);
                simpleDraweeView = itemView.findViewById(R.id.sdv_footer_one);
                titleView = itemView.findViewById(R.id.tv_title);
                dateView = itemView.findViewById(R.id.tv_news_date);
                container = itemView.findViewById(R.id.rl_sdv_container);

                int canvasW = ScreenUtil.getWidth(itemView.getContext());

                int w = canvasW - DensityUtil.dp2px(itemView.getContext(), 12) * 2;

                // The image width is 110/375 of the screen; at 1080 px, 118800 / 375 truncates to
                // 316, and the height 86 × 316 / 110 truncates to 247.
                int resultW = 110 * canvasW / 375;
                int resultH = 86 * resultW / 110;

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(resultW, resultH);
                simpleDraweeView.setLayoutParams(layoutParams);
                // The container uses the full inset width w but only the image height.
                LinearLayout.LayoutParams containerL = new LinearLayout.LayoutParams(w, resultH);
                containerL.setMargins(0, DensityUtil.dp2px(itemView.getContext(), 12), 0, 0);
                container.setLayoutParams(containerL);
            }

            /**
             * Binds the same way as FooterViewHolder.setData, including the null check and the
             * listener reset.
             */
            public void setData(final NewsInfo newsInfo) {
                if (newsInfo != null) {
                    titleView.setText(newsInfo.getTitle());
                    simpleDraweeView.setImageURI(Uri.parse(newsInfo.getBigPic()));
                    dateView.setText(TimeUtil.getDateFormat(newsInfo.getCreateTime(), "MM-dd HH:mm"));
                    if (!TextUtils.isEmpty(newsInfo.getGoTo())) {
                        container.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Router.getInstance().buildWithUrl(newsInfo.getGoTo()).navigation(mContext);
                            }
                        });
                    } else {
                        container.setOnClickListener(null);
                    }
                }
            }
        }


        /**
         * Holder for the trailing empty row, which has no data to bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

}
