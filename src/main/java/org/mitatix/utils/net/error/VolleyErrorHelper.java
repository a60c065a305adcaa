/*
 * Maps a Volley error to one of seven string keys by testing its class in a fixed order. The first
 * instanceof that matches wins, so a subclass must be tested before its parent.
 */
package org.mitatix.utils.net.error;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 把 Volley 的异常归为一个状态键，ErrorMessages 用它查找提示信息
 */
public class VolleyErrorHelper {

    /**
     * These values are the keys of the ErrorMessages map, and both classes use the constants, so
     * renaming a value keeps them in step.
     */
    public static final String TIMEOUT = "timeout";
    public static final String NO_CONNECTION = "noConnection";
    public static final String AUTH_FAILURE = "authFailure";
    public static final String SERVER = "server";
    public static final String NETWORK = "network";
    public static final String PARSE = "parse";
    public static final String UNKNOWN = "unknown";

    public static String getErrorState(VolleyError error) {
        // NoConnectionError extends NetworkError, so it is tested first.
        if (error instanceof TimeoutError) {
            return TIMEOUT;
        } else if (error instanceof NoConnectionError) {
            return NO_CONNECTION;
        } else if (error instanceof AuthFailureError) {
            return AUTH_FAILURE;
        } else if (error instanceof ServerError) {
            return SERVER;
        } else if (error instanceof NetworkError) {
            return NETWORK;
        } else if (error instanceof ParseError) {
            return PARSE;
        }
        // A plain VolleyError, any other subclass and null all end here, because instanceof is
        // false for null.
        return UNKNOWN;
    }
}
