/*
 * Stand-in for Tencent's push SDK (com.tencent.android.tpush), which is not served by any
 * registry reachable here. Only the members that the app calls.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Registering gives the device a token, made once and kept for the install.
 */
public class XGPushManager {
    private static final String PREFS = "xg_push_stand_in";

    public static void registerPush(Context context) {
        registerPush(context, null);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }
}
