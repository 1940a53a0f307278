/*
 * Shows the signed-in user's bound bank cards in a swipeable list, with an add-card footer, a
 * closable ad banner and a guide overlay that appears once. onCreate builds the views and then
 * asks BankListPresenter for the accounts. The presenter calls back showAccountList, which
 * replaces the shared list field, refreshes the adapter and moves the row that cannot be swiped or
 * clicked. Pull-to-refresh and any return with request code 3333 clear the list and reload it.
 * Swiping to the delete option or long-pressing a row opens a confirm dialog, and after the
 * presenter unbinds the card, unBindResult drops that row.
 */
package com.torderix.metro.wallet.business.bankcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.R2;
import com.torderix.metro.wallet.api.entity.AccountListEntityResult;
import com.torderix.metro.wallet.data.WalletSpUtil;
import com.torderix.metro.wallet.widget.WalletOnActivityTouchListener;
import com.torderix.metro.wallet.widget.WalletRecyclerTouchListenerWallet;
import com.torderix.metro.wallet.widget.WalletVerticalSwipeRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*
 * @des:   银行卡列表界面
 */

public class BankListActivity extends BaseActivity implements BankListContract.View,
        SwipeRefreshLayout.OnRefreshListener, WalletRecyclerTouchListenerWallet.RecyclerTouchListenerHelper {

    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.swipeLayout)
    WalletVerticalSwipeRefreshLayout mSwipeLayout;
    @BindView(R2.id.rvList)
    RecyclerView rvList;
    @BindView(R2.id.cyc_banner)
    ImageCycleView mIcvBanner;

    @BindView(R2.id.llGuide)
    LinearLayout mLLGuide;
    @BindView(R2.id.ivLogo)
    SimpleDraweeView mIvLogo;
    @BindView(R2.id.wallet_sdv_bg)
    SimpleDraweeView mIvLogoBg;
    @BindView(R2.id.tvCardName)
    TextView mTvCardName;
    @BindView(R2.id.tvCardNo)
    TextView mTvCardNo;
    @BindView(R2.id.tvCardType)
    TextView mTvCardType;
    @BindView(R2.id.ivKnow)
    ImageView mIvKnow;

    private BankListContract.Presenter mPresenter;
    private BankListAdapter adapter;
    /**
     * Registered through the RecyclerTouchListenerHelper callback setOnActivityTouchListener. It
     * stays null until then, and dispatchTouchEvent checks for that.
     */
    private WalletOnActivityTouchListener touchListener;
    /**
     * The card rows the adapter shows, since setNewData is always given this same object.
     * Refreshes and loads reassign it, while unBindResult removes from it in place. Positions from
     * the swipe and long-click callbacks index into it.
     */
    private List<AccountListEntityResult> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUi must run before the request, because showAccountList uses the adapter and
        // onTouchListener that initUi creates.
        initUi();
        mPresenter = new BankListPresenter(this);
        // The view is attached before loading, since the presenter's callbacks reach this activity
        // through getView().
        mPresenter.attachView(this);
        mPresenter.getAccountList();
    }

    @Override
   protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so repeated resumes do not stack duplicate item
        // touch listeners. The banner gets the same lifecycle calls.
        rvList.addOnItemTouchListener(onTouchListener);
        if(null != mIcvBanner)
        mIcvBanner.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        rvList.removeOnItemTouchListener(onTouchListener);
        if(null != mIcvBanner)
        mIcvBanner.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // detachView also clears the presenter's context reference.
        mPresenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_bank_list;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.wallet_bank_list_title);
    }

    private void initUi() {
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {
            }
        });
        mTopBar.setTitle(getString(R.string.wallet_bank_list_title));
        //设置下拉刷新小圆圈颜色变化
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        //下拉刷新的回调接口
        mSwipeLayout.setOnRefreshListener(this);
        //list
        LinearLayoutManager manger = new LinearLayoutManager(this);
        rvList.setLayoutManager(manger);
        adapter = new BankListAdapter(list);
        rvList.setAdapter(adapter);
        adapter.openLoadAnimation();
        // The footer is inflated without a parent and is never a card row. Tapping it goes through
        // the presenter's bind-card flow.
        View footview = LayoutInflater.from(this).inflate(R.layout.wallet_footview_addbank, null);
        footview.findViewById(R.id.llFootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.gotoBindCard();
            }
        });
        // The footer follows the card rows, so its adapter position equals list.size().
        adapter.addFooterView(footview);

        //滑动删除等
        onTouchListener = new WalletRecyclerTouchListenerWallet(this, rvList);
        // The row (list.size() - 1) + footer count is the footer's position when one footer is
        // present. With 3 cards that is 3 - 1 + 1 = 3, the row after cards 0 to 2. The list is
        // still empty here, so the value is 0. showAccountList recomputes it after each load.
        onTouchListener
                //滑动布局的ID
                .setIndependentViews(R.id.rlBg)
                //不可滑动位置 （添加的headerview和footview算不算）
                .setUnSwipeableRows((list.size() - 1) + adapter.getFooterLayoutCount())
                //不可点击位置
                .setUnClickableRows((list.size() - 1) + adapter.getFooterLayoutCount())
                //滑动删除布局ID
                .setSwipeOptionViews(R.id.delete)
                //是否可点击
                .setLongClickable(true, new WalletRecyclerTouchListenerWallet.OnRowLongClickListener() {
                    @Override
                    public void onRowLongClicked(int position) {
                        // A long press and the swipe delete option both lead to the same confirm
                        // dialog.
                        showUnBindDialog(position);
                    }
                })
                .setSwipeable(R.id.rowFG, R.id.rowBG, new WalletRecyclerTouchListenerWallet.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int position) {
                        if (viewID == R.id.delete) {
                            showUnBindDialog(position);
                        }
                    }
                });
        mIvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the guide overlay. showAccountList has already stored it as shown.
                mLLGuide.setVisibility(View.GONE);
            }
        });
        initBanner();
    }

    private void initBanner() {
        // The banner height comes from TorderixAdManager for the arguments 375 and 100. The banner
        // spans the full width and is pinned to the bottom of its parent.
        int height = TorderixAdManager.getInstance().getActualHeight(this, 375, 100);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mIcvBanner.setLayoutParams(layoutParams);
        mIcvBanner.setSpaceId("MSX_BN_00009");
        mIcvBanner.setDefaultImage(R.mipmap.wallet_default_adv_bankcard);
        // Lets the user close the banner.
        mIcvBanner.setClosedAble(true);
    }

    @Override
    public void onRefresh() {
        // Old rows are cleared at once so stale cards do not linger while the request runs. The
        // spinner is stopped in showAccountList when the load finishes.
        list = new ArrayList<>();
        adapter.setNewData(list);
        mSwipeLayout.setRefreshing(true);
        mPresenter.getAccountList();
    }

    @Override
    public void showAccountList(List<AccountListEntityResult> response) {
        // A null response is how the presenter signals an empty result. The else branch still
        // stops the spinner and marks the adapter's load as failed.
        if (null != response) {
            list = response;
            // The adapter gets the response list itself, so the adapter and the field share the
            // object that unBindResult later removes from.
            adapter.setNewData(list);
            adapter.loadMoreComplete();
            // After the spinner stops, the unswipeable and unclickable row moves to the footer's
            // new position. For example, 2 cards give 2 - 1 + 1 = 2.
            mSwipeLayout.setRefreshing(false);
            //滑动删除等
            onTouchListener
                    //不可滑动位置 （添加的headerview和footview算不算）
                    .setUnSwipeableRows((list.size() - 1) + adapter.getFooterLayoutCount())
                    //不可点击位置
                    .setUnClickableRows((list.size() - 1) + adapter.getFooterLayoutCount());
            //进入引导图
            if (WalletSpUtil.getBankListGuideStatus(this) && list.size() > 0) {
                // The flag is cleared before the overlay shows, so it appears at most once: on the
                // first load that returns at least one card. The overlay shows the first card's
                // logo, name, number and type.
                WalletSpUtil.setShowBankListGuide(this, false);
                mLLGuide.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(list.get(0).getLogoUrl())) {
                    mIvLogo.setImageURI(Uri.parse(list.get(0).getLogoUrl()));
                    mIvLogoBg.setImageURI(Uri.parse(list.get(0).getLogoUrl()));
                }
                // The background copy of the logo is drawn at 10% opacity, matching the adapter
                // rows.
                mIvLogoBg.setAlpha(0.1f);
                mTvCardName.setText(list.get(0).getAccountName());
                mTvCardNo.setText(list.get(0).getAccountNo());
                mTvCardType.setText(list.get(0).getAccountTypeName());
            }

        } else {
            mSwipeLayout.setRefreshing(false);
            adapter.loadMoreComplete();
            adapter.loadMoreFail();
        }
    }

    @Override
    public void unBindResult(int position) {
        // Only a position inside the list removes a row. The adapter is refreshed either way.
        if (list.size() > 0 && position < list.size()) {
            list.remove(position);
        }
        adapter.setNewData(list);
        //银行卡全部解绑后发送通知
        if (CityManager.getCurrCityId() == 3601) {
            if (null == list || list.isEmpty())
                EventBus.getDefault().post(new CommBizEvent("unBindCard", ""));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3333 is the request code that the presenter's gotoBindCard uses for both the real-name
        // and the add-card route. resultCode is not checked, so any return from either one reloads
        // the list.
        if (3333 == requestCode) {
            list = new ArrayList<>();
            adapter.setNewData(list);
            mPresenter.getAccountList();
        }
    }


    @Override
    public void setOnActivityTouchListener(final WalletOnActivityTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Passes every touch's coordinates to the registered helper listener before normal
        // dispatch, including touches outside the list.
        if (touchListener != null) {
            touchListener.getTouchCoordinates(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Assigned in initUi. onResume and onPause use it, so they rely on onCreate having run initUi.
     */
    private WalletRecyclerTouchListenerWallet onTouchListener;

    private void showUnBindDialog(final int position) {
        if (mPresenter == null || list.size() < position) {
            return;
        }
        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this)
                .setMessage(getString(R.string.wallet_bank_list_delete))
                .setButtons(new CharSequence[]{"取消", "确定"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 1 is the second, confirming button. The first button only closes
                        // the dialog.
                        if (which == 1) {
                            TraceManager.getInstance().onEvent(
                                    "delete_card"
                            );

                            // The position is checked again on confirmation, because a refresh or
                            // reload can replace the list while the dialog is open.
                            if (list != null && position < list.size()) {
                                // externalId is turned into a String by concatenation. The
                                // position travels along so that unBindResult removes the matching
                                // row.
                                mPresenter.unBindAccount(list.get(position).getExternalId() + "", position);
                            }
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Binds each account to a wallet_item_bank_card row: name, number, type and logo, with opacity
     * and a status badge that depend on usability and quick-pay state.
     */
    private class BankListAdapter extends BaseQuickAdapter<AccountListEntityResult, BaseViewHolder> {
        public BankListAdapter(List<AccountListEntityResult> data) {
            super(R.layout.wallet_item_bank_card, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final AccountListEntityResult item) {
            if (null != item) {
                helper.setText(R.id.tvCardName, item.getAccountName())
                        .setText(R.id.tvCardNo, item.getAccountNo())
                        .setText(R.id.tvCardType, item.getAccountTypeName());
                // Logo, background, opacity and badge are all set only when the item has a logo
                // URL.
                if (!StringUtil.isEmpty(item.getLogoUrl())) {
                    SimpleDraweeView draweeView = helper.getView(R.id.ivLogo);
                    draweeView.setImageURI(Uri.parse(item.getLogoUrl()));

                    SimpleDraweeView sdvBg = helper.getView(R.id.wallet_sdv_bg);
                    sdvBg.setImageURI(Uri.parse(item.getLogoUrl()));
                    // The background logo shows at 10% opacity behind the card details.
                    helper.getView(R.id.wallet_sdv_bg).setAlpha(0.1f);

                    //是否可用状态 true 正常，false 不支持
                    if (item.isAbleToUse()) {
                        //不透明度
                        helper.getView(R.id.rlBg).setAlpha(1f);
                        //是否免密
                        if (null != item.getHasQuickPay() && 0 == item.getHasQuickPay().intValue()) {
                            //需要开通免密
                            helper.getView(R.id.rlBg).setAlpha(1f);
                            // A usable card whose hasQuickPay is 0 shows the badge in the primary
                            // color. Tapping the badge opens an information dialog with a single
                            // acknowledge button.
                            helper.getView(R.id.tv_un_quick_pass).setVisibility(View.VISIBLE);
                            ((TextView) helper.getView(R.id.tv_un_quick_pass)).setText(getResources().getString(R.string.wallet_bank_un_quick_pass_title));
                            ((TextView) helper.getView(R.id.tv_un_quick_pass)).setTextColor(getResources().getColor(R.color.bwt_primary_ui_color));
                            ((TextView) helper.getView(R.id.tv_un_quick_pass)).setBackground(getResources().getDrawable(R.drawable.wallet_bg_un_quick_pass));
                            helper.getView(R.id.tv_un_quick_pass).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_un_quick_pass).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The only button's listener is empty, so the dialog just
                                    // informs and closes.
                                    BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(mContext)
                                            .setMessage(mContext.getString(R.string.wallet_bank_un_quick_pass_msg))
                                            .setTitle(mContext.getString(R.string.wallet_bank_un_quick_pass_title))
                                            .setButtons(new CharSequence[]{mContext.getString(R.string.wallet_bank_un_quick_pass_know)}, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                    builder.create().show();
                                }
                            });
                        } else {
                            // Any non-zero or null hasQuickPay hides the badge on a usable card.
                            helper.getView(R.id.tv_un_quick_pass).setVisibility(View.GONE);
                        }
                    } else {
                        //不支持
                        helper.getView(R.id.rlBg).setAlpha(0.3f);
                        // An unusable card is dimmed to 30% and its badge shows the unsupported
                        // title and colors.
                        helper.getView(R.id.tv_un_quick_pass).setVisibility(View.VISIBLE);
                        ((TextView) helper.getView(R.id.tv_un_quick_pass)).setText(getResources().getString(R.string.wallet_bank_unsupport_title));
                        ((TextView) helper.getView(R.id.tv_un_quick_pass)).setTextColor(getResources().getColor(R.color.wallet_backcard_unsupport_title));
                        ((TextView) helper.getView(R.id.tv_un_quick_pass)).setBackground(getResources().getDrawable(R.drawable.wallet_bg_un_support));
                        helper.getView(R.id.tv_un_quick_pass).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(mContext)
                                        .setMessage(mContext.getString(R.string.wallet_bank_un_unsupport_msg))
                                        .setButtons(new CharSequence[]{"取消", mContext.getString(R.string.wallet_bank_un_unsupport_know)}, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The second button (index 1) starts the bind-card
                                                // flow. The first button only closes the dialog.
                                                if (which == 1) {
                                                    mPresenter.gotoBindCard();
                                                }
                                            }
                                        });
                                builder.create().show();
                            }
                        });
                    }
                }
            }
        }
    }
}
