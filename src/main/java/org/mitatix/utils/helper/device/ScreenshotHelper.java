/*
 * Draws the activity's whole window into an ARGB_8888 bitmap and writes a bitmap to a PNG file,
 * creating parent directories as needed.
 */
package org.mitatix.utils.helper.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.mitatix.utils.helper.Logger;

/**
 * 截屏并保存为 PNG
 */
public class ScreenshotHelper {
    private static final String TAG = ScreenshotHelper.class.getSimpleName();

    /**
     * 把界面窗口画到位图上，需在 UI 线程调用
     */
    public static Bitmap capture(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, which a view has before layout, so each
        // side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean save(Bitmap bitmap, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect. A false result from
            // compress is passed back as is, while an IOException from opening or closing the file
            // is logged and also gives false.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.debug(TAG, "save failed:" + e);
            return false;
        }
    }
}
