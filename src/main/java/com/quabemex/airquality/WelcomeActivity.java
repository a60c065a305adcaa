/*
 * Runs the launch screen. onCreate sets the layout and a dark status bar and shows an offline
 * dialog when there is no network. onStart runs on every start, asks for the phone permission and
 * opens MainActivity when the network is up. Because onCreate and onStart each check the network,
 * going online while the dialog is up lets the next onStart continue. The lifecycle overrides
 * below only log.
 */
package com.quabemex.airquality;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.mitatix.sys.b.CustomDialog;
import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.device.PermissionHelper;
import org.mitatix.utils.device.StatusBarUtils;
import org.mitatix.utils.device.StoragePaths;
import org.mitatix.utils.helper.Logger;

/**
 * Launch screen: it sets the layout and status bar colour, warns when offline, and otherwise
 * hands off to MainActivity from onStart.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Log tag taken from the class name, so it follows a rename.
     */
    private final static String TAG = WelcomeActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        StatusBarUtils.setStatusBarColor(this,0xFF1A1A1A);
        // Offline only the dialog is shown here; onStart stops before moving on, because it checks
        // the network again.
        if(!StoragePaths.isNetworkAvailable(this)){
            showNotConnectedDialog();
        }
    }

    /**
     * finish removes this screen from the back stack, so Back from MainActivity does not come back
     * here.
     */
    private void startMainActivity() {
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The only button closes the dialog and then this activity, which leaves the app when this is
     * the first screen.
     */
    private void showNotConnectedDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(WelcomeActivity.this);
        builder.setTitle(getString(R.string.welcome_activity_tips));
        builder.setMessage(getString(R.string.welcome_activity_not_connect));
        builder.setPositiveButton(getString(R.string.global_alert_dialog_positive),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    WelcomeActivity.this.finish();
                }
            });
       builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionHelper, which pairs it with the request made in onStart.
        PermissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        Logger.log(TAG,"onStart");
        super.onStart();
        // This runs on every start, including the first one after onCreate. Offline, the screen
        // stays for the dialog that onCreate showed, and its button closes it.
        PermissionHelper.requestPhonePermission(WelcomeActivity.this);
        if (StoragePaths.isNetworkAvailable(this)) {
            startMainActivity();
        }
    }

    @Override
    protected void onResume() {
        Logger.log(TAG,"onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Logger.log(TAG,"onPause");
        super.onPause();
    }

    @Override
    public void onStop(){
        Logger.log(TAG,"onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.log(TAG,"onDestroy");
        super.onDestroy();
    }

}
