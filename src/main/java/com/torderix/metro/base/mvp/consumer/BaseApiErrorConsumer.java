/*
 * Turns errors from an RxJava stream into user feedback. A throwable that is not an ApiException
 * gets a generic toast. An ApiException is logged by its subtype and then dispatched on its code
 * string: code 0005 clears the session and sends the user to login, code 0088 offers an update
 * prompt, and an empty code toasts the message. accept finally passes the throwable to
 * handleError, with a flag saying whether a branch acted, so subclasses can deal with the rest.
 */
package com.torderix.metro.base.mvp.consumer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torderix.R;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.network.exception.RequestFailException;
import com.torderix.metro.network.exception.ResponseFailException;
import com.torderix.metro.network.exception.SignInvalidException;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.TokenOverdueEvent;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteInfo;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class BaseApiErrorConsumer<T extends Throwable> implements Consumer<T> {

	private Context mContext;
	private BaseView mView;

	public BaseApiErrorConsumer(Context context, @NonNull BaseView view) {
		mContext = context;
		mView = view;
	}

	@Override
	public void accept(Throwable throwable) throws Exception {
		//根据code注销登录，并提示AlertDialog
		boolean handle = false;
		if (throwable instanceof ApiException) {
			ApiException e = (ApiException) throwable;
			handle = handleApiException(e);
		} else {
			if (null != mView)
				mView.toastMessage(mContext.getString(R.string.base_unknown_error));
			handle = true;
		}
		handleError(throwable, handle);
	}

	private boolean handleApiException(final ApiException e) {
		boolean handle = false;
		// The three log lines differ only in their message, and an empty API name is logged as a
		// question mark.
		if (e instanceof SignInvalidException) {
			Logger.w("w", mContext.getClass().getName(), TextUtils.isEmpty(e.getApi()) ? "?" : e.getApi(), "验签错误");
		} else if (e instanceof ResponseFailException) {
			Logger.w("w", mContext.getClass().getName(), TextUtils.isEmpty(e.getApi()) ? "?" : e.getApi(), "9999错误：" + e.getMessage());
		} else if (e instanceof RequestFailException) {
			Logger.w("w", mContext.getClass().getName(), TextUtils.isEmpty(e.getApi()) ? "?" : e.getApi(), "请求非200");
		}

		final String code = e.getCode();
		if (TextUtils.isEmpty(code)) {
			if (null != mView)
				mView.toastMessage(e.getMessage());
			handle = true;
		} else if ("0005".equals(code)) {
			// Session state is cleared before any dialog is shown, so it is gone even if the user
			// never taps the dialog.
			UserManager.getInstance(mContext).logout();
			HttpReqManager.getInstance().setToken("");
			HttpReqManager.getInstance().setUserId("");
			//发送token过期事件
			EventBus.getDefault().post(new TokenOverdueEvent());
			if (null != mView) {
					mView.showAlertDialog(null, e.getMessage(), null, new BaseView.OnAlertDialogCallback() {
						@Override
						public void onClick(Context context, int index) {
							// If the main-tab route resolves to a loadable activity class, that
							// route opens with the login URL as its url extra and this page stays
							// open. Otherwise, including when the lookup throws, login opens
							// directly and the current page is closed.
							RouteInfo mainRoute = Router.getInstance().buildWithUrl("msx://m.torderix.com/main/tab");
							try {
								Class c = Class.forName(mainRoute.getRouteClass().activityClass);
								if (null != c) {
									mainRoute.withString("url", "msx://m.torderix.com/login/code").navigation(mContext);
									return;
								}
							}catch (Exception e){}
							Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
							mView.closeCurrPage();
						}
					});
			} else {
				// Without a view there is no dialog, so navigation to login happens at once.
				Router.getInstance().buildWithUrl("msx://m.torderix.com/login/code").navigation(mContext);
			}
			handle = true;
		} else if ("0088".equals(code)) {
			//需要更新
			if (null != mView ) {
				mView.showAlertDialog(null, e.getMessage(),
						new String[]{mContext.getString(R.string.bwt_cancel), mContext.getString(R.string.bwt_confirm)}, new BaseView.OnAlertDialogCallback() {
							@Override
							public void onClick(Context context, int index) {
								// Index 1 is the confirm label from the two-label array; the
								// cancel button does nothing here.
								if (index == 1) {
									String url = "http://a.app.qq.com/o/simple.jsp?pkgname=" + context.getPackageName();
									CommonUtil.launchBrowser(context, url);
								}
							}
						});
			}
			handle = true;
		}//其它处理，由子类处理
		// False only for a non-empty code other than 0005 and 0088.
		return handle;
	}

	/**
	 * 实现类可以重写该方法
	 *
	 * @param throwable
	 * @param handle    是否已处理
	 */
	protected void handleError(Throwable throwable, boolean handle) throws Exception {
	}


}
