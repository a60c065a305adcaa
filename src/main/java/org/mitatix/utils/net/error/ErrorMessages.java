/*
 * Builds a new map on each call from the seven error state keys of VolleyErrorHelper to
 * user-facing messages. Callers can change the returned map without affecting later calls.
 */
package org.mitatix.utils.net.error;

import java.util.HashMap;

/**
 * 网络异常状态对应的提示信息
 */
public class ErrorMessages {

    public static HashMap<String, String> getMessages() {
        HashMap<String, String> messages = new HashMap<>();
        messages.put(VolleyErrorHelper.TIMEOUT, "网络连接超时，请稍后再试");
        messages.put(VolleyErrorHelper.NO_CONNECTION, "无法连接到服务器，请检查网络");
        messages.put(VolleyErrorHelper.AUTH_FAILURE, "身份验证失败");
        messages.put(VolleyErrorHelper.SERVER, "服务器异常，请稍后再试");
        messages.put(VolleyErrorHelper.NETWORK, "网络异常，请检查网络");
        messages.put(VolleyErrorHelper.PARSE, "数据解析失败");
        messages.put(VolleyErrorHelper.UNKNOWN, "未知错误");
        return messages;
    }
}
