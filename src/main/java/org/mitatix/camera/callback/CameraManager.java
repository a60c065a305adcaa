/*
 * Keeps one shared Camera behind a lazily created singleton: openCamera opens it and starts the
 * preview, autoFocus and startPreview act on it, and releaseCamera frees it. takePicture needs an
 * open camera and a MaskSurfaceView set beforehand. It crops the captured photo to the mask
 * rectangle, scaled from surface size to photo size and centred, saves it as a JPEG and reports
 * through ResultCallback. Calls that find no camera do nothing, except takePicture, which reports
 * failure.
 */
package org.mitatix.camera.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;

import org.mitatix.camera.view.MaskSurfaceView;
import org.mitatix.utils.device.StoragePaths;
import org.mitatix.utils.helper.Logger;

/**
 * 相机管理（单例）：预览、对焦，以及按蒙板矩形裁剪的拍照
 */
public class CameraManager {
    private static final String TAG = CameraManager.class.getSimpleName();
    private static CameraManager instance;

    private Camera camera;
    private MaskSurfaceView maskSurfaceView;

    private CameraManager() {
    }

    /**
     * synchronized, so two first calls at the same time still create only one instance.
     */
    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    public void setMaskSurfaceView(MaskSurfaceView maskSurfaceView) {
        this.maskSurfaceView = maskSurfaceView;
    }

    /**
     * 打开相机并在 holder 上开始预览
     */
    public void openCamera(Context context, SurfaceHolder holder, int format, int width, int height,
                           int screenWidth, int screenHeight) {
        try {
            // An open camera is reused, so a second call only binds the preview to the new
            // surface.
            if (camera == null) {
                camera = Camera.open();
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Logger.debug(TAG, "openCamera failed:" + e);
            // Any failure releases the camera, so the next openCamera opens it again from scratch.
            releaseCamera();
        }
    }

    public void autoFocus() {
        if (camera != null) {
            camera.autoFocus(null);
        }
    }

    /**
     * The camera stops its preview after a capture, so this restarts it.
     */
    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 拍照，把照片裁剪为蒙板矩形（按预览与照片的比例换算）后保存，再回调结果
     */
    public void takePicture(final ResultCallback callback) {
        if (camera == null) {
            callback.onResult(false, "");
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                String path = StoragePaths.fileDir + File.separator + System.currentTimeMillis() + ".jpg";
                try {
                    Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // {maskWidth, maskHeight, surfaceWidth, surfaceHeight}
                    int[] size = maskSurfaceView.getMaskSize();
                    // Example: a 2000x1000 photo, a 1000x500 surface and a 600x300 mask give a
                    // scale of 2 on both axes, a 1200x600 crop and an origin of (400, 200).
                    // Math.min keeps the crop inside the photo.
                    float scaleX = (float) picture.getWidth() / size[2];
                    float scaleY = (float) picture.getHeight() / size[3];
                    int width = Math.min(picture.getWidth(), Math.round(size[0] * scaleX));
                    int height = Math.min(picture.getHeight(), Math.round(size[1] * scaleY));
                    Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                            (picture.getHeight() - height) / 2, width, height);
                    File file = new File(path);
                    // Creates StoragePaths.fileDir if it does not exist yet.
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    callback.onResult(true, path);
                } catch (Exception e) {
                    Logger.debug(TAG, "takePicture failed:" + e);
                    // On failure the path is still passed, but the file may be missing or
                    // incomplete.
                    callback.onResult(false, path);
                }
            }
        });
    }
}
