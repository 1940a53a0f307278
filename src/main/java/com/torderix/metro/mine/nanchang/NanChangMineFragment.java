/*
 * Hosts the menu tab. The view tree is built once, and a NanChangMinePresenter is attached to fill
 * it through the contract's View methods. Clicks, swipe-to-refresh and resume calls are forwarded
 * to that presenter. A three-column grid of square menu cells is refilled by showMenu. It also
 * listens on EventBus for GuideShowEvent and shows two chained guide overlays, step 4 on the
 * avatar and step 5 on the fifth menu cell, with completion flags kept through MineSpUtil. The
 * presenter is detached only in onDestroy, while EventBus is unregistered in onDestroyView.
 */
package com.torderix.metro.mine.nanchang;

import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.metro.R;
import com.torderix.metro.base.BaseFragment;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.mine.common.Util.VerticalSwipeRefreshLayout;
import com.torderix.metro.mine.common.business.views.IMenuView;
import com.torderix.metro.mine.common.data.MineSpUtil;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.metro.uikit.guide.BwtGuideView;
import com.torderix.metro.uikit.guide.GuideShowEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NanChangMineFragment extends BaseFragment implements NanChangMineContract.View, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null until the first onCreateView. onResume checks for null, while the click, refresh and
     * showMenu paths rely on the views existing first.
     */
    private NanChangMineContract.Presenter mPresenter;
    /**
     * Kept after onDestroyView, so a recreated view reuses the same tree, widget fields and
     * presenter.
     */
    private View mContentView;

    private LinearLayout mLlLogin;
    private LinearLayout mLlUserInfo;
    private SimpleDraweeView mSdv;
    private VerticalSwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Starts as the empty list handed to the adapter. showMenu replaces it with the presenter's
     * list, and the step 5 guide reads it to check the fifth item.
     */
    private List<IMenuView> mMenuList;
    private NanChangMineModuleMenuAdapter mMenuAdapter;
    /**
     * Kept as a field so the step 5 guide can fetch the fifth child view as its target.
     */
    private GridLayoutManager mGridLayoutManager;

    private TextView mTvTodayStep;
    private TextView mTvTotalStep;
    private LinearLayout mLlData;
    private TextView mTvName;
    private TextView mTvRealName;
    private ImageView mIvRealName;
    private RelativeLayout mRlRealName;
    private TextView mTvMetroTotal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating and creating the presenter happen only on the first call. Later calls reuse
        // the cached view. Registering on EventBus happens whenever the view is (re)created.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.mine_fragment_nanchang, container, false);
            initViews(mContentView);
            mPresenter = new NanChangMinePresenter(getActivity());
            mPresenter.attachView(this);
            // Forces a fresh module request, then asks for the user status.
            mPresenter.getPageModule(true);
            mPresenter.getUserStatus();
        }
        return mContentView;
    }

    private void initViews(View view) {
        mMenuList = new ArrayList<>();
        mLlLogin = (LinearLayout) view.findViewById(R.id.mine_ll_login);
        mLlUserInfo = (LinearLayout) view.findViewById(R.id.mine_ll_userinfo);
        mSdv = (SimpleDraweeView) view.findViewById(R.id.sdv_header);
        mTvName = (TextView) view.findViewById(R.id.mine_tv_name);
        mRlRealName = (RelativeLayout) view.findViewById(R.id.mine_rl_realname);
        mIvRealName = (ImageView) view.findViewById(R.id.mine_iv_realname);
        mTvRealName = (TextView) view.findViewById(R.id.mine_tv_realname);
        mRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.mine_swipe_refreshlayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mLlData = (LinearLayout) view.findViewById(R.id.mine_ll_data);
        mTvTodayStep = (TextView) view.findViewById(R.id.mine_tv_step);
        mTvTotalStep = (TextView) view.findViewById(R.id.mine_tv_step_total);
        mTvMetroTotal = (TextView) view.findViewById(R.id.mine_tv_metro_total);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mRefreshLayout.setOnRefreshListener(this);
        mLlData.setOnClickListener(this);
        mLlLogin.setOnClickListener(this);
        mLlUserInfo.setOnClickListener(this);
        mSdv.setOnClickListener(this);
        mRlRealName.setOnClickListener(this);

        // Three cells share the width that is left after a 20dp reserve and six 6dp gutters (each
        // cell is inset on its left and right). For example, a 1080px screen at density 3 gives
        // (1080 - 60 - 108) / 3 = 304px per cell. Integer division drops any remainder.
        int screenWidth = ScreenUtil.getWidth(getActivity());
        int itemSize = (screenWidth - DensityUtil.dp2px(getActivity(), 20) -  DensityUtil.dp2px(getActivity(), 6) * 6) / 3;
        mMenuAdapter = new NanChangMineModuleMenuAdapter(mMenuList, itemSize);
        mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
         // The same inset goes on all four sides, so neighbouring cells are 12dp apart and the
         // outer edges 6dp.
         final int devide = DensityUtil.dp2px(getActivity(), 6);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(devide,devide,devide,devide);
            }
        });
        mRecyclerView.setAdapter(mMenuAdapter);
        mMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item comes from the adapter's current data by position, not from mMenuList.
                mPresenter.clickMenuItem((IMenuView) adapter.getData().get(position));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume and, through setUserVisibleHint, on every time the tab becomes
        // visible.
        TraceManager.getInstance().onEvent("tab_mine");
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onCreateView. Because the cached view is returned on
        // recreation, the next onCreateView registers again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

    }

    /**
     * Becoming visible re-runs onResume. The tab trace event and presenter refresh therefore fire
     * on tab switches too.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter outlives view destruction and is released only here, with the fragment
        // itself.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void onClick(View view) {
        // The avatar and the user-info block both open user info. Ids not listed here do nothing.
        if (view.getId() == R.id.sdv_header || view.getId() == R.id.mine_ll_userinfo) {
            mPresenter.clickUserInfo();
        } else if (view.getId() == R.id.mine_ll_login) {
            mPresenter.clickLogin();
        } else if (view.getId() == R.id.mine_ll_data) {
            mPresenter.clickUserData();
        } else if (view.getId() == R.id.mine_rl_realname) {
            mPresenter.clickRealName();
        }
    }

    @Override
    public void onRefresh() {
        mPresenter.getPageModule(true);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Guards against the presenter calling in before initViews has run.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void displayUserStepNum(int stepNumber) {
        // The count is joined straight onto the unit string, for example 3000 followed by the step
        // suffix.
        mTvTodayStep.setText(stepNumber + getString(R.string.mine_step));
    }

    @Override
    public void displayUserStepTotalNum(String sumDistanceHistory) {
        mTvTotalStep.setText(sumDistanceHistory);
    }

    @Override
    public void displayUserMetroMileage(String subwayMeter) {
        mTvMetroTotal.setText(subwayMeter);
    }

    @Override
    public void showMenu(List<IMenuView> menuViews) {
        // Replaces the field's reference, so the guide check below sees the same list the adapter
        // shows.
        mMenuList = menuViews;
        mMenuAdapter.setNewData(menuViews);
        // Status is fetched again after every menu load, on top of the call made in onCreateView.
        mPresenter.getUserStatus();
    }

    @Override
    public void displayUserAvatar(String avatar) {
        mSdv.setImageURI(Uri.parse(avatar));
    }

    @Override
    public void displayUserMobile(String mobile) {
        mTvName.setText(mobile);
    }

    @Override
    public void displayUserStatus(boolean isCertification) {
        if (isCertification) {
            mIvRealName.setImageResource(R.mipmap.mine_ic_realname_yes);
            mTvRealName.setText(getString(R.string.mine_realname_yes));
            mTvRealName.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.mine_realname_bg_yes));
        } else {
            mIvRealName.setImageResource(R.mipmap.mine_ic_realname_no);
            mTvRealName.setText(getString(R.string.mine_realname_no));
            mTvRealName.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.mine_realname_bg_no));
        }
    }

    @Override
    public void showUserLogoffLayout(int visibility) {
        // Logged-in case: user info shown, login prompt hidden, avatar left unchanged.
        if (visibility == View.GONE) {
            mLlUserInfo.setVisibility(View.VISIBLE);
            mLlLogin.setVisibility(View.GONE);
        } else {
            mLlUserInfo.setVisibility(View.GONE);
            mLlLogin.setVisibility(View.VISIBLE);
            mSdv.setImageURI("res://" + getActivity().getPackageName() + "/" + R.mipmap.mine_ic_default_avatar_nanchang);
        }
    }

    @Override
    public void invalidateMenuList() {
        // Guards against calls before initViews has created the adapter.
        if (mMenuAdapter != null) {
            mMenuAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEvent(GuideShowEvent event) {
        // Every guide step is skipped when MineSpUtil reports the guide should not be shown.
        if (MineSpUtil.isShowNCGuide(getContext())) {
            switch (event.showOrder) {
                case 4:
                    // When the flag for this key is false, the avatar guide is skipped. The chain
                    // moves on by posting the next guide name with order 5.
                    if (!MineSpUtil.getNCGuideStatus(getContext(), event.guideKey)) {
                        EventBus.getDefault().post(new GuideShowEvent(MineSpUtil.getNCNextGuideName(event.showOrder), event.showOrder + 1));
                        break;
                    }

                    ImageView ivKnow = new ImageView(getContext());
                    ivKnow.setImageResource(R.mipmap.ic_guide_nc_know);
                    ivKnow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Records the user-info step. Because this image is also a dismiss
                            // view, the tap closes the overlay too.
                            MineSpUtil.saveNCGuideStatus(getContext(), "guide_nc_userinfo");
                        }
                    });

                    View skipView = createSkipTextView();
                    // Highlights the avatar under a translucent mask. It places a skip label and a
                    // "know" image, and either one dismisses the overlay.
                    new BwtGuideView.Builder(getActivity())
                            .addTarget(mSdv)
                            .addImage(R.mipmap.ic_guide_nc_userinfo, 5, 4, 1.2F, false)
                            .setTargetPadding(20)
                            .setDuration(300, 300)
                            .setMaskColor("#7F000000")
                            .setDismissView(skipView)
                            .addFloatView(skipView)
                            .addShowView(skipView, 150, 80, 9, 1)
                            .setDismissView(ivKnow)
                            .addFloatView(ivKnow)
                            .addShowView(ivKnow, 342, 132, 5, 6)
                            .addShowcaseListener(new BwtGuideView.ShowcaseListener() {
                                @Override
                                public void onDisplay(BwtGuideView showcaseView) {

                                }

                                @Override
                                public void onDismiss(BwtGuideView showcaseView) {
                                    // Any dismissal, by skip or by the "know" image, posts step 5
                                    // so the bank-card guide is tried next.
                                    EventBus.getDefault().post(new GuideShowEvent("guide_nc_bankcard", 5));
                                }
                            }).build().show();
                    break;
                case 5:
                    // Shown only when the bank-card flag is true, the menu has at least five
                    // items, and the fifth item's module code equals the fixed code checked here.
                    if (MineSpUtil.getNCGuideStatus(getContext(), event.guideKey) && mMenuList != null
                            && mMenuList.size() >= 5 && mMenuList.get(4).getModuleCode().equals("30000000012")) {
                        ImageView ivKnowMine = new ImageView(getContext());
                        ivKnowMine.setImageResource(R.mipmap.ic_guide_nc_know);
                        ivKnowMine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MineSpUtil.saveNCGuideStatus(getContext(), "guide_nc_bankcard");
                            }
                        });

                        View skipView1 = createSkipTextView();
                        // getChildAt counts views currently attached, so index 4 is the fifth cell
                        // only while the grid is scrolled to its start. When it is null, for
                        // example before layout, no overlay appears.
                        View targetView = mGridLayoutManager.getChildAt(4);
                        if (targetView != null) {
                            new BwtGuideView.Builder(getActivity())
                                    .addTarget(targetView)
                                    .addImage(R.mipmap.ic_guide_nc_bankcard, 5, 6, 1, false)
                                    .setTargetPadding(-10)
                                    .setDuration(300, 300)
                                    .setMaskColor("#7F000000")
                                    .setDismissView(skipView1)
                                    .addFloatView(skipView1)
                                    .addShowView(skipView1, 150, 80, 9, 1)
                                    .setDismissView(ivKnowMine)
                                    .addFloatView(ivKnowMine)
                                    .addShowView(ivKnowMine, 342, 132, 5, 4.5F)
                                    .addShowcaseListener(new BwtGuideView.ShowcaseListener() {
                                        @Override
                                        public void onDisplay(BwtGuideView showcaseView) {
                                        }

                                        @Override
                                        public void onDismiss(BwtGuideView showcaseView) {
                                        }
                                    }).build().show();
                        }
                    }
                // Case 5 falls through to here, which only breaks.
                default:
                    break;
            }
        }
    }

    /**
     * Builds the shared skip label. A tap saves both guide keys, and as a dismiss view it also
     * closes the overlay it sits in.
     */
    private TextView createSkipTextView() {
        TextView skipText = new TextView(getContext());
        skipText.setTextSize(16);
        skipText.setTextColor(Color.WHITE);
        skipText.setText(getString(R.string.mine_skip));
        skipText.setGravity(Gravity.CENTER);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MineSpUtil.saveNCGuideStatus(getContext(), "guide_nc_userinfo");
                MineSpUtil.saveNCGuideStatus(getContext(), "guide_nc_bankcard");
            }
        });
        return skipText;
    }


}
