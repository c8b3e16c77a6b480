/*
 * Robolectric tests of the camera screen and its image viewer, run against a shadowed Camera that
 * returns solid JPEGs in the order red, blue, green. Each test opens the screen through open(),
 * which grants permissions, builds the activity, then calls surfaceCreated on the preview's
 * callbacks, because Robolectric creates no surface. Tests click the screen's public views and
 * read toasts, dialogs and started intents from shadows. They check files in Share.IMAGE_PATH,
 * which setUp empties together with DeviceCamera's static state.
 */
package com.zallatra.camera.clone.photo.magic.editor.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.zallatra.camera.clone.photo.magic.editor.activity.SplashActivityTest.clickLatestDialog;
import static com.zallatra.camera.clone.photo.magic.editor.activity.SplashActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.zallatra.camera.clone.photo.magic.editor.R;
import com.zallatra.camera.clone.photo.magic.editor.utility.Share;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * NATIVE graphics gives real bitmap pixels, which assertColor relies on; Config puts DeviceCamera
 * in place of Robolectric's own camera shadow for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MainActivityTest.DeviceCamera.class)
public class MainActivityTest {
    /** Stands in for the device's camera: each picture is a JPEG of the next colour. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Indexed by shots and never wrapped, so at most three takePicture calls fit in one test.
         */
        static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN};
        /**
         * Counts takePicture calls across all cameras in a test; static, so only setUp resets it.
         */
        static int shots;
        /**
         * The flash mode of every setParameters call, in call order, for the flash test.
         */
        static final List<String> flashModes = new ArrayList<>();
        /**
         * Robolectric injects the Camera being shadowed, and it is handed back to the callback as
         * the platform would.
         */
        @RealObject
        Camera realCamera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The jpeg callback runs at once on the calling thread with a 64x48 picture; the
            // shutter and raw callbacks are never called.
            jpeg.onPictureTaken(jpeg(COLORS[shots++], 64, 48), realCamera);
        }

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            flashModes.add(parameters.getFlashMode());
            // super keeps the shadow's stored parameters, so getParameters still sees the change.
            super.setParameters(parameters);
        }
    }

    /**
     * The folder the screen saves into and the viewer reads from.
     */
    private final File photos = new File(Share.IMAGE_PATH);

    @Before
    public void setUp() {
        // Static fields survive from one test to the next, so they are reset here.
        DeviceCamera.shots = 0;
        DeviceCamera.flashModes.clear();
        // Only the files go, not the folder; when the folder is missing listFiles is null, which
        // the loop condition handles.
        File[] old = photos.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    /**
     * Quality 100 still loses a little, so decoded pixels are only near the colour, hence the
     * tolerance in assertColor.
     */
    static byte[] jpeg(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    private static File photo(File file, int color, int width, int height) throws IOException {
        // Recreates the folder, which deleteFiles may have removed.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(color, width, height));
        }
        return file;
    }

    private static void assertColor(int expected, int pixel) {
        // Compares the blue, green and red bytes (shifts 0, 8, 16) with a tolerance of 40 each and
        // skips alpha; for example, expected red 0xFFFF0000 against a decoded 0xFFF80203 passes,
        // since 0xF8 is within 40 of 0xFF.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 0xFF, pixel >> shift & 0xFF, 40);
        }
    }

    /** Opens the camera screen with these permissions; the host creates the preview's surface. */
    private static MainActivity open(String... permissions) {
        // Granted before the activity is built, so any check made while it is created already sees
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // setup() runs create, start, resume and visible, so the views are laid out.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fake holder keeps the callbacks added to it, CameraPreview's among them.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.cameraPreview).getFakeSurfaceHolder();
        // Calling surfaceCreated by hand opens the shadowed camera, as a device would when the
        // surface appears.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    @Test
    public void firstCaptureFillsTheClippedLayerSecondTheOneUnderItAndAThirdIsRefused() {
        MainActivity activity = open(CAMERA);
        // The first shot is red (shots 0) and the second blue (shots 1).
        activity.btn_capture.performClick();
        activity.btn_capture.performClick();
        // Layer 1 is a ClipDrawable showing the first picture up to the split, and layer 0 holds
        // the second picture under it.
        LayerDrawable layers = (LayerDrawable) activity.seekbar.getProgressDrawable();
        Bitmap left = ((BitmapDrawable) ((ClipDrawable) layers.getDrawable(1)).getDrawable()).getBitmap();
        Bitmap right = ((BitmapDrawable) layers.getDrawable(0)).getBitmap();
        assertColor(Color.RED, left.getPixel(left.getWidth() / 2, left.getHeight() / 2));
        assertColor(Color.BLUE, right.getPixel(right.getWidth() / 2, right.getHeight() / 2));
        // The first picture is scaled to the screen's i_width.
        assertEquals(activity.i_width, left.getWidth());
        // shots stays at 2, so the camera is not asked for a third picture.
        activity.btn_capture.performClick();
        assertEquals("Only Click Max Two Pictures", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flashNeedsTheDeviceFeatureAndSetsTheTorchForACapture() {
        MainActivity activity = open(CAMERA);
        // Without FEATURE_CAMERA_FLASH the click only shows an alert, and the off icon stays.
        activity.img_flashoff.performClick();
        assertEquals("Sorry, your device doesn't support flash light!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.VISIBLE, activity.img_flashoff.getVisibility());

        // Declares the feature on the shadow package manager; the next click then swaps to the on
        // icon.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        activity.img_flashoff.performClick();
        assertEquals(View.VISIBLE, activity.img_flashon.getVisibility());
        assertEquals(View.GONE, activity.img_flashoff.getVisibility());
        activity.btn_capture.performClick();
        // A capture with the flash on sets TORCH before the shot and OFF after it, with no other
        // setParameters call in between.
        assertEquals(Arrays.asList(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF), DeviceCamera.flashModes);
        activity.img_flashon.performClick();
        assertEquals(View.VISIBLE, activity.img_flashoff.getVisibility());
    }

    @Test
    public void resetReopensTheCameraScreen() {
        MainActivity activity = open(CAMERA);
        activity.btn_capture.performClick();
        // Reset finishes this activity and starts a new MainActivity rather than clearing the
        // pictures in place.
        activity.img_reset.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), next(activity));
    }

    @Test
    public void doneMergesThePicturesAtTheMovedSplitAndOpensTheViewerAfterTheAd() {
        // Storage is granted up front, so done saves without asking.
        MainActivity activity = open(CAMERA, WRITE_EXTERNAL_STORAGE);
        activity.btn_capture.performClick();
        activity.btn_capture.performClick();
        activity.seekbar.setProgress(80);
        // setProgress does not fire onStopTrackingTouch, so it is called here as a finger lifting
        // would.
        shadowOf(activity.seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.seekbar);
        activity.btn_done.performClick();

        assertEquals("Save Successfully...", ShadowToast.getTextOfLatestToast());
        File[] saved = photos.listFiles();
        assertEquals(1, saved.length);
        // Eight digits, an underscore, six digits, then .jpg.
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
        Bitmap merged = BitmapFactory.decodeFile(saved[0].getPath());
        // The merged picture is 50 px narrower and 30 px shorter than i_width and i_height.
        assertEquals(activity.i_width - 50, merged.getWidth());
        assertEquals(activity.i_height - 30, merged.getHeight());
        // With the split moved to 80, column 5 still shows the first picture and column 120 the
        // second.
        assertColor(Color.RED, merged.getPixel(5, 200));
        assertColor(Color.BLUE, merged.getPixel(120, 200));
        // img_preview is static on MainActivity, so it is read through the class.
        assertEquals(View.VISIBLE, MainActivity.img_preview.getVisibility());

        // Nothing has started yet: the viewer opens from the ad's closing callback, which the
        // InterstitialAd stub posts to the main looper.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Running the posted onAdClosed starts ViewImageActivity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewImageActivity.class.getName(), next(activity));
    }

    @Test
    public void doneAsksForStorageThenWantsTwoPictures() {
        MainActivity activity = open(CAMERA);
        // Without storage permission, done only asks for it.
        activity.btn_done.performClick();
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Only one picture is taken, so done then refuses with a toast.
        activity.btn_capture.performClick();
        activity.btn_done.performClick();
        assertEquals("Take Pictures First !", ShadowToast.getTextOfLatestToast());
        assertNull(photos.listFiles());
    }

    @Test
    public void thumbnailShowsTheLastPhotoAndOpensTheViewerOfTheNewest() throws IOException {
        open(CAMERA);
        // With no saved photo the thumbnail is INVISIBLE.
        assertEquals(View.INVISIBLE, MainActivity.img_preview.getVisibility());

        // The timestamps fix the order: 1,000,000 ms here against 2,000,000 ms for the later file,
        // so the viewer must choose the 60 px wide one.
        photo(new File(photos, "20260101_120000.jpg"), Color.GREEN, 40, 30).setLastModified(1_000_000L);
        // A fresh screen is opened so the thumbnail is loaded again with the file now present.
        MainActivity activity = open(CAMERA);
        // A width of 40 shows the saved file was decoded unscaled.
        assertEquals(40, ((BitmapDrawable) MainActivity.img_preview.getDrawable()).getBitmap().getWidth());
        // Clicking the thumbnail finishes the camera screen and opens the viewer.
        MainActivity.img_preview.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(ViewImageActivity.class.getName(), next(activity));

        photo(new File(photos, "20260102_120000.jpg"), Color.GREEN, 60, 30).setLastModified(2_000_000L);
        // Built directly rather than from the started intent; its onCreate scans the folder, where
        // the second file is now newest.
        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class).setup().get();
        ImageView shown = viewer.findViewById(R.id.img_view);
        assertEquals(60, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        // Back starts a new MainActivity and finishes the viewer.
        viewer.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(viewer));
    }

    @Test
    public void deleteFilesRemovesTheFolderAndItsFiles() throws IOException {
        MainActivity activity = open(CAMERA);
        photo(new File(photos, "a.jpg"), Color.GREEN, 4, 4);
        // Unlike setUp, this removes the folder too, so photo() has to recreate it.
        activity.deleteFiles(Share.IMAGE_PATH);
        assertFalse(photos.exists());
    }

    /** Puts a picture in the device's media store, then picks it in the gallery. */
    private static void pick(MainActivity activity, int color) throws IOException {
        activity.img_gallery.performClick();
        // The started request is read from the shadow so that exactly this request can be
        // answered.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, color + ".jpg");
        // The row is inserted at the URI the request picks from, so the picked URI is one the app
        // can open.
        Uri picked = activity.getContentResolver().insert(request.getData(), values);
        // Stores the JPEG bytes that the app reads back when the result arrives.
        try (OutputStream out = activity.getContentResolver().openOutputStream(picked)) {
            out.write(jpeg(color, 64, 48));
        }
        // Delivers RESULT_OK with the picked URI to onActivityResult, as the gallery would.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void galleryPicksFillTheFirstThenTheSecondPicture() throws IOException {
        MainActivity activity = open(CAMERA, WRITE_EXTERNAL_STORAGE);
        pick(activity, Color.RED);
        // The second pick fills the second picture, just as a second capture does.
        pick(activity, Color.BLUE);
        activity.btn_done.performClick();
        Bitmap merged = BitmapFactory.decodeFile(photos.listFiles()[0].getPath());
        // With the split not moved, column 5 shows the first picture and column 250 the second.
        assertColor(Color.RED, merged.getPixel(5, 200));
        assertColor(Color.BLUE, merged.getPixel(250, 200));
    }

    @Test
    public void removeAdsStaysUnpaidUntilThePurchaseIsReported() {
        MainActivity activity = open(CAMERA);
        assertEquals(View.VISIBLE, activity.img_inapp.getVisibility());
        activity.img_inapp.performClick();
        assertEquals(activity.getString(R.string.remove_ad_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Confirming the dialog alone does not remove ads; only the purchase callback does.
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, activity.img_inapp.getVisibility());
        assertTrue(Share.isNeedToAdShow(activity));

        // Reports the purchase straight through the billing callback, with the product id from
        // resources and null details.
        activity.onProductPurchased(activity.getString(R.string.ads_product_key), null);
        assertEquals(View.GONE, activity.img_inapp.getVisibility());
        assertEquals(activity.getString(R.string.remove_ads_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(Share.isNeedToAdShow(activity));
        // A new screen hides the button too, so the flag is kept in preferences.
        assertEquals(View.GONE, open(CAMERA).img_inapp.getVisibility());
    }

    @Test
    public void backAsksToRateTheAppOrToLeaveIt() {
        MainActivity activity = open(CAMERA);
        // Back on the camera screen shows the rate dialog instead of leaving.
        activity.onBackPressed();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), rate.getData());

        activity.onBackPressed();
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // create() is enough: ExitActivity finishes itself in onCreate.
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).create().get().isFinishing());
    }
}
