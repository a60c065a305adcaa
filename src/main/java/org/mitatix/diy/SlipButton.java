/*
 * An on/off switch drawn from three bitmaps: a closed background, an open background and a slider.
 * The touch listener tracks the finger's x while dragging. On release or cancel, it decides the
 * state by comparing x with half the open bitmap's width, and notifies the listener only if the
 * state changed. onDraw chooses the background and the slider offset from currentX, dragging and
 * checked, then clamps the slider inside the track. setCheck sets the state in code, redraws, and
 * always notifies.
 */
package org.mitatix.diy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quabemex.airquality.R;

import org.mitatix.utils.helper.Logger;

/**
 * 滑动自定义按钮
 */
public class SlipButton extends View implements View.OnTouchListener {
    private static final String TAG = SlipButton.class.getSimpleName();

    /**
     * 是否选中状态
     */
    private boolean checked = false;

    /**
     * 是否滑动来改变的状态
     */
    private boolean dragging = false;

    /**
     * 上一次的x坐标
     */
    private float currentX;
    private float downX;
    
    private OnCheckListener listener;

    private Bitmap openBitmap; //开启时的背景图片
    private Bitmap closeBitmap; //关闭时的背景图片
    private Bitmap sliderBitmap; //滑动块背景
    
    /**
     * offRect sits at the left edge and onRect is right-aligned to the closed bitmap's width.
     * Example: a 100 px background with a 40 px slider gives onRect.left = 60.
     */
    private Rect offRect, onRect;//用于记录关闭，打开状态下，游标的位置
    /**
     * The touch path checks this flag before calling the listener, while setCheck checks the
     * listener for null instead.
     */
    private boolean hasListener = false;
    
    public SlipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlipButton(Context context) {
        super(context);
        init();
    }

    /**
     * 初始化布局
     */
    private void init() {
        openBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.yck_split_button_open);
        closeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.yck_split_button_close);
        sliderBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.yck_split_button_point);
        offRect = new Rect(0, 0, sliderBitmap.getWidth(), sliderBitmap.getHeight());
        onRect = new Rect(closeBitmap.getWidth() - sliderBitmap.getWidth(), 0, closeBitmap.getWidth(), sliderBitmap.getHeight());
        this.setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.info(TAG, "onDraw");

        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        
        float xPoint = 0;
        // The background follows which half currentX is in. With a 100 px open image, currentX 30
        // draws the closed image and 70 draws the open one.
        if (currentX < (openBitmap.getWidth() / 2)) {// 画关闭的图片
        	xPoint = currentX - (sliderBitmap.getWidth() / 2);
        	canvas.drawBitmap(closeBitmap, matrix, paint);
        } else {// 画打开的图片
        	xPoint = openBitmap.getWidth() - (sliderBitmap.getWidth() / 2);
        	canvas.drawBitmap(openBitmap, matrix, paint);
        }
        if (dragging) {// 滑动到前半段与后半段的背景不同,在此做个判断
            if (currentX >= openBitmap.getWidth()) {// 滑动到最后
            	xPoint = openBitmap.getWidth() - (sliderBitmap.getWidth() / 2);
            } else if (currentX < 0) {// 滑动到最前
            	xPoint = 0;
            } else {
            	xPoint = currentX - (sliderBitmap.getWidth() / 2);
            }
        } else {
            // At rest, the state alone decides the picture: the matching background is drawn over
            // the earlier one, and the slider snaps to offRect or onRect.
            if (checked) {
                canvas.drawBitmap(openBitmap, matrix, paint);
                xPoint = onRect.left;
            } else {
            	xPoint = offRect.left;
                canvas.drawBitmap(closeBitmap, matrix, paint);
            }
        }
        // A checked switch at rest draws the open image with the slider at the right; while
        // dragging, the slider follows the finger.
        if (checked && !dragging) {
            canvas.drawBitmap(openBitmap, matrix, paint);
            xPoint = onRect.left;
        }
        
        // The final clamp keeps the slider fully inside the track, in the range 0..(openWidth -
        // sliderWidth), e.g. 0..60.
        if (xPoint < 0) {
        	xPoint = 0;
        } else if (xPoint > openBitmap.getWidth() - sliderBitmap.getWidth()) {
        	xPoint = openBitmap.getWidth() - sliderBitmap.getWidth();
        }

        // 画上滑动块
        canvas.drawBitmap(sliderBitmap, xPoint, 0, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A press outside the open bitmap's area is declined, so the switch does not start
                // a drag for it.
                if (event.getX() > openBitmap.getWidth() || event.getY() > openBitmap.getHeight()) {
                    return false;
                }
                dragging = true;
                downX = event.getX();
                currentX = downX;
                break;

            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                dragging = false;
                boolean lastCheck = checked;// 记录上一次的状态
                

                // On release, the finger's x decides the state. With a 100 px open image, a
                // release at 50 or more turns it on.
                if (event.getX() >= (openBitmap.getWidth() / 2)) {// 大于半边为开启了
                    // 100 - 20 = 80 stays on the right half, so later draws keep choosing the open
                    // background.
                    currentX = openBitmap.getWidth() - sliderBitmap.getWidth() / 2;
                    checked = true;
                }else {
                    // Moves currentX left by half a slider width; a negative result is clamped to
                    // 0 when drawn.
                    currentX = currentX - sliderBitmap.getWidth() / 2;
                    checked = false;
                }

                if (hasListener) {
                    // 如果与上一次的状态不同
                    if (lastCheck!=checked)
                        listener.onCheckChanged(checked);
                }
                break;

            case MotionEvent.ACTION_CANCEL:

                dragging = false;
                boolean lastChecked = checked;// 记录上一次的状态

                // Cancel decides from the last tracked currentX rather than the event's x.
                if (currentX >= (openBitmap.getWidth() / 2)) {// 大于半边为开启了
                    currentX = openBitmap.getWidth() - sliderBitmap.getWidth() / 2;
                    checked = true;

                } else {// 关闭了
                    currentX = currentX - sliderBitmap.getWidth() / 2;
                    checked = false;
                }

                if (hasListener) {
                    // 如果与上一次的状态不同
                    if (lastChecked!=checked)
                        listener.onCheckChanged(checked);
                }

                break;

        }

        // 不断重画
        invalidate();

        // Returning true keeps the move and up events of an accepted gesture coming to this
        // listener.
        return true;
    }

    /**
     * 滑动监听方法
     */
    public interface OnCheckListener {
        void onCheckChanged(boolean checked);
    }

    /**
     * 绑定监听器
     */
    public void setOnCheckListener(OnCheckListener listener) {
        // The flag is set on every call, whatever listener is passed.
        hasListener = true;
        this.listener = listener;
    }

    /**
     * 设置状态
     */
    public void setCheck(boolean checked) {
        // Notifies the listener on every call, even when the value is unchanged, unlike the touch
        // path.
        this.checked = checked;
        invalidate();
        if (listener != null)
            listener.onCheckChanged(this.checked);
    }

    /**
     * 获取当前的状态
     */
    public boolean getCheck() {
        return checked;
    }
}
