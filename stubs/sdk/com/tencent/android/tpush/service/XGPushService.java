/*
 * Stand-in for Tencent's push SDK (com.tencent.android.tpush), which is not served by any
 * registry reachable here. Only the members that the app calls.
 */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service that the app starts; the stand-in receives no pushes.
 */
public class XGPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
