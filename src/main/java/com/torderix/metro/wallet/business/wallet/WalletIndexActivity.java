/*
 * Shows the user's wallet: a balance-recharge entry, a count-recharge panel, a refund button, and
 * a list of server-configured modules showing the balance, count and coupon number. The presenter
 * loads user info, account info, modules and coupons. Its callbacks refreshUI, showCouponNum and
 * showModule fill mBalance, mMeter and mTicket, which the inner adapter reads when binding rows.
 * showModule takes two modules out of the list by code to drive the count panel and the refund
 * button, shows the rest as rows, and then asks for the coupon count. Account info is loaded on
 * resume while firstLoad is true and the network is connected, and that request is cancelled on
 * pause.
 */
package com.torderix.metro.wallet.business.wallet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.WalletManager;
import com.torderix.router.Router;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WalletIndexActivity extends BaseActivity implements WalletIndexContract.View {
    @BindView(R.style.Base_V23_Theme_AppCompat)
    ImageView mImageView;

    @BindView(R.style.Base_V23_Theme_AppCompat_Light)
    ImageView mImageView1;
    @BindView(R.style.Widget_AppCompat_Light_ActionBar_TabText)
    TextView mTvCountLabel;
    @BindView(com.torderix.metro.R.style.Theme_Design_NoActionBar)
    TextView mTvCountUnit;
    @BindView(R.style.ThemeOverlay_AppCompat)
    TextView mTvMoneyRecharge1;
    @BindView(com.torderix.metro.R.style.Theme_Design_Light_NoActionBar)
    TextView mTvMeterRecharge1;
    @BindView(R.style.Widget_AppCompat_Button_ButtonBar_AlertDialog)
    TextView mTvRefund;
    @BindView(R.style.TextAppearance_AppCompat_Light_Widget_PopupMenu_Large)
    RecyclerView mRecyclerView;
    @BindView(R.style.TextAppearance_AppCompat_Display3)
    RelativeLayout mRlMeterRecharge;
    @BindView(R.style.TextAppearance_AppCompat_Headline)
    RelativeLayout mRlMoneyRecharge;
    @BindView(R.style.TextAppearance_Widget_AppCompat_ExpandedMenu_Item)
    BwtTopBarView mTopBar;
    @BindView(R.style.Base_Animation_AppCompat_Tooltip)
    LinearLayout mlinearLayout;
    @BindView(R.style.Base_DialogWindowTitle_AppCompat)
    LinearLayout mlinearLayout2;

    private ModuleListAdapter adapter;
    private List<ModuleInfo> mModuleList = new ArrayList<>();
    /**
     * Set by showModule to the module with code 20000000203. Until modules load it is null, and
     * the count-recharge click does nothing.
     */
    private ModuleInfo mModulePayCountMain;
    /**
     * Right-column texts for the balance, count and coupon rows. They stay empty until refreshUI
     * or showCouponNum fill them.
     */
    private String mBalance = "";
    private String mMeter = "";
    private String mTicket = "";
    private WalletIndexContract.Presenter mPresenter;
    /**
     * While true, each onResume with a connection reloads account info. The presenter can change
     * it through changeFisrtLoad.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new WalletIndexPresenter(this);
        mPresenter.attachView(this);

        initUI();
        // Local user info is read only when connected, but module info is requested either way.
        if (NetUtil.isConnected(WalletIndexActivity.this)) {
            mPresenter.getLocalUserInfo();
        }
        mPresenter.getModuleInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (NetUtil.isConnected(WalletIndexActivity.this)) {
            if (firstLoad) {
                // The top-bar spinner is stopped by refreshUI, showCouponNum or onGetModuleFail.
                mTopBar.showLoading(true);
                mPresenter.getAccountInfo();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending account request when leaving the page. onResume asks again only while
        // firstLoad is still true.
        mPresenter.cancelGetAccountInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return com.torderix.metro.wallet.R.layout.wallet_activity_my_wallet;
    }

    @Override
    public String getPageTitle() {
        return "我的钱包";
    }

    private void initUI() {


        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {
            }
        });
        mTopBar.getDividerView().setVisibility(View.GONE);
        LinearLayoutManager manger = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manger);
        adapter = new ModuleListAdapter(mModuleList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's module is routed by RouterUtil and skipped if it is null.
                ModuleInfo walletModuleInfo= mModuleList.get(position);
                if(null!=walletModuleInfo)
                RouterUtil.navigateByModuleInfo(WalletIndexActivity.this, mModuleList.get(position));
            }
        });
    }

    @OnClick({2131493106, 2131493104})
    public void onClick(View view) {
        // One handler serves both recharge rows and tells them apart by resource id.
        if (view.getId() == com.torderix.metro.wallet.R.id.rl_money_recharge) {
            //余额充值页面
            TraceManager.getInstance().onEvent("yuechongzhi");
            Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(this);
        } else if (view.getId() == com.torderix.metro.wallet.R.id.rl_meter_recharge) {
            //计次充值页面
            TraceManager.getInstance().onEvent("jicikachongzhi");
            // Null until showModule has found the count module, so an early tap is ignored.
            if (null != mModulePayCountMain) {
                RouterUtil.navigateByModuleInfo(this, mModulePayCountMain);

            }
        }
    }

    @Override
    public void onGetModuleFail() {
        mTopBar.showLoading(false);
        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this).setTitle("抱歉").
                setMessage("获取钱包菜单失败，请重试").
                setButtons(new CharSequence[]{"取消", "确认"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the button index: 0, the first button, closes the page. 1
                        // clears the rows and requests the module list again.
                        switch (which) {
                            case 0:
                                finish();
                                break;
                            case 1:
                                mModuleList = new ArrayList<>();
                                adapter.setNewData(mModuleList);
                                mPresenter.getModuleInfo();
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    private class ModuleListAdapter extends BaseQuickAdapter<ModuleInfo, BaseViewHolder> {

        private List<ModuleInfo> datas;

        public ModuleListAdapter(List<ModuleInfo> data) {
            super(com.torderix.metro.wallet.R.layout.wallet_item_wallet_module, data);
            datas = data;
        }

        public void setDatas(List<ModuleInfo> datas) {
            this.datas = datas;
        }

        @Override
        protected void convert(BaseViewHolder helper, ModuleInfo item) {
            // Skips binding when the item or the adapter's list is missing or empty.
            if (item == null || datas == null || datas.isEmpty()) return;

            helper.setText(com.torderix.metro.wallet.R.id.tvLeft, item.getModule_name());

            // The right-hand text depends on the module code: 20000000303 shows mBalance,
            // 20000000403 shows mMeter, 20000000503 shows mTicket, and any other code shows blank.
            if ("20000000303".equals(item.getModule_code())) {
                helper.setText(com.torderix.metro.wallet.R.id.tvRight, mBalance);
            } else if ("20000000403".equals(item.getModule_code())) {
                helper.setText(com.torderix.metro.wallet.R.id.tvRight, mMeter);
            } else if ("20000000503".equals(item.getModule_code())) {
                helper.setText(com.torderix.metro.wallet.R.id.tvRight, mTicket);
            } else {
                helper.setText(com.torderix.metro.wallet.R.id.tvRight, "");
            }

            // The divider is hidden when a row shares its module template with the row above and
            // shown when the template changes. Example: templates A, A, B hide it on row 1 and
            // show it on row 2. Row 0 keeps its view state.
            if (helper.getAdapterPosition() != 0) {
                if (datas.get(helper.getAdapterPosition()).getModule_template().equals(datas.get(helper.getAdapterPosition() - 1).getModule_template())) {
                    helper.setVisible(com.torderix.metro.wallet.R.id.viewline, false);
                } else {
                    helper.setVisible(com.torderix.metro.wallet.R.id.viewline, true);
                }
            }
        }
    }

    @Override
    public void changeFisrtLoad(boolean fisrtLoad) {
        firstLoad = fisrtLoad;
    }


    @Override
    public void refreshUI(BwtUserInfo userInfo) {
        // The money is divided by 100. For example, 1234 shows "12.34", 1200 shows "12.0" from the
        // float's string form, and 0 is written as "0.00".
        long money = userInfo.getUserMoney();
        mTopBar.showLoading(false);
        mTvMoneyRecharge1.setText(0 == money ? "0.00" : "" + money / 100.0F);
        int meter = userInfo.getUserMeter();
        // A negative count is shown as "-".
        mTvMeterRecharge1.setText(meter < 0 ? "-" : "" + meter);
        mBalance = "¥" + (0 == money ? "0.00" : String.valueOf(money / 100.0F));
        mMeter = meter < 0 ? "-次" : meter + "次";
        // A full rebind lets the balance and count rows pick up the new mBalance and mMeter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showCouponNum(int conponNum) {
        mTopBar.showLoading(false);
        // A negative coupon count leaves the coupon row blank.
        if (0 <= conponNum) {
            mTicket = String.valueOf(conponNum) + "张";
        } else {
            mTicket = "";
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showModule(List<ModuleInfo> list) {

        ModuleInfo refundModule = null;
        ModuleInfo payCountModule = null;
        // If a code appears more than once, the last match wins.
        for (ModuleInfo walletModuleInfo : list) {

            if ("20000000703".equals(walletModuleInfo.getModule_code())) {
                refundModule = walletModuleInfo;
            }
            if ("20000000203".equals(walletModuleInfo.getModule_code())) {
                payCountModule = walletModuleInfo;
            }
        }
        if (null != payCountModule) {
            mModulePayCountMain = payCountModule;
            // The panel is shown only if the module's is_show is set. Its label comes from the
            // module name, its unit from the remark when non-empty, and its enabled state from
            // is_enable.
            if (null != mModulePayCountMain && mModulePayCountMain.is_show()) {
                mRlMeterRecharge.setVisibility(View.VISIBLE);
                mTvCountLabel.setText(mModulePayCountMain.getModule_name());
                if (!TextUtils.isEmpty(mModulePayCountMain.getRemark())) {
                    mTvCountUnit.setText(mModulePayCountMain.getRemark());
                }
                mRlMeterRecharge.setEnabled(mModulePayCountMain.is_enable());

            } else {
                mRlMeterRecharge.setVisibility(View.GONE);
            }
            // Removed even when the panel is hidden, so this module never appears as a list row.
            list.remove(payCountModule);
        } else {
            mRlMeterRecharge.setVisibility(View.GONE);
        }
        if (null != refundModule && refundModule.is_show) {
            //是否显示充值退款按钮
            String refundBtnStr = refundModule.getModule_name();
            if (!StringUtil.isEmpty(refundBtnStr)) {
                mTvRefund.setText(refundBtnStr);
            }
            mTvRefund.setVisibility(View.VISIBLE);
            final ModuleInfo moduleInfo = refundModule;
            mTvRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouterUtil.navigateByModuleInfo(WalletIndexActivity.this, moduleInfo);
                }
            });
            // Debug builds only: a long press calls testPush. It returns false, so the long press
            // is not consumed.
            if(WalletManager.isDebug()){
                mTvRefund.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mPresenter.testPush();
                        return false;
                    }
                });
            }

            list.remove(refundModule);
        } else {
            mTvRefund.setVisibility(View.GONE);
        }
        // The trimmed list becomes both mModuleList and the adapter's datas, so the click handler
        // and the divider check index the same list.
        mModuleList = list;
        adapter.setDatas(mModuleList);
        adapter.setNewData(mModuleList);
        adapter.loadMoreComplete();
        // Coupons are requested only after modules are shown; showCouponNum then fills mTicket and
        // rebinds.
        mPresenter.getCouponNum();
    }
}
