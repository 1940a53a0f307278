/*
 * Picks the travel section's layout from the size of the list it is given. It keeps at most four
 * entries, builds the matching adapter and pushes it to the view with a GridLayoutManager. Item
 * clicks from either adapter end in one handler, which indexes the kept list.
 */
package com.torderix.metro.homepage.common.homepage.travelmodule;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.torderix.metro.basebiz.api.Util;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.Router;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class TravelPresenter extends TravelContract.Presenter {
    private Context mContext;
    /**
     * Holds the kept list of at most four entries; the click handler reads positions from it.
     */
    private List<ModuleInfo> moduleInfos;

    public TravelPresenter(Context context) {
        mContext=context;
    }

    @Override
    public void attachView(@NonNull TravelContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Drops the context once the view detaches. Later data or clicks would use a null context.
        mContext=null;
    }


    @Override
    public void setTravelDatas(final List<ModuleInfo> moduleInfos) {
        // 根据list的长度，展示不同效果的旅行信息栏，最多取前4个
        //长度为1时，只展示第一个，并且名字和介绍换成特殊的字体大小
        //长度为3时，使用横向样式的列表
        //其余长度，两列展示
        if (moduleInfos != null){
            if (moduleInfos.size()>4){
                // subList returns a view of the caller's list, not a copy, so later changes to
                // that list show through here.
                List sub = moduleInfos.subList(0, 4);
                this.moduleInfos=sub;
            }else {
                this.moduleInfos=moduleInfos;
            }

            RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(this.moduleInfos);
            recyclerViewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    onClickListener(position);
                }
            });
            getView().setTravelListAdapter(recyclerViewAdapter);

            // Branching reads the size of the original list, not the kept one. For six entries,
            // four are kept; since the size is neither 1 nor 3, the title is shown over two
            // columns, giving a 2x2 grid.
            if (moduleInfos.size()==1){
                getView().dismissTravelTitle();
                getView().setLayoutManager(new GridLayoutManager(mContext,1));
            }else if (moduleInfos.size()==3){
                getView().displayTravelTitle();
                getView().setLayoutManager(new GridLayoutManager(mContext,3));

                // Both setters in TravelView call setAdapter on the same RecyclerView, so this
                // adapter replaces the one set just above.
                HorizontalRecyclerViewAdapter horizontalRecyclerViewAdapter = new HorizontalRecyclerViewAdapter(this.moduleInfos);
                horizontalRecyclerViewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        onClickListener(position);
                    }
                });
                getView().setTravelListHorizontalAdapter(horizontalRecyclerViewAdapter);

            }else {
                getView().displayTravelTitle();
                getView().setLayoutManager(new GridLayoutManager(mContext,2));
            }

        }

    }

    private void onClickListener(int position) {
        // An empty module URL skips both the statistics call and the navigation.
        if (this.moduleInfos != null && !StringUtil.isEmpty(this.moduleInfos.get(position).getModule_url())){
            Util.addStatistics(this.moduleInfos.get(position).getModule_code());
            Router.getInstance().buildWithUrl(this.moduleInfos.get(position).getModule_url()).navigation(mContext);
        }
    }

}
