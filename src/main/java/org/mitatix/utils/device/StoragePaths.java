/*
 * Collects device helpers: fixed directory paths under external storage, a language_country tag, a
 * network check, keyboard hiding and creation of the app's directories. The path constants are
 * computed once, when the class is initialized. createAppDirs must create appDir before fileDir,
 * because mkdir creates only the last element of a path.
 */
package org.mitatix.utils.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.mitatix.utils.helper.Logger;

import java.io.File;
import java.util.Locale;

public class StoragePaths {
    private static final String logTag = StoragePaths.class.getSimpleName();
    /**
     * Evaluated when the class loads, so every path reflects the storage directory at that moment.
     */
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String appDir = externalStoragePath + File.separator + "airqualitary";
    public static final String fileDir = appDir + File.separator + "file";
    public static final String downloadDir = externalStoragePath + File.separator + "download";

    public static String getLanguage() {
        // Joins language and country with an underscore, for example "en_US". With no country set
        // the result ends in "_", as in "en_".
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is false; otherwise isAvailable decides.
        return activeNetworkInfo != null ? activeNetworkInfo.isAvailable():false;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while an input method is active, using the window token of
        // the given view.
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    public static void createAppDirs(Context context) {
        Logger.log(logTag, "Dir="+appDir);
        Logger.log(logTag, "FileDir="+fileDir);
        Logger.log(logTag, "DownloadDir="+downloadDir);

        File dir = new File(appDir);
        if (!dir.exists()) {
            // mkdir's boolean result is ignored, so a directory that could not be created raises
            // no error here.
            dir.mkdir();
        }

        dir = new File(fileDir);
        if (!dir.exists()) {
            dir.mkdir();
        }

        // downloadDir sits directly under external storage rather than inside appDir, so its
        // parent normally exists already.
        dir = new File(downloadDir);
        if (!dir.exists()) {
            dir.mkdir();
        }

    }
}
