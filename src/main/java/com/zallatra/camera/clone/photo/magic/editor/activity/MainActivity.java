/*
 * Runs a split-screen twin photo screen. The user takes two camera shots or picks two gallery
 * images, moves a divider, and saves one JPEG whose left part comes from the first image and whose
 * right part comes from the second. The SeekBar's progress drawable doubles as the live preview: a
 * LayerDrawable with the second image underneath and the first image in a ClipDrawable that shows
 * only the part left of the progress. i_count counts the images placed (0, 1, 2) and decides which
 * layer the next image fills, while i_progress holds the divider position that mergeBitmaps cuts
 * at. Saving writes under Share.IMAGE_PATH and then opens ViewImageActivity, after an interstitial
 * ad when one is shown; the class also shows permission dialogs and sells ad removal through
 * BillingProcessor.
 */
package com.zallatra.camera.clone.photo.magic.editor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zallatra.camera.clone.photo.magic.editor.R;
import com.zallatra.camera.clone.photo.magic.editor.TwinCameraAppication;
import com.zallatra.camera.clone.photo.magic.editor.utility.CameraPreview;
import com.zallatra.camera.clone.photo.magic.editor.utility.OnSingleClickListener;
import com.zallatra.camera.clone.photo.magic.editor.utility.RateDialog;
import com.zallatra.camera.clone.photo.magic.editor.utility.Share;
import com.zallatra.camera.clone.photo.magic.editor.utility.SharedPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    /**
     * Image files found by setPreviewImage in Share.IMAGE_PATH; stays null while that folder does
     * not exist.
     */
    private File[] allFiles;
    ImageView btn_done, btn_capture;
    SeekBar seekbar;
    /**
     * Static, so it keeps pointing at a view until findID in a later onCreate reassigns it;
     * onResume shows the newest saved photo in it or hides it.
     */
    @Nullable
    public static CircleImageView img_preview;
    /**
     * Assigned in onCreate only when the camera permission is already granted, and held in a
     * static field beyond this instance.
     */
    public static Activity mcontext;
    FrameLayout frame;
    @Nullable
    CameraPreview cameraPreview;
    /**
     * bitmap5 holds the first image and bitmap4 the second, and those two are what saveComposite
     * merges; bitmap1 and bitmap2 are the raw and screen-scaled gallery picks, mergedBitmap is the
     * saved result, and all of them are recycled in onDestroy.
     */
    Bitmap mergedBitmap, bitmap1, bitmap2, bitmap3, bitmap4, bitmap5;
    RelativeLayout mainrelativelayout;
    // Variables for Drawable
    @Nullable
    Drawable drawable1, drawable2;
    /**
     * Wraps drawable2, the first image, so only its left share is drawn, that share following the
     * SeekBar progress over max; drawable1, the second image, is drawn full width beneath it in
     * the same layer list, and both drawables start as the transparent trans resource.
     */
    @Nullable
    ClipDrawable clipdrawable1;
    ImageView img_flashoff, img_flashon, img_reset, img_inapp, img_gallery;
    Animation rotation;
    BillingProcessor billingProcessor;
    ProgressDialog upgradeDialog;
    /**
     * Screen size in pixels from Display.getSize; used as the output size of every image and as
     * the SeekBar max.
     */
    int i_width, i_height;
    /**
     * Number of images placed so far: 0 none, 1 the first image is in the clipped layer, 2 both;
     * later images are ignored and the Done button needs 2.
     */
    int i_count = 0;
    /**
     * Divider position in pixels, 0 to i_width; starts at i_width / 2 in onCreate and afterwards
     * changes only when the user lets go of the SeekBar.
     */
    int i_progress = 0;
    /**
     * Request code for the gallery pick, compared in onActivityResult before the picked image is
     * read.
     */
    int galleryRequestCode = 0;
    /**
     * Set by the flash buttons; the torch itself is switched on only at the next capture tap.
     */
    private boolean isFlashOn = false;
    private int onetime = 0;

    /**
     * Filled by setPreviewImage; its last entry becomes the thumbnail.
     */
    private ArrayList<File> al_my_photos = new ArrayList<>();
    /**
     * Both are read from string resources in onCreate; ProductKey names the item bought in
     * purchaseItem and LicenseKey is handed to BillingProcessor.
     */
    String ProductKey = "";
    String LicenseKey = "";
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Receives the JPEG bytes from takePicture. The first picture fills the clipped left layer and
     * the second the full-width bottom layer, and each time the SeekBar gets a new LayerDrawable;
     * any later picture only shows a toast.
     */
    Camera.PictureCallback camera_callback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, @NonNull Camera camera) {
            try {
                // The preview stops after takePicture, so it is restarted for the first shot.
                // getBitmap gets the screen height as its width because the 90 degree turn swaps
                // the sides, which yields an i_width by i_height bitmap.
                if (i_count == 0) {
                    try {
                        cameraPreview.camera.startPreview();
                        bitmap5 = getBitmap(data, i_height, i_width, 90);
                        drawable2 = new BitmapDrawable(getResources(), bitmap5);
                        // Gravity.LEFT with HORIZONTAL clipping draws the left share of the image
                        // given by the level, so the first shot fills the area left of the
                        // divider.
                        clipdrawable1 = new ClipDrawable(drawable2, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                        LayerDrawable layerdrawable = new LayerDrawable(new Drawable[]{drawable1, clipdrawable1});
                        i_count++;
                        // The new layer list has no bounds until the next layout, so the old
                        // drawable's bounds are copied onto it.
                        Rect rect = seekbar.getProgressDrawable().getBounds();
                        seekbar.setProgressDrawable(layerdrawable);
                        seekbar.getProgressDrawable().setBounds(rect);
                        // Dropping max to 0 clamps progress to 0, so setting it back to i_progress
                        // is a real change and the new ClipDrawable gets its level; setProgress
                        // with an unchanged value may leave the new drawable at its old level.
                        seekbar.setMax(0);
                        seekbar.setMax(i_width);
                        seekbar.setProgress(i_progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (i_count == 1) {
                    try {
                        i_count++;
                        // The second image becomes drawable1, the bottom layer, and is paired with
                        // the existing clipped first image, so the preview shows both split at the
                        // divider.
                        bitmap4 = getBitmap(data, i_height, i_width, 90);
                        drawable1 = new BitmapDrawable(getResources(), bitmap4);
                        LayerDrawable layerdrawable = new LayerDrawable(new Drawable[]{drawable1, clipdrawable1});
                        Rect rect = seekbar.getProgressDrawable().getBounds();
                        seekbar.setProgressDrawable(layerdrawable);
                        seekbar.getProgressDrawable().setBounds(rect);
                        seekbar.setMax(0);
                        seekbar.setMax(i_width);
                        seekbar.setProgress(i_progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (i_count > 1) {
                    try {
                        Toast.makeText(getApplicationContext(), "Only Click Max Two Pictures", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Flash is switched back off after every shot, whether or not the torch was on for
                // it.
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                // On these two models the preview is restarted here too, which also covers the
                // second shot; elsewhere only the first-shot branch restarts it.
                if (Build.MODEL.equals("CPH1861") || Build.MODEL.equals("Astra Titan 4G")) {
                    camera.startPreview();
                }
                Log.e("MMM", "model name: " + Build.MODEL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Walks the view tree depth first and detaches every background drawable's callback. Children
     * are removed only after the loop, because removing them inside it would shift the indices the
     * loop walks. onDestroy calls it before the bitmaps are recycled.
     */
    private void unbindDrawables(@NonNull View view) {
        if (view.getBackground() != null) {
            try {
                view.getBackground().setCallback(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                try {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    //----------------------Getting Final Background Image-------------------------//
    @Nullable
    public Bitmap getFinalBitmap(@NonNull Bitmap myBitmap, int outWidth, int outHeight) {
        // Stretches the bitmap to exactly outWidth by outHeight, so the aspect ratio is not kept:
        // for a 4000x3000 picture and a 1080x2340 screen, xScale is 0.27 and yScale 0.78.
        // Filtering is off, so the scaled pixels are not smoothed.
        int sourceWidth = myBitmap.getWidth();
        int sourceHeight = myBitmap.getHeight();
        // Scale each axis independently to the requested size.
        float xScale = (float) outWidth / sourceWidth;
        float yScale = (float) outHeight / sourceHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(xScale, yScale);
        return Bitmap.createBitmap(myBitmap, 0, 0, sourceWidth, sourceHeight, matrix, false);
    }

    //--------------------Merging Two Images -------------------//
    @Nullable
    public Bitmap mergeBitmaps(Bitmap bmp1, Bitmap bmp2) {
        // Builds a screen-sized canvas. bmp1, the first image, fills it; then bmp2, the second
        // image, is drawn only from column i_progress to the right edge with a 30 pixel blur that
        // softens the seam.
        Bitmap bitmap = Bitmap.createBitmap(i_width, i_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint1 = new Paint();
        paint1.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL));
        Rect rect = new Rect();
        // Source and destination rects are the same, so bmp2 is cut, not scaled; the rect reaches
        // 30 pixels past the top, bottom and right edges, so the blurred border on those sides
        // falls outside the canvas.
        rect.set(i_progress, -30, i_width + 30, i_height + 30);
        // Draw background image
        canvas.drawBitmap(bmp1, 0, 0, null);
        // Draw foreground image
        canvas.drawBitmap(bmp2, rect, rect, paint1);
        // Crops 30 pixels from the left and top and 20 from the right, so a 1080x2340 screen gives
        // a 1030x2310 result.
        return Bitmap.createBitmap(bitmap, 30, 30, i_width - 50, i_height - 30);
    }

    /**
     * Decodes camera JPEG bytes in two passes. The first reads only the bounds, to pick a
     * power-of-two inSampleSize that keeps the sampled width above width; the second decodes the
     * sampled pixels. The matrix then scales to exactly width by height and rotates by angle, so
     * with 90 degrees the result is height wide and width tall.
     */
    public Bitmap getBitmap(byte[] buffer, int width, int height, int angle) {
        /** Get image size */
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new ByteArrayInputStream(buffer), null, options);
        int image_width = options.outWidth;
        int image_height = options.outHeight;
        int resizeScale = 1;
        // Example: an 8000x6000 picture with width 2340 halves once to 4000x3000 with scale 2,
        // since 2000 is not above 2340; with height 1080 the matrix then scales by 2340/4000 and
        // 1080/3000.
        while (image_width / 2 > width) {
            image_width /= 2;
            image_height /= 2;
            resizeScale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = resizeScale;
        // No density scaling, so the decoded size follows only inSampleSize, which is what the
        // matrix factors are computed for.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmapImage2 = BitmapFactory.decodeStream(new ByteArrayInputStream(buffer), null, options);
        /** Create Matrix */
        Matrix matrix = new Matrix(); /** Resize bitmap */
        matrix.postScale(((float) width) / image_width, ((float) height) / image_height);
        matrix.postRotate(angle);
        /** Create new bitmap */
        return Bitmap.createBitmap(bitmapImage2, 0, 0, bitmapImage2.getWidth(), bitmapImage2.getHeight(), matrix, true);
    }

    /**
     * SDK level stored by deleteFiles to choose how the media store is notified.
     */
    int i_version;

    /**
     * Treats strFilePath as a folder: deletes each entry, then the folder itself, and notifies the
     * media store so the deleted images drop out of galleries. Each entry has its own try, so one
     * failure does not stop the rest.
     */
    public void deleteFiles(final String strFilePath) {
        i_version = Build.VERSION.SDK_INT;
        File file = new File(strFilePath);
        if (file.exists()) {
            try {
                File dir = new File(strFilePath);
                String[] children = dir.list();
                for (String aChildren : children) {
                    try {
                        final File child = new File(dir, aChildren);
                        child.delete();
                        // Above JELLY_BEAN_MR2 each deleted file is reported on its own, both
                        // through MediaScannerConnection and through a scan broadcast.
                        if (i_version > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            try {
                                MediaScannerConnection.scanFile(this, new String[]{child.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {

                                    }
                                });
                                final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(Uri.fromFile(child));
                                sendBroadcast(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dir.delete();
                // On older levels one ACTION_MEDIA_MOUNTED broadcast for the external storage root
                // is sent instead; newer levels get a single scan broadcast for the folder path.
                if (i_version <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    String f = String.valueOf(Environment.getExternalStorageDirectory());
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://" + f)));
                } else {
                    final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(dir.toString())));
                    sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Results go to BillingProcessor first, then the gallery pick is handled. The picked Uri is
     * resolved to a file path through the DATA column, decoded, and stretched to the screen size
     * with getFinalBitmap. With i_count 0 the image becomes the clipped first layer, with 1 the
     * bottom layer; at 2 or more the pick is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (billingProcessor != null) {
            if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
        }
        // galleryRequestCode is 0, so any result with request code 0 enters this branch.
        if (requestCode == galleryRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    bitmap1 = BitmapFactory.decodeFile(picturePath);
                    bitmap2 = getFinalBitmap(bitmap1, i_width, i_height);
                    if (i_count == 0) {
                        i_count++;
                        try {
                            // The copy gives the first layer its own bitmap, apart from bitmap2,
                            // which the next pick reassigns.
                            bitmap5 = bitmap2.copy(bitmap2.getConfig(), bitmap2.isMutable());
                            drawable2 = new BitmapDrawable(getResources(), bitmap5);
                            clipdrawable1 = new ClipDrawable(drawable2, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                            LayerDrawable layerdrawable = new LayerDrawable(new Drawable[]{drawable1, clipdrawable1});
                            Rect rect = seekbar.getProgressDrawable().getBounds();
                            seekbar.setProgressDrawable(layerdrawable);
                            seekbar.getProgressDrawable().setBounds(rect);
                            // Unlike the camera path, the bar is put back in the middle here,
                            // while i_progress itself is left unchanged.
                            seekbar.setProgress(i_width / 2);
                            seekbar.setMax(i_width);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (i_count == 1) {
                        i_count++;
                        // Rescales bitmap1 again instead of reusing bitmap2, so bitmap4 gets its
                        // own bitmap.
                        bitmap4 = getFinalBitmap(bitmap1, i_width, i_height);
                        drawable1 = new BitmapDrawable(getResources(), bitmap4);
                        LayerDrawable layerdrawable = new LayerDrawable(new Drawable[]{drawable1, clipdrawable1});
                        Rect rect = seekbar.getProgressDrawable().getBounds();
                        seekbar.setProgressDrawable(layerdrawable);
                        seekbar.getProgressDrawable().setBounds(rect);
                        seekbar.setProgress(i_width / 2);
                        seekbar.setMax(i_width);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the rating dialog rather than leaving the screen directly.
        RateDialog.ratingDialog(this);
    }

    /**
     * Multiplies by densityDpi / 160, the screen density relative to 160 dpi: at 480 dpi, 10
     * becomes 30.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Sets up analytics and billing, then goes on only with the camera permission. Without it a
     * blocking dialog sends the user to the app settings or closes the task, and no camera or
     * views are set up. With it, the screen size drives the layout, the camera preview and the
     * SeekBar range.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        ProductKey = getString(R.string.ads_product_key);
        LicenseKey = getString(R.string.licenseKey);
        billingProcessor = new BillingProcessor(this, LicenseKey, this);
        billingProcessor.initialize();

        if (ActivityCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("Permissions Required")
                    .setMessage("You have forcefully denied some of the required permissions " +
                            "for this action. Please open settings, go to permissions and allow them.")
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finishAffinity();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finishAffinity();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();

        } else {
            // Keeps the screen on while this camera screen is shown.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mcontext = this;
            // i_width and i_height must be known before the preview and the SeekBar are built,
            // since both are sized from them.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            i_width = size.x;
            i_height = size.y;
            mainrelativelayout = findViewById(R.id.mainrelativelayout);
            // The root layout is made wider than the screen by the converted _22sdp value and
            // given a left margin of the converted _minus11sdp value.
            LinearLayout.LayoutParams layout_camera_view = new LinearLayout.LayoutParams(
                    i_width + ((int) convertDpToPixel(getResources().getDimension(R.dimen._22sdp), this)),
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layout_camera_view.setMargins((int) convertDpToPixel((getResources().getDimension(R.dimen._minus11sdp)), this), 0, 0, 0);
            mainrelativelayout.setLayoutParams(layout_camera_view);
            Log.e("MMM", "Model Name :- " + Build.MODEL);
            // findID must run first, since everything below uses the views it assigns.
            findID();
            // The divider starts in the middle, matching setProgress(i_width / 2) below.
            i_progress = i_width / 2;
            cameraPreview = new CameraPreview(this, i_width, i_height);
            frame.addView(cameraPreview);
            // Both layers start transparent, so before any picture the live camera preview shows
            // through the bar.
            drawable2 = getResources().getDrawable(R.drawable.trans);
            drawable1 = getResources().getDrawable(R.drawable.trans);
            clipdrawable1 = new ClipDrawable(drawable2, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            LayerDrawable layerdrawable = new LayerDrawable(new Drawable[]{drawable1, clipdrawable1});
            seekbar.setMax(i_width);
            // The thumb is made transparent, so only the layered progress drawable is visible.
            seekbar.setThumb(new ColorDrawable(Color.TRANSPARENT));
            seekbar.setProgressDrawable(layerdrawable);
            seekbar.setProgress(i_width / 2);
            initView();
            setInAppButton();
            Log.e("width", "drawable1 -> :" + drawable1.getIntrinsicWidth());
            Log.e("width", "drawable2 -> :" + drawable2.getIntrinsicWidth());
            Log.e("width", "device -> :" + i_width);
            Log.e("width", "clipdrawable1 -> :" + clipdrawable1.getIntrinsicWidth());
            Log.e("width", "seekbar -> :" + seekbar.getWidth());
        }
    }

    /**
     * Restarts this screen by relaunching its own intent, which drops both images, i_count and the
     * divider position.
     */
    public void Reset_View() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.fadeout, R.anim.fadeout);
    }

    /**
     * The in-app button appears, with one shake, only when Share.isNeedToAdShow returns true;
     * otherwise it is removed from the layout.
     */
    private void setInAppButton() {
        try {
            if (Share.isNeedToAdShow(getApplicationContext())) {
                img_inapp.setVisibility(View.VISIBLE);
                rotation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake);
                rotation.setRepeatCount(0);
                img_inapp.startAnimation(rotation);
            } else {
                img_inapp.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires every button and SeekBar listener; must run after findID.
     */
    private void initView() {
        img_inapp.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                purchaseItem();
            }
        });
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs write access; without it the permission is requested with code 100,
                // and the user has to tap again once it is granted.
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Both images must be present (i_count 2) before the composite can be built
                    // from bitmap5 and bitmap4.
                    if (i_count == 0 || i_count == 1) {
                        Toast.makeText(getApplicationContext(), "Take Pictures First !", Toast.LENGTH_LONG).show();
                    } else {
                        saveComposite();
                    }
                } else {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(@NonNull SeekBar seekBar) {
                // The divider used for saving is read only when the finger is lifted; dragging
                // alone changes just the preview clip.
                i_progress = seekBar.getProgress();
                System.out.println("Progress bar" + (i_progress - i_width));
            }
        });

        btn_capture.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                try {
                    // Flash handling runs only while fewer than two images exist; the picture
                    // itself is requested every time, and camera_callback decides what happens to
                    // it.
                    if ((i_count == 0) || (i_count == 1)) {
                        if (isFlashOn) {
                            flashLightOn();
                        } else if (onetime > 1) {
                            flashLightOff();
                        }
                        onetime = onetime++;
                    }
                    // Any exception here, a null camera included, is swallowed.
                    cameraPreview.camera.takePicture(null, null, camera_callback);
                } catch (Exception ignored) {
                }
            }
        });

        seekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the SeekBar handle the touch itself.
                return false;
            }
        });

        img_flashoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sets the flag and swaps the icons; flashLightOn applies the torch at the
                // next capture.
                if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    isFlashOn = true;
                    img_flashoff.setVisibility(View.GONE);
                    img_flashon.setVisibility(View.VISIBLE);
                } else {
                    AlertDialog alert = new AlertDialog.Builder(MainActivity.this).create();
                    alert.setTitle("Error");
                    alert.setMessage("Sorry, your device doesn't support flash light!");
                    alert.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alert.show();
                }
            }
        });

        img_flashon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFlashOn = false;
                img_flashoff.setVisibility(View.VISIBLE);
                img_flashon.setVisibility(View.GONE);
            }
        });
        // Opens the gallery screen and closes this one.
        img_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, ViewImageActivity.class));
                finish();
            }
        });

        img_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses galleryRequestCode (0) so that onActivityResult picks up the result.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galleryRequestCode);
            }
        });

        img_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset_View has already finished this instance, so this progress change only
                // affects the screen that is closing.
                Reset_View();
                seekbar.setProgress(i_width);
            }
        });

    }

    /**
     * Turns the torch on through the Camera parameters and restarts the preview; on a device
     * without flash, or after a camera error, nothing changes.
     */
    public void flashLightOn() {
        try {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                Camera.Parameters parameters = cameraPreview.camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                cameraPreview.camera.setParameters(parameters);
                cameraPreview.camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the preview's camera and sets the shared field to null, which is what
     * every later read of cameraPreview.camera in this class then sees.
     */
    public void flashLightOff() {
        try {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                cameraPreview.camera.stopPreview();
                cameraPreview.camera.release();
                cameraPreview.camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view that onCreate and the listeners use; runs before initView.
     */
    private void findID() {
        img_flashoff = findViewById(R.id.img_flashoff);
        img_flashon = findViewById(R.id.img_flashon);
        img_reset = findViewById(R.id.img_reset);
        img_preview = findViewById(R.id.img_preview);
        img_inapp = findViewById(R.id.img_inapp);
        img_gallery = findViewById(R.id.img_gallery);
        frame = findViewById(R.id.frame);
        btn_done = findViewById(R.id.done);
        btn_capture = findViewById(R.id.capture);
        seekbar = findViewById(R.id.seekbar);
    }

    /**
     * Detaches drawables and views first, then recycles each bitmap that is still alive, since a
     * recycled bitmap must not be drawn again.
     */
    @Override
    public void onDestroy() {
        try {
            unbindDrawables(findViewById(R.id.mainrelativelayout));
            System.gc();
        } catch (Exception e) {
        }
        if (bitmap1 != null && !bitmap1.isRecycled()) {
            try {
                bitmap1.recycle();
                bitmap1 = null;
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            try {
                bitmap2.recycle();
                bitmap2 = null;
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap5 != null && !bitmap5.isRecycled()) {
            try {
                bitmap5.recycle();
                bitmap5 = null;
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap3 != null && !bitmap3.isRecycled()) {
            try {
                bitmap3.recycle();
                bitmap3 = null;
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap4 != null && !bitmap4.isRecycled()) {
            try {
                bitmap4.recycle();
                bitmap4 = null;
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mergedBitmap != null && !mergedBitmap.isRecycled()) {
            try {
                mergedBitmap.recycle();
                mergedBitmap = null;
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Set by saveBitmap to the last file written.
     */
    File savedFile;
    String fileName, savedPath;

    /**
     * Merges at the current i_progress and saves a JPEG named by the time to the second, so two
     * saves within the same second write the same file. On success the thumbnail shows the result
     * and ViewImageActivity opens, either at once or after the interstitial closes.
     */
    public void saveComposite() {
        mergedBitmap = mergeBitmaps(bitmap5, bitmap4);
        fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (saveBitmap(fileName, 100, mergedBitmap)) {
            Toast.makeText(this, "Save Successfully...", Toast.LENGTH_LONG).show();
            img_preview.setVisibility(View.VISIBLE);
            img_preview.setImageBitmap(mergedBitmap);
            // A true result means the app-level interstitial is being shown; navigation then waits
            // for onAdClosed, which also clears the used ad and loads a new one, while
            // onAdFailedToLoad in this branch does not navigate.
            if (!TwinCameraAppication.getInstance().requestNewInterstitial()){
                startActivity(new Intent(MainActivity.this,ViewImageActivity.class));
                finish();
            }else {
                TwinCameraAppication.getInstance().mInterstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        TwinCameraAppication.getInstance().mInterstitialAd.setAdListener(null);
                        TwinCameraAppication.getInstance().mInterstitialAd = null;
                        TwinCameraAppication.getInstance().ins_adRequest = null;
                        TwinCameraAppication.getInstance().LoadAds();
                        Intent intent = new Intent(MainActivity.this, ViewImageActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }
                });
            }
        } else {
            Toast.makeText(this, "Sorry Failed to Save Image", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the folder if needed and records savedPath and savedFile in fields. The stream is
     * closed by try-with-resources as well as by the explicit close; only an IOException returns
     * false. The media scan makes the new file visible to galleries.
     */
    public boolean saveBitmap(String fileName, int quality, @NonNull Bitmap b) {
        File f = new File(Share.IMAGE_PATH);
        f.mkdirs();
        savedPath = Share.IMAGE_PATH + fileName + ".jpg";
        savedFile = new File(Share.IMAGE_PATH, fileName + ".jpg");
        try (OutputStream fout = new BufferedOutputStream(new FileOutputStream(savedFile))) {
            b.compress(Bitmap.CompressFormat.JPEG, quality, fout);
            fout.flush();
            fout.close(); // do not forget to close the stream
            MediaScannerConnection.scanFile(this, new String[]{savedFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Checks the camera permission on every resume, so coming back from settings without granting
     * it shows the dialog again. With the permission, an ad is preloaded if none is ready and the
     * thumbnail is refreshed from disk.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ActivityCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("Permissions Required")
                    .setMessage("You have forcefully denied some of the required permissions " +
                            "for this action. Please open settings, go to permissions and allow them.")
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finishAffinity();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finishAffinity();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            if (!TwinCameraAppication.getInstance().isLoaded()) {
                TwinCameraAppication.getInstance().LoadAds();
            }

            setPreviewImage();
            if (al_my_photos.size() > 0) {
                // Shows the last entry from listFiles, whose order File does not guarantee.
                img_preview.setImageBitmap(BitmapFactory.decodeFile(al_my_photos.get(al_my_photos.size() - 1).getPath()));
            } else {
                img_preview.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The request code is not checked, so every permission request gets the same handling. An
     * empty permissions array means the request was interrupted. A denied permission counts as
     * never-ask-again when no rationale should be shown and it is still not granted; only then
     * does the settings dialog appear, and unlike the camera dialog it does not close the app.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length == 0) {
            return;
        }
        boolean allPermissionsGranted = true;
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }
        if (!allPermissionsGranted) {
            boolean somePermissionsForeverDenied = false;
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    Log.e("denied", permission);
                } else {
                    if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        Log.e("allowed", permission);
                    } else {
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            if (somePermissionsForeverDenied) {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Permissions Required")
                        .setMessage("You have forcefully denied some of the required permissions " +
                                "for this action. Please open settings, go to permissions and allow them.")
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        }
    }

    /**
     * Rebuilds al_my_photos from the .gif, .jpg and .png files in Share.IMAGE_PATH; the suffix
     * check is case-sensitive.
     */
    private void setPreviewImage() {

        al_my_photos.clear();
        File f = new File(Share.IMAGE_PATH);
        Log.e("TAG", "PATH ===>" + f);
        if (f.exists()) {

            allFiles = f.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".gif") || name.endsWith(".jpg") || name.endsWith(".png");
                }
            });
        }
        try {
            // The exists check short-circuits before allFiles is read, since allFiles stays unset
            // when the folder is missing; a null from listFiles ends in the catch below.
            if (f.exists() && allFiles.length > 0) {
                for (int i = 0; i < allFiles.length; i++) {
                    al_my_photos.add(allFiles[i]);
                }
                Log.e("MMM", "getData: al_my_photos   size is     " + al_my_photos.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation, then opens ExitActivity, after the interstitial closes when
     * requestNewInterstitial returns true.
     */
    private void exitDialog(Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage("Are you sure want to leave this page ?");
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TwinCameraAppication.getInstance().requestNewInterstitial()){
                    startActivity(new Intent(MainActivity.this, ExitActivity.class));
                    overridePendingTransition(R.anim.fadeout, R.anim.fadeout);
                }else {
                    TwinCameraAppication.getInstance().mInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            TwinCameraAppication.getInstance().mInterstitialAd.setAdListener(null);
                            TwinCameraAppication.getInstance().mInterstitialAd = null;
                            TwinCameraAppication.getInstance().ins_adRequest = null;
                            TwinCameraAppication.getInstance().LoadAds();
                            startActivity(new Intent(MainActivity.this, ExitActivity.class));
                            overridePendingTransition(R.anim.fadeout, R.anim.fadeout);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                        }
                    });
                }

            }
        });
        alertDialog.create().show();
    }

    /**
     * Asks the user to confirm, then starts the purchase of ProductKey. The progress dialog is
     * dismissed right after purchase is called, and the outcome arrives in onProductPurchased or
     * onBillingError.
     */
    private void purchaseItem() {
        if (billingProcessor != null) {
            AlertDialog.Builder a_builder = new AlertDialog.Builder(MainActivity.this, R.style.AppCompatAlertDialogStyle);
            a_builder.setTitle(R.string.app_name)
                    .setMessage(getString(R.string.remove_ad_msg))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            upgradeDialog = ProgressDialog.show(MainActivity.this, "Please wait", "", true);
                            billingProcessor.purchase(MainActivity.this, ProductKey, "");
                            upgradeDialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                                upgradeDialog.dismiss();
                            }
                        }
                    })
                    .setCancelable(false);
            a_builder.create().show();
        } else {
            Log.e("TAG", "onClick: billPr == null");
            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                upgradeDialog.dismiss();
            }
            Share.showAlert(MainActivity.this, getString(R.string.app_name), getString(R.string.something_wrong));
        }
    }

    /**
     * Stores the removal under is_ads_removed in shared preferences, hides the in-app button and
     * tells the user.
     */
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
        Log.e("onProductPurchased", "Purchased");
        SharedPrefs.savePref(MainActivity.this, "is_ads_removed", true);
        removeAds();
        Share.showAlert(MainActivity.this, getString(R.string.app_name), getString(R.string.remove_ads_msg));
    }

    /**
     * Only hides the purchase button on this screen.
     */
    private void removeAds() {
        Log.e("TAG", "removeAds: ads disable");
        img_inapp.setVisibility(View.GONE);
    }

    /**
     * Restored purchases, billing errors and billing initialization all need no action on this
     * screen, so these callbacks are empty.
     */
    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

}
