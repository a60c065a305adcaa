/*
 * Tests the app-store download path against the local test server. Tapping a store row makes the
 * server count a download for that app and starts DownLoadService with the app's name. Running
 * that service by hand queues a request in Robolectric's DownloadManager. The second test sends
 * DownloadReceiver a completion broadcast for the queued id and expects an installer intent with a
 * FileProvider content URI. It then sends a notification-click broadcast and expects the queued
 * request to be removed.
 */
package com.quabemex.airquality.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.quabemex.airquality.AppTestBase;
import com.quabemex.airquality.R;
import com.quabemex.airquality.store.act.StoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

public class DownloadTest extends AppTestBase {

    /**
     * Robolectric's shadow of the DownloadManager system service, which records enqueued requests
     * so tests can count and inspect them.
     */
    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The id that DownloadManager gave the newest download. */
    private static long lastDownloadId() {
        DownloadManager manager = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query());
        // If the query returns no rows, -1 is returned.
        long id = -1;
        // Walks the whole cursor and keeps the id of the last row.
        while (cursor.moveToNext()) {
            id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        cursor.close();
        return id;
    }

    /** Runs DownLoadService on an intent as Android's IntentService would. */
    private static void runService(Intent intent) {
        // Building the service through Robolectric runs its onCreate. onHandleIntent is then
        // called directly on the test thread, so the request is already queued when this returns.
        Robolectric.buildService(DownLoadService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void tappingAnAppLogsTheDownloadAndQueuesItsApk() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ListView list = store.findViewById(R.id.yListView);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        // Clicks the row at position 2, the third row. The server's download counter for app id
        // "3" must then reach 1.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);

        waitUntil(() -> server.downloads("3") == 1);
        Intent service = shadowOf(store).getNextStartedService();
        assertEquals("净化器遥控", service.getStringExtra("name"));
        runService(service);
        assertEquals(1, downloads().getRequestCount());
        assertEquals("http://127.0.0.1:8765/apk/3.apk",
                shadowOf(downloads().getRequest(lastDownloadId())).getUri().toString());
    }

    @Test
    public void aCompletedDownloadOpensTheInstallerAndANotificationClickRemovesIt() {
        Intent service = new Intent(context(), DownLoadService.class);
        service.putExtra("name", "净化器遥控");
        service.putExtra("url", "http://127.0.0.1:8765/apk/3.apk");
        runService(service);

        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        complete.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, lastDownloadId());
        new DownloadReceiver().onReceive(context(), complete);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Strips the trailing APK file name, so only the provider authority and the downloads path
        // are compared, whatever name the file gets.
        assertEquals("content://com.quabemex.airquality.FileProvider/downloads/", 
                install.getData().toString().replaceAll("[^/]+\\.apk$", ""));

        Intent click = new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        // The click broadcast carries an array of ids. This one holds the queued download's id,
        // and removing it leaves a request count of 0.
        click.putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[]{lastDownloadId()});
        new DownloadReceiver().onReceive(context(), click);
        assertEquals(0, downloads().getRequestCount());
    }
}
