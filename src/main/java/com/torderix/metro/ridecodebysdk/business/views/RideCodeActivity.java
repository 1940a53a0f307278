/*
 * Shows a transit ride QR code screen and carries out the view side of two presenters.
 * RideCodePresenter drives page modules, real-name status, the top-bar and payment actions, and
 * the charge controls. QrCodePresenter loads and refreshes the code image and follows the
 * activity's resume and pause. onCreate fixes the service id, attaches both presenters, lays out
 * the views and only then starts their requests, so callbacks find sized views. Brightness changes
 * keep the prior auto-brightness state in a field so requestRecoverScreenBrightness can restore
 * it.
 */
package com.torderix.metro.ridecodebysdk.business.views;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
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
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.ridecodebysdk.R2;
import com.torderix.metro.ridecodebysdk.RideCodeManager;
import com.torderix.metro.ridecodebysdk.business.RideCodeContract;
import com.torderix.metro.ridecodebysdk.business.presenter.QrCodePresenter;
import com.torderix.metro.ridecodebysdk.business.presenter.RideCodePresenter;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.BrightnessTools;
import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.tools.JumpPermissionUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.router.Router;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 乘车码Activity.
 */

public class RideCodeActivity extends BaseActivity implements RideCodeContract.View, RideCodeContract.QrCodeView {

	/**
	 * Main-thread handler used only to delay clearing the refresh spin in stopRefreshRotateAnim.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Intent extra and saved-state key that carry the service id.
	 */
	public static final String EXTRA_KEY_SERVICE_ID = "serviceid";

	@BindView(R2.id.tv_ride_changepay)
	TextView mTvChangepay;
	@BindView(R2.id.tv_ride_meter)
	TextView mTvMeter;
	@BindView(R2.id.tv_ride_money)
	TextView mTvMoney;
	@BindView(R2.id.bwt_top_bar)
	BwtTopBarView mTopBar;// 上方标题栏

	@BindView(R2.id.ll_ride_refresh)
	LinearLayout mLlpayorderLayout;

	@BindView(R2.id.ll_ride_qrcode)
	LinearLayout mLlRefreshLayout;

	@BindView(R2.id.rl_ride_qrcode)
	RelativeLayout mRlQrCodeContent;

	@BindView(R2.id.iv_ride_qrcode_logo)
	SimpleDraweeView mLogoView;
	@BindView(R2.id.iv_ride_refresh)
	ImageView mIvRefresh;
	@BindView(R2.id.iv_ride_qrcode)
	ImageView mIvQrCode;// 二维码
	@BindView((R2.id.tv_desc))
	TextView mTvDesc;

	@BindView(R2.id.ll_scan_realname)
	LinearLayout mLlRealName;
	@BindView(R2.id.tv_realname)
	TextView mTvRealName;
	@BindView((R2.id.tv_payment))
	TextView mTvPayment;

	@BindView(R2.id.cyc_banner_ride)
	ImageCycleView mCycBannerView;

	private BwtAlertDialog mRealNameDialog;
	private boolean mHasShowRealNameDialog;
	private RideCodeContract.Presenter mPresenter;
	private QrCodePresenter mQrCodePresenter;
	private boolean mAutoBrightnessStatus;// 当前系统屏幕是否为自动亮度状态，以便设置时暂时更改，使用完后还原
	/**
	 * Read by initBanner and passed to QrCodePresenter; "01" picks the meter banner, and any other
	 * value, null included, picks the bus banner.
	 */
	private String mServiceId;// 运营类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE is set before any view is shown, so the code is blocked from screenshots and
		// non-secure displays when the manager asks for it.
		if (RideCodeManager.isFlagSecure()){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		this.mServiceId = this.getIntent().getStringExtra(RideCodeActivity.EXTRA_KEY_SERVICE_ID);
		// The intent value wins; saved state is only a fallback when the activity is recreated
		// without the extra.
		if (mServiceId == null && savedInstanceState != null) {
			this.mServiceId = savedInstanceState.getString(RideCodeActivity.EXTRA_KEY_SERVICE_ID);
		}

		// Both presenters are attached before initViews, because the top-bar listener set there
		// calls mPresenter.
		this.mPresenter = new RideCodePresenter(this);
		this.mPresenter.attachView(this);
		mQrCodePresenter = new QrCodePresenter(this);
		mQrCodePresenter.attachView(this);
		this.initViews();

		// These requests run after initViews, which hides the charge and payment controls; a
		// callback that shows them is then not undone.
		mPresenter.getPageModule();
		this.mPresenter.judgeRealNameStatus();
		this.mQrCodePresenter.initGetQrCodeStatus(this.mServiceId);
		checkPermission();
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
		// Keeps mServiceId across recreation so onCreate can read it back when the intent lacks
		// it.
		outState.putString(RideCodeActivity.EXTRA_KEY_SERVICE_ID, mServiceId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mQrCodePresenter.onResume();
		// The banner is null-checked here, though initBanner uses it without a check.
		if (mCycBannerView != null) {
			mCycBannerView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mQrCodePresenter.onPause();
		if (mCycBannerView != null) {
			mCycBannerView.onPause();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both presenters are detached so late callbacks no longer reach this destroyed view.
		this.mPresenter.detachView();
		this.mQrCodePresenter.detachView();
	}

	private void initViews() {

		// 顶部监听
		this.mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
			@Override
			public void onClickBack() {
				RideCodeActivity.this.finish();
			}

			@Override
			public void onClickRight() {
				RideCodeActivity.this.mPresenter.clickTopBarMore();
			}
		});

		// Target physical size of the code in pixels; convertMmToPx uses the horizontal dpi, so
		// the code keeps about 43mm on any screen.
		int iQRSize = convertMmToPx(RideCodeActivity.this, 43);// 43mm
		Logger.d("ridecode", "-->qr size:" + iQRSize);
		int iScreenW = ScreenUtil.getScreenWidth(this);
		// Screens up to 480px wide take the smallest of 240dp, the 43mm size, the width less 44dp,
		// and 300dp. For example, a 480px screen at 1.5 density with xdpi 240 gives min(360, 406)
		// = 360, then min(360, min(414, 450)) = 360.
		if (iScreenW <= 480) {// 小于480px（320dp）的屏幕使用的二维码尺寸需要小于屏幕宽度
			ViewGroup.LayoutParams oQrLp = this.mIvQrCode.getLayoutParams();
			// The layout params can be null before the view is attached; then the XML size is
			// kept.
			if (oQrLp != null) {
				int iSetSize = DensityUtil.dp2px(this, 240);
				iSetSize = Math.min(iSetSize, iQRSize);
				int iMaxW = iScreenW - DensityUtil.dp2px(this, 44);
				int iMinWLimit = DensityUtil.dp2px(this, 300);
				int iTempSize = Math.min(iMaxW, iMinWLimit);
				oQrLp.width = Math.min(iSetSize, iTempSize);
				oQrLp.height = Math.min(iSetSize, iTempSize);
				this.mIvQrCode.setLayoutParams(oQrLp);

				Logger.i("i", RideCodeActivity.class.getName(), "initViews", "二维码容器尺寸：w:" + oQrLp.width + ";h:" + oQrLp.height + ";固定尺寸(43mm)计算结果：" + iQRSize + "；屏幕尺寸：" + iScreenW);
			}
		}else {
			// For city ids other than 3501 in normal display mode, the 43mm size is ignored and
			// the code fills the width less 44dp, capped at 300dp.
			if (CityManager.getCurrCityId() != 3501 && RideCodeManager.isDisplayModeNormal()){
				ViewGroup.LayoutParams oQrLp = this.mIvQrCode.getLayoutParams();
				int iMaxW = iScreenW - DensityUtil.dp2px(this, 44);
				int iMinWLimit = DensityUtil.dp2px(this, 300);

				oQrLp.width = Math.min(iMaxW, iMinWLimit);
				oQrLp.height = Math.min(iMaxW, iMinWLimit);
				this.mIvQrCode.setLayoutParams(oQrLp);
				Logger.i("i", RideCodeActivity.class.getName(), "initViews", "二维码容器尺寸：w:" + oQrLp.width + ";h:" + oQrLp.height + ";固定尺寸(43mm)计算结果：" + iQRSize + "；屏幕尺寸：" + iScreenW);
			}else {
				ViewGroup.LayoutParams oQrLp = this.mIvQrCode.getLayoutParams();
				int iMaxW = iScreenW - DensityUtil.dp2px(this, 44);
				int iMinWLimit = DensityUtil.dp2px(this, 300);
				// Otherwise the size is the smallest of 300dp, width less 44dp and 43mm, then
				// raised to 45% of the screen width if smaller. Example: a 1080px screen with 44dp
				// as 132px and 300dp as 900px, and 43mm as 745px, gives 745; 745/1080 is about
				// 0.69, so no raise is applied.
				int iTempSize = Math.min(iMinWLimit, iMaxW);
				iTempSize = Math.min(iTempSize, iQRSize);

				// Zero means no minimum was imposed, so the tests below fall back to iTempSize.
				int iMinSize = 0;
				float rateLimit = 0.45f;
				float rate = (float) iTempSize / iScreenW;

				if (rate < rateLimit) {
					iMinSize = (int) (rateLimit * iScreenW);
				}

				// The size toast only appears when FLAG_SECURE is not requested.
				if (!RideCodeManager.isFlagSecure()) {
					ToastUtil.showLongMessage(this, "qw size:" + iQRSize + "-" + iTempSize + "-" + iMinSize);
				}
				oQrLp.width = iMinSize != 0 ? iMinSize :iTempSize;
				oQrLp.height = iMinSize != 0 ? iMinSize : iTempSize;
				this.mIvQrCode.setLayoutParams(oQrLp);
				Logger.i("i", RideCodeActivity.class.getName(), "initViews", "二维码容器尺寸：w:" + oQrLp.width + ";h:" + oQrLp.height + ";固定尺寸(43mm)计算结果：" + iQRSize + "；屏幕尺寸：" + iScreenW);
			}

		}

		// Start with payment and charge controls hidden; presenters show them once modules are
		// known.
		this.showChangePaymentMethod(false);
		this.showChargeMeter(false, "");
		this.showChargeMoney(false, "");

		initBanner();
		this.initBackDoor();
	}

	private void initBanner() {
		// Banner height comes from the ad manager given a 354 by 75 design size; the 12dp side
		// margins and 6dp top margin are set here in code.
		int height = TorderixAdManager.getInstance().getActualHeight(this, 354, 75);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		layoutParams.leftMargin = DensityUtil.dp2px(this, 12);
		layoutParams.rightMargin = DensityUtil.dp2px(this, 12);
		layoutParams.topMargin = DensityUtil.dp2px(this, 6);
		mCycBannerView.setLayoutParams(layoutParams);
		mCycBannerView.setDefaultImage("01".equals(mServiceId)
				? R.mipmap.ride_advert_default_meter
				: R.mipmap.ride_advert_default_bus);
		mCycBannerView.setyuanJiao(true);
		mCycBannerView.setSpaceId("01".equals(mServiceId) ? "MSX_BN_00003" : "MSX_BN_00004");
	}

	/**
	 * Annotations take R2 ids, while the comparisons below use R ids, whose values match at
	 * runtime in a library module.
	 */
	@OnClick({R2.id.iv_ride_refresh, R2.id.ll_scan_realname, R2.id.tv_ride_changepay, R2.id.tv_ride_money, R2.id.tv_ride_meter,R2.id.ll_parent})
	public void onClick(View view) {

		// Refresh goes to the QR presenter; every other tap goes to the ride presenter, and an
		// unlisted id does nothing.
		if (view.getId() == R.id.iv_ride_refresh) {
			this.mQrCodePresenter.clickRefresh();

		} else if (view.getId() == R.id.tv_ride_changepay) {
			this.mPresenter.clickPayOrder();

		} else if (view.getId() == R.id.tv_ride_money) {
			this.mPresenter.clickChargeMoney();

		} else if (view.getId() == R.id.tv_ride_meter) {
			this.mPresenter.clickChargeCount();

		} else if (view.getId() == R.id.ll_scan_realname) {
			this.mPresenter.clickRealName();

		} else if (view.getId() == R.id.ll_parent) {
			this.mPresenter.clickScreen();

		}
	}


	@Override
	public void setHasMoneyMudule(boolean hasMoneyMudule) {
		this.mQrCodePresenter.setHasMoneyMudule(hasMoneyMudule);
	}

	@Override
	public void setHasCardMudule(boolean hasCardMudule) {
		this.mQrCodePresenter.setHasCardMudule(hasCardMudule);
	}

	@Override
	public void turnOnKeepScreenOn() {
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void turnOffKeepScreenOn() {
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void requestSetScreenBrightnessToMax() {
		// 先记录当前亮度状态
		this.mAutoBrightnessStatus = BrightnessTools.isAutoBrightness(this);
		if (this.mAutoBrightnessStatus) {
			// From Android M, system settings can only be changed with the write-settings grant;
			// without it auto-brightness stays on and only the adjust call below applies.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Settings.System.canWrite(this)) {
					BrightnessTools.stopAutoBrightness(this);
				}
			} else {
				BrightnessTools.stopAutoBrightness(this);
			}
		}

		// 255 is the top of the Android brightness scale.
		BrightnessTools.adjustScreenBrightness(this, 255);
	}

	@Override
	public void setRealNameDialogIsShow(boolean isShow) {
		this.mQrCodePresenter.setRealNameDialogIsShow(isShow);
	}

	@Override
	public void requestRecoverScreenBrightness() {

		// Auto-brightness is restarted only if it was on when maximised, using the same
		// write-settings rule as requestSetScreenBrightnessToMax.
		if (this.mAutoBrightnessStatus) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Settings.System.canWrite(this)) {
					BrightnessTools.startAutoBrightness(this);
				}
			} else {
				BrightnessTools.startAutoBrightness(this);
			}

		}

		// Reads the current system brightness and passes it back, so the level set at 255 is
		// replaced by the system value.
		int usBrightness = BrightnessTools.getScreenBrightness(this);
		BrightnessTools.adjustScreenBrightness(this, usBrightness);
	}

	@Override
	public void showChangePaymentMethod(boolean bShow) {
		this.mTvChangepay.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showChargeMoney(boolean bShow, String value) {
		this.mTvMoney.setVisibility(bShow ? View.VISIBLE : View.GONE);
		this.mTvMoney.setText(value);

		// The layout changes apply only while showing, and they are never undone when the money
		// control is later hidden.
		if (bShow) {
			int width = ScreenUtil.getWidth(this);
			boolean isExist = ScreenUtil.isBottomBarExistAndShow(this);
			// Narrow screens (768px or less) or a visible bottom navigation bar get tighter
			// margins so the code, refresh row and payment row fit. The casts require these views
			// to sit in LinearLayouts; another parent type throws ClassCastException.
			if (width <= 768 || isExist) {

				ViewGroup.LayoutParams layoutParams = this.mRlQrCodeContent.getLayoutParams();
				if (layoutParams != null) {
					LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
					linearLayoutParams.topMargin = 0;
					this.mRlQrCodeContent.setLayoutParams(linearLayoutParams);

				}

				ViewGroup.LayoutParams refreshParams = this.mLlRefreshLayout.getLayoutParams();
				if (refreshParams != null) {
					LinearLayout.LayoutParams linearLayoutRefreshParams = (LinearLayout.LayoutParams) refreshParams;
					linearLayoutRefreshParams.topMargin = 0;
					linearLayoutRefreshParams.bottomMargin = DensityUtil.dp2px(this, 4);
					linearLayoutRefreshParams.rightMargin = DensityUtil.dp2px(this, 24);
					linearLayoutRefreshParams.leftMargin = DensityUtil.dp2px(this, 12);
					this.mLlRefreshLayout.setLayoutParams(linearLayoutRefreshParams);
				}

				ViewGroup.LayoutParams payOrderParams = this.mLlpayorderLayout.getLayoutParams();
				if (payOrderParams != null) {
					LinearLayout.LayoutParams linearLayoutRefreshParams = (LinearLayout.LayoutParams) payOrderParams;
					linearLayoutRefreshParams.height = DensityUtil.dp2px(this, 32);
					linearLayoutRefreshParams.topMargin = DensityUtil.dp2px(this, 6);
					linearLayoutRefreshParams.bottomMargin = 0;
					linearLayoutRefreshParams.rightMargin = DensityUtil.dp2px(this, 12);
					linearLayoutRefreshParams.leftMargin = DensityUtil.dp2px(this, 12);
					linearLayoutRefreshParams.gravity = Gravity.CENTER;
					this.mLlpayorderLayout.setLayoutParams(linearLayoutRefreshParams);
				}

			}
		}

	}

	@Override
	public void showChargeMeter(boolean bShow, String value) {
		this.mTvMeter.setVisibility(bShow ? View.VISIBLE : View.GONE);
		this.mTvMeter.setText(value);
	}

	@Override
	public void showRealNameHint(int iVisible, CharSequence value) {
	}

	@Override
	public void dismissDialog() {
		// A null or hidden dialog is ignored, so this can be called at any time.
		if (mRealNameDialog != null && mRealNameDialog.isShowing()) {
			mRealNameDialog.dismiss();
		}
	}

	public void showTopLoading() {
		this.mTopBar.showLoading(true);
	}

	public void hideTopLoading() {
		this.mTopBar.showLoading(false);
	}

	@Override
	public void setQrCodeDescText(String descText) {
		this.mTvDesc.setText(descText);
	}

	@Override
	public void setPaymentMethodText(String paymentMethodText) {
		this.mTvPayment.setText(paymentMethodText);
	}

	@Override
	public void showLogo(int visible, Uri uriPath) {
		// The visibility value is an Android View constant such as VISIBLE or GONE.
		this.mLogoView.setVisibility(visible);
		this.mLogoView.setImageURI(uriPath);
	}

	@Override
	public void showTopBarMore(String value) {
		Logger.d("Ride","showTopBarMore: " + value);
		mTopBar.setRightText(value);
	}

	/**
	 * 刷新图标旋转动画
	 */
	public void startRefreshRotateAnim() {
		Animation rotate = AnimationUtils.loadAnimation(this, R.anim.ride_rotate);
		this.mIvRefresh.startAnimation(rotate);
	}

	public void stopRefreshRotateAnim() {
		// The spin is cleared 1400ms after the result, so even an instant response leaves it
		// turning that long.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mIvRefresh.clearAnimation();
			}
		}, 1400);
	}

	@Override
	public void loadingQrCode(boolean bShow, int resId) {

		// When bShow is false the current image stays, but the spinner and top-bar loading still
		// start.
		if (bShow){
			this.mIvQrCode.setImageResource(resId);
		}

		this.startRefreshRotateAnim();
		this.showTopLoading();
	}

	@Override
	public void loadQrCodeSuccess(Bitmap mQrBitmap) {
		this.mIvQrCode.setImageBitmap(mQrBitmap);
		this.stopRefreshRotateAnim();
		this.hideTopLoading();
		if (mQrBitmap != null){
			Logger.i("i", RideCodeActivity.class.getName(), "displayQrCodeImage", "二维码图片尺寸：w:" + mQrBitmap.getWidth() + ";h:" + mQrBitmap.getHeight());
		}
	}

	@Override
	public void loadQrCodeFail(int resId, String tipText) {
		// A zero resId keeps the current image, and an empty tip shows no toast; spinner and
		// loading stop in every case.
		if (resId != 0){
			this.mIvQrCode.setImageResource(resId);
		}
		if (!TextUtils.isEmpty(tipText)){
			this.toastMessage(tipText);
		}
		this.stopRefreshRotateAnim();
		this.hideTopLoading();
	}

	@Override
	public void showRechargeDialog(String rechargeDesc) {
		new RechargeDialog(this).setRechargeTitle(rechargeDesc).setOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Button index 0 opens the money plan page and 1 the card plan page; any other
				// index just closes.
				if (which == 0) {
					Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(RideCodeActivity.this);
				} else if (which == 1) {
					Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal").navigation(RideCodeActivity.this);
				}
			}
		}).show();
	}

	/**
	 * 将毫米转成像素
	 */
	private int convertMmToPx(Context ctx, int mm) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics(); // 获取分辨率
		// Millimetres become centimetres, then inches at 0.3937008 per cm, then pixels via xdpi.
		// For 43mm at xdpi 420: 4.3 × 0.3937008 × 420 ≈ 711.02, rounded half-up to 711.
		double dScaleNum = mm / 10.0; //将毫米转换成厘米
		double dResult = dScaleNum * 0.3937008 * dm.xdpi;
		return (int) Math.floor(dResult + 0.5); //四舍五入
	}

	private void checkPermission() {
		// Runtime permissions exist from API 23; older versions grant at install, so nothing is
		// checked.
		if (Build.VERSION.SDK_INT >= 23) {
			int permissionC = PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
			if (permissionC != PackageManager.PERMISSION_GRANTED) {
				// A plain denial triggers a system request with code 0x7d3; any other non-granted
				// result, such as PermissionChecker's app-op denial, which a request cannot
				// change, shows the settings dialog instead.
				if (permissionC == PackageManager.PERMISSION_DENIED) {
					int readStorage = ActivityCompat.checkSelfPermission(RideCodeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
					if (readStorage != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(RideCodeActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0x7d3);
					}
				} else {
					String message = "尚未开启储存权限, 为了更好的使用体验，请打开此权限.";
					this.showLackPermission(message);
				}
			}
		}
	}

	public void showLackPermission(final String message) {
		// The single button sends the user to the app's system settings page.
		BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(this).setMessage(message).setButtons(new CharSequence[]{"确定"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				JumpPermissionUtil.goToSetting(RideCodeActivity.this);
			}
		});
		builder.create().show();
	}

	/**
	 * Logo tap counter for initBackDoor, reset by the timers there and by the test dialog.
	 */
	int mTestCount = 0;

	private void initBackDoor() {

		// Each tap reposts rest, so the count returns to zero after 500ms without a tap.
		final Handler hd = new Handler();
		final Runnable run = new Runnable() {
			@Override
			public void run() {
				mTestCount = 0;
				showBackDoorDialog();
			}
		};
		final Runnable rest = new Runnable() {
			@Override
			public void run() {
				mTestCount = 0;
			}
		};

		this.mLogoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTestCount++;
				hd.removeCallbacks(rest);
				hd.postDelayed(rest, 500);

				// The tenth fast tap schedules showBackDoorDialog for one second later. An
				// eleventh tap within 500ms cancels it. After rest has run the count starts again
				// from one, so later taps no longer cancel it.
				if (mTestCount > 10) {
					hd.removeCallbacks(run);
				} else if (mTestCount == 10) {
					hd.postDelayed(run, 1000);
				}
			}
		});
	}

	private void showBackDoorDialog() {
		// Any button of the test dialog zeroes the counter.
		new TestDialog(RideCodeActivity.this).setOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mTestCount = 0;
			}
		}).show();
	}

}
