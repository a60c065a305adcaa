/*
 * Wraps an Android Toast whose view is a padded TextView with white text on a dark background.
 * makeText builds it, setAnimation can attach an entry animation, and show displays it.
 */
package org.mitatix.diy;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 自定义 Toast：可指定显示时长（毫秒）和进入动画样式
 */
public class CustomToast {
    private Toast toast;
    private TextView textView;
    private Context context;

    private CustomToast(Context context, CharSequence text, int duration) {
        this.context = context;
        textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(0xFFFFFFFF);
        textView.setBackgroundColor(0xCC333333);
        textView.setPadding(32, 16, 32, 16);
        // The toast gets the application context, while the text view and the style lookup use the
        // context passed in.
        toast = new Toast(context.getApplicationContext());
        toast.setView(textView);
        // Toast only knows a short (2 s) and a long (3.5 s) duration.
        toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        return new CustomToast(context, text, duration);
    }

    /**
     * 使用样式中的 windowEnterAnimation 作为显示动画
     */
    public CustomToast setAnimation(int styleId) {
        // Reads one attribute from the style; when it is missing the resource id is 0 and no
        // animation is set.
        TypedArray array = context.obtainStyledAttributes(styleId, new int[]{android.R.attr.windowEnterAnimation});
        int animId = array.getResourceId(0, 0);
        // The TypedArray is recycled as soon as the id has been read.
        array.recycle();
        if (animId != 0) {
            textView.setAnimation(AnimationUtils.loadAnimation(context, animId));
        }
        return this;
    }

    public void show() {
        toast.show();
    }
}
