/*
 * Stand-in for Sina Weibo's share SDK (com.sina.weibo.sdk), which is not served by any registry
 * reachable here. Only the members that the app calls.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * A token is valid while it has a value and its expiry time (ms) lies ahead.
 */
public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (bundle != null) {
            accessToken.setUid(bundle.getString("uid", ""));
            accessToken.setToken(bundle.getString("access_token", ""));
            long expiresIn = 0;
            try {
                expiresIn = Long.parseLong(bundle.getString("expires_in", "0"));
            } catch (NumberFormatException e) {
                expiresIn = 0;
            }
            accessToken.setExpiresTime(expiresIn == 0 ? 0 : System.currentTimeMillis() + expiresIn * 1000);
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
