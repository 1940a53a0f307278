/*
 * Sends user feedback with optional pictures. submit stores the text fields and reads the album's
 * selected pictures. With none, it goes straight to submitFeedback. Otherwise it fetches one
 * upload token and uploads the pictures one at a time through UploadManager, collecting each
 * returned key. Only after the last upload succeeds are the keys joined with commas and sent with
 * the feedback and a device remark. An upload failure stops the chain with a toast, and nothing is
 * submitted.
 */
package com.torderix.metro.mine.common.business.presenter;

import android.content.Context;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.mine.common.api.MineApi;
import com.torderix.metro.basebiz.api.entity.QiniuTokenResult;
import com.torderix.metro.mine.common.business.FeedbackContract;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.photoalbum.TorderixAlbum;
import com.torderix.photoalbum.bean.ImageBean;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackPresenter extends FeedbackContract.Presenter {
    private static final String TAG = "SubmitPresenter";
    private Context mContext;
    private Disposable mSubmitDisposable;
    private Disposable mGetUpTokenDispoable;
    private String mSuggestionType;
    private String mSuggestionContent;
    private String mSuggestionTime;
    private List<ImageBean> mImageList;
    private UploadManager mUploadManager;
    /**
     * Null when there are no pictures; otherwise a fresh list filled in upload order, which
     * submitFeedback joins into picFileNames.
     */
    private List<String> mUploadedPathList;

    public FeedbackPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    @Override
    public void submit(String suggestionType, String suggestionContent, String suggestionTime) {
        mSuggestionType = suggestionType;
        mSuggestionContent = suggestionContent;
        mSuggestionTime = suggestionTime;
        mImageList = TorderixAlbum.getPics();
        // A null and an empty selection both take the no-picture path, and the list is reset to
        // null so keys from an earlier submit are not sent again.
        if (mImageList == null || mImageList.size() <= 0) {
            mUploadedPathList = null;
            submitFeedback();
        } else {
            // Progress is shown as 0 of n before the token request, so the dialog is already
            // visible while the token is being fetched.
            getView().showPicUploadProgress(0,mImageList.size());
            mUploadedPathList = new ArrayList<>();
            getUpToken();
        }
    }

    private void getUpToken() {
        // Any tracked token request from an earlier submit is removed before a new one is stored.
        removeDisposable(mGetUpTokenDispoable);
        BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        mGetUpTokenDispoable = MineApi.getUpToken(userInfo.getUserId()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiResultConsumer<BaseResponse<QiniuTokenResult>>() {

                    @Override
                    protected void handleResult(BaseResponse<QiniuTokenResult> result) throws Exception {
                        super.handleResult(result);
                        QiniuTokenResult res = result.getResult();
                        String token = res.getUpToken();
                        Logger.d("Mine", "上传token获取成功");
                        // The single token is reused for every picture in the chain, which starts
                        // at index 0.
                        uploadImage(0, token);
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext,getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean b) throws Exception {
                        super.handleError(throwable, b);
                        // On a token failure the progress dialog is closed. A toast follows only
                        // when b is false, using the ApiException message when there is one and a
                        // generic failure text otherwise.
                        getView().dismissPicUploadDialog();
                        if (!b){
                            if (throwable instanceof ApiException) {
                                getView().toastMessage(((ApiException) throwable).getMessage());
                            } else {
                                getView().toastMessage("提交失败");
                            }
                        }
                    }


                });
        addDisposable(mGetUpTokenDispoable);
    }

    private void uploadImage(final int position, final String token) {
        // Stops quietly if the view was detached, for example when the page closed between two
        // uploads.
        if (getView() == null) {
            return;
        }
        // Guards against an empty list or an out-of-range position: the dialog is closed and
        // nothing is submitted.
        if (mImageList == null || mImageList.isEmpty() || position >= mImageList.size()) {
            getView().dismissPicUploadDialog();
            return;
        }
        getView().showPicUploadProgress(position,mImageList.size());
        Logger.d("Mine", "upload image position = " + position);
        initUploadManager();
        ImageBean imageBean = mImageList.get(position);
        // No key is passed, so the stored name is read back from the response's "key" field in the
        // handler below.
        mUploadManager.put(imageBean.getImageFile(), null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (getView() == null) {
                    return;
                }
                Logger.d("Mine", res != null ? res.toString() : "response is null");
                Logger.d("Mine", info.toString());
                // With three pictures, success at 0 adds a key and calls uploadImage(1), and
                // success at 1 calls uploadImage(2). At 2 the position equals size - 1, so the
                // dialog closes and submitFeedback sends the three joined keys.
                if (info.isOK()) {
                    try {
                        String path = res.getString("key");
                        Logger.d("Mine", "upload success path : " + path);
                        mUploadedPathList.add(path);
                        if (position < mImageList.size() - 1) {
                            uploadImage(position + 1, token);
                        } else {
                            Logger.d("Mine", "图片全部上传完毕...");
                            getView().dismissPicUploadDialog();
                            submitFeedback();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        getView().dismissPicUploadDialog();
                        getView().toastMessage("上传失败");
                    }
                } else {
                    // A failed upload also ends the chain without retrying. Submitting again
                    // restarts from the first picture with a new token and a new list.
                    getView().dismissPicUploadDialog();
                    getView().toastMessage("上传失败");
                }

            }
        }, null);
    }

    /**
     * Built once per presenter and then reused for every later upload.
     */
    private void initUploadManager() {
        if (mUploadManager == null) {
            Configuration config = new Configuration.Builder()
                    .chunkSize(256 * 1024)  //分块上传时，每块的大小
                    .putThreshhold(512 * 1024)  // 启用分块上传阀值
                    .connectTimeout(10) // 链接超时，单位秒
                    .responseTimeout(60) // 服务器响应超时，单位秒
                    .zone(FixedZone.zone0) //设置区域
                    .build();
            mUploadManager = new UploadManager(config);
        }
    }

    private void submitFeedback() {
        getView().showLoadingDialog(null, "正在提交数据，请稍候...");
        BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        // The remark combines the logged-in user's mobile number, the app version and the device
        // brand and ABI, so getUserInfo must return a user here, as it must in getUpToken.
        String remark = "安卓 手机号:" + userInfo.getMobile() + " Version:" + CommonUtil.getVersion(mContext) + " 手机:" + CommonUtil.getBrandAndAbi();
        removeDisposable(mSubmitDisposable);
        // For example, keys a, b and c become "a,b,c". With no keys the string stays empty, and
        // submitSuggestion then leaves picFileNames out of the body.
        StringBuffer sb = new StringBuffer();
        if (mUploadedPathList != null && !mUploadedPathList.isEmpty()) {
            for (int i = 0; i < mUploadedPathList.size(); i++) {
                sb.append(mUploadedPathList.get(i));
                if (i < mUploadedPathList.size() - 1) {
                    sb.append(",");
                }
            }
        }
        mSubmitDisposable = MineApi.submitSuggestion(userInfo.getUserId(), mSuggestionType, mSuggestionTime, mSuggestionContent, sb.toString(), remark)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiResultConsumer<BaseResponse>() {

                    @Override
                    protected void handleResult(BaseResponse result) throws Exception {
                        super.handleResult(result);
                        // On success the loading dialog closes, a toast confirms the submission
                        // and the page closes.
                        getView().dismissLoadingDialog();
                        getView().toastMessage("提交成功");
                        getView().closeCurrPage();
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext,getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean b) throws Exception {
                        super.handleError(throwable, b);
                        // Failure handling mirrors the token step: the loading dialog closes, and
                        // a toast is shown only when b is false.
                        getView().dismissLoadingDialog();
                        if (!b){
                            if (throwable instanceof ApiException) {
                                getView().toastMessage(((ApiException) throwable).getMessage());
                            } else {
                                getView().toastMessage("提交失败");
                            }
                        }
                    }
                });
        addDisposable(mSubmitDisposable);
    }

}
