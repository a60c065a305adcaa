/*
 * Checks that ImeiUtils.getDeviceIdLength counts every character of the id that the
 * TelephonyManager shadow reports; READ_PHONE_STATE is granted first so that the id can be read.
 */
package org.mitatix.utils.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImeiUtilsTest {

    @Test
    public void aHexadecimalMeidAndAnImeiWithALeadingZeroCountInFull() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // A 14-character id with hex letters and a 15-digit id that starts with 0 should both
        // count in full, so neither letters nor a leading zero may be lost.
        shadowOf(telephony).setDeviceId("A0000012345678");
        assertEquals(14, ImeiUtils.getDeviceIdLength(context));
        shadowOf(telephony).setDeviceId("012345678901234");
        assertEquals(15, ImeiUtils.getDeviceIdLength(context));
    }
}
