/*
 * Downloads an APK through the system DownloadManager and opens the package installer when that
 * download finishes. onCreate registers a completion receiver, and onDestroy unregisters it. Each
 * start command that carries an intent enqueues a request and keeps its id in downloadId. The
 * receiver matches finished downloads against that id, clears the shared downloading flag,
 * rebuilds the saved file's path, calls install and stops the service.
 */
package com.velsanix.zaipin.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.velsanix.zaipin.readwrite.Global;

import java.io.File;

public class DownloadService extends Service {
    /**
     * Static and rewritten by every download; the receiver reads it back to build the path, so a
     * newer download changes which file gets installed.
     */
    public static String download_file_name = "ZhaoShiEr.apk";
    public static final String DOWNLOAD_FOLDER_NAME = "/ZhaoShiEr/apks/";
    private DownloadManager downloadManager;
    private DownloadManager.Request request;
    /**
     * Holds only the latest enqueued id, so completion of an earlier request is ignored.
     */
    private long downloadId = 0;
    private Global global;

    @Override
    public void onCreate() {
        global=Global.getInstance(this);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Registered before any enqueue so the completion broadcast cannot be missed.
        registerReceiver(completeBroadcastReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the system killed the service hands in no intent.
        if (intent != null)
            download(intent.getStringExtra("url"), intent.getStringExtra("versionName"));
        return super.onStartCommand(intent, flags, startId);
    }

    private void download(String downloadUrl, String versionName) {
        global.setDownlading(true);
        request = new DownloadManager.Request(Uri.parse(downloadUrl));
        // For example, versionName "2.1" gives "ZhaoShiEr2.1.apk".
        download_file_name = "ZhaoShiEr"+versionName+".apk";
        request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, download_file_name);
        request.setTitle(" 来找事，请稍候...");
        request.setDescription("下载完成后将自动安装");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(false);
        request.setMimeType("application/cn.trinea.download.file");
        downloadId = downloadManager.enqueue(request);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(completeBroadcastReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver completeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long completeDownLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // The completion broadcast fires for every DownloadManager download, not only this
                // service's.
                if (completeDownLoadId == downloadId) {
                    global.setDownlading(false);
                    // Rebuilds external storage root plus "/ZhaoShiEr/apks/" plus the file name,
                    // the same place setDestinationInExternalPublicDir wrote to.
                    String filePath = new StringBuilder(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath()).append(DOWNLOAD_FOLDER_NAME)
                            .append(download_file_name).toString();
                    install(context, filePath);
                    stopSelf(); //执行完任务之后自动停止掉Service
                }
            }
        }

    };

    public static boolean install(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        // An empty, missing or non-regular file returns false and launches nothing.
        if ((file == null) || (file.length() <= 0) || !file.exists() || !file.isFile()) {
            return false;
        }
        intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        // Needed because the context here may not be an Activity, such as the receiver's context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
