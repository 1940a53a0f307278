/*
 * A LinearLayout that inflates the travel section and owns its presenter. Callers hand it a module
 * list through setModuleInfos. The presenter then calls back to swap the single RecyclerView's
 * adapter and layout manager and to show or hide the title row.
 */
package com.torderix.metro.homepage.common.homepage.travelmodule;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;

import java.util.List;

public class TravelView extends LinearLayout implements TravelContract.View {
    private Context mContext;
    private TravelPresenter mPresenter;
    private TextView mTvTitle;
    private TextView mTvIntroduce;
    private TextView mTvMore;
    private RecyclerView mRvTravel;
    private RelativeLayout mRlTitle;

    public TravelView(Context context) {
        this(context,null);

    }

    public TravelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TravelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        init();
    }

    private void init() {
        // Inflating with this view as parent attaches the layout's children directly to the
        // TravelView.
        LayoutInflater.from(mContext).inflate(R.layout.hp_travel_view,TravelView.this);
        mPresenter = new TravelPresenter(mContext);
        // The presenter is attached before the child views are looked up. Its callbacks fire only
        // from setModuleInfos, which runs after construction.
        mPresenter.attachView(TravelView.this);

        mRvTravel = findViewById(R.id.hp_rv_travel);
        // Two columns is the starting layout, until the presenter supplies one for the actual list
        // size.
        mRvTravel.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRlTitle = findViewById(R.id.hp_rl_travel_title);
        mTvTitle = findViewById(R.id.hp_tv_travel_title);
        mTvIntroduce = findViewById(R.id.hp_tv_travel_introduce);
        mTvMore = findViewById(R.id.hp_tv_travel_more);


    }

    /**
     * Null input does nothing, so the view keeps whatever it showed before.
     */
    public void setModuleInfos(List<ModuleInfo> moduleInfos) {
        mPresenter.setTravelDatas(moduleInfos);

    }

    @Override
    public void setTravelListAdapter(RecyclerViewAdapter recyclerViewAdapter) {
        // This setter and the horizontal one both target mRvTravel, so whichever is called last
        // takes effect.
        mRvTravel.setAdapter(recyclerViewAdapter);
    }

    @Override
    public void setTravelListHorizontalAdapter(HorizontalRecyclerViewAdapter horizontalRecyclerViewAdapter) {
        mRvTravel.setAdapter(horizontalRecyclerViewAdapter);
    }

    @Override
    public void setLayoutManager(GridLayoutManager gridLayoutManager) {
        mRvTravel.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void displayTravelTitle() {
        mRlTitle.setVisibility(VISIBLE);
    }

    @Override
    public void dismissTravelTitle() {
        mRlTitle.setVisibility(GONE);
    }

}
