/*
 * Shows an AlertDialog whose only content is a default spinning ProgressBar, styled by the theme
 * passed in.
 */
package com.mitatix.sys.b;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中对话框，只显示一个转圈的进度条
 */
public class LoadingDialog extends AlertDialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setView(new ProgressBar(context));
    }
}
