/*
 * Static helpers shared by the screens: the photo folder path, fixed once when the class loads,
 * the ads flag read through SharedPrefs, and an alert whose single OK button only dismisses it.
 */
package com.zallatra.camera.clone.photo.magic.editor.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

/**
 * Where the photos are saved, whether ads apply, and a plain alert.
 */
public class Share {
    /**
     * Ends with a slash, so a file name can be appended directly.
     */
    public static final String IMAGE_PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES) + "/Twin Camera/";

    /** Ads apply until the remove-ads purchase has stored is_ads_removed. */
    public static boolean isNeedToAdShow(Context context) {
        return !SharedPrefs.getBoolean(context, "is_ads_removed");
    }

    public static void showAlert(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
