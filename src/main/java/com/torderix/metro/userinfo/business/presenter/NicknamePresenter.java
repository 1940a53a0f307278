/*
 * Runs the nickname screen. init shows the stored nickname. Each edit enables submit only for a
 * non-blank name that differs from the stored one after trimming. Submit sends the name through
 * CommonBizApi.modifyUserInfo; on success it stores the name, posts a ChangeNameEvent and closes
 * the page.
 */
package com.torderix.metro.userinfo.business.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.api.CommonBizApi;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.userinfo.R;
import com.torderix.metro.userinfo.business.NicknameContract;
import com.torderix.metro.userinfo.event.ChangeNameEvent;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改昵称：昵称非空且与当前不同时才能提交，成功后更新本地用户信息并通知个人资料页
 */
public class NicknamePresenter extends NicknameContract.Presenter {

    private Context mContext;
    private Disposable mModifyDisposable;

    public NicknamePresenter(Context context) {
        mContext = context;
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    @Override
    public void init() {
        // 回显当前昵称；文本变化回调会据此刷新提交按钮状态
        getView().displayNickname(UserManager.getInstance(mContext).getUserInfo().getNickname());
    }

    @Override
    public void onNicknameChanged(String nickname) {
        String current = UserManager.getInstance(mContext).getUserInfo().getNickname();
        // Example: with "Tom" stored, the input " Tom " trims to "Tom" and leaves submit off; "
        // " trims to empty and also leaves it off.
        boolean enabled = nickname != null && !TextUtils.isEmpty(nickname.trim()) && !nickname.trim().equals(current);
        getView().updateSubmitButtonStatus(enabled);
    }

    @Override
    public void clickSubmitBtn(final String nickname) {
        // Only an empty string is rejected here; the name is sent and stored exactly as typed,
        // without trimming.
        if (TextUtils.isEmpty(nickname)) {
            getView().toastMessage(mContext.getString(R.string.userinfo_no_nick_name));
            return;
        }
        getView().updateSubmitButtonStatus(false);
        getView().showLoadingDialog(null, null);
        Map<String, String> map = new HashMap<>();
        map.put("nickname", nickname);
        removeDisposable(mModifyDisposable);
        // Follows the mobile change flow: submit is turned off and loading shown first, both are
        // restored on error, and on success the local user is updated before the event is posted.
        mModifyDisposable = CommonBizApi.modifyUserInfo(map).subscribe(new BaseApiResultConsumer<BaseResponse>() {
            @Override
            protected void handleResult(BaseResponse result) throws Exception {
                super.handleResult(result);
                getView().dismissLoadingDialog();
                UserManager.getInstance(mContext).updateNickName(nickname);
                EventBus.getDefault().post(new ChangeNameEvent(nickname));
                getView().toastMessage(mContext.getString(R.string.userinfo_modified));
                getView().closeCurrPage();
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
            @Override
            protected void handleError(Throwable throwable, boolean handled) throws Exception {
                // The raw message is toasted only when the base consumer has not already handled
                // the error.
                super.handleError(throwable, handled);
                getView().dismissLoadingDialog();
                getView().updateSubmitButtonStatus(true);
                if (!handled) {
                    getView().toastMessage(throwable.getMessage());
                }
            }
        });
        addDisposable(mModifyDisposable);
    }
}
