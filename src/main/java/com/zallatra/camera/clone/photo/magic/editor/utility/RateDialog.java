/*
 * One static call builds and shows an AlertDialog on the given activity. The positive button opens
 * this package's store page through a market: URI, the negative one starts ExitActivity, and a
 * dismissed dialog leaves the user where they were.
 */
package com.zallatra.camera.clone.photo.magic.editor.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zallatra.camera.clone.photo.magic.editor.R;
import com.zallatra.camera.clone.photo.magic.editor.activity.ExitActivity;

/**
 * Shown on back from the camera screen: rate the app in the store, or leave it.
 */
public class RateDialog {
    public static void ratingDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("Enjoying the app? Please rate it in the store.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package name is read at run time, so the link always follows the
                        // installed application id.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Going through ExitActivity ends the calling activity as well, because
                        // finishAffinity closes the whole task.
                        activity.startActivity(new Intent(activity, ExitActivity.class));
                    }
                })
                .setCancelable(true)
                .show();
    }
}
