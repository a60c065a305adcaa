/*
 * Stand-in for Baidu's map SDK initialiser (com.baidu.mapapi), which is not served by any
 * registry reachable here. The app shows no map, so there is nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
