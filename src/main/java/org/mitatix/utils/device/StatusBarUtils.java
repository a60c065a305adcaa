/*
 * Colors the activity's status bar, or makes it transparent, with a separate path for each API
 * level. From API 21 the window's own status bar color is set. On API 19–20 a view as tall as
 * getStatusBarHeight is kept as the last child of the content container and painted instead. Below
 * API 19 setStatusBarColor does nothing, and setTranslucentStatusBar acts only from API 21.
 */
package org.mitatix.utils.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarUtils {

    /**
     * Tint used on API 19–20 when the caller passes -1.
     */
    private static final int defaultTintColor = Color.parseColor("#20000000");

    /**
     * 系统5.0以上才能设置statusbar颜色
     *
     * @param activity
     * @param color
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, -1 leaves the current color unchanged. On API 19–20 it selects
            // defaultTintColor.
            if (color != -1) {
                activity.getWindow().setStatusBarColor(color);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int tintColor = defaultTintColor;
            // This holds android.R.id.content, the activity's content container, not the decor
            // view.
            ViewGroup decorViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
            if (!(color == -1)) {
                tintColor = color;
            }
            // getChildAt(-1) returns null when the content container has no children, and that
            // case goes to the else branch, which adds the view.
            View mTintView = decorViewGroup.getChildAt(decorViewGroup.getChildCount() - 1);
            // The last content child, where the tint view is appended, is reused only if its
            // measured height equals the status bar height. Otherwise a new view of that height is
            // appended to content.
            if (mTintView != null && mTintView.getMeasuredHeight() == getStatusBarHeight(activity)) {
                mTintView.setBackgroundColor(tintColor);
            } else {
                mTintView = new View(activity);
                // Full width, with the status bar height taken from the same resource lookup as
                // the reuse check above.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
                mTintView.setBackgroundColor(tintColor);
                decorViewGroup.addView(mTintView, layoutParams);
            }
        }
    }


    public static void setTranslucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN lets the content draw under the status bar, and LAYOUT_STABLE
            // keeps the insets steady as system bars show and hide. The content then has to leave
            // room for the bar itself.
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );

            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }


    /**
     * 获取通知栏高度
     *
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Returns 0 when the framework has no status_bar_height resource.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
