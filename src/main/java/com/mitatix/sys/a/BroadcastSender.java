/*
 * Sends broadcasts that carry only an action string, with one public method per action and all of
 * them going through send. Receivers match on the public ACTION_ constants, so those values must
 * stay the same as the actions they register for.
 */
package com.mitatix.sys.a;

import android.content.Context;
import android.content.Intent;

/**
 * 应用内广播的发送
 */
public class BroadcastSender {

    public static final String ACTION_ADD_CITY = "org.mitatix.self.filter.addCity";
    public static final String ACTION_CITY_CHANGE = "org.mitatix.self.filter.cityChange";
    public static final String ACTION_CITY_CHOICE = "org.mitatix.self.filter.cityChoice";
    public static final String ACTION_PROGRAM_EXIT = "org.mitatix.self.filter.programExit";
    public static final String ACTION_TEXT_CHANGE = "org.mitatix.self.filter.textChange";

    public static void sendAddCityBroadcast(Context context) {
        send(context, ACTION_ADD_CITY);
    }

    public static void sendCityChangeBroadcast(Context context) {
        send(context, ACTION_CITY_CHANGE);
    }

    public static void sendCityChoiceBroadcast(Context context) {
        send(context, ACTION_CITY_CHOICE);
    }

    public static void sendProgramExitBroadcast(Context context) {
        send(context, ACTION_PROGRAM_EXIT);
    }

    public static void sendTextChangeBroadcast(Context context) {
        send(context, ACTION_TEXT_CHANGE);
    }

    /**
     * The intent has no extras and no target component, so it reaches any receiver registered for
     * that action; the context must not be null.
     */
    private static void send(Context context, String action) {
        context.sendBroadcast(new Intent(action));
    }
}
