/*
 * Shared base for the app's screens. onCreate drops the title bar and builds the helpers that
 * subclasses read through public fields. It also offers a loading dialog that is created once and
 * reused, and that onDestroy dismisses. Other helpers give a one-button alert that can close the
 * screen, a toast, and two click guards with different timing rules. onResume stores the instance
 * in MyApplication.currentActivity, so that field holds the most recently resumed screen.
 */
package org.mitatix.utils.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.quabemex.airquality.MyApplication;
import com.quabemex.airquality.R;
import com.mitatix.sys.db.CityDao;
import com.mitatix.sys.b.LoadingDialog;
import com.mitatix.sys.b.CustomDialog;
import com.mitatix.sys.c.ApiClient;

import org.mitatix.diy.CustomToast;
import org.mitatix.utils.helper.ClickThrottle;
import org.mitatix.utils.helper.Logger;
import org.mitatix.utils.device.PreferenceStore;
import org.mitatix.utils.device.StoragePaths;

/**
 * Base screen. The API client, preference store, handler, database and inflater are set only in
 * onCreate, so subclasses may use them only after calling super.onCreate.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Built from BaseActivity.class, so it reads BaseActivity in every subclass. The same value
     * tags log lines and names the pending requests that are cancelled when the loading dialog is
     * cancelled.
     */
    private static final String TAG = BaseActivity.class.getSimpleName();

    public ApiClient apiClient;
    // 私有配置参数
    public PreferenceStore preferenceStore;
    // Handler对象
    public Handler handler;
    // 数据库帮助类对象
    public CityDao database;
    // 加载布局工具类
    public LayoutInflater inflater;

    /**
     * 加载对话框
     */
     LoadingDialog loadingDialog = null;

    // 重载相关

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before any content view is set, so subclasses should call setContentView
        // only after super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferenceStore = new PreferenceStore(this);
        handler = new Handler();
        apiClient = new ApiClient(this);
        database = new CityDao(this);
        inflater = getLayoutInflater();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * viewOnClick事件处理，隐藏软件盘、防止双击
     *
     * @param view 需要防双击的View
     * @return true:正常点击，false:双击
     */
    public boolean handleViewClick(View view) {
        // 隐藏软键盘
        StoragePaths.hideKeyboard(this, view);
        // 防止双击
        return !ClickThrottle.isRapidClick();
    }

    /**
     * 显示加载对话框
     */
    public void showLoadingDialog() {
        // The dialog is built once and kept. Later calls only show the existing instance, so its
        // style and cancel listener are fixed at first use.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.myCommonDimDialog);
            // The back key and outside touches do not cancel it. It stays up until
            // dismissLoadingDialog runs or something calls cancel on it directly.
            loadingDialog.setCancelable(false);
            loadingDialog.setInverseBackgroundForced(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    // On cancel, the application object drops the requests queued under this
                    // class's TAG.
                    MyApplication.getInstance().cancelPendingRequests(
                            TAG);
                }
            });
        }
        loadingDialog.show();
    }

    /**
     * 隐藏加载对话框
     */
    public void dismissLoadingDialog() {
        // The field is null until showLoadingDialog has run once, so calling this first does
        // nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 提示框
     *
     * @param msg 提示内容
     */
    public void showAlertDialog(String msg, final boolean finishFlag) {
        CustomDialog.Builder dialog = new CustomDialog.Builder(
                this);
        dialog.setTitle(R.string.global_alert_dialog_title);
        dialog.setMessage(msg);
        dialog.setPositiveButton(R.string.global_alert_dialog_positive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With finishFlag true, the screen closes right after the button dismisses
                        // the dialog. With false, only the dialog goes away.
                        if (finishFlag) {
                            finish();
                        }
                    }
                });
        dialog.create().show();
    }

    public void showToast(String msg) {
        CustomToast.makeText(this, msg, 4000).setAnimation(R.style.toast_anim).show();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart");
        super.onStart();

    }

    @Override
    protected void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        // This static reference is replaced by each screen as it resumes.
        MyApplication.currentActivity = this;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");

        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Any loading dialog is dismissed before super.onDestroy tears the activity down.
        Logger.debug(TAG, "onDestroy");
        // 取消弹框
        dismissLoadingDialog();
        super.onDestroy();
    }
    /**
     * This timestamp is static and shared by every instance, so a click on one screen can make a
     * quick click on the next screen count as fast.
     */
    private static long lastClickTime;

    /**
     * 判断快速点击
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only accepted clicks update lastClickTime. With clicks at 0, 500 and 900 ms, the second
        // is rejected because 500 is under 800, and the third is accepted because 900 ms have
        // passed since the last accepted click. A gap of 0 ms, as within the same millisecond,
        // counts as not fast.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
