/*
 * Stand-in for WeChat's open SDK (com.tencent.mm.sdk), which is not served by any registry
 * reachable here. Only the members that the app calls.
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
    public static class Req {
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
