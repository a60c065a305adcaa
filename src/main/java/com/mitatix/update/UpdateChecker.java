/*
 * Asks the server for the latest version. When the server's versionCode is higher than the
 * installed package's, it shows a dialog whose confirm button starts DownLoadService with the app
 * name and download URL. The check runs asynchronously through ApiClient; nothing is returned, and
 * the user sees the outcome only through the dialog or a toast.
 */
package com.mitatix.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.mitatix.sys.b.CustomDialog;
import com.mitatix.sys.c.ApiClient;
import com.quabemex.airquality.R;
import com.quabemex.airquality.download.DownLoadService;

import org.json.JSONObject;
import org.mitatix.utils.helper.Logger;

/**
 * 检查更新：服务器上的版本号比已安装的大时提示下载
 */
public class UpdateChecker {
    private static final String TAG = UpdateChecker.class.getSimpleName();
    private Context context;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * @param showLatest 已是最新版本时是否也提示
     */
    public void check(final boolean showLatest) {
        // The error listener is null, so a network failure shows no dialog and no toast.
        new ApiClient(context).checkVersion(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply counts as successful only when result is "0" and data is present;
                    // otherwise the server's message is logged and nothing is shown.
                    if (!"0".equals(response.getString("result")) || response.isNull("data")) {
                        Logger.debug(TAG, "check failed:" + response.optString("message"));
                        return;
                    }
                    JSONObject data = response.getJSONObject("data");
                    // Compares integer version codes, not version names. Installed 12 against
                    // server 13 shows the dialog; 12 against 12 shows a toast only when showLatest
                    // is true.
                    int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    if (data.getInt("versionCode") > installed) {
                        showUpdateDialog(data.optString("versionName"), data.optString("name"), data.optString("url"));
                    } else if (showLatest) {
                        Toast.makeText(context, R.string.update_latest, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Missing keys or a failed package lookup end here with only a stack trace.
                    e.printStackTrace();
                }
            }
        }, null);
    }

    private void showUpdateDialog(String versionName, final String name, final String url) {
        // With no download URL, no dialog is shown.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.update_title);
        builder.setMessage(context.getString(R.string.update_message, versionName));
        builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // name and url are passed to DownLoadService as intent extras named "name" and
                // "url".
                Intent intent = new Intent(context, DownLoadService.class);
                intent.putExtra("name", name);
                intent.putExtra("url", url);
                context.startService(intent);
            }
        });
        // The text is looked up here because the Builder has no resource-id overload for the
        // negative button.
        builder.setNegativeButton(context.getString(R.string.update_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
