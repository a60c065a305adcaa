/*
 * Stand-in for Sina Weibo's share SDK (com.sina.weibo.sdk), which is not served by any registry
 * reachable here. Only the members that the app calls.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Without Weibo's app installed a request fails through onWeiboException. A response intent
 * carries its result in the extras "_weibo_resp_errcode" and "_weibo_resp_errstr".
 */
public class WeiboShareSDK {
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private boolean installed() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp() {
                return installed();
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("_weibo_resp_errcode", -1);
                response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
                handler.onResponse(response);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                if (!installed()) {
                    listener.onWeiboException(new WeiboException("Weibo is not installed"));
                    return false;
                }
                // The request's multiMessage and the authInfo are ignored here; only the app key,
                // the transaction and the token go into the intent. The real SDK passes the
                // message content on to Weibo's app.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(WEIBO_PACKAGE);
                intent.putExtra("appKey", appKey);
                intent.putExtra("transaction", request.transaction);
                intent.putExtra("token", token);
                activity.startActivity(intent);
                return true;
            }
        };
    }
}
