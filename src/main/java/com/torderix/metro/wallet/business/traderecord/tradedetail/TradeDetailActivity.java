/*
 * Shows one wallet trade record on a detail screen, using either a record passed in the intent or
 * one fetched by order id. With action 1 the record comes from the "key" extra (or the saved
 * state) and initUI fills the views at once. With action 2 the presenter loads the record for the
 * "orderid" extra and hands it back through showData, which then runs initUI. initUI picks the
 * icon, the visible rows and the click targets from the record's icon type, type code and refund
 * id. The record is saved in onSaveInstanceState so a recreated screen can draw it again without
 * the extras.
 */
package com.torderix.metro.wallet.business.traderecord.tradedetail;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torderix.metro.R;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.api.entity.RechargeRecordResult;
import com.torderix.router.Router;

public class TradeDetailActivity extends BaseActivity implements TradeDetailContract.View {

    @BindView(com.torderix.metro.wallet.R.style.TextAppearance_Widget_AppCompat_ExpandedMenu_Item)
    BwtTopBarView mTopBar;
    @BindView(R.style.AppTheme)
    ImageView mIvTradeType;
    @BindView(com.torderix.metro.wallet.R.style.Widget_AppCompat_Light_ActionBar_Solid)
    TextView mTvTradeType;
    @BindView(com.torderix.metro.wallet.R.style.Widget_AppCompat_ButtonBar)
    TextView mStatusTitle;
    @BindView(R.style.TextAppearance_Design_Counter)
    TextView mTradeStatus;
    @BindView(R.style.Theme_UMDefault)
    TextView mTvMoney;
    @BindView(com.torderix.metro.wallet.R.style.Widget_AppCompat_Button_Small)
    TextView mTvState;
    @BindView(com.torderix.metro.wallet.R.style.Widget_AppCompat_DrawerArrowToggle)
    TextView mTvTime;
    @BindView(com.torderix.metro.wallet.R.style.Widget_AppCompat_ActionBar)
    TextView mTvPayMode;
    @BindView(com.torderix.metro.wallet.R.style.Widget_AppCompat_Light_ActionBar)
    TextView mTvTradeId;
    @BindView(com.torderix.metro.wallet.R.style.ThemeOverlay_AppCompat_Dark)
    TextView mTvOrderDetail;
    @BindView(com.torderix.metro.wallet.R.style.ThemeOverlay_AppCompat_ActionBar)
    TextView mTvNumberTitle;
    @BindView(com.torderix.metro.wallet.R.style.Widget_AppCompat_ActivityChooserView)
    TextView mTvRefund;
    @BindView(com.torderix.metro.wallet.R.style.Widget_AppCompat_ActionBar_TabText)
    TextView mTvPayTimeTitle;
    @BindView(com.torderix.metro.wallet.R.style.Widget_AppCompat_ActionBar_Solid)
    TextView mTvPayModeTitle;
    @BindView(com.torderix.metro.wallet.R.style.Base_ThemeOverlay_AppCompat)
    LinearLayout mllCheckDetail;
    @BindView(com.torderix.metro.wallet.R.style.ThemeOverlay_AppCompat_Light)
    TextView tvOrderTitle;
    @BindView(com.torderix.metro.wallet.R.style.ThemeOverlay_AppCompat_Dark_ActionBar)
    TextView mTvOrderDetailCheck;

    /**
     * Created in onCreate with this activity as both its context and its view, and detached in
     * onDestroy.
     */
    private TradeDetailContract.Presenter mPresenter;

    /**
     * Read from the "action" extra. The value 2 loads the record by order id through the
     * presenter, and any other value draws the record passed in.
     */
    private int mAction = 1;//1 交易详情 撤销详情
    private String mOrderid;
    /**
     * The record being shown. It is null until it is passed in or loaded, and initUI draws nothing
     * while it is null.
     */
    RechargeRecordResult.TradeInfos.ListBean mListBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new TradeDetailPresenter(TradeDetailActivity.this);
        // The view is attached before getData runs below, so the request callbacks have a view to
        // call back into.
        mPresenter.attachView(this);
        mAction = getIntent().getIntExtra("action", 1);
        mListBean = (RechargeRecordResult.TradeInfos.ListBean) getIntent().getSerializableExtra("key");
        // A saved record replaces the one from the intent, so a recreated screen shows what was
        // last drawn, including a record that arrived through showData.
        if (savedInstanceState != null) {
            mListBean = (RechargeRecordResult.TradeInfos.ListBean) savedInstanceState.getSerializable("key");
        }
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                TradeDetailActivity.this.finish();
            }

            @Override
            public void onClickRight() {

            }
        });

        mTopBar.setTitle("交易详情");
        // Action 2 ignores mListBean and asks for the record by id. The result arrives later
        // through showData, which runs initUI.
        if (mAction == 2) {
            mOrderid = getIntent().getStringExtra("orderid");
            mPresenter.getData(mOrderid);
        } else {
            initUI();
        }
    }

    @Override
    public int getLayoutId() {
        return com.torderix.metro.wallet.R.layout.wallet_activity_trade_detail;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public String getPageTitle() {
        return "交易详情";
    }

    @Override
    public void showData(RechargeRecordResult.TradeInfos.ListBean listBean) {
        mListBean = listBean;
        initUI();
    }

    private void initUI() {
        if (mListBean != null) {
            mTvTradeId.setText(mListBean.getNumberDesc());
            // An empty number description falls back to "--" instead of leaving the field blank,
            // and the money field below does the same.
            if (StringUtil.isEmpty(mListBean.getNumberDesc())) {
                mTvTradeId.setText("--");
            }
            mTvTime.setText(mListBean.getTradeTime());
            mTvState.setText(mListBean.getStatusDesc());
            mTvMoney.setText(mListBean.getTitleDesc());
            if (StringUtil.isEmpty(mListBean.getTitleDesc())) {
                mTvMoney.setText("--");
            }
            mTvTradeType.setText(mListBean.getTypeDesc());
            mTvPayMode.setText(mListBean.getModelDesc());
            mTradeStatus.setText(mListBean.getTitle());
            mStatusTitle.setText(mListBean.getStatusTitle());
            mTvOrderDetail.setText(mListBean.getOrderDesc());
            mTvNumberTitle.setText(mListBean.getNumberTitle());
            tvOrderTitle.setText(mListBean.getOrderTitle());
            // Offer records get the title struck through. The flag is only ever added and never
            // cleared.
            if (mListBean.is_offer()) {
                mTradeStatus.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }

            // Icon types 1 to 7 each choose a picture, and any other value gets the same picture
            // as type 1.
            switch (mListBean.getIconType()) {
                case 1:
                    mIvTradeType.setImageDrawable(ContextCompat.getDrawable(this, com.torderix.metro.wallet.R.mipmap.wallet_trade_money));
                    break;
                case 2:
                    mIvTradeType.setImageDrawable(ContextCompat.getDrawable(this, com.torderix.metro.wallet.R.mipmap.wallet_trade_meter));
                    break;
                case 3:
                    mIvTradeType.setImageDrawable(ContextCompat.getDrawable(this, com.torderix.metro.wallet.R.mipmap.wallet_trade_tram));
                    break;
                case 4:
                    mIvTradeType.setImageDrawable(ContextCompat.getDrawable(this, com.torderix.metro.wallet.R.mipmap.wallet_trade_bike));
                    break;
                case 5:
                    mIvTradeType.setImageDrawable(ContextCompat.getDrawable(this, com.torderix.metro.wallet.R.mipmap.wallet_ic_refund));
                    break;
                case 6:
                    mIvTradeType.setImageDrawable(ContextCompat.getDrawable(this, com.torderix.metro.wallet.R.mipmap.wallet_ic_shop));
                    break;
                case 7:
                    mIvTradeType.setImageDrawable(ContextCompat.getDrawable(this, com.torderix.metro.wallet.R.mipmap.wallet_ic_trade_bus));
                    break;
                default:
                    mIvTradeType.setImageDrawable(ContextCompat.getDrawable(this, com.torderix.metro.wallet.R.mipmap.wallet_trade_money));
                    break;
            }
            // A refund id makes the refund link visible. In action 1 the link opens the detail
            // route with action 2 and the refund id as orderid. Inside action 2 it just closes
            // this screen.
            if (!TextUtils.isEmpty(mListBean.getRefundId())) {
                mTvRefund.setVisibility(View.VISIBLE);
                mTvRefund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAction == 1) {
                            Router.getInstance().
                                    buildWithUrl("msx://m.torderix.com/wallet/traderecord/detail")
                                    .withInt("action", 2)
                                    .withString("orderid", mListBean.getRefundId())
                                    .navigation(TradeDetailActivity.this);
                        } else {
                            TradeDetailActivity.this.finish();
                        }
                    }
                });

            }
            mTvPayTimeTitle.setText(mListBean.getTradeTimeTitle());
            mTvPayModeTitle.setText(mListBean.getModelTitle());
            // The check-detail row is only ever hidden here, never shown, so it keeps its layout
            // visibility when an order description exists.
            if (StringUtil.isEmpty(mListBean.getOrderDesc())) {
                mllCheckDetail.setVisibility(View.GONE);
            }
            // The type code decides how the order row looks. Later steps override earlier ones, so
            // their order matters.
            if (!StringUtil.isEmpty(mListBean.getType())) {
                mTvOrderDetail.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mListBean.getRefundId())) {
                    mTvRefund.setVisibility(View.VISIBLE);
                }
                // Types starting with "3" show the check label and hide both the plain detail and
                // the refund link. The whole row then acts like the refund link.
                if (mListBean.getType().startsWith("3")) {
                    mTvOrderDetailCheck.setVisibility(View.VISIBLE);
                    mTvOrderDetail.setVisibility(View.GONE);
                    mllCheckDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (mAction == 1) {
                                Router.getInstance().
                                        buildWithUrl("msx://m.torderix.com/wallet/traderecord/detail")
                                        .withInt("action", 2)
                                        .withString("orderid", mListBean.getRefundId())
                                        .navigation(TradeDetailActivity.this);
                            } else {
                                TradeDetailActivity.this.finish();
                            }
                        }
                    });
                    mTvRefund.setVisibility(View.GONE);
                } else if (mListBean.getType().startsWith("2")) {
                    // Within types starting with "2", icon type 7 keeps the plain detail text. Any
                    // other icon type makes the row open a web page for the trip number, and the
                    // tap does nothing when there is no trip number.
                    if (mListBean.getIconType() != 7) {
                        mTvOrderDetailCheck.setVisibility(View.VISIBLE);
                        mllCheckDetail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(mListBean.getTripNo())) {
                                    Router.getInstance()
                                            .buildWithUrl("msx://m.torderix.com/webview/ui")
                                            .withString("url", "https://api.transit.example/api_h5/AppH5Test/#/AppTravelDetailNew?detailid=" + mListBean.getTripNo())
                                            .navigation(TradeDetailActivity.this);
                                }
                            }
                        });
                        mTvOrderDetail.setVisibility(View.GONE);
                    }
                }
                // Type "204" also starts with "2", so it first passes through the branch above,
                // and this block then undoes that work. For example, type "204" with icon type 3
                // ends with the plain detail visible and the row hidden.
                if ("204".equals(mListBean.getType())) {
                    mTvOrderDetailCheck.setVisibility(View.GONE);
                    mTvOrderDetail.setVisibility(View.VISIBLE);
                    mllCheckDetail.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the record that was drawn so onCreate can restore it on recreation. The record
        // must be Serializable, as it is for the intent extra.
        outState.putSerializable("key", mListBean);
    }
}
