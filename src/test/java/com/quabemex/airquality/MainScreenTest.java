/*
 * Tests of the main screen's drawer and its push switch. The back key closes an open drawer first,
 * and only with the drawer closed does it open a quit dialog, whose negative and positive buttons
 * keep or finish the activity. Turning the switch off is stored locally at once and reaches the
 * server after a request completes.
 */
package com.quabemex.airquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.mitatix.utils.device.PreferenceStore;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class MainScreenTest extends AppTestBase {

    /** Lets the drawer's slide finish: the device draws a frame every 16 ms, which moves it on. */
    private static void settle(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // 60 frames of 16 ms advance the main looper about 960 ms, each followed by a draw.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(frame));
        }
    }

    @Test
    public void menuTogglesTheDrawerAndBackClosesItOrAsksToQuit() {
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);
        MainActivity main = launch();

        main.menuBtn.performClick();
        settle(main);
        assertTrue(main.drawerLayout.isDrawerOpen(main.mainNavLayer));
        main.menuBtn.performClick();
        settle(main);
        assertFalse(main.drawerLayout.isDrawerOpen(main.mainNavLayer));

        main.menuBtn.performClick();
        settle(main);
        // The latest dialog is recorded so the test can confirm the next back press opens none.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(main);
        assertFalse(main.drawerLayout.isDrawerOpen(main.mainNavLayer));
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());

        // With the drawer now closed, back opens the quit dialog.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.main_activity_quit), shadowOf(quit).getMessage().toString());
        click(quit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());

        // Every back press opens a new quit dialog, so the latest one is fetched again.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void slidingThePushSwitchOffStoresItAndTellsTheServer() {
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);
        MainActivity main = launch();
        // Push starts on after launch.
        assertTrue(main.pushSwitch.getCheck());

        long time = SystemClock.uptimeMillis();
        // A down at x 90 and an up at x 10 on the same row make a leftward slide, which turns the
        // switch off.
        main.pushSwitch.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 90, 10, 0));
        main.pushSwitch.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 10, 0));

        assertFalse(new PreferenceStore(context()).isOpenPush());
        // The server hears about the change through an asynchronous request, so the test waits for
        // its stored value to become "0".
        waitUntil(() -> "0".equals(server.pushSwitch("")));
    }
}
