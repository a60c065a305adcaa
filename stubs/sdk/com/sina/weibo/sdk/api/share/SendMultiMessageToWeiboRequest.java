/*
 * Stand-in for Sina Weibo's share SDK (com.sina.weibo.sdk), which is not served by any registry
 * reachable here. Only the members that the app calls.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
