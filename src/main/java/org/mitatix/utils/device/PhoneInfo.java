/*
 * Reports device and app details: the app version, SIM and operator information, screen height and
 * status bar height. The values come from PackageManager, TelephonyManager, WindowManager and
 * framework resources. The four telephony getters share one pattern: any exception is printed and
 * swallowed, and a null or empty value becomes "", so those getters return a non-null string.
 */
package org.mitatix.utils.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class PhoneInfo {
    private static final String logTag = PhoneInfo.class.getSimpleName();

    /**
     * 获取应用版本
     *
     * @return
     */
    public static String getAppVersion(Context context) {
        // Falls back to "1.0" only when the lookup throws. A package that declares no versionName
        // returns null instead.
        String version = "1.0";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


    public static String getSimSerialNumber(Context context){
        String cId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the SIM serial needs phone-state permission. Without it the
            // SecurityException is caught below and "" is returned.
            cId = telephonyManager.getSimSerialNumber();
            if (TextUtils.isEmpty(cId)) {
                cId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cId;
    }

    /**
     * 获取imsi
     * @return
     */
    public static String getSubscriberId(Context context) {
        String cId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            cId = tm.getSubscriberId();
            if (TextUtils.isEmpty(cId)) {
                cId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cId;
    }

    public static String getSimOperatorName(Context context) {
        String cId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // This is the carrier of the inserted SIM, whereas getNetworkOperatorName reports the
            // network the phone is registered on; the two can differ while roaming.
            cId = tm.getSimOperatorName();
            if (TextUtils.isEmpty(cId)) {
                cId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cId;
    }

    public static String getNetworkOperatorName(Context context) {
        String cId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            cId = tm.getNetworkOperatorName();
            if (TextUtils.isEmpty(cId)) {
                cId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cId;
    }


    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics on the default display gives the usable area, which can leave out system
        // decorations such as a navigation bar.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取通知栏高度
     * @return
     */
    public static int getStatusBarHeight(Context context){
        int statusBarHeight = 0;
        // Looks up the framework dimen status_bar_height, the same way as
        // StatusBarUtils.getStatusBarHeight. An identifier of 0 means it was not found, and the
        // method returns 0. getDimensionPixelSize converts the dimension to pixels, for example
        // 24dp at density 3 gives 72.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }


}
