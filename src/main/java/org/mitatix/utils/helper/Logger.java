/*
 * Thin wrappers over android.util.Log at verbose, debug and info levels. String.valueOf turns a
 * null message into the text "null".
 */
package org.mitatix.utils.helper;

import android.util.Log;

/**
 * 日志输出工具
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
