/*
 * Bound service that downloads one URL through the system DownloadManager into a cache file,
 * reports progress, then copies the finished file to a destination path. onBind does the whole
 * setup: it reads the title, URL and two paths from the intent extras, registers a downloads
 * content observer and a completion receiver, and enqueues the request. The first content change
 * starts one-second polling of the enqueued id, and the main-thread handler passes each result to
 * the listener. The completion broadcast stops polling and reports success or failure. The
 * listener must be set through the binder's service before progress or completion arrives.
 */
package org.cocos2dx.javascript.download;

import logging.AppLog;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.FileUtils;
import org.cocos2dx.javascript.GlobalPoolUtils;

public class DownloadService extends Service {
    /**
     * Intent extra keys read in onBind; the URL and cache path must be present, because both are
     * parsed there.
     */
    public static final String BUNDLE_KEY_DOWNLOAD_TITLE = "download_title";
    public static final String BUNDLE_KEY_DOWNLOAD_URL = "download_url";
    public static final String BUNDLE_KEY_DOWNLOAD_DEST_FILE_PATH = "download_file_path";
    public static final String BUNDLE_KEY_DOWNLOAD_CACHE_FILE_PATH = "download_cache_file_path";

    private DownloadBinder binder;
    private String mDownloadDestFilePath;
    private String mDownloadUrl;
    private String mDownloadCacheFilePath;
    /**
     * Id returned by enqueue; both the poller and the completion receiver filter on it.
     */
    private long mDownloadId;

    private BroadcastReceiver mDownLoadBroadcast;

    private DownloadManager mDownloadManager;

    private ProgressObserver mDownloadObserver;

    private DownloadListener mDownloadListener;

    /**
     * Created by ProgressObserver's constructor, so it stays null until onBind has run.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Set on the first content change and never cleared in this class, which keeps later changes
     * from scheduling a second poll.
     */
    private ScheduledFuture<?> progressTask;

    /**
     * Runs on the thread that created the service and passes the requested URL, with bytes so far
     * in arg1 and total size in arg2; the listener is called without a null check, so it must
     * already be set.
     */
    @SuppressLint("HandlerLeak")
    public Handler mDownloadHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            mDownloadListener.onProgress(mDownloadUrl, message.arg1, message.arg2);
        }
    };

    /**
     * 定期任务：查询下载进度
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {

            // Runs on the scheduler thread; only the message crosses to the handler's thread.
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownloadId);
            Cursor cursor = null;
            try {
                cursor = mDownloadManager.query(query);
                int bytesSoFar = 0;
                int totalSize = 0;
                // If no row is found, the report is 0 of 0.
                if (cursor != null && cursor.moveToFirst()) {
                    bytesSoFar = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    // DownloadManager gives -1 while the total is unknown, and that value is
                    // passed on unchanged.
                    totalSize = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                }
                Message message = mDownloadHandler.obtainMessage();
                message.arg1 = bytesSoFar;
                message.arg2 = totalSize;
                mDownloadHandler.sendMessage(message);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Returned from onBind so a client can reach the service and call setDownloadListener.
     */
    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * Stops polling and drops queued progress messages, so no progress report arrives after the
     * final one from the completion handler or after the service is destroyed.
     */
    private void close() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        if (mDownloadHandler != null) {
            mDownloadHandler.removeCallbacksAndMessages(null);//清空消息
        }
    }

    private String getMimeFromFileName(String fileName) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // CompletionReceiver receives this action too but ignores every action except completion.
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        mDownLoadBroadcast = new CompletionReceiver();
        registerReceiver(mDownLoadBroadcast, intentFilter);
    }

    private void registerContentObserver() {
        //监听下载进度
        if (mDownloadObserver != null) {
            // Watches the provider's own-downloads URI without descendants; onChange is dispatched
            // through mDownloadHandler.
            getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, mDownloadObserver);
        }
    }

    private void unregisterBroadcast() {
        if (mDownLoadBroadcast != null) {
            unregisterReceiver(mDownLoadBroadcast);
            // Clearing the field makes a second call do nothing, since unregistering the same
            // receiver twice throws.
            mDownLoadBroadcast = null;
        }
    }

    private void unregisterContentObserver() {
        if (mDownloadObserver != null) {
            getContentResolver().unregisterContentObserver(mDownloadObserver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Whenever onBind runs, it enqueues a new download and replaces the stored id, URL and
        // paths.
        String title = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_TITLE);
        mDownloadUrl = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_URL);
        mDownloadDestFilePath = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_DEST_FILE_PATH);
        mDownloadCacheFilePath = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_CACHE_FILE_PATH);

        mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Creating the observer also creates the scheduler, so polling can start once binding has
        // begun.
        mDownloadObserver = new ProgressObserver();

        // Both listeners are in place before enqueue, so neither the first content change nor an
        // early completion broadcast is missed.
        registerContentObserver();
        registerBroadcast();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mDownloadUrl));
        request.setTitle(title);
        // The system notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType(getMimeFromFileName(mDownloadUrl));
        // DownloadManager writes only to the cache path; the destination path is filled by the
        // copy after completion.
        request.setDestinationUri(Uri.fromFile(new File(mDownloadCacheFilePath)));
        mDownloadId = mDownloadManager.enqueue(request);

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder is created once per service instance and returned on every bind.
        binder = new DownloadService.DownloadBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks are removed first, then close() stops polling and drops any progress messages
        // still queued.
        unregisterBroadcast();
        unregisterContentObserver();
        close();
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        mDownloadListener = downloadListener;
    }

    private class CompletionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both registered actions arrive here, and anything but completion is ignored.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            if (!intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // 不是完成下载， 则退出
                return;
            }

            // An intent without the id extra yields 0, which is handled like any other id that
            // does not match.
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
            if (downId != mDownloadId) {
                // 不是本次下载
                return;
            }

            // Polling stops before the final report, so a late poll message cannot follow the
            // completion progress.
            close();

            Cursor cursor = null;

            try {
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownloadId);
                cursor = mDownloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    // Only STATUS_SUCCESSFUL leads to the copy; any other status is reported as
                    // failed, and its reason code is logged.
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Completion callbacks carry the URI from the download row, while polled
                    // progress carries the URL taken from the intent.
                    final String uri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {//下载成功
                        int bytesSoFar = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int totalSize = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // This final progress report runs on the receiver's thread before the copy
                        // begins.
                        mDownloadListener.onProgress(uri, bytesSoFar, totalSize);

                        final String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        // Uri.getPath gives the file path of the local URI; a null path sends the
                        // download straight to failure.
                        final String localPath = Uri.parse(localUri).getPath();
                        if (localPath != null) {
                            // The copy runs on a shared pool, so the success or failure call that
                            // follows it arrives off the main thread.
                            GlobalPoolUtils.CachePool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // When FileUtils.cp returns false, failure is reported with
                                    // the destination path the caller asked for.
                                    if (FileUtils.cp(new File(localPath), new File(mDownloadDestFilePath))) {
                                        mDownloadListener.onDownloadSuccess(uri, mDownloadDestFilePath);
                                    } else {
                                        AppLog.error("Download: cp file failed");
                                        mDownloadListener.onDownloadFailed(uri, mDownloadDestFilePath);
                                    }
                                }
                            });
                        } else {
                            AppLog.error("Download: download success but file path is empty " + localUri);
                            mDownloadListener.onDownloadFailed(uri, mDownloadDestFilePath);
                        }
                    } else {
                        AppLog.error("Download: download http error code " + cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
                        mDownloadListener.onDownloadFailed(uri, mDownloadDestFilePath);
                    }
                }
            } catch (Exception e) {
                // A query or column error is only printed, so the listener gets no completion call
                // in that case.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private class ProgressObserver extends ContentObserver {
        ProgressObserver() {
            // Change callbacks are dispatched through mDownloadHandler, so onChange runs on the
            // handler's thread.
            super(mDownloadHandler);
            // Each observer creates its own single-thread scheduler and stores it in the service
            // field.
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            // The first change starts polling with no initial delay and then once per second, until
            // close() shuts the scheduler down. Later changes, and changes after close(), add none.
            if (progressTask != null || scheduledExecutorService.isShutdown()) {
                return;
            }
            progressTask = scheduledExecutorService.scheduleAtFixedRate(
                    progressRunnable,
                    0,
                    1,
                    TimeUnit.SECONDS
            );
        }
    }
}
