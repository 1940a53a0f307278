/*
 * Runs shared background work for the app through one singleton: refreshing the user's info and
 * token, downloading the route file, serving per-page module settings, uploading log files and
 * fetching update timestamps. Most requests are RxJava subscriptions whose Disposable is kept in a
 * field, so calling the same method again cancels the earlier request first. Results mostly leave
 * through EventBus events and DataHelper storage rather than return values. The route download
 * shares three volatile fields with a broadcast receiver, which records the new md5 and calls
 * Router.init once the system DownloadManager reports that download finished.
 */
package com.torderix.metro.basebiz;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.torderix.metro.basebiz.api.CommonBizApi;
import com.torderix.metro.basebiz.api.FileUploadApi;
import com.torderix.metro.basebiz.api.Util;
import com.torderix.metro.basebiz.api.entity.DynamicParamsResult;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.api.entity.RefreshUserResultInfo;
import com.torderix.metro.basebiz.api.entity.RouteResult;
import com.torderix.metro.basebiz.api.entity.UserDeviceInfo;
import com.torderix.metro.basebiz.api.entity.UserTokenResult;
import com.torderix.metro.basebiz.event.DynamicParamsEvent;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.tools.ScreenUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.router.Router;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class CommBizManager {
    /**
     * Stored in the SP_FILE_NAME preferences; holds the md5 of the last route file known to be
     * fully on disk, so an unchanged md5 from the server skips all download work.
     */
    public static final String SP_ROUTE_KEY = "route_md5";
    public static final String SP_FILE_NAME = "basebiz";
    /**
     * File name of the route file inside its /torderix/<packageVersion>/<md5>/ directory on
     * external storage.
     */
    public static final String mRouteFileName = "routerFlie";
    private static final CommBizManager ourInstance = new CommBizManager();

    /**
     * 拉取模块信息的时间间隔
     */
    private long mIntervalSeconds = 10 * 60 * 1000;

    /**
     * Set before a log upload starts and cleared on the main thread by either result handler, so a
     * second uploadLogFiles call during an upload returns at once.
     */
    private boolean mUploading;

    /**
     * Each Disposable keeps the latest request of one kind, so the owning method can dispose an
     * unfinished earlier request before starting a new one.
     */
    private Disposable mRefreshUserTask;
    private Disposable mRefreshUserTokenTask;
    private Disposable mModuleServerDisposable;
    private Disposable mDownloadRouteTask;

    private Disposable mDynamicParamsTask;


    public static CommBizManager getInstance() {
        return ourInstance;
    }

    private CommBizManager() {
    }

    //模块配置时间间隔, 单位为毫秒
    public void setmIntervalSeconds(long s) {
        this.mIntervalSeconds = s;
    }

    /* 刷新用户信息 */
    public void refreshUserInfoAsync(final Context context) {
        // Cancels an earlier refresh still in flight so only the latest response updates the
        // stored user.
        if (mRefreshUserTask != null && !mRefreshUserTask.isDisposed()) {
            mRefreshUserTask.dispose();
        }

        String userId = UserManager.getInstance(context).getUserInfo().getUserId();
        String devId = SharePreference.getInstance().getDeviceToken();

        // Uses the current user id and device token; the map step stores the result and produces 1
        // when DataHelper.updateUserInfo returned true, otherwise 0, but the subscriber does not
        // use that number.
        mRefreshUserTask = CommonBizApi.refreshUserInfo(userId, devId)
                .map(new Function<BaseResponse<RefreshUserResultInfo>, Integer>() {
                    public Integer apply(BaseResponse<RefreshUserResultInfo> refreshUserResultInfoBaseResponse) throws Exception {
                        int i = 0;
                        if (refreshUserResultInfoBaseResponse.isSuccessfull() && refreshUserResultInfoBaseResponse.getResult() != null) {
                            // UserInfoRefreshEvent is posted only when DataHelper.updateUserInfo
                            // returns true; an unsuccessful response or a null result posts
                            // nothing.
                            boolean flag = DataHelper.updateUserInfo(context, refreshUserResultInfoBaseResponse.getResult());
                            if (flag) {
                                EventBus.getDefault().post(new UserInfoRefreshEvent());
                            }
                            i = flag ? 1 : 0;
                        }
                        return i;
                    }
                })
                .subscribe(new Consumer<Integer>() {
                    public void accept(Integer integer) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }


    /**
     * 刷新用户token
     *
     * @param ctx 上下文
     */
    public void refreshUserToken(final Context ctx) {
        if (mRefreshUserTokenTask != null && !mRefreshUserTokenTask.isDisposed()) {
            mRefreshUserTokenTask.dispose();
        }

        mRefreshUserTokenTask = CommonBizApi.refreshUserToken().subscribe(new Consumer<BaseResponse<UserTokenResult>>() {
            @Override
            public void accept(BaseResponse<UserTokenResult> userTokenResultBaseResponse) throws Exception {
                // An empty or missing token leaves the login state, the HTTP client token and the
                // saved refresh time all untouched; errors are only logged.
                if (userTokenResultBaseResponse.isSuccessfull() && userTokenResultBaseResponse.getResult() != null) {
                    String token = userTokenResultBaseResponse.getResult().getToken();
                    if (!TextUtils.isEmpty(token)) {
                        // The same token goes to UserManager, which also marks the user logged in,
                        // and to HttpReqManager, and the refresh time is saved afterwards.
                        UserManager.getInstance(ctx).setTokenAndLoginStatus(token, true);
                        HttpReqManager.getInstance().setToken(token);

                        DataHelper.saveRefreshTokenTime(ctx);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.d("refreshUserToken", "-->Throwable: " + throwable.getMessage());
            }
        });
    }

    public void downloadRouteFile(final Context ctx) {
        if (mDownloadRouteTask != null && !mDownloadRouteTask.isDisposed()) {
            mDownloadRouteTask.dispose();
        }

        mDownloadRouteTask = CommonBizApi.getRouteConfiguration(ctx).subscribe(new Consumer<BaseResponse<RouteResult>>() {
            @Override
            public void accept(final BaseResponse<RouteResult> baseResponse) throws Exception {
                // Work starts only when the server md5 differs from the saved one; with an empty
                // saved value any non-null server md5 counts as different, so the first run always
                // proceeds.
                if (baseResponse.isSuccessfull() && baseResponse.getResult() != null
                        && baseResponse.getResult().getHashMd5() != null
                        && !SPUtil.getString(ctx, SP_FILE_NAME, SP_ROUTE_KEY, "").equals(baseResponse.getResult().getHashMd5())) {//md5值不一致
                    //如果文件存在就不再下载
                    File baseDir = new File(Environment.getExternalStorageDirectory().getPath() + "/torderix/");
                    File file = new File(Environment.getExternalStorageDirectory().getPath() + "/torderix/" + baseResponse.getResult().getPackageVersion() + "/" + baseResponse.getResult().getHashMd5());
                    // True when a download is already queued for this same md5 and its receiver is
                    // still waiting; neither branch below runs then, so a repeated call does not
                    // queue a duplicate download.
                    boolean downloading = mRouteReceiverRegistered && baseResponse.getResult().getHashMd5().equals(mRouteMd5);
                    // The file is already present, for example from a download whose completion
                    // was never recorded, so the md5 is saved and the router reloaded without
                    // downloading again.
                    if (isInsideDir(baseDir, file) && new File(file, mRouteFileName).isFile() && !downloading) {
                        SPUtil.put(ctx, SP_FILE_NAME, SP_ROUTE_KEY, baseResponse.getResult().getHashMd5());//已下载完成，记录md5
                        Router.init(ctx);
                    } else if (isInsideDir(baseDir, file) && !new File(file, mRouteFileName).exists() && !downloading) {
                        // Creates the package-version directory that will hold the md5-named
                        // folder for the download.
                        file.getParentFile().mkdirs();
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(baseResponse.getResult().getPath()));
                        // The destination repeats the path checked above, relative to the external
                        // public directory, so the completion check later finds the file where
                        // isInsideDir looked for it.
                        request.setDestinationInExternalPublicDir("/torderix/" + baseResponse.getResult().getPackageVersion() + "/" + baseResponse.getResult().getHashMd5() + "/", mRouteFileName);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                        request.setVisibleInDownloadsUi(false);
                        DownloadManager downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
                        // Set before enqueue so that when the completion broadcast arrives the
                        // receiver knows which md5 to persist; the saved preference is updated
                        // only after success.
                        mRouteMd5 = baseResponse.getResult().getHashMd5();//下载成功后再把md5记录下来
                        // The id returned by enqueue lets the receiver ignore completion
                        // broadcasts for unrelated downloads.
                        mRouteDownloadId = downloadManager.enqueue(request);
                        if (!mRouteReceiverRegistered) {
                            // Registered on the application context so the receiver can outlive
                            // the caller's context; the flag keeps a second call from registering
                            // it twice while a download is pending.
                            ctx.getApplicationContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                            mRouteReceiverRegistered = true;
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.d("downloadRouteFile", "-->Throwable: " + throwable.getMessage());
            }
        });
    }

    /**
     * Resolves both paths canonically and requires the file's path to start with the base path
     * plus a separator; with base /x/torderix, a version such as "../other" resolves to /x/other
     * and fails, and /x/torderixA also fails because of the separator.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Shared between downloadRouteFile and the receiver's onReceive; -1 means no route download is
     * pending, and volatile makes writes from either side visible to the other.
     */
    private volatile long mRouteDownloadId = -1;
    private volatile String mRouteMd5;
    private volatile boolean mRouteReceiverRegistered;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Broadcasts without an id, or for any other download, are ignored and leave the
            // pending state as it is.
            if (id == -1 || id != mRouteDownloadId) {
                return;
            }
            // The md5 is copied before the fields are cleared below, because the copy is still
            // needed to record a successful download.
            String md5 = mRouteMd5;
            // The receiver removes itself after the first matching completion; downloadRouteFile
            // registers it again when it queues the next download.
            if (mRouteReceiverRegistered) {
                context.getApplicationContext().unregisterReceiver(this);
                mRouteReceiverRegistered = false;
            }
            // Pending state is cleared whether or not the download succeeded, so after a failure
            // the next downloadRouteFile call is free to queue it again.
            mRouteDownloadId = -1;
            mRouteMd5 = null;
            // On failure the saved md5 stays old, so the next call still sees a mismatch and tries
            // again.
            if (md5 != null && isDownloadSuccessful(context, id)) {
                SPUtil.put(context, SP_FILE_NAME, SP_ROUTE_KEY, md5);//把md5记录下来
                Router.init(context);
            }
        }
    };

    /**
     * Looks up the download by id and returns true only when a row exists and its status column is
     * STATUS_SUCCESSFUL; a null cursor or an empty result returns false, and the cursor is closed
     * in every case.
     */
    private static boolean isDownloadSuccessful(Context context, long id) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            cursor.close();
        }
    }

    /**
     * 根据页面名称获取模块信息
     */
    public ModuleResult getModuleInfoByPageName(Context context, String page) {
        // Returns the cached modules at once; a server fetch started below reports its result
        // later through ModuleParamsEvent, not through this return value.
        int currentCity = CityManager.getCurrCityId();
        ModuleResult moduleResult = DataHelper.getModuleByCityAndPageUrl(context, currentCity, page);
        long currTime = System.currentTimeMillis();
        long cacheTime = moduleResult.getCacheTime();
        // Math.abs also triggers a refresh when the clock has moved back past cacheTime; for
        // example a cache 11 minutes old gives 660000 > 600000 and a fetch starts, while 9 minutes
        // does not.
        if (Math.abs(currTime - cacheTime) > mIntervalSeconds) {
            if (NetUtil.isConnected(context)) {
                getModuleFromServer(context, page);
            } else {
                // Offline, a failure event with an empty ModuleResult is posted so listeners
                // waiting for a refresh still get an answer.
                EventBus.getDefault().post(new ModuleParamsEvent(false, page, new ModuleResult()));
            }
        }

        return clear(moduleResult);
    }

    /**
     * 根据页面名称获取模块信息
     */
    public ModuleResult getModuleInfoByPageName(Context context, String page, long interval) {
        int currentCity = CityManager.getCurrCityId();
        ModuleResult moduleResult = DataHelper.getModuleByCityAndPageUrl(context, currentCity, page);
        long currTime = System.currentTimeMillis();
        long cacheTime = moduleResult.getCacheTime();
        // Here the interval is given in seconds, so 30 becomes 30000 ms; an interval of 0 makes
        // every call go to the server.
        long intervalMillis = interval * 1000;
        if (Math.abs(currTime - cacheTime) > intervalMillis || intervalMillis == 0) {
            if (NetUtil.isConnected(context)) {
                getModuleFromServer(context, page);
            } else {
                EventBus.getDefault().post(new ModuleParamsEvent(false, page, new ModuleResult()));
            }
        }

        return clear(moduleResult);
    }

    /**
     * Reads the cache for the current city only, with no age check and no filtering of hidden
     * modules.
     */
    private ModuleResult getModuleFromCache(Context context, String page) {
        int currentCity = CityManager.getCurrCityId();
        ModuleResult moduleResult = DataHelper.getModuleByCityAndPageUrl(context, currentCity, page);
        return moduleResult;
    }

    /**
     * 根据模块code获取模块信息
     */
    public ModuleInfo getModuleByModuleCode(Context context, String page, String moduleCode) {
        int currentCity = CityManager.getCurrCityId();
        // Reads straight from the cache for the current city; it starts no server request and does
        // not drop hidden modules.
        ModuleInfo moduleInfo = DataHelper.getModuleByCity(context, currentCity, page, moduleCode);
        return moduleInfo;
    }


    public void clearModuleCache(Context context) {
        DataHelper.clearModuleCache(context);
    }

    private void getModuleFromServer(final Context context, final String page) {
        final int currCityId = CityManager.getCurrCityId();
        // With city id 0 nothing is requested and no event is posted, so listeners then get no
        // ModuleParamsEvent at all.
        if (currCityId != 0) {
            mModuleServerDisposable = CommonBizApi.getModuleInfoByPage(page).subscribe(new Consumer<BaseResponse<List<ModuleInfo>>>() {
                @Override
                public void accept(BaseResponse<List<ModuleInfo>> moduleResultBaseResponse) throws Exception {
                    ModuleResult moduleResult = new ModuleResult();
                    // The fetch time becomes the cache time, so the getModuleInfoByPageName
                    // overloads treat this result as fresh until their interval passes.
                    moduleResult.setCacheTime(System.currentTimeMillis());
                    moduleResult.setModuleInfos(moduleResultBaseResponse.getResult());
                    moduleResult = clear(moduleResult);
                    // Hidden modules are removed before the event is posted and before the save,
                    // so both the listeners and the cache see the same filtered list.
                    EventBus.getDefault().post(new ModuleParamsEvent(true, page, moduleResult));
                    DataHelper.saveModuleByCityAndPageUrl(context, currCityId, page, moduleResult);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // For an ApiException with code "0088" the server message is shown in a
                    // one-button dialog built on the passed context; every error, this one
                    // included, then posts a failure event.
                    if (throwable instanceof ApiException && "0088".equals(((ApiException) throwable).getCode())) {
                        String message = ((ApiException) throwable).getMessage();
                        BwtAlertDialog.Builder builder = new BwtAlertDialog.Builder(context).setMessage(message).setButtons(new CharSequence[]{"确定"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        builder.create().show();
                    }
                    EventBus.getDefault().post(new ModuleParamsEvent(false, page, new ModuleResult()));
                }
            });
        }
    }

    /**
     * 过滤掉不显示的模块
     */
    private ModuleResult clear(ModuleResult moduleResult) {
        // Hidden modules are gathered first and removed in a second pass, since removing from the
        // list while the for-each loop walks it would throw ConcurrentModificationException.
        List<ModuleInfo> needRemove = new ArrayList<>();
        if (moduleResult.getModuleInfos() != null && !moduleResult.getModuleInfos().isEmpty()) {
            for (ModuleInfo module : moduleResult.getModuleInfos()) {
                // Null entries are kept; only non-null modules whose is_show is false are removed.
                if (module != null && !module.is_show) {
                    needRemove.add(module);
                }
            }
        }

        if (!needRemove.isEmpty()) {
            for (ModuleInfo moduleInfo : needRemove) {
                // The list is changed in place and the same ModuleResult is returned; for example
                // [A shown, B hidden, C shown] becomes [A, C].
                moduleResult.getModuleInfos().remove(moduleInfo);
            }
        }

        return moduleResult;
    }

    /**
     * 取消异步请求
     */
    public void cancelAllAsyncTask() {
        // Covers the user-info, token and module requests and nulls their fields; the route
        // download and the dynamic-params request are not touched here.
        if (mRefreshUserTask != null && !mRefreshUserTask.isDisposed()) {
            mRefreshUserTask.dispose();
        }

        if (mRefreshUserTokenTask != null && !mRefreshUserTokenTask.isDisposed()) {
            mRefreshUserTokenTask.dispose();
        }

        if (mModuleServerDisposable != null && !mModuleServerDisposable.isDisposed()) {
            mModuleServerDisposable.dispose();
        }
        mModuleServerDisposable = null;
        mRefreshUserTask = null;
        mRefreshUserTokenTask = null;
    }


    /**
     * 推送注销请求
     */
    public Observable<BaseResponse> logout() {
        return CommonBizApi.doLogout();
    }


    /**
     * 推送修改用户信息请求
     */
    public Observable<BaseResponse> modifyUserInfo(Map<String, String> map) {
        return CommonBizApi.modifyUserInfo(map);
    }


    /*===================upload log file======================*/


    public void uploadLogFiles(final Context context) {
        if (mUploading) {
            return;
        }

        mUploading = true;
        Logger.d("Logger", "call uploadLogFiles() method.");
        // The block runs on an io thread, so the blocking call.execute() below does not stall the
        // main thread; the result handlers run on the main thread.
        Observable.create(new ObservableOnSubscribe<List<File>>() {
            @Override
            public void subscribe(ObservableEmitter<List<File>> e) throws Exception {
                //1.先获取日志文件
                List<File> files = Logger.getLogFiles();
                // When Logger.getLogFiles returns null nothing is uploaded.
                if (files != null) {
                    Logger.d("Logger", "开始上传文件");
                    //2.获取用户和设备信息
                    String userId = UserManager.getInstance(context).getUserInfo().getUserId();
                    UserDeviceInfo deviceInfo = DataHelper.getDeviceInfo(context);

                    // Device info is rebuilt when none is saved or its IMEI or IMSI is empty, and
                    // it is saved afterwards so later uploads reuse it.
                    if (deviceInfo == null
                            || TextUtils.isEmpty(deviceInfo.getIMEI())
                            || TextUtils.isEmpty(deviceInfo.getIMSI())) {
                        deviceInfo = new UserDeviceInfo();
                        String androidId = Util.getAndroidId(context);
                        String imsi = Util.getIMSI(context);
                        if (TextUtils.isEmpty(androidId)) {
                            // An empty Android id becomes "00000000", and an empty IMSI then falls
                            // back to that Android id, so both fields sent are non-empty.
                            androidId = "00000000";
                        }

                        if (TextUtils.isEmpty(imsi)) {
                            imsi = androidId;
                        }
                        String mac = Util.getMac(context);
                        deviceInfo.setMAC(mac);
                        deviceInfo.setIMSI(imsi);
                        deviceInfo.setIMEI(androidId);
                        DataHelper.saveDeviceInfo(context, deviceInfo);
                    }

                    //3. 存储空间信息和位置信息
                    String[] diskSize = Util.readDiskSize();
                    String[] location = DataHelper.getLocation(context);

                    //4. 上传日志文件
                    for (File logFile : files) {
                        // The network type is sent as "1" on Wi-Fi and "2" otherwise, and the
                        // screen size as width*height.
                        Call<BaseResponse> call = FileUploadApi.uploadLogPro(userId,
                                UserManager.getInstance(context).getUserInfo().getMobile(),
                                CityManager.getCurrCityId() + "",
                                context.getString(R.string.app_name),
                                CommonUtil.getVersion(context),
                                CommonUtil.getVersionCode(context) + "",
                                SharePreference.getInstance().getDeviceToken(),
                                context.getPackageName(),
                                NetUtil.isWifi(context) ? "1" : "2",
                                deviceInfo.getIMEI(),
                                deviceInfo.getIMSI(),
                                deviceInfo.getMAC(),
                                diskSize[0],
                                diskSize[1],
                                location[0],
                                location[1],
                                CommonUtil.isRoot(),
                                ScreenUtil.getWidth(context) + "*" + ScreenUtil.getHeight(context),
                                logFile.getName(),
                                logFile);

                        Response<BaseResponse> reponse = call.execute();
                        if (reponse.isSuccessful()
                                && reponse.body() != null
                                && reponse.body().isSuccessfull()) {
                            //5. 删除原来的日志文件
                            Logger.d("Logger", "日志文件上传成功, 删除原来日志文件。");
                            // A file is deleted only when both the HTTP status and the body report
                            // success, so any other response leaves the file for the next upload.
                            logFile.delete();
                        }
                    }
                }

                e.onNext(files);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) throws Exception {
                        mUploading = false;
                        Logger.d("Logger", "upload success");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mUploading = false;
                        Logger.e("Logger", throwable);
                        Logger.d("Logger", "upload fail");
                    }
                });

    }

    /**
     * 获取动态的键值对 (根据时间判断是否需要获取的接口)
     */
    public void getDynamicParams(final Context context) {
        // Nothing is fetched while the city id is 0, because most timestamps are stored under keys
        // that include the city id.
        final int currCityId = CityManager.getCurrCityId();
        if (currCityId == 0) {
            return;
        }
        if (mDynamicParamsTask != null && !mDynamicParamsTask.isDisposed()) {
            mDynamicParamsTask.dispose();
        }
        String devId = SharePreference.getInstance().getDeviceToken();
        // observeOn(Schedulers.io()) runs the storage writes and the event post below on a
        // background thread.
        mDynamicParamsTask = CommonBizApi.getDynamicParams(context, devId, currCityId + "")
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<BaseResponse<DynamicParamsResult>>() {
                    @Override
                    public void accept(BaseResponse<DynamicParamsResult> response) throws Exception {
                        if (response.isSuccessfull() && null != response.getResult()) {
                            DynamicParamsResult dynamicResult = response.getResult();
                            // A returned token replaces the current one only when the user is
                            // already logged in, so this response never logs anyone in.
                            if (!TextUtils.isEmpty(dynamicResult.getToken()) && UserManager.getInstance(context).isLogin()) {//成功并且登录，检测token
                                UserManager.getInstance(context).setTokenAndLoginStatus(dynamicResult.getToken(), true);
                                HttpReqManager.getInstance().setToken(dynamicResult.getToken());
                            }
                            long advertiseTime = dynamicResult.getAdv();
                            long announcementTime = dynamicResult.getAnn();
                            long station = dynamicResult.getSta();
                            long line = dynamicResult.getLine();
                            long relation = dynamicResult.getRel();
                            long city = dynamicResult.getCity();
                            long module = dynamicResult.getMod();
                            Map<String, Long> normalLastTimes = new HashMap<>();//各项数据的最后更新时间
                            normalLastTimes.put(LastUpdateTimeKey.KEY_ADV.getName(), advertiseTime);//广告
                            normalLastTimes.put(LastUpdateTimeKey.KEY_ANN.getName(), announcementTime);//公告
                            normalLastTimes.put(LastUpdateTimeKey.KEY_STA.getName(), station);//站点
                            normalLastTimes.put(LastUpdateTimeKey.KEY_LINE.getName(), line);//线路
                            normalLastTimes.put(LastUpdateTimeKey.KEY_REL.getName(), relation);//关系
                            normalLastTimes.put(LastUpdateTimeKey.KEY_CITY.getName(), city);//城市列表
                            normalLastTimes.put(LastUpdateTimeKey.KEY_MOD.getName(), module);//模块
                            for (Map.Entry<String, Long> entry : normalLastTimes.entrySet()) {
                                String key = entry.getKey();
                                // The city-list timestamp is stored under the plain key "city";
                                // the others get the city id appended, so city 21 stores "adv21",
                                // "sta21" and so on.
                                if (key.equals(LastUpdateTimeKey.KEY_CITY.getName())) {
                                    DataHelper.saveUpdateTime(context, key, entry.getValue());
                                } else {
                                    DataHelper.saveUpdateTime(context, key + currCityId, entry.getValue());
                                }
                            }
                            // The event carries the result's getSys() value; the timestamps are
                            // not passed in it, only stored.
                            DynamicParamsEvent event = new DynamicParamsEvent();
                            event.updateInfo = dynamicResult.getSys();
                            EventBus.getDefault().post(event);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

    }

    /**
     * Each name is the base key under which getDynamicParams stores a last-update timestamp, with
     * the current city id appended for every key except KEY_CITY.
     */
    public enum LastUpdateTimeKey {
        KEY_ANN("ann"), KEY_STA("sta"), KEY_ADV("adv"), KEY_MOD("mod"), KEY_CITY("city"), KEY_LINE("line"), KEY_REL("rel");

        private String name;

        LastUpdateTimeKey(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }


    public static final class PageUrl {
        public static final String HOME_PAGE = "BWTHomePage";
        public static final String BIANMIN_PAGE = "BWTConveniencePage";
        public static final String MINE_PAGE = "BWTMinePage";
        public static final String PAY_MANAGER = "BWTPayManager";
        public static final String WALLET_PAGE = "BWTWalletPage";
        public static final String SCANCODE_PAGE = "BWTQRCodePage";
        public static final String RECHARGE_MONEY = "BWTMoneyRechargePage";
        public static final String PAYORDER_PAGE = "BWTPaySequencePage";
        public static final String RECHARGE_METER = "BWTCountRechargePage";
    }

}
