/*
 * Stand-in for Tencent's QQ open SDK (com.tencent.tauth), which is not served by any registry
 * reachable here. Only the members that the app calls.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
