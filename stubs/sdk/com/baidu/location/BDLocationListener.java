/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which is not served by any registry
 * reachable here. Only the members that the app calls.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String message, int state);
}
