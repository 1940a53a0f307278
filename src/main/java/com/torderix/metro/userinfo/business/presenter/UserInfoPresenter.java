/*
 * Presents and edits the signed-in user's profile for the user-info screen. Display methods read
 * the cached profile from UserManager and push formatted values to the view. Edits go through
 * modifyUserInfo, which sends one changed field to the server and, on success, updates both the
 * view and the local cache. Avatar changes first fetch an upload token, upload the image bytes,
 * then save the returned key through modifyUserInfo. EventBus events from other screens update
 * fields directly. Any change sets a flag so that detachView triggers a full profile refresh.
 */
package com.torderix.metro.userinfo.business.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.CommonBizApi;
import com.torderix.metro.basebiz.api.entity.QiniuTokenResult;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.qrcode.utils.QRCodeUtil;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.userinfo.R;
import com.torderix.metro.userinfo.business.UserInfoContract;
import com.torderix.metro.userinfo.event.ChangeMobileEvent;
import com.torderix.metro.userinfo.event.ChangeNameEvent;
import com.torderix.metro.userinfo.utils.UriUtil;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.photoalbum.bean.ImageBean;
import com.torderix.photoalbum.util.ImageUtils;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPresenter extends UserInfoContract.Presenter {
	private static final String TAG = "UserInfoPresenter";

	/**
	 * Set in the constructor and cleared in detachView, so callbacks that run after detach see
	 * null here.
	 */
	private Context mContext;

	/**
	 * Created lazily by initUploadManager and reused for every upload.
	 */
	private UploadManager mUploadManager;

	/**
	 * Tracked separately so a new avatar upload can cancel the previous one through
	 * removeDisposable.
	 */
	private Disposable mUploadDisposable;
	private Disposable mBmpDisposable;
	/**
	 * Cached QR bitmap; once generated, later QR clicks reuse it without regenerating the file.
	 */
	private Bitmap mQrCodeBmp;
	/**
	 * Set by a successful edit, by the start of an avatar upload, and by name or mobile change
	 * events; read only in detachView.
	 */
	private boolean mUserInfoChanged;//记录个人资料是否改变

	public UserInfoPresenter(Context context) {
		this.mContext = context;
		// Registration here is paired with the unregister in detachView; a presenter that is never
		// detached stays registered.
		EventBus.getDefault().register(this);
	}

	@Override
	public void detachView() {
		super.detachView();

		// Refresh runs before mContext is cleared because it needs the context.
		if (mUserInfoChanged) {
			CommBizManager.getInstance().refreshUserInfoAsync(mContext);
		}
		EventBus.getDefault().unregister(this);

		mContext = null;
	}

	/**
	 * Each real-name check overrides the previous status text, so the last true flag wins: a user
	 * with both isRealNameAuth and isRealNameChk true sees the real-name-certified text. The item
	 * arrow is hidden for either of those two flags.
	 */
	@Override
	public void getUserInfo() {
		BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();

		getView().displayNickname(userInfo.getNickname());

		if (userInfo.isRealNameReg()) {
			getView().displayRealNameStatus(mContext.getString(R.string.userinfo_registered_uncertified));
		} else {
			getView().displayRealNameStatus(mContext.getString(R.string.userinfo_uncertified));
		}

		if (userInfo.isRealNameAuth()) {
			getView().displayRealNameStatus(mContext.getString(R.string.userinfo_certified));
			getView().hideRealNameItemArrow();
		}

		if (userInfo.isRealNameChk()) {
			getView().displayRealNameStatus(mContext.getString(R.string.userinfo_real_name_certified));
			getView().hideRealNameItemArrow();
		}

		// Only sex codes 0, 1 and 2 are displayed; any other value leaves the sex field as it was.
		if (userInfo.getSex() == 0) {
			getView().displaySex(mContext.getString(R.string.userinfo_confidentiality));
		} else if (userInfo.getSex() == 1) {
			getView().displaySex(mContext.getString(R.string.userinfo_male));
		} else if (userInfo.getSex() == 2) {
			getView().displaySex(mContext.getString(R.string.userinfo_female));
		}
		String birthday = userInfo.getBirthday();
		// Stored birthdays may use slashes, so "1990/01/02" is shown as "1990-01-02"; an empty or
		// null birthday is shown as an empty string.
		getView().displayBirthday(TextUtils.isEmpty(birthday) ? "" : birthday.replace("/", "-"));
		getView().displayCity(userInfo.getCityName());
		getView().displayJob(userInfo.getProfession());
		getView().displayMobile(StringUtil.hideMobileWithStar(userInfo.getMobile()));
		getView().displayAvatar(getUserAvatarUrl(userInfo));
	}

	@Override
	public void clickQrCodeItem() {
		BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
		String mobile = StringUtil.hideMobileWithStar(userInfo.getMobile());
		// nickname and avatar are resolved here on the calling thread so the async callback only
		// needs the finished bitmap.
		final String nickname = TextUtils.isEmpty(userInfo.getNickname()) ? mContext.getString(R.string.userinfo_no_nick_name) : userInfo.getNickname();
		final String avatar = getUserAvatarUrl(userInfo);
		if (mQrCodeBmp != null) {
			getView().showQrCode(mobile, nickname, avatar, mQrCodeBmp);

		} else {
			// The QR payload is the user id wrapped in a fixed marker on both sides.
			final String qrdata = "bwt" + userInfo.getUserId() + "bwt";
			mBmpDisposable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
				@Override
				public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
					// Runs on the io scheduler: writes a 200x200 QR image to a private app file,
					// then decodes that file into a bitmap. A failed write becomes onError, which
					// the error consumer turns into the same failure toast.
					String filePath = mContext.getFileStreamPath("qr_code_userinfo.jpg").getPath();
					boolean result = QRCodeUtil.createQRImage(qrdata, 200, 200, null, filePath);
					if (result) {
						emitter.onNext(BitmapFactory.decodeFile(filePath));
					} else {
						emitter.onError(new RuntimeException("Generate qrcode fail."));
					}
				}
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
				@Override
				public void accept(Bitmap bitmap) throws Exception {
					// decodeFile can return null even after a successful write, so a null bitmap
					// is treated as a failure and is not cached.
					if (bitmap != null) {
						mQrCodeBmp = bitmap;
						getView().showQrCode(mobile, nickname, avatar, bitmap);
					} else {
						getView().toastMessage(mContext.getString(R.string.userinfo_get_qrcode_failure));
					}
				}
			}, new Consumer<Throwable>() {
				@Override
				public void accept(Throwable throwable) throws Exception {
					getView().toastMessage(mContext.getString(R.string.userinfo_get_qrcode_failure));
				}
			});
			addDisposable(mBmpDisposable);
		}
	}

	private String getUserAvatarUrl(BwtUserInfo userInfo) {
		String url = userInfo.getImagePath();
		if (TextUtils.isEmpty(url)) {
			url = "res://" + mContext.getPackageName() + "/" + R.mipmap.userinfo_ic_default_avatar;
		} else {
			if (!url.startsWith("http")) {
				url = "http://cdn.example/" + url;
			}
		}
		return url;
	}

	@Override
	public void clickRealName() {
		BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
		// Users already auth-certified do not navigate to the real-name flow.
		if (!userInfo.isRealNameAuth()) {
			Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(mContext);
		}
	}

	@Override
	public void selectSex(int sex) {
		BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
		// A request is sent only when the value differs, which avoids a server round trip and a
		// "modified" toast for no change.
		if (sex != userInfo.getSex()) {
			Map<String, String> map = new HashMap<>();
			map.put("sex", "" + sex);
			modifyUserInfo(map);
		}
	}

	@Override
	public void selectJob(String job) {
		BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
		if (!job.equals(userInfo.getProfession())) {
			Map<String, String> map = new HashMap<>();
			map.put("profession", job);
			modifyUserInfo(map);
		}
	}

	@Override
	public void selectBirthday(Date date) {
		Date nowDate = new Date();
		// Future dates are rejected before formatting.
		if (date.after(nowDate)) { // 如果选择的时间大于当前时间
			getView().toastMessage(mContext.getString(R.string.userinfo_error_time));
			return;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(date);
		// Both sides are compared in yyyy-MM-dd form; the stored value has slashes replaced so
		// that "1990/01/02" matches a pick of 1990-01-02.
		if (!dateStr.equals(StringUtil.getUnNullString(UserManager.getInstance(mContext).getUserInfo().getBirthday()).replace("/", "-"))) {
			Map<String, String> map = new HashMap<>();
			map.put("birthday", dateStr);
			modifyUserInfo(map);
		}
	}

	/**
	 * Sends the single-entry map to the server. On success, the result handler decides which field
	 * changed by checking keys in a fixed order: birthday, sex, profession, then userImagePath.
	 * Only the first non-empty one is applied to the view and to UserManager, so callers must pass
	 * exactly one field per call.
	 */
	private void modifyUserInfo(final Map<String, String> map) {
		getView().showTopLoading();

		Disposable disposable = CommonBizApi.modifyUserInfo(map).subscribe(new BaseApiResultConsumer<BaseResponse>() {
			@Override
			protected void handleResult(BaseResponse result) throws Exception {
				super.handleResult(result);
				mUserInfoChanged = true;
				if (!TextUtils.isEmpty(map.get("birthday"))) {
					String birthday = map.get("birthday");
					getView().displayBirthday(birthday);
					UserManager.getInstance(mContext).updateBirthday(birthday);
				} else if (!TextUtils.isEmpty(map.get("sex"))) {
					String sex = map.get("sex");
					if ("0".equals(sex)) {
						getView().displaySex(mContext.getString(R.string.userinfo_confidentiality));
					} else if ("1".equals(sex)) {
						getView().displaySex(mContext.getString(R.string.userinfo_male));
					} else if ("2".equals(sex)) {
						getView().displaySex(mContext.getString(R.string.userinfo_female));
					}
					// sex is one of "0", "1" or "2" here because selectSex builds it from an int.
					UserManager.getInstance(mContext).updateSex(Integer.valueOf(sex));

				} else if (!TextUtils.isEmpty(map.get("profession"))) {
					String job = map.get("profession");
					getView().displayJob(job);
					UserManager.getInstance(mContext).updateProfession(job);

				} else if (!TextUtils.isEmpty(map.get("userImagePath"))) {
					String image = map.get("userImagePath");
					UserManager.getInstance(mContext).updateUserImage(image);
					// The avatar URL is rebuilt from the updated cache so relative keys get the
					// same prefixing as on load.
					getView().displayAvatar(getUserAvatarUrl(UserManager.getInstance(mContext).getUserInfo()));
				}
				getView().toastMessage(mContext.getString(R.string.userinfo_modified));
				getView().hideTopLoading();
			}
		}, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
			@Override
			protected void handleError(Throwable throwable, boolean handled) throws Exception {
				super.handleError(throwable, handled);
				getView().hideTopLoading();
				// The base error consumer reports whether it already showed the error; only
				// unhandled errors surface their raw message.
				if (!handled) {
					getView().toastMessage(throwable.getMessage());
				}
			}
		});
		addDisposable(disposable);
	}

	@Override
	public void uploadUserAvatar(final String file) {
		if (file == null || TextUtils.isEmpty(file.toString())) {
			getView().toastMessage(mContext.getString(R.string.userinfo_get_image_failed));
			return;
		}
		// The flag is set before the upload runs, so even a failed upload triggers a profile
		// refresh on detach.
		mUserInfoChanged = true;
		final BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
		// Cancels any upload still in progress so only the latest selection is saved.
		removeDisposable(mUploadDisposable);

		getView().showLoadingDialog(null, mContext.getString(R.string.userinfo_uploading_image), false);
		mUploadDisposable = CommonBizApi.getUpToken(userInfo.getUserId()).flatMap(new Function<BaseResponse<QiniuTokenResult>, ObservableSource<String>>() {
			@Override
			public ObservableSource<String> apply(BaseResponse<QiniuTokenResult> qiniuTokenResultBaseResponse) throws Exception {
				Observable<String> observable;
				if (qiniuTokenResultBaseResponse.isSuccessfull() && qiniuTokenResultBaseResponse.getResult() != null) {
					ImageBean image = new ImageBean(file);
					Bitmap bitmap = image.getBitmap();
					// The size hint is the bitmap's raw pixel byte count; for a 200-pixel-wide
					// ARGB_8888 image, rowBytes is 800, so 200 rows give 160000.
					byte[] bitmapBytes = ImageUtils.Bitmap2Bytes(bitmap, bitmap.getRowBytes() * bitmap.getHeight());
					observable = uploadImage(bitmapBytes, qiniuTokenResultBaseResponse.getResult().getUpToken());

				} else {
					// A failed or empty token response becomes an empty path, which the subscriber
					// reports as an upload failure instead of an error.
					observable = Observable.just("");
				}
				return observable;
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
			@Override
			public void accept(String path) throws Exception {
				getView().dismissLoadingDialog();
				if (TextUtils.isEmpty(path)) { // 上传图片失败
					getView().toastMessage(mContext.getString(R.string.userinfo_upload_image_failed));
				} else {
					Map<String, String> map = new HashMap<>();
					map.put("userImagePath", path);
					// A successful upload only yields the storage key; saving it to the profile is
					// a second request through modifyUserInfo.
					modifyUserInfo(map);
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				getView().dismissLoadingDialog();
				getView().toastMessage(mContext.getString(R.string.userinfo_upload_image_failed));
			}
		});
		addDisposable(mUploadDisposable);
	}

	/**
	 * Builds the upload manager on first use only. Per the settings below, uploads larger than the
	 * 512 KiB threshold go in 256 KiB chunks.
	 */
	private void initUploadManager() {
		if (mUploadManager == null) {
			Configuration config = new Configuration.Builder()
					.chunkSize(256 * 1024)  //分片上传时，每片的大小
					.putThreshhold(512 * 1024)  // 启用分片上传阀值
					.connectTimeout(10) // 链接超时，秒
					.responseTimeout(60) // 服务器响应超时，秒
					.zone(FixedZone.zone0) // 区域
					.build();
			// 重用uploadManager
			mUploadManager = new UploadManager(config);
		}
	}

	/**
	 * Emits exactly one string: the storage key from the JSON response on success, or "" on a
	 * detached presenter, null bytes, a failed response or a response without "key". It never
	 * signals onError, so callers must treat "" as failure.
	 */
	private Observable<String> uploadImage(final byte[] bytes, final String token) {
		initUploadManager();
		Logger.d("Userinfo", "upload image");
		return Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
				if (mContext != null && bytes != null) {
					Logger.d("userinfo", "--> upload " + bytes.length);
					// The key argument is null, so the stored key is read from the service's
					// response instead of being chosen here.
					mUploadManager.put(bytes, null, token, new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
							Logger.d("Userinfo", info.toString());
							if (info.isOK()) {
								try {
									String path = response.getString("key");
									emitter.onNext(path);
									return;
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							emitter.onNext("");
						}
					}, null);
				} else {
					emitter.onNext("");
				}
			}
		});
	}

	/**
	 * Uri variant of the upload. It copies the content into a private temp file first and then
	 * follows the same single-value, empty-on-failure contract as the byte-array version.
	 */
	private Observable<String> uploadImage(final Uri file, final String token) {
		initUploadManager();
		Logger.d("Userinfo", "upload image");
		Logger.d("Userinfo", file.toString());
		return Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
				if (mContext == null) {
					emitter.onNext("");
				} else {
					File realFile = new File(mContext.getFileStreamPath("avatar_tmp").getPath());
					// The old temp file is deleted so the copy does not start from stale content.
					if (realFile.exists()) {
						realFile.delete();
					}
					UriUtil.copy(mContext, file, realFile);

					// file1 is used only for the diagnostic log lines below.
					File file1 = new File(TorderixAlbum.getCropPicPath(mContext));
					Logger.d("userinfo", "-->file1 " + file1.exists() + " " + file1.length());
					Logger.d("userinfo", "--> upload " + realFile.exists() + " " + realFile.length());
					mUploadManager.put(realFile, null, token, new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
							Logger.d("Userinfo", info.toString());
							if (info.isOK()) {
								try {
									String path = response.getString("key");
									emitter.onNext(path);
									return;
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							emitter.onNext("");
						}
					}, null);
				}
			}
		});
	}

	/**
	 * Nickname edits happen on another screen; this updates the display and marks the profile as
	 * changed for the refresh on detach.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventChangeNickname(ChangeNameEvent nameEvent) {
		getView().displayNickname(nameEvent.nickname);
		mUserInfoChanged = true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventChangeMobile(ChangeMobileEvent mobileEvent) {
		// The mobile number is masked the same way as in getUserInfo.
		getView().displayMobile(StringUtil.hideMobileWithStar(mobileEvent.mobile));
		mUserInfoChanged = true;
	}

	/**
	 * Reloads every displayed field from the cached profile; it does not set the changed flag.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventChangeMobile(UserInfoRefreshEvent mobileEvent) {
		getUserInfo();
	}
}
