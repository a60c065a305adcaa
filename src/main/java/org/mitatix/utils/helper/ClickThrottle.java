/*
 * Reports whether a call comes less than 500 ms after the previous call, using one static
 * timestamp shared by all callers.
 */
package org.mitatix.utils.helper;

public class ClickThrottle {

    /**
     * 最短间隔
     */
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private static long lastCallTime = 0;

    /**
     * 判断快速点击
     */
    public static boolean isRapidClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastCallTime;
        // The timestamp is updated before the check, even for calls reported as rapid. So with
        // calls at 0, 400 and 800 ms, both later calls are rapid, each 400 ms after the call
        // before it.
        lastCallTime = time;
        if (0 < timeD && timeD < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        return false;
    }

}
