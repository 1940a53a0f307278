/*
 * Builds the invite share link and hands it to the view for WeChat, WeChat Moments, QQ, the
 * clipboard or a QR code. Every share action gets its link from generateShareUrl, which keeps the
 * URL in mShareUrl once the user has a share ID. The QR path draws a 250 by 250 code for that URL
 * into a file in the app's private files directory on an I/O thread and decodes it back. It then
 * shows the bitmap on the main thread with the user's masked phone, nickname and avatar, and keeps
 * it in mQrCodeBmp for later clicks.
 */
package com.torderix.metro.mine.common.business.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.torderix.metro.R;
import com.torderix.metro.mine.common.Util.ConstantsUtils;
import com.torderix.metro.mine.common.business.InviteContract;
import com.torderix.metro.qrcode.utils.QRCodeUtil;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.CommonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 分享有礼
 */

public class InvitePresenter extends InviteContract.Presenter {

	private static final String TAG = "SharePresenter";

	private Context mContext;
	/**
	 * Set after the first successful QR generation; while it is non-null, clickQRCode shows it
	 * directly and starts no new generation.
	 */
	private Bitmap mQrCodeBmp;
	private String mShareTitle = "";
	private String mShareDesc = "";
	/**
	 * Set only by generateShareUrl and only when the share ID is non-empty; the background QR task
	 * reads this field rather than a local value.
	 */
	private String mShareUrl;
	private Disposable mDisposable;

	/**
	 * Title and description are read from resources once here and reused by every share action and
	 * by the copied text.
	 */
	public InvitePresenter(Context context) {
		mContext = context;
		mShareTitle = mContext.getResources().getString(R.string.mine_invite_share_title);
		mShareDesc = mContext.getResources().getString(R.string.mine_invite_share_content);
	}

	@Override
	public void detachView() {
		super.detachView();
		mContext = null;
	}

	@Override
	public void clickWeixin() {
		getView().shareToWeixin(mShareTitle, mShareDesc, generateShareUrl(), R.mipmap.bwt_ic_share);
	}

	@Override
	public void clickWeixinCircle() {
		getView().shareToWeixinCircle(mShareTitle, mShareDesc, generateShareUrl(), R.mipmap.bwt_ic_share);
	}

	@Override
	public void clickQQ() {
		getView().shareToQQ(mShareTitle, mShareDesc, generateShareUrl(), R.mipmap.bwt_ic_share);
	}

	@Override
	public void clickQRCode() {
		final BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
		String avatar;
		final String nickname;
		if (userInfo == null || TextUtils.isEmpty(userInfo.getShareId())) {
			getView().toastMessage("二维码生成失败，请稍后重试");
			return;
		}

		// Cancels a QR generation still pending from an earlier click before a new one can start.
		removeDisposable(mDisposable);

		// Called for its side effect: the share ID was checked above, so this call fills
		// mShareUrl, which the task below encodes.
		generateShareUrl();

		// phone
		String mobile = userInfo.getMobile();
		// Masks the middle four digits of numbers longer than ten characters, e.g. 12345678901
		// becomes 123****8901; shorter or empty values are shown unchanged.
		if (!TextUtils.isEmpty(mobile) && mobile.length() > 10) {
			mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
		}

		if (!TextUtils.isEmpty(userInfo.getNickname())) {
			nickname = userInfo.getNickname();
		} else {
			nickname = "昵称未设置";
		}

		if (!TextUtils.isEmpty(userInfo.getImagePath())) {
			avatar = userInfo.getImagePath();
			if (!avatar.startsWith("http")) {
				avatar = "http://cdn.example/" + avatar;
			}
		} else {
			avatar = "res://" + mContext.getPackageName() + "/" + R.mipmap.mine_ic_default_avatar;
		}
		// Copies for the anonymous consumer, which can only capture effectively final locals.
		final String finalMobile = mobile;
		final String finalAvatar = avatar;
		if (mQrCodeBmp != null) {
			getView().showQrCode(mobile, nickname, avatar, mQrCodeBmp);
		} else {
			mDisposable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
				@Override
				public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
					String qrCodePath = mContext.getFileStreamPath("qr_code_share.jpg").getPath();
					// The code is written to the file first and then decoded back; a failed write
					// signals an error, which the second consumer turns into the same failure
					// toast.
					boolean success = QRCodeUtil.createQRImage(mShareUrl, 250, 250, null, qrCodePath);

					if (success) {
						e.onNext(BitmapFactory.decodeFile(qrCodePath));
					} else {
						e.onError(new RuntimeException("Generate qrcode fail."));
					}
				}
			}).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<Bitmap>() {
						@Override
						public void accept(Bitmap bitmap) throws Exception {
							if (bitmap != null) {
								mQrCodeBmp = bitmap;
								getView().showQrCode(finalMobile, nickname, finalAvatar, bitmap);
							} else {
								getView().toastMessage("二维码生成失败，请稍后重试");
							}
						}
					}, new Consumer<Throwable>() {
						@Override
						public void accept(Throwable throwable) throws Exception {
							getView().toastMessage("二维码生成失败，请稍后重试");
						}
					});
			addDisposable(mDisposable);
		}
	}

	@Override
	public void clickCopyLink() {
		String shareUrl = generateShareUrl();
		ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		// The description and the URL are joined with no separator between them.
		cmb.setText(mShareDesc + shareUrl);
		getView().toastMessage("已经将链接复制到剪切板啦~");
	}

	private String generateShareUrl() {
		// The URL is kept once it carries a share ID and then returned unchanged; later changes of
		// city or version do not alter it. Without a share ID it is built again on each call.
		if (!TextUtils.isEmpty(mShareUrl)) {
			return mShareUrl;
		}
		UserManager userManager = UserManager.getInstance(mContext);
		BwtUserInfo bwtUserInfo = userManager.getUserInfo();
		String shareId = bwtUserInfo.getShareId();
		int cityId = CityManager.getCurrCityId();
		String bundleId = mContext.getPackageName();
		String version = CommonUtil.getVersion(mContext);
		String shareUrl = ConstantsUtils.getInviteUrlLink() + "?shareid=" + shareId
				+ "&cityId=" + cityId + "&bundleId=" + bundleId + "&deviceType=Android"
				+ "&version=" + version;
		if (!TextUtils.isEmpty(shareId)) {
			mShareUrl = shareUrl;
		}
		return shareUrl;
	}
}
