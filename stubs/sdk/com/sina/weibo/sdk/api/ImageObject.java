/*
 * Stand-in for Sina Weibo's share SDK (com.sina.weibo.sdk), which is not served by any registry
 * reachable here. Only the members that the app calls.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
