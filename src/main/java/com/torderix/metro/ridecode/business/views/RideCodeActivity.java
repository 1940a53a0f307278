/*
 * Shows the ride QR code screen and acts as the passive view for a RideCodePresenter: onCreate
 * attaches the presenter, sizes the code image, then asks the presenter for page modules,
 * real-name status and the first code for the service id taken from the intent or the saved state.
 * After that the presenter drives the screen through the contract callbacks (code image, texts,
 * logo, loading, brightness, keep-screen-on, dialogs), and each click is forwarded to it by view
 * id. Lifecycle calls are passed on to the presenter and the banner. The presenter is detached in
 * onDestroy, after any dialogs still showing are dismissed.
 */
package com.torderix.metro.ridecode.business.views;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.ridecode.R;
import com.torderix.metro.ridecode.R2;
import com.torderix.metro.ridecode.RideCodeManager;
import com.torderix.metro.ridecode.business.RideCodeContract;
import com.torderix.metro.ridecode.business.presenter.RideCodePresenter;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.BrightnessTools;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.router.Router;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * View half of RideCodeContract; it holds no business state beyond the service id, the two module
 * entries and a few one-shot flags.
 */
public class RideCodeActivity extends BaseActivity implements RideCodeContract.View {

    /**
     * Key used both for the intent extra and for the saved-instance bundle, so a recreated
     * activity finds the id in the same slot.
     */
    public static final String EXTRA_KEY_SERVICE_ID = "serviceid";

    @BindView(R2.id.ll_scan_realname)
    LinearLayout mLlRealName;
    @BindView(R2.id.tv_ride_changepay)
    TextView mTvChangepay;
    @BindView(R2.id.tv_ride_money)
    TextView mTvMoney;
    @BindView(R2.id.tv_ride_scan_realname)
    TextView mTvRealName;
    @BindView(R2.id.ride_tv_left)
    TextView mTvLeft;
    @BindView(R2.id.ride_tv_right)
    TextView mTvRight;
    @BindView(R2.id.bwt_topbar)
    BwtTopBarView mTopBar;
    @BindView(R2.id.iv_ride_qr_code)
    ImageView mIvQrCode;
    @BindView(R2.id.tv_ride_desc)
    TextView mTvDesc;
    @BindView(R2.id.tv_ride_payment)
    TextView mTvPayment;
    @BindView(R2.id.tv_ride_meter)
    TextView mTvMeter;
    @BindView(R2.id.ride_SimpleDraweeView_logo)
    SimpleDraweeView mLogoView;
    @BindView(R2.id.iv_ride_refresh)
    ImageView mIvRefresh;
    @BindView(R2.id.cyc_banner)
    ImageCycleView mCycBannerView;

    @BindView(R2.id.rl_parent)
    RelativeLayout mRlQrCodeContent;

    @BindView(R2.id.ll_paymentmethod_and_refresh)
    LinearLayout mLlRefreshLayout;
    @BindView(R2.id.ll_payorder)
    LinearLayout mLlpayorderLayout;

    /**
     * Whether system auto-brightness was on when brightness was forced to maximum;
     * requestRecoverScreenBrightness reads it to decide whether to turn auto mode back on.
     */
    private boolean mAutoBrightnessStatus;
    
    private RideCodeContract.Presenter mPresenter;
    
    private String mServiceId;
    /**
     * Module bound to the left text view; it stays null until showLeftModule runs, and clicks pass
     * it to the presenter as is.
     */
    private ModuleInfo mLeftModule;
    private ModuleInfo mRightModule;
    private BwtAlertDialog mRealNameDialog;
    private BwtAlertDialog mBlueToothDialog;
    /**
     * Set once the user presses any button of the real-name dialog and never cleared, so that
     * dialog appears at most once per activity instance after it has been answered.
     */
    private boolean mHasShowRealNameDialog;
    /**
     * These two flags make showLeftModule and showRightModule take effect only on their first
     * call.
     */
    private boolean mLeftModuleShowing = false;
    private boolean mRightModuleShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is added before anything is drawn, which keeps the code out of screenshots
        // and the recent-apps preview when the manager asks for it.
        if (RideCodeManager.isFlagSecure()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // The intent extra wins; the saved bundle is only a fallback for when the extra is missing
        // after recreation. If both are absent the id stays null and is passed to the presenter
        // unchanged.
        mServiceId = getIntent().getStringExtra(EXTRA_KEY_SERVICE_ID);
        if (mServiceId == null && savedInstanceState != null) {
            mServiceId = savedInstanceState.getString(EXTRA_KEY_SERVICE_ID);
        }

        // The presenter is attached before initViews because initViews installs listeners that
        // call mPresenter, and the requests below need a view to report back to.
        mPresenter = new RideCodePresenter(this);
        mPresenter.attachView(this);
        
        // initViews reads the bound views, so it relies on them being bound by the time
        // super.onCreate returns.
        initViews();
        mPresenter.getPageModule();
        mPresenter.judgeRealNameStatus();
        mPresenter.initGetQrCodeStatus(mServiceId);
        // Runs last, so the Bluetooth prompt appears over a screen that is already set up.
        checkBlueTooth();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ride_activity_scan_code_ride;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.ride_code_title);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the fallback read in onCreate.
        outState.putString(EXTRA_KEY_SERVICE_ID, mServiceId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
        // The null checks guard the banner view in case binding left it unset.
        if (mCycBannerView != null) {
            mCycBannerView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
        if (mCycBannerView != null) {
            mCycBannerView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed before the presenter is detached, so no dialog window outlives the
        // activity.
        dismissDialog();
        if (mBlueToothDialog != null && mBlueToothDialog.isShowing()) {
            mBlueToothDialog.dismiss();
        }
        mPresenter.detachView();
    }

    /**
     * Wires the top bar to the presenter, sizes the QR image for the current screen, hides the
     * optional rows, and then sets up the banner.
     */
    private void initViews() {
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                RideCodeActivity.this.finish();
            }

            @Override
            public void onClickRight() {
                mPresenter.clickTopBarMore();
            }
        });
        
        /**********二维码动态控制START****************/
        int qw = convertMmToPx(this,43);
        // qw is a fixed physical size of 43 mm in pixels; for example, at xdpi 320 it is 542 px.
        Logger.d("ridecode", "-->qr size:" + qw);
        int screenWidth =ScreenUtil.getScreenWidth(this);
        // Narrow screens: the side is the smallest of 240 dp, the 43 mm size, and the screen width
        // minus 44 dp (capped at 300 dp). At 480 px width with dp2px(240)=360, qw=406, and
        // 480-66=414, the side is 360.
        if(screenWidth<=480){
            ViewGroup.LayoutParams params = mIvQrCode.getLayoutParams();
            if(params!=null){
                int qr_length = DensityUtil.dp2px(this,240);
                qr_length = Math.min(qr_length,qw);

                int layout516 = screenWidth - DensityUtil.dp2px(this,44);
                int maxlength = DensityUtil.dp2px(this,300);
                layout516 = Math.min(layout516,maxlength);
                params.width= Math.min(qr_length,layout516);
                params.height=Math.min(qr_length,layout516);
                mIvQrCode.setLayoutParams(params);
                Logger.i("i",RideCodeActivity.class.getName(),"initViews","二维码容器尺寸："+ "w:"+params.width+";h:"+params.height+";固定尺寸(43mm)计算结果："+qw+"；屏幕尺寸："+screenWidth);
            }
        }else{
            // Wider screens outside city 3501 in normal display mode: the side is the screen width
            // minus 44 dp, capped at 300 dp, and the 43 mm size is ignored.
            if(CityManager.getCurrCityId()!=3501 && RideCodeManager.isDisplayModeNormal()){
                ViewGroup.LayoutParams params = mIvQrCode.getLayoutParams();
                int layout516 = screenWidth - DensityUtil.dp2px(this,44);
                int maxlength = DensityUtil.dp2px(this,300);
                params.width= Math.min(layout516,maxlength);
                params.height=Math.min(layout516,maxlength);
                mIvQrCode.setLayoutParams(params);
                Logger.i("i",RideCodeActivity.class.getName(),"initViews","二维码容器尺寸："+ "w:"+params.width+";h:"+params.height+";固定尺寸(43mm)计算结果："+qw+"；屏幕尺寸："+screenWidth);
            }else{
                // Remaining case: the side starts at the smallest of the width-minus-44-dp value,
                // 300 dp and qw. If that side is under 45% of the screen width, it is raised to
                // 45% of the width. With width 1080 and min2 400, the ratio is 0.37, so the side
                // becomes 486; with min2 711 the ratio is 0.66, so 711 is kept.
                ViewGroup.LayoutParams params = mIvQrCode.getLayoutParams();
                int layout516 = screenWidth - DensityUtil.dp2px(this,44);
                int maxlength = DensityUtil.dp2px(this,300);
                int min = Math.min(layout516,maxlength);
                int min2 = Math.min(min,qw);

                int length = 0;
                float scale = 0.45f;
                float v = (float)min2/(float) screenWidth;
                if(v<scale ){
                    length = (int) (screenWidth*scale);
                }
                if(!RideCodeManager.isFlagSecure()){
                    ToastUtil.showLongMessage(this,"qw size:"+qw+"-"+min2+"-"+length);
                }
                // length stays 0 when no 45% override applied, so 0 works as a marker for keeping
                // min2.
                params.width= length==0?min2:length;
                params.height=length==0?min2:length;
                mIvQrCode.setLayoutParams(params);
                Logger.i("i",RideCodeActivity.class.getName(),"initViews","二维码容器尺寸："+ "w:"+params.width+";h:"+params.height+";固定尺寸(43mm)计算结果："+qw+"；屏幕尺寸："+screenWidth);
            }
        }

        /**********二维码动态控制END****************/
        
        showRealNameHint(View.GONE, "");
        // Optional rows start hidden. showRealNameHint with GONE never opens the dialog; it only
        // runs its visible branch when called with VISIBLE.
        showChangePaymentMethod(false);
        showChargeMeter(false, "");
        showChargeMoney(false, "");
        
        initBanner();
    }

    /**
     * The banner height comes from the ad manager given 354 and 75. The LinearLayout params
     * require the banner's parent to be a LinearLayout.
     */
    private void initBanner() {
        int bannerHeight = TorderixAdManager.getInstance().getActualHeight(this, 354, 75);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
        layoutParams.leftMargin = DensityUtil.dp2px(this, 12);
        layoutParams.rightMargin = DensityUtil.dp2px(this, 12);
        layoutParams.topMargin = DensityUtil.dp2px(this, 6);
        mCycBannerView.setLayoutParams(layoutParams);

        // 设置默认图片
        mCycBannerView.setDefaultImage("01".equals(mServiceId) ?
                R.mipmap.ride_advert_default_meter : R.mipmap.ride_advert_default_bus);

        // 设置圆角
        mCycBannerView.setyuanJiao(true);

        // 设置广告位ID
        mCycBannerView.setSpaceId("01".equals(mServiceId) ?
                "MSX_BN_00003" : "MSX_BN_00004");
    }

    @OnClick({R2.id.iv_ride_refresh, R2.id.tv_ride_changepay, R2.id.tv_ride_money, R2.id.tv_ride_meter, R2.id
            .ll_scan_realname, R2.id.ride_tv_left, R2.id.ride_tv_right, R2.id.ll_parent})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_ride_refresh) {
            mPresenter.clickRefresh();
        } else if (view.getId() == R.id.tv_ride_changepay) {
            mPresenter.clickPayOrder();
        } else if (view.getId() == R.id.tv_ride_money) {
            mPresenter.clickChargeMoney();
        } else if (view.getId() == R.id.tv_ride_meter) {
            mPresenter.clickChargeCount();
        } else if (view.getId() == R.id.ll_scan_realname) {
            mPresenter.clickRealName();
        } else if (view.getId() == R.id.ll_parent) {
            mPresenter.clickScreen();
        } else if (view.getId() == R.id.ride_tv_left) {
            mPresenter.clickLeftModule(mLeftModule);
        } else if (view.getId() == R.id.ride_tv_right) {
            mPresenter.clickRightModule(mRightModule);
        }
    }
    
    @Override
    public void turnOnKeepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void turnOffKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    @Override
    public void requestSetScreenBrightnessToMax() {
        // The auto state is recorded before changing it, because the recover method reads it back.
        // On Android M and later, auto mode is switched off only with write-settings permission;
        // otherwise only the adjustment below is made.
        mAutoBrightnessStatus = BrightnessTools.isAutoBrightness(this);
        if (mAutoBrightnessStatus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    // 如果当前具有修改系统的权限，则直接修改
                    BrightnessTools.stopAutoBrightness(this);
                }
            } else {
                BrightnessTools.stopAutoBrightness(this);
            }
        }
        // 255 is the top of Android's 0 to 255 brightness scale.
        BrightnessTools.adjustScreenBrightness(this, 255);
    }

    @Override
    public void requestRecoverScreenBrightness() {
        // Auto mode is turned back on only if it was on before, under the same permission rule as
        // the method above. The value returned by getScreenBrightness is then applied through
        // adjustScreenBrightness.
        if (mAutoBrightnessStatus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    BrightnessTools.startAutoBrightness(this);
                }
            } else {
                BrightnessTools.startAutoBrightness(this);
            }
        }
        int brightness = BrightnessTools.getScreenBrightness(this);
        BrightnessTools.adjustScreenBrightness(this, brightness);
    }


    @Override
    public void showChangePaymentMethod(boolean isShowing) {
        mTvChangepay.setVisibility(isShowing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showChargeMoney(boolean isShowing, String value) {
        // The text is set even when the view is hidden, so callers pass "" to clear it.
        mTvMoney.setVisibility(isShowing ? View.VISIBLE : View.GONE);
        mTvMoney.setText(value);
        if(isShowing){

            // Compact layout applies when the width is at most 768 px or a visible navigation bar
            // leaves less than 1500 px of height. Nothing is reverted when the value is later
            // hidden, so the compact margins then stay in place.
            int sw = ScreenUtil.getWidth(this);
            int sh = ScreenUtil.getHeight(this);
            boolean navigationbar = ScreenUtil.isBottomBarExistAndShow(this);
            if(sw<=768 ||(navigationbar && sh < 1500)){

                //二维码容器顶对齐
                ViewGroup.LayoutParams params = mRlQrCodeContent.getLayoutParams();
                if(params!=null){
                    // These casts assume each container sits inside a LinearLayout; any other
                    // parent would throw ClassCastException.
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) params;
                    p.topMargin = 0;
                    mRlQrCodeContent.setLayoutParams(p);
                }


                //支付方式显示时
                ViewGroup.LayoutParams params1 = mLlRefreshLayout.getLayoutParams();
                if(params1!=null){
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) params1;
                    p.topMargin=0;
                    p.bottomMargin= DensityUtil.dp2px(this,4);
                    p.rightMargin=DensityUtil.dp2px(this,24);
                    p.leftMargin=DensityUtil.dp2px(this,12);
                    mLlRefreshLayout.setLayoutParams(p);
                }
                //选择充值方式样式
                ViewGroup.LayoutParams params2 = mLlpayorderLayout.getLayoutParams();
                if(params2!=null){
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) params2;
                    p.height= DensityUtil.dp2px(this,32);
                    p.topMargin= DensityUtil.dp2px(this,6);
                    p.bottomMargin=0;
                    p.rightMargin= DensityUtil.dp2px(this,12);
                    p.leftMargin=DensityUtil.dp2px(this,12);
                    p.gravity= Gravity.CENTER;
                    mLlpayorderLayout.setLayoutParams(p);
                }
            }


        }
    }

    @Override
    public void showChargeMeter(boolean isShowing, String value) {
        // Works like showChargeMoney, but without any layout change.
        mTvMeter.setVisibility(isShowing ? View.VISIBLE : View.GONE);
        mTvMeter.setText(value);
    }

    @Override
    public void dismissDialog() {
        if (mRealNameDialog != null && mRealNameDialog.isShowing()) {
            mRealNameDialog.dismiss();
        }
    }

    @Override
    public void showLeftModule(ModuleInfo moduleInfo) {
        // Only the first module shown is kept; later calls, even with a different module, are
        // ignored. moduleInfo must be non-null here, since its name is read directly.
        if (!mLeftModuleShowing) {
            mLeftModuleShowing = true;
            mLeftModule = moduleInfo;
            mTvLeft.setText(moduleInfo.getModule_name());
        }
    }

    @Override
    public void showRightModule(ModuleInfo moduleInfo) {
        // Follows the same first-call-wins rule as the left module.
        if (!mRightModuleShowing) {
            mRightModuleShowing = true;
            mRightModule = moduleInfo;
            mTvRight.setText(moduleInfo.getModule_name());
        }
    }

    @Override
    public void showRealNameHint(int viewVisibility, CharSequence hint) {
        // The dialog opens only for VISIBLE and only until it has been answered. Any dialog still
        // open is dismissed first, so repeated calls replace it instead of stacking.
        if (viewVisibility == View.VISIBLE && !mHasShowRealNameDialog) {
            if (mRealNameDialog != null && mRealNameDialog.isShowing()) {
                mRealNameDialog.dismiss();
            }
            BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.router_realname_verify_dialog_title))
                    .setMessage(getResources().getString(R.string.router_realname_verify_dialog_content))
                    .setButtons(getResources().getStringArray(R.array.router_dialog_realname),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Any button marks the dialog as answered and tells the
                                    // presenter it is no longer showing. Only the second button,
                                    // index 1, starts the real-name flow.
                                    mHasShowRealNameDialog = true;
                                    mPresenter.setRealNameDialogIsShow(false);
                                    if (which == 1) {
                                        mPresenter.clickRealName();
                                    }
                                }
                            });
            mRealNameDialog = builder.create();
            mRealNameDialog.show();
        }
    }

    @Override
    public void showTopLoading() {
        mTopBar.showLoading(true);
    }

    @Override
    public void hideTopLoading() {
        mTopBar.showLoading(false);
    }

    @Override
    public void setQrCodeDescText(String desc) {
        mTvDesc.setText(desc);
    }

    @Override
    public void setPaymentMethodText(String paymentMethod) {
        mTvPayment.setText(paymentMethod);
    }

    @Override
    public void showLogo(int visibility, Uri uri) {
        mLogoView.setVisibility(visibility);
        mLogoView.setImageURI(uri);
    }

    @Override
    public void displayQrCodeImage(int resId) {
        mIvQrCode.setImageResource(resId);
    }

    @Override
    public void displayQrCodeImage(Bitmap bmp) {
        mIvQrCode.setImageBitmap(bmp);
        // Only non-null bitmaps are logged; a null bitmap still clears the image view above.
        if (bmp != null) {
            Logger.i("i",RideCodeActivity.class.getName(),"displayQrCodeImage","二维码图片尺寸："+"w:"+bmp.getWidth()+";h:"+bmp.getHeight());
        }
    }

    @Override
    public void showTopBarMore(String moreText) {
        Logger.d("Ride","showTopBarMore: " + moreText);
        mTopBar.setRightText(moreText);
    }
    
    @Override
    public void startRefreshRotateAnim() {
        // The rotation is loaded anew on each call, and stopRefreshRotateAnim cancels it by
        // clearing the view's animation.
        Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.ride_rotate);
        mIvRefresh.startAnimation(anim1);
    }

    @Override
    public void stopRefreshRotateAnim() {
        mIvRefresh.clearAnimation();
    }

    @Override
    public void showRechargeDialog(String value) {
        new RechargeDialog(this)
                .setRechargeTitle(value)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 and index 1 each open a different wallet route; any other index
                        // does nothing.
                        if (which == 0) {
                            Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal")
                                    .navigation(RideCodeActivity.this);
                        } else if (which == 1) {
                            Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal")
                                    .navigation(RideCodeActivity.this);
                        }
                    }
                })
                .show();
    }

    /**
     * mm转像素
     * @param context context
     * @param values mm
     */
    private int convertMmToPx(Context context ,int values){
        // Divides millimetres by 10 to get centimetres, multiplies by 0.3937008 to get inches,
        // then by the horizontal dpi. Adding 0.5 before floor rounds half up. For 43 mm at xdpi
        // 320: 4.3 × 0.3937008 × 320 = 541.73, which rounds to 542.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double v = ((double) values / 10) * 0.3937008;
        double v1 = v * dm.xdpi;
        int i = (int) Math.floor(v1+0.5D);
        return i;
    }

    private void checkBlueTooth(){
        // BluetoothManager needs API 18, and the prompt is also gated by the manager flag. The
        // dialog appears only when an adapter exists and is off; devices without an adapter get no
        // prompt.
        if(Build.VERSION.SDK_INT >= 18 && RideCodeManager.isFlagBuletooth()){
            BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if(mBluetoothManager!=null){
                BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
                if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                    BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this)
                            .setTitle(null)
                            .setMessage("为了提高您的乘车体验,请打开蓝牙!")
                            .setButtons(new CharSequence[]{"暂不", "开启"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Button index 1 accepts. The adapter is fetched again because
                                    // its state may have changed while the dialog was open, and
                                    // the system enable request is only sent if Bluetooth is still
                                    // off or the adapter is missing.
                                    if (which == 1) {
                                        if(Build.VERSION.SDK_INT >= 18){
                                            BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                                            if(mBluetoothManager==null){
                                                toastMessage("蓝牙开启失败");
                                            }else{
                                                BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
                                                if(mBluetoothAdapter ==null || !mBluetoothAdapter.isEnabled()){
                                                    //请求开启蓝牙
                                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                                    // Request code 1 identifies this request in any
                                                    // onActivityResult callback.
                                                    startActivityForResult(enableBtIntent, 1);
                                                }

                                            }
                                        }

                                    }
                                }
                            });
                    // The dialog is kept in a field so that onDestroy can dismiss it.
                    mBlueToothDialog = builder.create();
                    mBlueToothDialog.show();
                }
            }
        }
    }


}
