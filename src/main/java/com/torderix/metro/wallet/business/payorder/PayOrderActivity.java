/*
 * Shows the user's payment methods as a list they can reorder by dragging, along with a switch for
 * intelligent payment, and saves both through the presenter. onCreate asks the presenter for the
 * method list and for the intelligent-payment status. showList and showIntelligentPay then fill
 * the rows, wire up dragging and adjust the switch state. Two kinds of flag drive the page:
 * mIsOpen against mIsOpenChange records whether the switch moved from its saved value, and
 * mIsChange records a drag, with mDatas kept in the dragged order. save and onBackPressed read
 * these flags to pick a presenter call or to ask before leaving, and rows can be dragged only
 * while the switch is off.
 */
package com.torderix.metro.wallet.business.payorder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.R2;
import com.torderix.metro.wallet.api.entity.PayOrderResult;
import com.torderix.metro.wallet.constants.WalletConstants;
import com.torderix.metro.wallet.entity.WalletPayOrderEntity;
import com.torderix.router.Router;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PayOrderActivity extends BaseActivity implements PayOrderContract.View {
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.switchAIPay)
    SwitchButton mSwitchAIPay;
    @BindView(R2.id.rvList)
    RecyclerView rvList;
    @BindView(R2.id.rl_order_intelligent_pay)
    RelativeLayout mLayoutIntelligentPay;
    @BindView(R2.id.ll_order_intelligent_pay)
    LinearLayout mLlIntelligentPay;
    @BindView(R2.id.tv_order_intelligent_label)
    TextView mTvIntelligentLabel;
    @BindView(R2.id.tv_order_drag)
    TextView mTvDrag;
    @BindView(R2.id.tv_payorder_desc)
    TextView mTvPayOrderIntelligentDesc;
    @BindView(R2.id.tv_pay_order_hint)
    TextView mTvPayOrderHint;
    @BindView(R2.id.iv_payorder_warning)
    ImageView mIvWarning;
    @BindView(R2.id.cyc_banner)
    ImageCycleView mCycBanner;
    @BindView(R2.id.iv_banner_close)
    ImageView mIvBannerClose;

    /**
     * Keys read from the launching intent: the extra bundle, and the service id stored inside it.
     */
    private final String KEY_BUNDLE = "moduleBundle";
    private final String KEY_SERVICE_ID = "service_id";
    private PayOrderAdapter mAdapter;
    /**
     * Backing list given to the adapter at construction; showList replaces it with the server's
     * list.
     */
    private List<PayOrderResult> list = new ArrayList<>();
    private PayOrderContract.Presenter mPresenter;
    private String mPayWay;
    /**
     * Separate copy of the methods that onItemDragEnd keeps in the user's dragged order; this
     * order is what gets sent on save, and its first entry is reported back as the result.
     */
    private List<PayOrderResult> mDatas = new ArrayList<PayOrderResult>();//所有支付方式
    /**
     * Default service id, also used when the intent carries no bundle or an empty id.
     */
    private String mServiceId = "01";
    /**
     * Saved status, taken from cached user info; save and onBackPressed compare it with
     * mIsOpenChange to detect a toggle.
     */
    private boolean mIsOpen;//是否开启智能支付
    /**
     * Current switch choice; it starts equal to mIsOpen, follows the switch handler, and is also
     * forced by showIntelligentPay.
     */
    private boolean mIsOpenChange;//开关当前选择的智能支付状态
    /**
     * Set when a drag ends at a different position and never cleared, so dragging a row back to
     * its old place still counts as a change.
     */
    private boolean mIsChange;
    /**
     * True only after showIntelligentPay reported the module as shown; onBackPressed prompts when
     * the status is saved on but this stays false.
     */
    private boolean mIsHasModule;//是否有智能模块

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_pay_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before the getPayOrder and getIntelligentPayStatus calls at the
        // end of onCreate.
        mPresenter = new PayOrderPresenter(this);
        mPresenter.attachView(this);
        Bundle bundle = getIntent().getBundleExtra(KEY_BUNDLE);
        if (bundle != null) {
            mServiceId = bundle.getString(KEY_SERVICE_ID);
        }
        // Covers both a missing bundle and a bundle whose id is empty, so the request always has
        // an id.
        if (StringUtil.isEmpty(mServiceId)) {
            mServiceId = "01";
        }
        // Created before initUI because the switch handler and the footer registration there both
        // use the adapter.
        mAdapter = new PayOrderAdapter(list);
        // After initUI the switch is made unclickable. It becomes clickable again only in
        // showList, after the ItemTouchHelper that the switch's off branch passes to
        // enableDragItem has been built.
        initUI();
        //点击屏蔽
        mSwitchAIPay.setClickable(false);
        //获取所有支付方式列表
        mPresenter.getPayOrder(mServiceId);
        //获取智能支付状态
        mPresenter.getIntelligentPayStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is told about resume and pause so it can follow the page's lifecycle.
        if (mCycBanner != null) {
            mCycBanner.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCycBanner != null) {
            mCycBanner.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    private void initUI() {
        mTopBar.setTitle(getString(R.string.wallet_pay_manager_deductions_order));
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                PayOrderActivity.this.onBackPressed();
            }

            @Override
            public void onClickRight() {
            }
        });
        // The help icon is added for every city except id 2102; tapping it opens a web page
        // through the router, with the address built by WalletConstants from the current city id.
        if (CityManager.getCurrCityId()!=2102) {
            ImageView moreView = new ImageView(this);
            moreView.setImageResource(R.mipmap.bwt_ic_question_mark);
            int pad = DensityUtil.dp2px(this, 15f);
            moreView.setPadding(pad, 0, pad, 0);
            mTopBar.addRightMenu(moreView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.getInstance()
                            .buildWithUrl("msx://m.torderix.com/webview/ui?url=" + WalletConstants.getKouKuanShunXu(String.valueOf(CityManager.getCurrCityId())))
                            .withString("title", "扣款顺序说明")
                            .navigation(PayOrderActivity.this);
                }
            });
        }

        rvList.setLayoutManager(new LinearLayoutManager(this));
        // Both flags start from cached user info, before the server status arrives through
        // showIntelligentPay.
        mIsOpenChange = mIsOpen = UserManager.getInstance(this).getUserInfo().isIntelligentFee();
        // setChecked runs before the listener below is attached, so this initial value does not
        // trigger the handler.
        mSwitchAIPay.setChecked(mIsOpen);
        //开启、关闭智能支付
        mSwitchAIPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.d("wallet", "onCheckedChanged: " + isChecked);
                mIsOpenChange = isChecked;
                // Turning the switch on locks the rows and dims the drag hint. Turning it off
                // re-enables dragging with the touch helper built in showList, which is why the
                // switch stays unclickable until that method runs.
                mAdapter.setDraggable(!isChecked);
                if (isChecked) {
                    mAdapter.disableDragItem();
                    mAdapter.notifyDataSetChanged();
                    mTvDrag.setText("");
                    mTvPayOrderHint.setText(R.string.wallet_pay_order_invalid);
                    mTvPayOrderHint.setTextColor(0xff999999);
                    mTvPayOrderIntelligentDesc.setTextColor(0xff484848);
                    mTvIntelligentLabel.setTextColor(0xff484848);
                    mIvWarning.setImageResource(R.mipmap.wallet_ic_warning);
                } else {
                    // With false, dragging starts from the iv_order_drag handle view instead of
                    // from a long press on the row.
                    mAdapter.enableDragItem(itemTouchHelper, R.id.iv_order_drag, false);
                    mAdapter.setOnItemDragListener(listener);
                    mAdapter.notifyDataSetChanged();
                    mTvDrag.setText(R.string.wallet_pay_order_drag);
                    mTvPayOrderHint.setText(R.string.wallet_pay_order_hint);
                    mTvPayOrderHint.setTextColor(0xff484848);
                    mTvPayOrderIntelligentDesc.setTextColor(0xff999999);
                    mIvWarning.setImageResource(R.mipmap.wallet_ic_warning_gray);
                    mTvIntelligentLabel.setTextColor(0xff999999);
                }
            }
        });
        // The save button sits in a list footer, so it is shown only once showList attaches the
        // adapter.
        View footview = LayoutInflater.from(this).inflate(R.layout.wallet_footview_save, null);
        mBtnSave = (Button) footview.findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        mAdapter.addFooterView(footview);
        initBanner();
    }

    private void initBanner() {
        // Banner height comes from the ad manager's calculation for 375 and 90. The banner fills
        // the width, is pinned to the bottom, and can be closed by the user.
        int height = TorderixAdManager.getInstance().getActualHeight(this, 375, 90);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mCycBanner.setLayoutParams(layoutParams);
        mCycBanner.setSpaceId("MSX_BN_00008");
        mCycBanner.setDefaultImage(R.mipmap.wallet_default_adv_payorder);
        mCycBanner.setClosedAble(true);
    }

    private void save() {
        // The switch moved since loading. Turning it on needs only the status call. Turning it off
        // also sends the dragged order if there was one, for example
        // updatePayOrderAndAIPayStatus(true, false).
        if (mIsOpenChange != mIsOpen) {
            if (mIsOpenChange) {
                mPresenter.setAIPayStatus(true);
            } else {
                if (mIsChange) {
                    updatePayOrderAndAIPayStatus(true, false);
                } else {
                    mPresenter.setAIPayStatus(false);
                }
            }
        } else {
            // The switch is unchanged, so only an off state with a reorder has anything to send;
            // every other case simply closes the page.
            if (!mIsOpen && mIsChange) {
                updatePayOrderAndAIPayStatus(false, false);
            } else {
                finish();
            }
        }
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.wallet_pay_manager_deductions_order);
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving in three cases: the switch moved, the status is saved on but no
        // module was shown, or the order was dragged while the switch was off. Otherwise it closes
        // at once.
        if (mIsOpenChange != mIsOpen || mIsOpen && !mIsHasModule) {
            giveupChanges();
        } else {
            if (!mIsOpen && mIsChange) {
                giveupChanges();

            } else {
                finish();
            }
        }
    }

    @Override
    public void showList(List<PayOrderResult> datas) {
        // On a null or empty result the switch stays unclickable and no adapter is attached, so
        // neither rows nor the save footer appear.
        if (datas == null || datas.isEmpty()) {
            ToastUtil.showMessage(this, "暂无支付方式");
            return;
        }
        mSwitchAIPay.setClickable(true);
        // Items are appended to mDatas, which starts empty, so its order matches the adapter's
        // order before any drag.
        for (int i = 0; i < datas.size(); i++) {
            mDatas.add(datas.get(i));
        }
        list = datas;
        mAdapter.setNewData(list);
        // The callback and helper are built here for each delivered list, and they must exist
        // before enableDragItem below or before the switch handler turns dragging on.
        itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter);
        itemDragAndSwipeCallback.setDragMoveFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(rvList);
        itemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START);

        // Applies the same lock or unlock styling as the switch handler, chosen from the current
        // switch choice.
        if (mIsOpenChange) {
            mAdapter.disableDragItem();
            mTvDrag.setText("");
            mTvPayOrderHint.setText(R.string.wallet_pay_order_invalid);
            mTvPayOrderHint.setTextColor(0xff999999);
            mTvPayOrderIntelligentDesc.setTextColor(0xff484848);
            mTvIntelligentLabel.setTextColor(0xff484848);
            mIvWarning.setImageResource(R.mipmap.wallet_ic_warning);
        } else {
            mAdapter.enableDragItem(itemTouchHelper, R.id.iv_order_drag, false);
            mAdapter.setOnItemDragListener(listener);
            mTvDrag.setText(R.string.wallet_pay_order_drag);
            mTvPayOrderHint.setText(R.string.wallet_pay_order_hint);
            mTvPayOrderHint.setTextColor(0xff484848);
            mTvPayOrderIntelligentDesc.setTextColor(0xff999999);
            mTvIntelligentLabel.setTextColor(0xff999999);
            mIvWarning.setImageResource(R.mipmap.wallet_ic_warning_gray);
        }
        mAdapter.setDraggable(mIsOpenChange ? false : true);
        // The adapter is attached only once data has arrived.
        rvList.setAdapter(mAdapter);
    }

    @Override
    public void showUpdateSuccess() {
        ToastUtil.showMessage(this, "保存成功");
        Intent intent = new Intent();
        // The first entry of mDatas is the top-priority method after any drag. It is returned as
        // "payway", but when the switch is on it is replaced by the intelligent-payment label.
        mPayWay = mDatas.get(0).getChargeName();
        intent.putExtra("payway", mPayWay);
        if (mIsOpenChange) {
            intent.putExtra("payway", "智能支付");
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void setCurrentPayWay(String payWay) {
        // Publishes the method on the default EventBus, tagged with the page name, for any
        // subscriber.
        EventBus.getDefault().post(new CommBizEvent("BWTPaySequencePage", payWay));
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void showIntelligentPay(String name, boolean isShow) {
        // Starts as true and is cleared again below if the module is hidden.
        mIsHasModule = true;
        mTvIntelligentLabel.setText(name);
        mLayoutIntelligentPay.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mTvPayOrderHint.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mLlIntelligentPay.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // With the module hidden, rows show their handles and any intelligent-payment choice is
        // dropped.
        if (!isShow) {
            mAdapter.setDraggable(true);
            mIsHasModule = false;
            if (mIsOpenChange) {
                mIsOpenChange = false;
            }
        } else {
            // With the module shown and the status saved on, rows are locked and the switch choice
            // is marked on.
            if (mIsOpen) {
                mAdapter.setDraggable(false);
                mIsOpenChange = true;
            }
        }
    }

    /**
     * Converts mDatas, in its dragged order, into (accountId, chargeType) pairs; for example [B,
     * C, A] is sent as B, C, A. If mDatas is empty, only the status is sent when needSetAI is
     * true; otherwise nothing is sent and the page stays open.
     */
    private void updatePayOrderAndAIPayStatus(boolean needSetAI, boolean isAIOpen) {
        if (mDatas != null && !mDatas.isEmpty()) {
            List<WalletPayOrderEntity> list = new ArrayList<WalletPayOrderEntity>();
            for (PayOrderResult data: mDatas) {
                // Each pass overwrites mPayWay, so after the loop it holds the last method's name.
                mPayWay = data.getChargeName();
                list.add(new WalletPayOrderEntity(data.getAccountId(), data.getChargeType()));//将支付方式顺序设置到list
            }
            mPresenter.updatePayOrder(list, needSetAI, isAIOpen);
        }else if (needSetAI) {
            mPresenter.setAIPayStatus(isAIOpen);
        }
    }

    private void giveupChanges() {
        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this)
                .setTitle(getString(R.string.wallet_dialog_notify))
                .setMessage(getString(R.string.wallet_pay_order_haschange))
                .setButtons(new CharSequence[]{"取消", "确认"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 1 is the second button, which saves. Any other index leaves
                        // without saving.
                        if (which == 1) {
                            save();
                        } else {
                            finish();
                        }
                    }
                });
        builder.create().show();
    }

    private ItemDragAndSwipeCallback itemDragAndSwipeCallback;
    private ItemTouchHelper itemTouchHelper;
    private int mEndPosition;
    private int mStartPosition;
    private Button mBtnSave;

    /**
     * Registered with the adapter only when dragging is enabled, in showList or in the switch
     * handler.
     */
    OnItemDragListener listener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            // Kept so that onItemDragEnd can move the same item in mDatas.
            mStartPosition = pos;
            viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.wallet_payorder_drag_backgroud));
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.wallet_white));
            mEndPosition = pos;
            // Mirrors the move in mDatas: with [A, B, C] and a drag from 0 to 2, removing A gives
            // [B, C] and inserting at 2 gives [B, C, A].
            if (mEndPosition != mStartPosition) {
                mIsChange = true;
                PayOrderResult temp = mDatas.get(mStartPosition);
                mDatas.remove(mStartPosition);
                mDatas.add(mEndPosition, temp);
            }
        }
    };

    public class PayOrderAdapter extends BaseItemDraggableAdapter<PayOrderResult, BaseViewHolder> {
        /**
         * Controls only the handle's visibility and the name colour in convert; actual dragging is
         * switched by enableDragItem and disableDragItem.
         */
        private boolean isDraggable;

        public PayOrderAdapter(List<PayOrderResult> data) {
            super(R.layout.wallet_item_pay_style, data);
        }

        public void setDraggable(boolean isDraggable) {
            this.isDraggable = isDraggable;
            // Redraws every row so the new handle state shows at once.
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder helper, PayOrderResult data) {
            String item = data.getChargeName();
            if (!TextUtils.isEmpty(item)) {
                // Splits the name at the first "(": "Card(1234)" shows "Card" with "(1234)" beside
                // it. A name with no "(" shows whole with an empty suffix, and an empty name
                // leaves the row unbound.
                int index = item.indexOf("(");
                if (index >= 0) {
                    String name = item.substring(0, index);
                    String suffix = item.substring(index, item.length());
                    helper.setText(R.id.tvPayName, name);
                    helper.setText(R.id.tvPayNameLeft, suffix);
                } else {
                    helper.setText(R.id.tvPayName, item);
                    helper.setText(R.id.tvPayNameLeft, "");
                }
                if (isDraggable) {
                    helper.getView(R.id.iv_order_drag).setVisibility(View.VISIBLE);
                    ((TextView) helper.getView(R.id.tvPayName)).
                            setTextColor(0xff484848);
                } else {
                    helper.getView(R.id.iv_order_drag).setVisibility(View.INVISIBLE);
                    ((TextView) helper.getView(R.id.tvPayName)).setTextColor(0xff999999);
                }
                //是否在可用区域
                if (!data.isAbleToUse()) {
                    //隐藏拖拽控件
                    helper.getView(R.id.ll_dragview).setPadding(0, DensityUtil.dp2px(mContext, 6f), 0, DensityUtil.dp2px(mContext, 6f));
                    // Runs after the isDraggable branch, so an unusable method never shows a
                    // handle, its name takes the hint colour, and its reason appears on a second
                    // line with 6dp top padding.
                    helper.getView(R.id.iv_order_drag).setVisibility(View.INVISIBLE);
                    helper.setTextColor(R.id.tvPayName, getResources().getColor(R.color.wallet_theme_main_hint));
                    helper.setVisible(R.id.tvPayNameDown, true);
                    helper.setText(R.id.tvPayNameDown, data.getAbateDesc());
                } else {
                    // Usable rows hide the second line and get 16dp top padding. This is set every
                    // time because row views are reused.
                    helper.setVisible(R.id.tvPayNameDown, false);
                    helper.getView(R.id.ll_dragview).setPadding(0, DensityUtil.dp2px(mContext, 16f), 0, DensityUtil.dp2px(mContext, 6f));
                }
            }
        }
    }
}
