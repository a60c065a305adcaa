/*
 * Tests the camera screen, which crops a photo to the rectangle of its mask. Robolectric's camera
 * is replaced by PhotoCamera, whose takePicture hands the JPEG callback a 2000 x 2000 image.
 * startWithPreview drives the preview surface's callbacks with a 1000 x 1000 size, so the saved
 * crop should be the mask's size doubled. The tests check the result intent and the file, the
 * failure path without a preview, and that recapture and cancel remove photo files from the
 * storage directory.
 */
package org.mitatix.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.quabemex.airquality.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mitatix.camera.callback.CameraManager;
import org.mitatix.camera.view.MaskSurfaceView;
import org.mitatix.utils.device.StoragePaths;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RectCameraActivityTest.PhotoCamera.class)
public class RectCameraActivityTest {

    /** Robolectric's camera, taking a 2000 x 2000 JPEG photo instead of an empty one. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Only the JPEG callback is called, synchronously and with a null camera; the shutter and
         * raw callbacks are not used.
         */
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The blank bitmap's content does not matter; its 2000 px size is what the crop is
            // scaled from.
            Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /** Starts the camera screen with its preview surface at 1000 x 1000. */
    private static RectCameraActivity startWithPreview() {
        RectCameraActivity activity = Robolectric.buildActivity(RectCameraActivity.class).setup().get();
        // The preview SurfaceView is the first child of the mask view.
        SurfaceView preview = (SurfaceView) ((MaskSurfaceView) activity.findViewById(R.id.surface_view)).getChildAt(0);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric creates no real surface, so each registered callback is called by hand:
        // surfaceCreated, then surfaceChanged with format 0 and 1000 x 1000.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 1000, 1000);
        }
        return activity;
    }

    /** The photos that the camera screen has saved and not deleted. */
    private static Set<File> photos() {
        // Lists the .jpg files in the storage directory. listFiles gives null when the directory
        // is missing, and that becomes an empty set.
        File[] files = new File(StoragePaths.fileDir).listFiles((dir, name) -> name.endsWith(".jpg"));
        return files == null ? new HashSet<>() : new HashSet<>(Arrays.asList(files));
    }

    @Test
    public void captureCropsToTheMaskAndOkReturnsThePath() {
        RectCameraActivity activity = startWithPreview();
        activity.findViewById(R.id.btn_capture).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_view).getVisibility());
        activity.findViewById(R.id.btn_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File photo = new File(shadowOf(activity).getResultIntent().getStringExtra("photoPath"));
        assertTrue(photo.exists());
        // the mask's rectangle on a 1000 px preview, taken from a photo twice that size
        int[] mask = ((MaskSurfaceView) activity.findViewById(R.id.surface_view)).getMaskSize();
        // getMaskSize gives width then height in preview pixels. A 2000 px photo over a 1000 px
        // preview scales by 2, so a 600 x 400 mask should give a 1200 x 800 file.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decoding with inJustDecodeBounds reads only the dimensions, without loading pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), bounds);
        assertEquals(mask[0] * 2, bounds.outWidth);
        assertEquals(mask[1] * 2, bounds.outHeight);
    }

    @Test
    public void aFailedCaptureOffersNoOk() {
        // no preview surface, so no camera to take the photo
        CameraManager.getInstance().releaseCamera();
        // Without the surface callbacks the screen has no camera, so capture fails, recapture must
        // show and OK must stay hidden.
        RectCameraActivity activity = Robolectric.buildActivity(RectCameraActivity.class).setup().get();
        activity.findViewById(R.id.btn_capture).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_recapture).getVisibility());
    }

    @Test
    public void recaptureAndCancelDeleteThePhoto() {
        // Photos left by earlier tests are recorded first, so only this test's new file is
        // counted.
        Set<File> before = photos();
        RectCameraActivity activity = startWithPreview();
        activity.findViewById(R.id.btn_capture).performClick();
        Set<File> taken = photos();
        taken.removeAll(before);
        assertEquals(1, taken.size());

        activity.findViewById(R.id.btn_recapture).performClick();
        // Recapture deletes the file just taken and shows the preview again.
        assertFalse(taken.iterator().next().exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surface_view).getVisibility());

        activity.findViewById(R.id.btn_capture).performClick();
        assertEquals(before.size() + 1, photos().size());
        activity.findViewById(R.id.btn_cancel).performClick();
        // Cancel deletes the second photo, leaving the earlier set unchanged, finishes the screen
        // and returns RESULT_CANCELED.
        assertEquals(before, photos());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
