package com.torderix.metro.basebiz;

import android.content.Context;
import android.content.res.AssetManager;

import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.message.api.MessageApi;
import com.torderix.metro.message.api.entity.MessageTypeResult;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.BackToForegroundEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.EnterBackgroundEvent;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.metro.sharedata.event.TokenOverdueEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.modulemanager.BwtModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Module that resets local caches when the app version changes, and clears per-user data on login,
 * logout and token expiry.
 */
public class CommBizModule extends BwtModule {

    private Context mContext;
    private Map<String, String> mCacheMap = new HashMap<>();

    @Override
    public void init(Context context) {
        mContext = context;
        // Registered before the cache check, so all @Subscribe handlers below are live from init
        // on.
        EventBus.getDefault().register(this);
        // Null when the asset is missing or unparsable; an empty map means a valid but empty JSON
        // object. checkCache treats these two cases differently.
        mCacheMap = readConfigFile(context, "bwtcache.json");
        // Runs before the route download is started, so any clearing happens first.
        checkCache();
        reloadRouteFile();
    }

    /**
     * Runs at most once per version code. Example: last recorded version 10, now 13, bwtcache.json
     * {"11":"true"}. Version 13 is not flagged, but 11 lies strictly between 10 and 13, so the
     * cache is cleared and 13 is recorded.
     */
    private void checkCache() {
        int currentVersionCode = CommonUtil.getVersionCode(mContext);
        boolean isClearCache = DataHelper.isClearCache(mContext, currentVersionCode + "");
        //先判断当前版本号以及之前没有清除现在有没有要清除
        if (!isClearCache) {
            // With no config, nothing is cleared and this version is only marked as handled.
            if (mCacheMap == null) { //捕获异常等
                DataHelper.saveIsCache(mContext, currentVersionCode);
            } else if (mCacheMap.isEmpty()) { //文件为空等
                clear();
                DataHelper.saveIsCache(mContext, currentVersionCode);
            } else {
                boolean needClear = "true".equals(mCacheMap.get(currentVersionCode + ""));
                if (needClear) {
                    clear();
                } else {
                    //获取上次当前的版本号，判断
                    int lastCurrentVersionCode = DataHelper.getLastCurrentVersion(mContext);
                    // Zero means no version was ever recorded, so there is no range of skipped
                    // versions to scan.
                    if (lastCurrentVersionCode != 0) {//存在上一个版本
                        List<String> cacheCodes = new ArrayList<>();
                        for (String code : mCacheMap.keySet()) {
                            try {
                                // Non-numeric keys throw and are skipped.
                                int key = Integer.parseInt(code);
                                // Both ends are excluded: the current version was checked above,
                                // and the last one was handled on a previous launch.
                                if (key > lastCurrentVersionCode && key < currentVersionCode) {
                                    cacheCodes.add(code);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        for (String code : cacheCodes) {
                            if ("true".equals(mCacheMap.get(code))) { //有一个存在都需要清除的
                                clear();
                                break;
                            }
                        }
                    }
                }
                //无论有无清除缓存，都要保存新的版本状态
                DataHelper.saveIsCache(mContext, currentVersionCode);
            }
        }
    }

    private void clear() {
        DataHelper.clear(mContext);
        DataHelper.clearModuleCache(mContext);
        DataHelper.clearBicycleToken(mContext);
        Logger.setUserId("");
        Logger.d("CommBizModule", "缓存已清除");
    }

    /**
     * 下载线路文件
     */
    private void reloadRouteFile() {
        CommBizManager.getInstance().downloadRouteFile(mContext);
    }

    /**
     * ASYNC handlers run on a background thread, not on the poster's thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventBackToForeground(BackToForegroundEvent event) {

    }


    /**
     * 程序进入后台,有条件的上传log日志
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventEnterBackground(EnterBackgroundEvent event) {
        boolean isDebug = "true".equals(mConfigMap.get("debug"));
        if (!isDebug) {
            CommBizManager.getInstance().uploadLogFiles(mContext);
        }
    }

    /**
     * 登录成功
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventLoginSucc(LoginSuccEvent event) {
        // Per-user caches are wiped before the logger is tagged with the new user id.
        DataHelper.clear(mContext);
        DataHelper.clearModuleCache(mContext);
        DataHelper.clearBicycleToken(mContext);
        Logger.setUserId(UserManager.getInstance(mContext).getUserInfo().getUserId());
    }

    /**
     * 注销事件
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventLogout(LogoutEvent event) {
        CommBizManager.getInstance().cancelAllAsyncTask();
        DataHelper.clear(mContext);
        DataHelper.clearModuleCache(mContext);
        DataHelper.clearBicycleToken(mContext);
        Logger.setUserId("");
    }

    /**
     * 接收到token过期的通知
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventTokenOverdue(TokenOverdueEvent event) {
        // Unlike logout, this leaves bicycle_sp and the logger user id untouched.
        CommBizManager.getInstance().cancelAllAsyncTask();
        DataHelper.clear(mContext);
        DataHelper.clearModuleCache(mContext);
    }

    /**
     * 接收到刷新用户token的通知
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRefreshTokenEvent(CommBizEvent event) {
        // Refreshes only for the "BWTRefreshToken" key, for a logged-in user, and at least three
        // days after the last refresh.
        if (event != null && "BWTRefreshToken".equals(event.key) && UserManager.getInstance(mContext).isLogin()) {
            if (DataHelper.needRefreshToken(mContext)) {
                CommBizManager.getInstance().refreshUserToken(mContext);
            }
        }
    }

    /**
     * 接收到刷新未读消息数的通知：与消息中心一样取第一页的未读总数，保存未读状态并发出 BWTUnreadMsgCount
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRefreshUnreadMsgCountEvent(CommBizEvent event) {
        if (event != null && "BWTRefreshUnreadMsgCount".equals(event.key) && UserManager.getInstance(mContext).isLogin()) {
            MessageApi.getMessageTypeList(1, 10).subscribe(new BaseApiResultConsumer<BaseResponse<MessageTypeResult>>() {
                @Override
                protected void handleResult(BaseResponse<MessageTypeResult> result) throws Exception {
                    super.handleResult(result);
                    int unreadCount = result.getResult() == null ? 0 : result.getResult().getUnreadCount();
                    SharePreference.getInstance().setMsgReadStatus(unreadCount > 0);
                    EventBus.getDefault().post(new CommBizEvent("BWTUnreadMsgCount", String.valueOf(unreadCount)));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Logger.e("CommBizModule", "未读消息数获取失败：" + throwable.getMessage());
                }
            });
        }
    }

    private Map<String, String> readConfigFile(Context context, String fileName) {
        Map<String, String> map = null;
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open(fileName);
            map = readConfigFromInputStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns null on any read or parse failure. JSON values are stored through getString, so a
     * JSON true and the string "true" both match the "true" checks.
     */
    private Map<String, String> readConfigFromInputStream(InputStream inputStream) {
        try {
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer);
            Map<String, String> map = new HashMap();
            JSONObject jsonObject = new JSONObject(json);
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
