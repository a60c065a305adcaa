/*
 * Tests the app store screen, reached from the main screen's download button and fed by the local
 * test server. The first test waits for a first page of ten apps and the ad, then checks row texts
 * and that the ad and the row show different icons. It then drives the refresh layout with
 * synthetic drags: a pull up from the last row appends page 2, and a pull down from the top goes
 * back to page 1. Other tests tap a row while a pull-down reload is pending, and stop the server
 * to get the error dialog.
 */
package com.quabemex.airquality.store.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabemex.airquality.AppTestBase;
import com.quabemex.airquality.MainActivity;
import com.quabemex.airquality.R;

import org.junit.Test;
import org.mitatix.utils.net.error.ErrorMessages;
import org.mitatix.utils.net.error.VolleyErrorHelper;
import org.robolectric.Robolectric;

public class StoreActivityTest extends AppTestBase {

    /**
     * Sends a press at fromY, moves in 50 px steps toward toY and releases at toY. When a step
     * would pass toY the moves stop short and the release covers the rest. From 10 to 800 the
     * moves run 60 to 760, then the release lands at 800. From 300 to -500 there are sixteen
     * upward moves, 250 down to -500.
     */
    private static void pull(View view, int fromY, int toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        int step = toY > fromY ? 50 : -50;
        for (int y = fromY + step; step > 0 ? y <= toY : y >= toY; y += step) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void theDownloadButtonOpensTheStoreWithItsFirstPageAndAdAndPullUpAppendsTheNext() {
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);
        MainActivity main = launch();
        main.findViewById(R.id.downBtn).performClick();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, nextStarted(main, StoreActivity.class))
                .setup().get();

        // Page 1 holds ten items. The ad is waited for as well, since the assertions below read
        // both.
        waitUntil(() -> store.items.size() == 10 && store.adItem != null);
        assertEquals(View.VISIBLE, store.adLayout.getVisibility());
        assertEquals("天气日历", store.adNameView.getText().toString());
        View row = store.adapter.getView(1, null, store.listView);
        assertEquals("口罩助手", ((TextView) row.findViewById(R.id.apkNameTv)).getText().toString());
        assertEquals("按空气质量推荐口罩", ((TextView) row.findViewById(R.id.apkDescTv)).getText().toString());
        ImageView rowIcon = row.findViewById(R.id.apkIcon);
        waitUntil(() -> store.adIcon.getDrawable() != null && rowIcon.getDrawable() != null);
        // Compares the top-left pixels to check that the ad and row 1 received different images,
        // not one icon loaded into both.
        assertNotEquals(((BitmapDrawable) store.adIcon.getDrawable()).getBitmap().getPixel(0, 0),
                ((BitmapDrawable) rowIcon.getDrawable()).getBitmap().getPixel(0, 0));

        // Selects the last row, index 9, and idles the main looper so the list settles before the
        // upward drag.
        store.listView.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        pull(store.refreshLayout, 300, -500);
        // Page 2 adds two items, for twelve in all.
        waitUntil(() -> store.items.size() == 12);
        assertEquals(2, store.page);

        store.listView.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A pull down from the top sets the page back to 1 at once. The list returns to ten items
        // only when the reload's answer arrives.
        pull(store.refreshLayout, 10, 800);
        assertEquals(1, store.page);
        waitUntil(() -> store.items.size() == 10);
    }

    @Test
    public void aRowTappedWhileAPullDownIsPendingDownloadsThatRowsApp() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        waitUntil(() -> store.items.size() == 10);
        // The pull down starts a reload that has not answered when the row is tapped. The tap must
        // still start the service for that row's app.
        pull(store.refreshLayout, 10, 800);

        store.listView.performItemClick(store.adapter.getView(1, null, store.listView), 1, 1);
        assertEquals("口罩助手", shadowOf(store).getNextStartedService().getStringExtra("name"));
    }

    @Test
    public void aNetworkErrorShowsItsMessage() {
        server.stop();
        Robolectric.buildActivity(StoreActivity.class).setup();
        String noConnection = ErrorMessages.getMessages().get(VolleyErrorHelper.NO_CONNECTION);
        waitUntil(() -> noConnection.equals(latestDialogMessage()));
    }
}
