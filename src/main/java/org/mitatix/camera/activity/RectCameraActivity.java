/*
 * Shows a masked camera preview, takes a photo, and hands the saved file's path back to the
 * caller. Tapping the preview asks the shared CameraManager to autofocus, and the capture button
 * asks it to take a picture with this activity as the ResultCallback. onResult then swaps the
 * preview for the captured image, or restarts the preview on failure. Recapture deletes the file
 * and restarts the preview, ok returns the path in the "photoPath" extra, and cancel deletes the
 * file and finishes without setting a result.
 */
package org.mitatix.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.quabemex.airquality.R;

import java.io.File;

import org.mitatix.camera.callback.CameraManager;
import org.mitatix.camera.callback.ResultCallback;
import org.mitatix.camera.view.MaskSurfaceView;

/**
 * 矩形拍照界面
 */
public class RectCameraActivity extends Activity implements ResultCallback {
    private MaskSurfaceView surfaceView;
    private ImageView imageView;
    private Button captureButton;
    private Button recaptureButton;
    private Button okButton;
    private Button cancelButton;

    /**
     * Set by onResult on both success and failure, and read by deletePhoto and returnResult; null
     * until the first capture result arrives.
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so this order cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yck_camera);
        surfaceView = (MaskSurfaceView) findViewById(R.id.surface_view);
        imageView = (ImageView) findViewById(R.id.image_view);
        captureButton = (Button) findViewById(R.id.btn_capture);
        recaptureButton = (Button) findViewById(R.id.btn_recapture);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraManager.getInstance().autoFocus();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult call here, so the caller receives the default canceled result with
                // no data.
                deletePhoto();
                finish();
            }
        });

        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons switch to the recapture state right away; ok shows only once onResult
                // has a captured image. The preview keeps showing until then.
                cancelButton.setVisibility(View.GONE);
                captureButton.setVisibility(View.GONE);
                recaptureButton.setVisibility(View.VISIBLE);
                CameraManager.getInstance().takePicture(RectCameraActivity.this);
            }
        });

        recaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelButton.setVisibility(View.VISIBLE);
                captureButton.setVisibility(View.VISIBLE);
                recaptureButton.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                surfaceView.setVisibility(View.VISIBLE);
                // photoPath keeps the old path after the delete; a later delete of the same path
                // is skipped by the exists check.
                deletePhoto();
                CameraManager.getInstance().startPreview();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });


    }

    /**
     * 返回结果
     */
    private void returnResult() {
        Intent intent = new Intent();
        // A null or empty path is sent as "" so the caller never reads a null extra.
        intent.putExtra("photoPath", TextUtils.isEmpty(photoPath) ? "" : photoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 删除已经照摄的图片
     */
    private void deletePhoto() {
        // Guards against running before any capture, when photoPath is still null.
        if (photoPath != null && !photoPath.equals("")) {
            File file = new File(photoPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void onResult(boolean success, String filePath) {
        // Stored even when success is false, so a later cancel or recapture deletes whatever path
        // a failed capture reported.
        this.photoPath = filePath;
        String message = getString(R.string.yck_camera_success);
        if (!success) {
            message = getString(R.string.yck_camera_fail);
            // On failure the preview restarts and the surface is shown again; the buttons stay in
            // the recapture state.
            CameraManager.getInstance().startPreview();
            imageView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.GONE);
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, and the
            // ImageView then shows nothing.
            imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
            okButton.setVisibility(View.VISIBLE);
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
