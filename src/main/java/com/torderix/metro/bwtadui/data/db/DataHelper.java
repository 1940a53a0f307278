/*
 * Buffers advert events in the local database and sends them in batches. Callers add events and
 * trigger checks; every database step runs in submission order on one background thread, while
 * mUploading and mEventCount are shared between the callers and that thread. A flush reads the
 * state 0 rows, marks rows older than now as state 1, and hands the list to
 * BwtAdvertDataHelper.updateLogs. A successful callback resets the count and deletes the state 1
 * rows, and rows left at state 1 by a failed upload are re-sent by checkUploadOnStartApp.
 */
package com.torderix.metro.bwtadui.data.db;

import android.content.Context;

import com.torderix.metro.bwtadui.api.entity.UpdateAdvert;
import com.torderix.metro.bwtadui.api.entity.UpdateAdvertInfo;
import com.torderix.metro.bwtadui.data.BwtAdvertDataHelper;
import com.torderix.metro.bwtadui.data.BwtAdvertSpUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataHelper {

    private static DataHelper mInstance;
    /**
     * One worker thread, so inserts, checks and deletions run one after another in the order they
     * were queued.
     */
    private ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    private boolean mUploading;
    /**
     * Counts events added since the last successful upload, in memory only; it starts at 0 each
     * time the process starts, while rows in the database survive restarts.
     */
    private int mEventCount = 0;

    public static DataHelper getInstance() {
        if (mInstance == null) {
            mInstance = new DataHelper();
        }
        return mInstance;
    }

    private synchronized void addEventToDataBase(final Context context, final UpdateAdvert updateAdvert) {
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UpdateAdvertDao.getInstance(context).addUpdateAdvert(updateAdvert);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 每个Event 存储进数据库
     * 当累计达到100个event或距上次上传超过10分钟时上传
     */
    public synchronized void addEvent(final Context context, final UpdateAdvert updateAdvert) {
        // Counted even while an upload is running, so events added then still push the count
        // toward the next flush.
        DataHelper.this.mEventCount++;

        // During an upload the event is only stored, and no check is queued.
        if (mUploading) {
            addEventToDataBase(context, updateAdvert);
        } else {
            // The check is queued before the insert at the end of this branch, so it runs before
            // the current event is in the table; with the 100th event the count is 100 and the
            // rows stored so far are sent, while the 100th is inserted afterwards and stays at
            // state 0 for the next flush.
            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Uploads only start on this thread, so a running upload is seen here.
                        // Rows stay at state 0 until a later check after it finishes.
                        if (mUploading) {
                            return;
                        }
                        // The count is reset only in clear, so after a failed upload every further
                        // event queues another flush attempt.
                        if (mEventCount > 99) {
                            // Read before marking, so the list holds the pending rows; every row
                            // with an earlier event_time then becomes state 1, ready for deletion
                            // after success.
                            List<UpdateAdvertInfo> infos = UpdateAdvertDao.getInstance(context).getNeedUploadInfos(0);
                            UpdateAdvertDao.getInstance(context).hasAddToUpdateList(System.currentTimeMillis());
                            uploadEvents(context, infos);
                        } else {
                            long cacheTime = BwtAdvertSpUtil.getUploadCacheTime(context);
                            // No recorded time yet: this call only starts the 10-minute window and
                            // uploads nothing.
                            if (cacheTime <= 0) {
                                BwtAdvertSpUtil.saveUpdateAdvertsCacheTime(context, System.currentTimeMillis());
                            } else {
                                // 600000 ms; abs also fires when the clock has moved back by more
                                // than that.
                                if (Math.abs(System.currentTimeMillis() - cacheTime) > 10 * 60 * 1000) {
                                    List<UpdateAdvertInfo> infos = UpdateAdvertDao.getInstance(context).getNeedUploadInfos(0);
                                    UpdateAdvertDao.getInstance(context).hasAddToUpdateList(System.currentTimeMillis());
                                    uploadEvents(context, infos);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            addEventToDataBase(context, updateAdvert);

        }
    }

    /**
     * 检测是否需要统计
     */
    public synchronized void checkUpload(final Context context) {
        if (mUploading) {
            return;
        }
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked again on the worker, since an upload may have started after this
                    // task was queued.
                    if (mUploading) {
                        return;
                    }
                    List<UpdateAdvertInfo> infos = UpdateAdvertDao.getInstance(context).getNeedUploadInfos(0);

                    int totalCount = 0;
                    if (infos != null && !infos.isEmpty()) {
                        totalCount = infos.size();
                    }

                    long cacheTime = BwtAdvertSpUtil.getUploadCacheTime(context);
                    // On the first check this starts the window and uploads only if 100 or more
                    // rows are pending, e.g. 120 rows go out at once while 40 wait.
                    if (cacheTime <= 0) {
                        BwtAdvertSpUtil.saveUpdateAdvertsCacheTime(context, System.currentTimeMillis());
                        if (totalCount > 99) {
                            UpdateAdvertDao.getInstance(context).hasAddToUpdateList(System.currentTimeMillis());
                            uploadEvents(context, infos);
                        }
                    } else {
                        if (Math.abs(System.currentTimeMillis() - cacheTime) > 10 * 60 * 1000 || totalCount > 99) {
                            UpdateAdvertDao.getInstance(context).hasAddToUpdateList(System.currentTimeMillis());
                            uploadEvents(context, infos);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * onStart 的时候上报一次
     */
    public synchronized void checkUploadOnStartApp(final Context context) {
        if (mUploading) {
            return;
        }
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends rows already at state 1, which remain after an upload that failed or
                    // never completed; they are not marked again, and success deletes them through
                    // clear.
                    List<UpdateAdvertInfo> sendLogs = UpdateAdvertDao.getInstance(context).getNeedUploadInfos(1);
                    uploadEvents(context, sendLogs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 上传Events
     */
    private synchronized void uploadEvents(final Context context, List<UpdateAdvertInfo> infos) {
        // An empty or missing list returns before the time is saved, so the window is not
        // restarted when there is nothing to send.
        if (infos == null || infos.isEmpty() || mUploading) {
            return;
        }

        // Saved before the request, so the 10-minute window restarts from every attempt, whether
        // it succeeds or not.
        BwtAdvertSpUtil.saveUpdateAdvertsCacheTime(context, System.currentTimeMillis());
        this.mUploading = true;
        BwtAdvertDataHelper.updateLogs(infos, new UploadCallBack() {
            @Override
            public void done(boolean success, String message) {
                // On failure only the flag is cleared; the marked rows keep state 1 and wait for
                // checkUploadOnStartApp.
                DataHelper.this.mUploading = false;
                if (success) {
                    DataHelper.this.clear(context);
                }
            }
        });
    }


    /**
     * 清空
     */
    private synchronized void clear(final Context context) {
        // Reset at once on the caller's thread, while the deletion waits behind any tasks already
        // queued.
        DataHelper.this.mEventCount = 0;
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Deletes every state 1 row.
                    UpdateAdvertDao.getInstance(context).deleteUpload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Receives the outcome of BwtAdvertDataHelper.updateLogs; only success leads to clear.
     */
    public interface UploadCallBack {
        void done(boolean success, String message);
    }
}
