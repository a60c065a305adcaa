/*
 * Asks for READ_PHONE_STATE while it is not yet granted, and interprets the grant results that
 * come back to the activity. requestPhonePermission sends the request with request code 1 and
 * first shows a short toast when the system says a rationale should be shown.
 * handlePermissionResult takes the arrays the activity receives in its result callback and reports
 * whether every permission in them was granted.
 */
package org.mitatix.utils.device;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import org.mitatix.utils.helper.Logger;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private static final String logTag = PermissionHelper.class.getSimpleName();

    public static void requestPhonePermission(Activity activity) {
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                Toast.makeText(activity, "需要你同意权限", Toast.LENGTH_SHORT).show();
            }
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!permissions.isEmpty()) {
            // When the permission is already granted, the list is empty, no request is made and no
            // result callback follows.
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 1);
        }
       }



    /**
     * requestCode is not checked, so results from any request are judged the same way.
     * grantResults must be at least as long as permissions, with index i answering permissions[i].
     */
    public static boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean result = false;
        int grants = 0;
        for (int i = 0; i < permissions.length ; i++) {
            Logger.log(logTag, "Received permission " + permissions[i] +" grant result " + grantResults[i]);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grants++;
            }
        }
        // An empty permissions array gives 0 == 0, so it returns true.
        if (grants == permissions.length) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
