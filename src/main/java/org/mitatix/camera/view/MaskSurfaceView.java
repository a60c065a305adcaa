/*
 * Stacks a camera preview SurfaceView under a transparent overlay that dims everything outside a
 * centred 4:3 rectangle. The mask size is fixed in the constructor from the screen width. The
 * surface size is recorded in surfaceChanged, which also opens the camera through the shared
 * CameraManager; destroying the surface releases the camera. The view registers itself with
 * CameraManager, which can read the mask and surface sizes through getMaskSize.
 */
package org.mitatix.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.mitatix.camera.callback.CameraManager;

/**
 * 带蒙板的SurfaceView
 */
public class MaskSurfaceView extends FrameLayout {
    private static final String TAG = MaskSurfaceView.class.getSimpleName();

    private PreviewSurfaceView previewSurface;
    private MaskOverlayView maskOverlay;

    /**
     * 蒙板的宽度
     */
    private int maskWidth;
    private int maskHeight;

    /**
     * Both surface fields stay 0 until surfaceChanged runs, and both onDraw and getMaskSize read
     * them.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    private int screenWidth;
    private int screenHeight;

    public MaskSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewSurface = new PreviewSurfaceView(context);
        maskOverlay = new MaskOverlayView(context);
        // The preview is added first and the overlay second, so the mask draws on top.
        addView(previewSurface, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(maskOverlay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 获取屏幕大小尺寸
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        Log.e(TAG, "screenWidth=" + screenWidth + ",screenHeight=" + screenHeight);
        // The mask leaves a 40 px margin on each side once centred. For example, on a screen 1080
        // px wide, maskWidth = 1000.
        maskWidth = screenWidth - 80;
        // Multiplying before dividing keeps integer precision: 1000 * 3 / 4 = 750, giving a
        // 1000x750 mask.
        maskHeight = maskWidth * 3/4;
        Log.e(TAG, "maskWidth=" + maskWidth + ",maskHeight=" + maskHeight);
        // CameraManager is a singleton, so the most recently constructed MaskSurfaceView is the
        // one it holds.
        CameraManager.getInstance().setMaskSurfaceView(this);
    }

    /**
     * 预览图
     */
    private class PreviewSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
        private SurfaceHolder holder;
        private Context context;
        public PreviewSurfaceView(Context context) {
            super(context);
            this.context = context;
            holder = getHolder();
            holder.setFormat(PixelFormat.TRANSPARENT);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            holder.addCallback(this);
        }


        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceWidth = width;
            surfaceHeight = height;
            // Runs on every surface size or format change, so the camera may be opened more than
            // once per surface. Both the surface and the screen sizes are passed on.
            CameraManager.getInstance().openCamera(context, holder, format, surfaceWidth, surfaceHeight, screenWidth, screenHeight);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            CameraManager.getInstance().releaseCamera();
        }
    }

    /**
     * 获取蒙版尺寸
     */
    public int[] getMaskSize() {
        // Returns a new array {maskWidth, maskHeight, surfaceWidth, surfaceHeight}, taken at call
        // time; the surface entries are 0 before surfaceChanged.
        MaskSize maskSize = new MaskSize();
        return maskSize.size;
    }

    private class MaskSize {
        private int[] size;

        public MaskSize() {
            size = new int[]{maskWidth, maskHeight, surfaceWidth, surfaceHeight};
        }
    }

    /**
     * 蒙板
     */
    private class MaskOverlayView extends View {
        private Paint maskPaint;
        private Paint borderPaint;
        public MaskOverlayView(Context context) {
            super(context);
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2);
            borderPaint.setAlpha(100);
            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setColor(Color.BLACK);
            maskPaint.setStyle(Paint.Style.FILL);
            maskPaint.setAlpha(50);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (maskHeight == 0 && maskWidth == 0) {//蒙板没有计算出来时 不画
                return;
            }
            // When the mask fills the surface in either dimension, there is no band to dim in that
            // dimension, so nothing is drawn.
            if (maskHeight == surfaceHeight || maskWidth == surfaceWidth) {//蒙版和预览尺寸相同 不画
                return;
            }

            // Example: a 1080x1920 surface with a 1000x750 mask gives maskTop = (1920 - 750) / 2 =
            // 585 and maskLeft = (1080 - 1000) / 2 = 40. Math.abs keeps both offsets non-negative
            // if the mask is larger than the surface.
            int maskTop = Math.abs((surfaceHeight - maskHeight)/2);
            int maskLeft = Math.abs((surfaceWidth - maskWidth)/2);
            // Four dim bands surround the hole: top and bottom at full width, and right and left
            // strips between them. With the numbers above, the right strip spans x 1040..1080 and
            // y 585..1335.
            canvas.drawRect(0, 0, surfaceWidth, maskTop, maskPaint);
            canvas.drawRect(surfaceWidth - maskLeft, maskTop, surfaceWidth, surfaceHeight - maskTop, maskPaint);
            canvas.drawRect(0, surfaceHeight - maskTop, surfaceWidth, surfaceHeight, maskPaint);
            // The left strip's bottom is maskHeight + maskTop, which equals surfaceHeight -
            // maskTop (1335 in the example) only when the height difference is even.
            canvas.drawRect(0, maskTop, maskLeft, maskHeight + maskTop, maskPaint);
            // The border uses a stroke-only paint, so the hole inside it stays undimmed.
            canvas.drawRect(maskLeft, maskTop, maskWidth + maskLeft, maskHeight + maskTop, borderPaint);
            super.onDraw(canvas);
        }
    }
}
