/*
 * Downloads an update package either through the system DownloadManager or, when the downloads
 * provider is disabled, by handing the address to a browser. beginDownLoad names the file with
 * today's date and deletes any same-named leftover. It then enqueues the request and registers an
 * UpdateDownLoadReceiver for download-complete broadcasts, holding the queued id and the expected
 * path. unregisterReceiver detaches that receiver. showNotWifi shows the package size and starts
 * the same download when its second button is chosen.
 */
package com.torderix.metro.mine.common.Util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.torderix.metro.mine.common.MineConstants;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;

import java.io.File;

public class DownLoadUtil {
    private Context mContext;
    private String mUrl;
    private boolean isBeginDownload;

    private UpdateDownLoadReceiver mDownLoadReceive;


    public DownLoadUtil(Context mContext) {
        this.mContext = mContext;
    }
    public void start(){
    }

    private void showNotWifi(String apkSize){
        BwtAlertDialog bwtAlertDialog = new BwtAlertDialog.Builder(mContext)
                .setTitle("温馨提示")
                .setMessage("Wifi未连接，是否继续下载？\n安装包大小:"+apkSize)
                .setButtons(new CharSequence[]{"", ""}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 1 is the second entry of the button array; any other choice does
                        // nothing here.
                        if (which == 1){
                            if (mDownLoadReceive == null){
                                mDownLoadReceive = new UpdateDownLoadReceiver(mContext);
                            }
                            beginDownLoad();
                        }
                    }
                }).create();
        bwtAlertDialog.show();
    }
    public void beginDownLoad(){
        // All three disabled states of the downloads provider send the address to the browser;
        // enabled and default states fall through to DownloadManager.
        int state = mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        // 系统下载管理器被禁用时改用浏览器下载
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            CommonUtil.launchBrowser(mContext, mUrl);
        } else {
            mDownLoadReceive = new UpdateDownLoadReceiver(mContext);

            DownloadManager mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            String dir = CommonUtil.getOwnCacheDirectory(mContext, MineConstants.DEFAULT_STORAGE_PATH_NAME);
            String date = TimeUtil.getCurrDate("yyyyMMdd");
            // The name carries the date as yyyyMMdd, so a second download on the same day targets
            // the same path and the old file is deleted first, while earlier days' packages stay
            // in place. The receiver is handed save_path, while the request's destination is set
            // from the same folder and file name through the public-directory call below.
            String save_path = dir + File.separator + "mashangxin" + date + ".apk";
            File f = new File(save_path);
            if (f.exists()) {
                f.delete();
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrl));
            // 设置允许使用的网络类型，这里是移动网络和wifi都可以
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            // 禁止漫游
            request.setAllowedOverRoaming(false);
            request.setDestinationInExternalPublicDir(MineConstants.DEFAULT_STORAGE_PATH_NAME, "mashangxin" + date + ".apk");
            // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
            request.allowScanningByMediaScanner();
            request.setTitle("码上行更新中...");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // enqueue returns the id that the completion broadcast reports. It is stored on the
            // receiver, together with the path, before registration, so both are in place before
            // any broadcast can reach it.
            long downloadId = mDownloadManager.enqueue(request);
            mDownLoadReceive.setDownloadId(downloadId);
            mDownLoadReceive.setSave_path(save_path);

            isBeginDownload = true;
            mContext.registerReceiver(mDownLoadReceive, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            ToastUtil.showMessage(mContext, "已转入后台下载");
        }
    }

    /**
     * Pairs with the registration in beginDownLoad; when no receiver was ever created, nothing is
     * done.
     */
    public void unregisterReceiver(){
        if (mDownLoadReceive != null){
            mContext.unregisterReceiver(mDownLoadReceive);
        }
    }
}
