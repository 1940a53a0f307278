/*
 * Drives the personal page: the header shows the user's avatar, masked phone and verification
 * state; a menu list and an account strip show wallet, meter and coupon figures. The constructor
 * registers with EventBus and detachView unregisters, so the view must be detached before the
 * presenter is dropped. Menus come either from a cached module result or from a server request
 * whose answer arrives as a ModuleParamsEvent. Either way showPageModule removes duplicates, sorts
 * and splits the modules, then getAccountInfo fills the account strip and, on a refresh, reloads
 * balances through updateUserInfo. Login, logout, token and user-info events only redraw the
 * header.
 */
package com.torderix.metro.mine.common.business.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torderix.metro.R;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.Util;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.wallet.api.entity.AccountResult;
import com.torderix.metro.wallet.api.entity.AccountResult.Accounts;
import com.torderix.metro.mine.common.api.MineApi;
import com.torderix.metro.mine.common.business.MineContract;
import com.torderix.metro.mine.common.business.views.IMenuView;
import com.torderix.metro.mine.common.data.MineSpUtil;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.metro.sharedata.event.TokenOverdueEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tabindicator.util.ModuleComparator;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.Router;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息页面
 */

@SuppressWarnings("unchecked")
public class MinePresenter extends MineContract.Presenter {

	/**
	 * Page name used both to request this page's modules and to ignore ModuleParamsEvents meant
	 * for other pages.
	 */
	private static final String PAGE_URL = "BWTMinePage";
	private Context mContext;
	/**
	 * Last list passed to showPageModule; menu clicks look modules up here, and an empty or null
	 * value makes clickMenuItem and the unread-count handler do nothing.
	 */
	private List<ModuleInfo> mModuleList;
	/**
	 * Modules whose template is "0"; replaced with a new list on every showPageModule call and
	 * searched by the money, meter and ticket clicks.
	 */
	private List<ModuleInfo> mAccountModuleList = new ArrayList<>();
	private Disposable mCouponDisposable;
	private Disposable mWalletIndexDisposable;

	/**
	 * Stays true until a resume happens while logged in; before that, onResume loads no menus.
	 */
	private boolean mFirstResume = true;
	/**
	 * Built once the first time no modules are available, then reused as the lone settings entry.
	 */
	private IMenuView mDefaultSettingMenu;

	public MinePresenter(Context context) {
		this.mContext = context;
		EventBus.getDefault().register(this);
	}

	@Override
	public void detachView() {
		EventBus.getDefault().unregister(this);
		super.detachView();
		mContext = null;
	}


	@Override
	public void onResume() {
		getView().setRefreshing(false);

		if (mFirstResume && UserManager.getInstance(mContext).isLogin()) {
			mFirstResume = false;
		}
		// Once set up, each resume redraws from the cached module result, and requests a fresh
		// load when the last shown list is empty.
		if (!mFirstResume) {
			if (mModuleList != null && !mModuleList.isEmpty()) {
				//使用本地缓存菜单数据更新界面
				getPageModule(false);
			} else {
				getPageModule(true);
			}
		}

	}

	/**
	 * 更新用户头像、手机号及认证状态
	 */
	@Override
	public void getUserStatus() {
		UserManager userManager = UserManager.getInstance(mContext);
		BwtUserInfo userInfo = userManager.getUserInfo();
		if (userManager.isLogin()) {
			getView().showUserLogoffLayout(View.GONE);
			getView().showUserLoginLayout(View.VISIBLE);
			/* title avatar */
			String avatar = userInfo.getImagePath();
			// A relative avatar path is prefixed with the CDN host; a missing one uses the bundled
			// default avatar.
			if (!TextUtils.isEmpty(avatar)) {
				if (!avatar.startsWith("http")) {
					avatar = "http://cdn.example/" + avatar;
				}
				getView().displayUserAvatar(avatar);
			} else {
				getView().displayUserAvatar("res://" + mContext.getPackageName()
						+ "/" + R.mipmap.mine_ic_default_avatar);
			}
			/* title phone */
			getView().displayUserMobile(StringUtil.hideMobileWithStar(userInfo.getMobile()));
			/* title status */
			if (userInfo.isRealNameReg()) {
				getView().displayUserStatus("已登记未认证");
			} else {
				getView().displayUserStatus("未认证");
			}
			// The later checks overwrite the earlier text, so the last true flag wins: registered
			// and real-name-checked together shows "已实名".
			if (userInfo.isRealNameAuth()) {
				getView().displayUserStatus("已认证");
			}
			if (userInfo.isRealNameChk()) {
				getView().displayUserStatus("已实名");
			}

		} else {

			getView().displayUserAvatar("res://" + mContext.getPackageName()
					+ "/" + R.mipmap.mine_ic_default_avatar);
			getView().showUserLogoffLayout(View.VISIBLE);
			getView().showUserLoginLayout(View.GONE);
		}
	}

	/**
	 * 菜单数据获取
	 */
	@Override
	public void getPageModule(boolean refreshNow) {

		if (refreshNow) {
			// The return value is ignored here; the fresh list reaches showPageModule through
			// onEventGetModule.
			CommBizManager.getInstance().getModuleInfoByPageName(mContext, PAGE_URL, 0L);
		} else {
			ModuleResult moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, PAGE_URL);
			List<ModuleInfo> moduleResultModuleInfos = moduleResult.getModuleInfos();
			showPageModule(moduleResultModuleInfos, refreshNow);
		}

	}

	@Override
	public void clickLogin() {
		Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code")
				.navigation(mContext);
	}

	@Override
	public void clickUserInfo() {
		if (UserManager.getInstance(mContext).isLogin()) {
			Router.getInstance().buildWithUrl("msx://m.torderix.com/user/center")
					.navigation(mContext);
		} else {
			Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code")
					.navigation(mContext);
		}
	}

	@Override
	public void clickMenuItem(IMenuView data) {
		// The settings URL is routed directly because the default settings entry is not in
		// mModuleList.
		if ("msx://m.torderix.com/mine/setting".equals(data.getModuleUrl())) {
			Router.getInstance().buildWithUrl("msx://m.torderix.com/mine/setting")
					.navigation(mContext);
		} else {
			if (mModuleList == null || mModuleList.isEmpty()) {
				return;
			}
			String moduleCode = data.getModuleCode();
			// Only the first module with the clicked code is used; code 30000000620 sends
			// logged-out users to login instead of opening the module.
			for (ModuleInfo moduleInfo : mModuleList) {
				if (moduleCode.equals(moduleInfo.getModule_code())) {
					if(moduleCode.equals("30000000620") && !UserManager.getInstance(mContext).isLogin()){
						Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code")
								.navigation(mContext);
						return;
					}
					Logger.d("Mine", "" + moduleInfo.getModule_code());
					Logger.d("Mine", "click menu: " + moduleInfo.getModule_url());
					Util.addStatistics(moduleInfo.getModule_code());
					RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
					break;
				}
			}
		}
	}

	@Override
	public void clickMoney() {

		// Finds the account module by its fixed code; when none matches, the click does nothing.
		for (ModuleInfo mModuleInfo : mAccountModuleList) {
			if ("30000000000".equals(mModuleInfo.getModule_code())) {
				RouterUtil.navigateByModuleInfo(mContext, mModuleInfo);
				break;
			}
		}

	}

	@Override
	public void clickMeter() {

		for (ModuleInfo mModuleInfo : mAccountModuleList) {

			if ("30000000001".equals(mModuleInfo.getModule_code())) {
				RouterUtil.navigateByModuleInfo(mContext, mModuleInfo);
				break;
			}
		}

	}

	@Override
	public void clickTicker() {
		for (ModuleInfo mAccountModule : mAccountModuleList) {
			if ("30000000022".equals(mAccountModule.getModule_code())) {
				RouterUtil.navigateByModuleInfo(mContext, mAccountModule);
				break;
			}
		}
	}


	private void showPageModule(List<ModuleInfo> moduleInfos, boolean refreshNow) {
		ModuleComparator comparator = new ModuleComparator();

        /*
        * 按模块编码去重并排序
        * */
		if (moduleInfos != null) {
			// Keyed by module code, so a later entry replaces an earlier one with the same code:
			// codes A, B, A leave one A (the second) and B. The passed list is cleared and
			// refilled in place, so mModuleList holds that same list object.
			Map<String, ModuleInfo> map = new HashMap<>();
			for (ModuleInfo moduleInfo : moduleInfos) {
				map.put(moduleInfo.getModule_code(), moduleInfo);
			}
			moduleInfos.clear();
			for (Map.Entry<String, ModuleInfo> entry : map.entrySet()) {
				moduleInfos.add(entry.getValue());
			}
			Collections.sort(moduleInfos, comparator);
		}
		mModuleList = moduleInfos;

		List<IMenuView> viewList = new ArrayList<>();

		mAccountModuleList = new ArrayList<>();

		if (moduleInfos != null && !moduleInfos.isEmpty()) {
			for (ModuleInfo moduleInfo : moduleInfos) {
				// Template "0" marks account modules, which go to the account strip instead of the
				// menu.
				if ("0".equals(moduleInfo.getModule_template())) { //账户类模块单独显示
					mAccountModuleList.add(moduleInfo);
				} else {
					// On a refresh, the presence of module 30000000008 also triggers a
					// coupon-count request.
					if (refreshNow && moduleInfo.getModule_code().equals("30000000008")) {
						getCouponNum();
					}
					viewList.add(convertDataSource(moduleInfo));
				}
			}
		} else {
			// A null or empty module list still yields a menu with one settings entry.
			if (mDefaultSettingMenu == null) {
				mDefaultSettingMenu = new IMenuView() {
					@Override
					public String getIconUrl() {
						return "http://cdn.example" +
								"/image/quanguo/10101/shezhi.png";
					}

					@Override
					public String getTitle() {
						return "设置";
					}

					@Override
					public boolean isShowRedDot() {
						return false;
					}

					@Override
					public String getModuleUrl() {
						return "msx://m.torderix.com/mine/setting";
					}

					@Override
					public String getModuleCode() {
						return "30000000006";
					}

					@Override
					public String getModuleTemplate() {
						return "5";
					}
				};
			}
			viewList.add(mDefaultSettingMenu);
		}
		getView().showMenu(viewList);
		getView().setRefreshing(false);
		boolean isLogin = UserManager.getInstance(mContext).isLogin();
		// The account strip is drawn last, so it always sees the mAccountModuleList filled just
		// above.
		getAccountInfo(isLogin, refreshNow);
	}


	/**
	 * 获取账户信息
	 */
	private void getAccountInfo(boolean isLogin, boolean refreshNow) {
		// Cancels any wallet request from an earlier call before deciding whether to show the
		// strip.
		removeDisposable(mWalletIndexDisposable);
		if (!isLogin || mAccountModuleList.size() == 0) {
			getView().showAccountLayout(false);
			return;
		}

		getView().showAccountLayout(true);
		// All three account cells are hidden first, then only those whose modules exist are shown
		// again.
		getView().dissmissMoney();
		getView().dissmissMeter();
		getView().dissmissCoupon();

		BwtUserInfo userInfo = UserManager.getInstance(mContext)
				.getUserInfo();
		for (ModuleInfo mModuleInfo : mAccountModuleList) {
			if ("30000000022".equals(mModuleInfo.getModule_code())) {
				getView().displayCoupon();
				getView().showCouponNum(userInfo.getCouponNum() + "", mModuleInfo.getModule_name());
				if (refreshNow) {
					getCouponNum();
				}
			} else if ("30000000000".equals(mModuleInfo.getModule_code())) {
				getView().displayMoney();
				// Balance is stored in cents: 1234 shows as "12.34", and 0 shows as "0.00".
				getView().showMoneyBalance(0L == userInfo.getUserMoney() ? "0.00" : userInfo.getUserMoney() / 100f + "", mModuleInfo.getModule_name());
			} else if ("30000000001".equals(mModuleInfo.getModule_code())) {
				getView().displayMeter();
				getView().showMeterBalance(userInfo.getUserMeter() + "", mModuleInfo.getModule_name());
			}
		}

		if (refreshNow) {
			// After a one-second delay the account list is fetched; a result goes to
			// updateUserInfo, and an error hides the strip and toasts the message unless the
			// activity already handled it.
			mWalletIndexDisposable = Observable.timer(1, TimeUnit.SECONDS)
					.flatMap(new Function<Long, ObservableSource<BaseResponse<AccountResult>>>() {
						@Override
						public ObservableSource<BaseResponse<AccountResult>> apply(Long aLong) throws Exception {
							return MineApi.getAccountInfo();
						}
					})
					.subscribe(new BaseApiResultConsumer<BaseResponse<AccountResult>>() {
						@Override
						protected void handleResult(BaseResponse<AccountResult> accountInfoEntityBaseResponse) throws Exception {
							super.handleResult(accountInfoEntityBaseResponse);
							List<Accounts> accounts = accountInfoEntityBaseResponse
									.getResult().getAccounts();
							updateUserInfo(accounts);
						}
					}, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
						@Override
						protected void handleError(Throwable throwable, boolean hasHandledByActivity) throws Exception {
							super.handleError(throwable, hasHandledByActivity);
							getView().showAccountLayout(false);
							if (!hasHandledByActivity) {
								getView().toastMessage(throwable.getMessage());
							}
						}
					});
			addDisposable(mWalletIndexDisposable);
		}
	}

	/**
	 * 处理钱包余额
	 */
	private void updateUserInfo(List<Accounts> accounts) {
		// An empty or null account list leaves stored balances and the pay style unchanged.
		if (accounts == null || accounts.isEmpty()) {
			return;
		}
		MineSpUtil.saveAccounts(mContext,accounts);
		int meterBalance = 0;
		int moneyBalance = 0;
		BwtUserInfo userInfo;
		for (Accounts entity : accounts) {
			// Type 1 feeds the meter balance and type 2 the money balance; a type missing from the
			// list stays 0. When several accounts are default, the last one in the list sets the
			// pay style.
			if (entity.getAccountType() == 1) {
				meterBalance = entity.getBalance();
				//优选账户处理
				if (entity.isDefaultAccount()) {
					MineSpUtil.savePayStyle(mContext, 1);
				}
			}
			if (entity.getAccountType() == 2) {
				moneyBalance = entity.getBalance();
				//优选账户处理
				if (entity.isDefaultAccount()) {
					MineSpUtil.savePayStyle(mContext, 2);
				}
			}
		}
		userInfo =
				UserManager.getInstance(mContext).getUserInfo();
		userInfo.setUserMeter(meterBalance);
		userInfo.setUserMoney(moneyBalance);
		UserManager.getInstance(mContext).updateOrSaveUserInfo(userInfo);
		// Intelligent fee overrides any default account and sets pay style 0.
		if (UserManager.getInstance(mContext).getUserInfo().isIntelligentFee()){
			MineSpUtil.savePayStyle(mContext, 0);
		}

		getView().showAccountLayout(true);
		getView().showMoneyBalance(moneyBalance == 0 ? "0.00" : (float) moneyBalance / 100 + "", "");
		// A negative meter balance is shown as "-"; money uses the same cents rule as
		// getAccountInfo.
		getView().showMeterBalance(meterBalance < 0 ? "-" : meterBalance + "", "");
	}

	private void getCouponNum() {
		// Skipped for logged-out users; a new request cancels any pending one.
		if (!UserManager.getInstance(mContext).isLogin()) {
			return;
		}

		removeDisposable(mCouponDisposable);
		mCouponDisposable = MineApi.queryCouponNum()
				.subscribe(new BaseApiResultConsumer<BaseResponse<Integer>>() {
							@Override
							protected void handleResult(BaseResponse<Integer> result) throws Exception {
								super.handleResult(result);
								getView().dismissLoadingDialog();
								UserManager.getInstance(mContext).getUserInfo().setCouponNum(result.getResult());
								String num = "";
								// Only positive counts are shown: 3 gives "3", 0 gives an empty
								// label. Errors are ignored and leave the label unchanged.
								if (result.getResult() > 0) {
									num += String.valueOf(result.getResult());
								}
								getView().showCouponNum(num, "");
							}
						},
						new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {

							}
						});
		addDisposable(mCouponDisposable);
	}


	/**
	 * Wraps the module without copying it, so each getter reads the module's current values.
	 */
	private IMenuView convertDataSource(final ModuleInfo moduleInfo) {
		return new IMenuView() {
			@Override
			public String getIconUrl() {
				return moduleInfo.getModule_icon();
			}

			@Override
			public String getTitle() {
				return moduleInfo.getModule_name();
			}

			@Override
			public boolean isShowRedDot() {
				// Checked on each call, so invalidateMenuList picks up a change in login state or
				// message-read status.
				return "30000000002".equals(moduleInfo.getModule_code())
						&& UserManager.getInstance(mContext).isLogin()
						&& SharePreference.getInstance().getMsgReadStatus();
			}

			@Override
			public String getModuleUrl() {
				return moduleInfo.getModule_url();
			}

			@Override
			public String getModuleCode() {
				return moduleInfo.getModule_code();
			}

			@Override
			public String getModuleTemplate() {
				return moduleInfo.getModule_template();
			}
		};
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventGetModule(ModuleParamsEvent event) {
		Logger.d("Mine", "从服务端获取最新的菜单信息结果返回....");

		if (!PAGE_URL.equals(event.pageUrl)) {
			return;
		}
		// A failed or empty answer still redraws the page, which then shows only the settings
		// entry.
		if (!event.success || event.moduleResult == null || event.moduleResult.getModuleInfos() == null) {
			showPageModule(new ArrayList<ModuleInfo>(), true);
		} else {
			showPageModule(event.moduleResult.getModuleInfos(), true);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventLoginSucc(LoginSuccEvent event) {
		getUserStatus();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventLogout(LogoutEvent event) {
		getUserStatus();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventTokenOverdue(TokenOverdueEvent event) {
		getUserStatus();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserInfoRefershEvent(UserInfoRefreshEvent event) {
		getUserStatus();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventCityChanged(CityChangedEvent event) {
		Logger.d("Mine"
				, "city changed : id = " + event.cityId + ", name = " + event.cityName);
		// A city change always reloads the menus from the server.
		getPageModule(true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventUnreadMsgCount(CommBizEvent event) {
		if (!"BWTUnreadMsgCount".equals(event.key)) {
			return;
		}

		if (mModuleList == null || mModuleList.isEmpty()) {
			return;
		}
		// The content must be numeric; the count is only logged, and the redraw below lets each
		// item recompute its red dot.
		int unreadMsgCount = Integer.valueOf(event.content);
		Logger.d("Mine", "unread msg count = " + unreadMsgCount);
		getView().invalidateMenuList();

	}

}
