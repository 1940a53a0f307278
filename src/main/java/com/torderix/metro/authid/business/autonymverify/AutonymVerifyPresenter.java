package com.torderix.metro.authid.business.autonymverify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.api.AuthidApi;
import com.torderix.metro.authid.entity.ALiVerifyResult;
import com.torderix.metro.authid.entity.ChannelListInfo;
import com.torderix.metro.authid.entity.ChannelListResult;
import com.torderix.metro.authid.util.Util;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.Router;

import io.reactivex.disposables.Disposable;

import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutonymVerifyPresenter extends AutonymVerifyContract.Presenter {

    /**
     * Nulled in detachView, which is why onGuideEvent checks it before use.
     */
    private Context mContext;
    private static final String TAG =AutonymVerifyPresenter.class.getSimpleName();
    /**
     * Compared with the channel code passed to toVerify; a non-empty code matching neither
     * constant does nothing there.
     */
    private final String ALI_CHANNEL_CODE="alipay";
    private final String BANK_CHANNEL_CODE="bank";
    private  Disposable mALiVerifyDisposable;//获取阿里实名认证链接 订阅
    private  Disposable mChannelListDisposable;//获取实名认证列表 订阅
    private  Disposable mALiVerifyResultDisposable;//查询阿里实名认证结果 订阅
    /**
     * Biz number of the pending ALI verification; set from the URL response and reloaded from
     * preferences in queryAliVerifyResult.
     */
    private String mBizNo;
    /**
     * Registers with EventBus so onGuideEvent receives events; detachView must run to unregister,
     * otherwise the bus keeps holding this presenter and its context.
     */
    public AutonymVerifyPresenter(Context context) {
        this.mContext=context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
        mContext = null;
    }


    @Override
    public void onTextChanged(String name, String idno, String mChannelCode) {
        if(StringUtil.isEmpty(name)){
            getView().verifyUnClickable();
        }
        if(StringUtil.isEmpty(idno)){
            getView().verifyUnClickable();
        }
        if(StringUtil.isEmpty(mChannelCode)){
            getView().verifyUnClickable();
        }

        // This chain sets the button state: enabled only when the name has 2 to 21 characters and
        // the id number exactly 18, so a 1-character name or a 17-digit id leaves it disabled.
        if((name.length()<2)||(name.length()>21)){
            getView().verifyUnClickable();
        }else if(idno.length()!=18){
            getView().verifyUnClickable();
        }else {
            getView().verifyClickable();
        }
    }


    @Override
    public void getAutonymVerifyList() {
        // Hands any earlier channel-list subscription to removeDisposable before showing the
        // loading dialog and starting a new request.
        removeDisposable(mChannelListDisposable);
        getView().showLoadingDialog(null,mContext.getString(R.string.authid_loading));

        mChannelListDisposable = AuthidApi.getChannelList().subscribe(new BaseApiResultConsumer<BaseResponse<ChannelListResult>>() {
            @Override
            protected void handleResult(BaseResponse<ChannelListResult> result) throws Exception {
                super.handleResult(result);
                getView().dismissLoadingDialog();
                // Index of the channel to pre-check: the last entry whose isDefault is 1, or 0
                // when none is, e.g. flags [0,1,1] give 2.
                int defaultCheckChannel = 0;
                List<ChannelListInfo> list = result.getResult().getChannelList();
                for (int i = 0; i < list.size(); i++) {
                    if (1 == list.get(i).getIsDefault()) {
                        defaultCheckChannel = i;
                    }
                }
                getView().showVerifyList(result.getResult().getChannelList(),defaultCheckChannel);
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
            @Override
            public void handleError(Throwable t, boolean isNetError) throws Exception {
                super.handleError(t, isNetError);
                getView().dismissLoadingDialog();
                // Only non-network errors get a toast here; an ApiException goes through
                // handleException, and anything else shows its own message.
                if(!isNetError){
                    if (t instanceof ApiException) {
                        handleException((ApiException) t);
                    }else{
                        getView().toastMessage(t.getMessage());
                    }
                }

            }
        });

        addDisposable(mChannelListDisposable);
    }

    /**
     * Checks only the name with Util.verifyName, then branches on the channel code: ALI fetches a
     * URL, bank opens the bind-card page with isbindcard false and request code 3333, and an empty
     * code shows a hint toast.
     */
    @Override
    public void toVerify(String name, String idno, String mChannelCode) {
        //执行验证
        if(!Util.verifyName(name)){
            getView().toastMessage(mContext.getResources().getString(R.string.authid_autonym_verify_name_hint));
                return;
        }
        //判断渠道
        if(StringUtil.isEmpty(mChannelCode)){
            getView().toastMessage(mContext.getResources().getString(R.string.authid_autonym_verify_style_null));
        }else  if(mChannelCode.equals(ALI_CHANNEL_CODE)){
            removeDisposable(mALiVerifyDisposable);
            getView().showALiLoadingDialog();
            mALiVerifyDisposable = AuthidApi.getALiVerifyUrl(name,idno).subscribe(new BaseApiResultConsumer<BaseResponse<ALiVerifyResult>>() {
                @Override
                protected void handleResult(BaseResponse<ALiVerifyResult> result) throws Exception {
                    super.handleResult(result);
                    getView().dismissAliLoadingDialog();
                    // Biz number, id number and name are saved before leaving for the external
                    // app, so a later queryAliVerifyResult, even on a new presenter, can refill
                    // the form and query the result.
                    mBizNo = result.getResult().getaLiVerifyBizNo();
                    SPUtil.put(mContext, "authid","zhima_biz_no",mBizNo);
                    SPUtil.put(mContext,"authid","zhima_id_no",idno);
                    SPUtil.put(mContext,"authid","zhima_name",name);
                    doVerify(result.getResult().getaLiVerifyUrl());
                }
            }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                @Override
                public void handleError(Throwable t, boolean isNetError) throws Exception {
                    super.handleError(t, isNetError);
                    getView().dismissAliLoadingDialog();
                    if(!isNetError){
                        if (t instanceof ApiException) {
                            handleException((ApiException) t);
                        }else{
                            getView().toastMessage(t.getMessage());
                        }
                    }

                }
            });
            addDisposable(mALiVerifyDisposable);

        }else  if(mChannelCode.equals(BANK_CHANNEL_CODE)){

            Router.getInstance().buildWithName("BWTAuthIDBindBankCardPage")
                    .withString("name", name)
                    .withString("idno", idno)
                    .withBoolean("isbindcard", false)
                    .navigation(mContext, 3333);
        }
    }

    /**
     * 执行 阿里验证
     */
    private void doVerify(String url) {
        if (hasApplication()) {
            Intent intent = new Intent("android.intent.action.VIEW");
            StringBuilder sb = new StringBuilder();
            sb.append("alipays://platformapi/startapp?");
            sb.append("appId=20000067");   //这是支付宝的一个固定id
            sb.append("&url=");
            // URLEncoder.encode(String) uses the platform default charset; encoding keeps the
            // inner URL's own ? and & from splitting the outer query.
            sb.append( URLEncoder.encode(url));
            intent.setData(Uri.parse(sb.toString()));
            mContext.startActivity(intent);
        } else {
            new AlertDialog.Builder(mContext)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("https://m.alipay.com");
                            intent.setData(content_url);
                            mContext.startActivity(intent);
                        }
                    }).setNegativeButton("算了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    private boolean hasApplication() {
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("alipays://");
        intent.setData(content_url);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

    @Override
    public void queryAliVerifyResult() {
        // An empty saved biz number means no ALI verification is pending, so the form is left
        // alone and no request is made.
        mBizNo = SPUtil.getString(mContext,"authid","zhima_biz_no");
        if (StringUtil.isEmpty(mBizNo)) return;

        getView().setZhiMaChannelSelected();//选中芝麻渠道
        getView().showName(SPUtil.getString(mContext,"authid","zhima_name"));
        getView().showIdNo(SPUtil.getString(mContext,"authid","zhima_id_no"));

        removeDisposable(mALiVerifyResultDisposable);
        getView().showALiLoadingDialog();
        mALiVerifyResultDisposable = AuthidApi.queryAliVerifyResult(mBizNo).subscribe(new BaseApiResultConsumer<BaseResponse>() {
            @Override
            protected void handleResult(BaseResponse result) throws Exception {
                super.handleResult(result);
                // On success a user info refresh starts and the saved biz number, name and id
                // number are blanked, so the next call returns early at the empty check.
                CommBizManager.getInstance().refreshUserInfoAsync(mContext);
                SPUtil.put(mContext, "authid","zhima_biz_no","");
                SPUtil.put(mContext, "authid","zhima_name","");
                SPUtil.put(mContext, "authid","zhima_id_no","");
                getView().dismissAliLoadingDialog();
                getView().showVerifyResultDialog();
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
            @Override
            public void handleError(Throwable t, boolean isNetError) throws Exception {
                super.handleError(t, isNetError);
                // Blanked on failure too, so the next call does not query the same biz number
                // again.
                SPUtil.put(mContext, "authid","zhima_biz_no","");
                SPUtil.put(mContext, "authid","zhima_name","");
                SPUtil.put(mContext, "authid","zhima_id_no","");
                getView().dismissAliLoadingDialog();

            }
        });
        addDisposable(mALiVerifyResultDisposable);
    }

    @Override
    public void clearVerifyStatus() {
        // Resets only the in-memory value; the biz number saved in preferences stays, and
        // queryAliVerifyResult reads that one.
        mBizNo = "";
    }

    /**
     * Shows the ApiException's message as a toast.
     */
    private void handleException(ApiException t) {
        t.getCode();
        getView().toastMessage(t.getMessage());
    }

    /**
     * Runs on the main thread for each UserInfoRefreshEvent and fills name and id number from
     * UserManager; skipped once detachView has cleared mContext.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEvent(UserInfoRefreshEvent event) {
        // 用户信息刷新
        if(mContext != null) {
            BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
            getView().showName(userInfo.getUserName());
            getView().showIdNo(userInfo.getIdNo());
        }
    }
}
