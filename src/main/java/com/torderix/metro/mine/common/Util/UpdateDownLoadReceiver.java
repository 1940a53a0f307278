/*
 * Broadcast receiver that opens the package installer on a saved file when a download finishes.
 * setDownloadId and setSave_path tell it which download and file to expect, and broadcasts for
 * other downloads, or when the file is absent, are ignored.
 */
package com.torderix.metro.mine.common.Util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 安装包下载完成广播：下载编号匹配时打开安装界面
 */
public class UpdateDownLoadReceiver extends BroadcastReceiver {

    private Context mContext;
    private long mDownloadId = -1;
    private String mSavePath;

    public UpdateDownLoadReceiver(Context context) {
        mContext = context;
    }

    public void setDownloadId(long downloadId) {
        mDownloadId = downloadId;
    }

    public void setSave_path(String savePath) {
        mSavePath = savePath;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id of the download that finished comes from DownloadManager's extra, with -1 when it
        // is absent.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id != mDownloadId || mSavePath == null || !new File(mSavePath).exists()) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(new File(mSavePath)), "application/vnd.android.package-archive");
        // NEW_TASK is required when the starting context is not an Activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uses the context given to the constructor, not the one passed to onReceive.
        mContext.startActivity(install);
    }
}
