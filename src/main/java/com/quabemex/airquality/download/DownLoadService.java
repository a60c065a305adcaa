/*
 * Takes an intent carrying a display name and a download URL and turns it into one system
 * DownloadManager job, run on the IntentService worker thread. The request saves the file in the
 * app's external Downloads directory under a millisecond-count name with an .apk suffix, allows
 * only Wi-Fi and no roaming, and is then queued. The system does the transfer, and
 * DownloadReceiver handles completion through the returned id.
 */
package com.quabemex.airquality.download;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.quabemex.airquality.R;

/**
 *   ================================
 *   Desc ： Android 中使用DownloadManager来下载文件
 *
 *          创建 DownloadManager 的 Request，其中包含了下载文件的存放地址和其他相关信息。
 *   ================================
 *
 */
public class DownLoadService extends IntentService {

    public static final String TAG = DownLoadService.class.getSimpleName();

    public DownLoadService() {
        // The name given to the superclass labels the worker thread that runs onHandleIntent.
        super("DownLoadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String apkName = intent.getStringExtra("name");
        String url = intent.getStringExtra("url");
        Log.e(TAG, "apkName=" + apkName);
        Log.e(TAG, "url=" + url);

        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 在外部 App 指定应用目录下的文件存取(带有系统apk扩展模板),使用 setDestinationInExternalFilesDir() ，在卸载的时候，文件也会一并删除
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, System.currentTimeMillis() + ".apk");

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI); // 设置下载网络类型：默认值为所有网络类型均可用。
        request.setTitle(getString(R.string.download_service_text_download));
        request.setDescription(apkName + getString(R.string.download_service_text_loading));
        request.setAllowedOverRoaming(false);    //禁止漫游
        // 将下载请求放到请求队列中，返回下载编号
        long downloadId = downloadManager.enqueue(request);
        Log.e(TAG, "downloadManager.requestId=" + downloadId);
     
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }


}
