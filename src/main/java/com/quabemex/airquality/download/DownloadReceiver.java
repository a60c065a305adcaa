/*
 * Handles two DownloadManager broadcasts. On completion it looks up the finished download by id,
 * resolves its local file path and launches the package installer on it. On a notification click
 * it removes the clicked downloads. The path comes from COLUMN_LOCAL_URI above API 23 and from
 * COLUMN_LOCAL_FILENAME otherwise, and installApk gives the installer a FileProvider content Uri
 * from API 23 on and a plain file Uri before that.
 */
package com.quabemex.airquality.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

/**
 *   ================================
 *   Desc ： 通过BroadcastReceiver来监听系统下载服务的状态改变：下载完成后安装apk，点击通知时取消下载
 *   ================================
 *
 */
public class DownloadReceiver extends BroadcastReceiver {

    public static final String TAG = DownloadReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "intent.getAction()=" + intent.getAction());
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // 监听下载是否完成
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {  // 下载完成
            // 获取下载文件的 Uri
            DownloadManager.Query query = new DownloadManager.Query();
            // The id is the one enqueue returned in DownLoadService; a missing extra falls back to
            // 0.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            Log.e(TAG, "id=" + downloadId);
            query.setFilterById(downloadId);
            // 利用ContentProvider查询符合条件的下载任务信息
            Cursor cursor = downloadManager.query(query);
            // No row means the download is gone, for example already removed, and nothing is
            // installed.
            if (cursor.moveToFirst()) {
                // 这里返回的是一个Uri类型的字符串
                String fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {    // 这里返回的是一个Uri类型的字符串
                    if (fileName != null) {
                        fileName = Uri.parse(fileName).getPath();
                    }
                } else {
                    fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                }
                if (fileName != null) {
                    Log.e(TAG, "fileName=" + fileName);
                    installApk(context, fileName);
                }
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {  // 取消下载
            long[] extraId = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            // remove cancels each listed download and deletes its file if one exists.
            downloadManager.remove(extraId);
            Log.e(TAG, "已经取消下载");
        }
    }

    private void installApk(Context context, String fileName) {
        File file = new File(fileName);
        Intent install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The read grant lets the installer open the content Uri; NEW_TASK is needed because a
            // receiver's context is not an Activity.
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority must match a FileProvider declared for the app, and the file must lie
            // under a path that provider exposes, or getUriForFile throws.
            Uri contentUri = FileProvider.getUriForFile(context, "com.quabemex.airquality.FileProvider", file);
            install.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(install);
    }
}
