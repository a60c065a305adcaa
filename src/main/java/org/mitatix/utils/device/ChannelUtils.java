/*
 * Reads the APP_CHANNEL string from the application's manifest meta-data, and returns "" when the
 * lookup throws, for example when the package has no meta-data bundle at all.
 */
package org.mitatix.utils.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtils {
    private static final String logTag = ChannelUtils.class.getSimpleName();

    public static String getChannel(Context context) {
        String channel = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // When the bundle exists but has no APP_CHANNEL key, getString returns null, and that
            // null replaces the "" default.
            channel = appInfo.metaData.getString("APP_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }
}
