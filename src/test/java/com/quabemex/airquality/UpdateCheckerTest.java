/*
 * Checks the update prompt that the main screen shows at launch, using the local test server. One
 * test makes the server advertise version "1.1" with version code 2. It waits for the dialog that
 * names that version, presses its positive button and follows the started services to the download
 * service, which must carry the APK url. The other test leaves the server's version alone and
 * checks that no such dialog appears.
 */
package com.quabemex.airquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.quabemex.airquality.download.DownLoadService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateCheckerTest extends AppTestBase {

    /**
     * Formats the update message for version "1.1" and compares it with the latest dialog's text,
     * so a dialog with any other text, or no dialog, counts as not offered.
     */
    private static boolean updateOffered(MainActivity main) {
        return main.getString(R.string.update_message, "1.1").equals(latestDialogMessage());
    }

    @Test
    public void aNewerVersionIsOfferedAtLaunchAndItsButtonStartsTheDownload() {
        // The server reports version code 2 with name "1.1", and the download service started from
        // the dialog must carry exactly this url.
        server.setVersion(2, "1.1", "http://127.0.0.1:8765/apk/airquality-1.1.apk");
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);
        MainActivity main = launch();
        waitUntil(() -> updateOffered(main));

        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent service = shadowOf(main).getNextStartedService();
        // the push service that the location callback started comes first
        while (!DownLoadService.class.getName().equals(service.getComponent().getClassName())) {
            // Each call takes the next queued service intent. When the queue runs out the result
            // is null and the loop condition throws, so the test fails instead of looping forever.
            service = shadowOf(main).getNextStartedService();
        }
        assertEquals("http://127.0.0.1:8765/apk/airquality-1.1.apk", service.getStringExtra("url"));
    }

    @Test
    public void theInstalledVersionIsNotOffered() {
        setDeviceLocation(SHANGHAI_LAT, SHANGHAI_LNG);
        MainActivity main = launch();
        // Runs the launch for a fixed idle period, because the absence of a dialog cannot be
        // waited for the way its arrival can.
        idleFor(1500);
        assertFalse(updateOffered(main));
    }
}
