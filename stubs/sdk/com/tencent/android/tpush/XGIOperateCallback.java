/*
 * Stand-in for Tencent's push SDK (com.tencent.android.tpush), which is not served by any
 * registry reachable here. Only the members that the app calls.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
