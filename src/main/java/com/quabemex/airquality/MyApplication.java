/*
 * Application subclass that keeps a static instance, set in onCreate, through which activities
 * reach a lazily built Volley queue, tag-based request cancelling and app exit. onCreate creates
 * the app directories, configures the image loader and initializes the map SDK. exitApp finishes
 * each activity held in activityStack, empties it and broadcasts a program-exit notice.
 */
package com.quabemex.airquality;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.mitatix.sys.a.BroadcastSender;

import java.util.ArrayList;

import org.mitatix.utils.device.StoragePaths;

public class MyApplication extends Application{

    /**
     * Null until onCreate runs; getInstance returns it unchanged.
     */
    public static MyApplication instance;

    public static final String TAG = MyApplication.class.getSimpleName();

    /**
     * Set once, when this class is loaded.
     */
    public static long startTime = System.currentTimeMillis();

    public static Activity currentActivity = null;

    private RequestQueue requestQueue;

    private ArrayList<Activity> activityStack;


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        StoragePaths.createAppDirs(this);
        initImageLoader();

        SDKInitializer.initialize(this);
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * Caches in memory and on disk at exact scale with ARGB_8888 bitmaps, keeps one size per image
     * in memory, names disk files by MD5, runs at priority NORM_PRIORITY - 2 = 3 and serves the
     * newest request first (LIFO).
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(
                defaultOptions).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()

                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)

                .writeDebugLogs().build();
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * Only empties the list; it does not finish any activity.
     */
    public void clearActivities() {
        if (activityStack != null && activityStack.size() > 0) {
            activityStack.clear();
        }
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        // Finishes each tracked activity first, then empties the list, then sends the exit
        // broadcast.
        if (activityStack != null && activityStack.size() > 0) {
            for (Activity a : activityStack) {
                a.finish();
            }
        }

        clearActivities();

        BroadcastSender.sendProgramExitBroadcast(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * The queue is created on first use with the application context and reused afterwards.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * An empty tag falls back to TAG, so such requests can still be cancelled as a group.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        VolleyLog.d("Adding request to queue: %s", req.getUrl());

        /*
         * 第一个参数是超时时间，1分钟
         *
         * 第二个参数代表重试次数的上限
         *
         * 第三个1.0表示扩张因子，表示是否需要对重试时间进行放大。
         */
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));

        // With the policy below the first attempt waits 60000 ms, and Volley grows the timeout by
        // itself times 1.0, so the single retry waits 120000 ms.
        getRequestQueue().add(req);
    }

    /**
     * Before the queue exists there is nothing to cancel, so the call does nothing.
     */
    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }


}
