/*
 * Shows news items in a RecyclerView with one extra row after them. getItemViewType decides each
 * row's type from its position and the item count, onCreateViewHolder inflates the layout for that
 * type, and onBindViewHolder casts the holder and fills it, so all three must keep the same
 * position rules. With more than mMaxNum rows, the first news item uses the large-picture holder,
 * the rest use the smaller holder, and the last row is an empty view; otherwise every news item
 * uses the large holder. Tapping the picture container of a news item with a goTo link opens that
 * link through Router.
 */
package com.torderix.metro.homepage.dalian;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

/**
 * 大连资讯数据适配器
 */
public class HomePageAdapterPro extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type of the large-picture row. onCreateViewHolder checks the literals -1 and 1 rather than
     * these constants, so their values must stay in step.
     */
    private final int COMMON_MODULE = -1;

    private List<NewsInfo> mModuleInfos;
    /**
     * Compared with getItemCount, which counts one extra row, so the mixed layout starts at 10
     * news items (11 rows, more than 10).
     */
    private int mMaxNum = 10;
    /**
     * Used as the navigation context in both holders' click handlers.
     */
    private Context mContext;
    /**
     * Starts with an empty list, so before any data arrives the adapter shows only the trailing
     * empty row.
     */
    public HomePageAdapterPro(Context context) {
        mModuleInfos = new ArrayList<>();
        this.mContext = context;
    }

    public void setNewsModuleInfos(List<NewsInfo> newsInfos) {
        // The list is kept as given, not copied, and must not be null because getItemCount calls
        // size(); notifyDataSetChanged then redraws every row under the new count.
        mModuleInfos = newsInfos;
        notifyDataSetChanged();
    }

    /**
     * Set to the last holder created for the large-picture type.
     */
    private FooterViewHolder mFooterViewHolder;
    /**
     * Type of the smaller rows that sit between the first news item and the empty row in the mixed
     * layout.
     */
    private final int MORE_MODULE = 1;

    /**
     * Any type other than -1 and 1 falls through to the empty-view branch of onCreateViewHolder.
     */
    private final int EMPTY_VIEW = 0;  // 空 view 类型


    /**
     * 根据不同的viewType加载不同的Holder
     * -1:第一个holder
     * 1:中间的Holder
     * 0:最后一个更多holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // This local shares the field's name, so the field is assigned through this. and then
        // copied into the local that is returned.
        RecyclerView.ViewHolder mFooterViewHolder = null;

        if (viewType == -1) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hp_item_index_footerholder, viewGroup, false);
            this.mFooterViewHolder = new FooterViewHolder(v);
            mFooterViewHolder=this.mFooterViewHolder;
        }else if(viewType==1){
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hp_item_more_footerholder, viewGroup, false);
            this.mFooterMoreViewHolder=new FooterMoreViewHolder(v);
            mFooterViewHolder=this.mFooterMoreViewHolder;
        } else {
            // Rows of type 0 get a plain ViewHolder that onBindViewHolder never fills.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hp_empty_view, viewGroup, false);
            mFooterViewHolder=new ViewHolder(v);

        }
        return mFooterViewHolder;
    }
    private FooterMoreViewHolder mFooterMoreViewHolder;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        //这里区分viewHolder类型展示
        if(getItemCount()>mMaxNum){
            if (position==0){
                // Positions map straight onto list indices because the extra row comes last, so
                // every position below getItemCount()-1 is a valid index.
                NewsInfo newsInfo=mModuleInfos.get(position);
                ((FooterViewHolder) viewHolder).setData(newsInfo,position);
            }else if (position<getItemCount()-1){
                NewsInfo newsInfo=mModuleInfos.get(position);
                ((FooterMoreViewHolder) viewHolder).setData(newsInfo,position);
            }
        }else {
            // Below the threshold, every row except the last is a large-picture row.
            if (position<getItemCount()-1){
                NewsInfo newsInfo=mModuleInfos.get(position);
                ((FooterViewHolder) viewHolder).setData(newsInfo,position);
            }
        }

    }
    @Override
    public int getItemViewType(int position) {
        // Example: 12 news items give 13 rows, which is more than 10, so position 0 is -1,
        // positions 1 to 11 are 1 and position 12 is 0. With 3 news items there are 4 rows, so
        // positions 0 to 2 are -1 and position 3 is 0.
        if (getItemCount()>mMaxNum){
            if (position==0){
                return COMMON_MODULE;
            }else if(position<getItemCount()-1){
                return MORE_MODULE;
            }
            return EMPTY_VIEW;
        }else {
            if (position<getItemCount()-1){
                return COMMON_MODULE;
            }
            return EMPTY_VIEW;
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the trailing empty row, so an empty list still yields one row.
        return mModuleInfos.size()+1;
    }

    /**
     * Holder for the empty row; it only keeps the inflated view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder(View view){
            super(view);
        }
    }
    /**
     * 第一个holder，第一条资讯数据
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView simpleDraweeView;
        TextView titleView;
        TextView dateView;
        RelativeLayout container;

        public FooterViewHolder(View itemView) {
            super(itemView);
            // Both holder classes look up the same four view ids, so each of their layouts must
            // provide all of them.
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_footer_one);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_news_date);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_sdv_container);
            //屏幕宽度
            int width = ScreenUtil.getWidth(itemView.getContext());
            //根据屏幕宽度  重新设置sdv 和 容器的宽度 高度
            //高度=宽度*140除以340
            int resultW = width - DensityUtil.dp2px(itemView.getContext(), 12) * 2;
            // Width is the screen width minus a 12dp margin on each side, and height keeps a
            // 340:140 ratio with integer division; for example, a 1080px screen where dp2px(12) is
            // 36 gives 1008 x 415.
            int resultH = resultW * 140 / 340;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(resultW, resultH);
            simpleDraweeView.setLayoutParams(layoutParams);
            // The container gets LinearLayout params, which only take effect if its parent is a
            // LinearLayout, plus a 12dp top margin.
            LinearLayout.LayoutParams containerL = new LinearLayout.LayoutParams(resultW, resultH);
            containerL.setMargins(0, DensityUtil.dp2px(itemView.getContext(), 12), 0, 0);
            container.setLayoutParams(containerL);
        }

        public void setData(final NewsInfo newsInfo,int position) {
            // A null news item leaves the views showing whatever they held before.
            if (newsInfo != null) {
                titleView.setText(newsInfo.getTitle());
                //图片
                simpleDraweeView.setImageURI(Uri.parse(newsInfo.getBigPic()));
                // Creation time is shown as month-day hour:minute.
                dateView.setText(TimeUtil.getDateFormat(newsInfo.getCreateTime(),"MM-dd HH:mm"));
                if (!TextUtils.isEmpty(newsInfo.getGoTo())) {
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Navigates with the adapter's context and a fixed title extra, using
                            // the goTo value captured when this row was bound.
                            Router.getInstance().buildWithUrl(newsInfo.getGoTo())
                                .withString("title", "大连地铁")
                                .navigation(mContext);
                        }
                    });
                } else {
                    // 复用的holder不保留上一条资讯的跳转
                    container.setOnClickListener(null);
                }

            }
        }
    }

    /**
     * 第二个holder，更多资讯
     */
    public class FooterMoreViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView simpleDraweeView;
        TextView titleView;
        TextView dateView;
        RelativeLayout container;

        public FooterMoreViewHolder(View itemView) {
            super(itemView);
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_footer_one);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_news_date);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_sdv_container);
            int width = ScreenUtil.getWidth(itemView.getContext());
            int w = width - DensityUtil.dp2px(itemView.getContext(), 12) * 2;
            // The picture takes 110/375 of the screen width at a 110:86 ratio, while the container
            // spans the screen minus the 12dp margins at the picture's height. For example, on a
            // 1080px screen the picture is 316 x 247 and, if dp2px(12) is 36, the container is
            // 1008 wide.
            int resultW = width * 110 / 375;
            int resultH = resultW * 86 / 110;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(resultW, resultH);
            simpleDraweeView.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams containerL = new LinearLayout.LayoutParams(w, resultH);
            containerL.setMargins(0, DensityUtil.dp2px(itemView.getContext(), 12), 0, 0);
            container.setLayoutParams(containerL);
        }

        /**
         * 适配数据
         *
         * @param position
         */
        public void setData(final NewsInfo newsInfo, int position) {
            // Binds like the large-picture holder: a null item leaves the views as they were, and
            // tapping opens goTo only when it is not empty.
            if (newsInfo != null) {
                titleView.setText(newsInfo.getTitle());
                //图片
                simpleDraweeView.setImageURI(Uri.parse(newsInfo.getBigPic()));
                dateView.setText(TimeUtil.getDateFormat(newsInfo.getCreateTime(),"MM-dd HH:mm"));
                if (!TextUtils.isEmpty(newsInfo.getGoTo())) {
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Router.getInstance().buildWithUrl(newsInfo.getGoTo())
                                    .withString("title","大连地铁")
                                    .navigation(mContext);
                        }
                    });
                } else {
                    // 复用的holder不保留上一条资讯的跳转
                    container.setOnClickListener(null);
                }
            }
        }
    }
}
