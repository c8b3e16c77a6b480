/*
 * Shows a splash screen, waits eight seconds, then makes sure the camera permission is held before
 * sending the user on. A posted Runnable checks the permission and either routes onward or
 * requests it. onRequestPermissionsResult handles the answer: it asks again, routes onward, or
 * shows a dialog leading to the system settings page. onResume picks up after a return from
 * settings through the returnedFromSettings flag. Routing reads the "FRISTIME" string in the
 * "MyPref" preferences: YES opens MainActivity, anything else stores YES and opens InfoActivity,
 * and each route finishes this activity.
 */
package com.zallatra.camera.clone.photo.magic.editor.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zallatra.camera.clone.photo.magic.editor.R;

public class SplashActivity extends AppCompatActivity {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Set when the user taps Settings in the denial dialog; onResume clears it and checks the
     * permission once more.
     */
    boolean returnedFromSettings = false;
    /**
     * Created on the main thread, so the posted Runnable also runs there.
     */
    Handler handler = new Handler();
    Runnable routeRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Shared by every routing branch; on first launch the key is absent, so reads fall back to
        // NO.
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // The check and routing run 8000 ms after creation, on the main thread, unless the
        // activity is destroyed first.
        routeRunnable = new Runnable() {
            @Override
            public void run() {
                if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {


                       // A missing key reads as NO, so a fresh install takes the else branch and
                       // sees InfoActivity once.
                       if(pref.getString("FRISTIME", "NO").equals("YES"))
                       {
                           startActivity(new Intent(SplashActivity.this, MainActivity.class));
                           finish();
                       }
                       else
                       {
                           editor = pref.edit();
                           editor.putString("FRISTIME","YES");
                           // commit writes synchronously, so YES is stored before InfoActivity
                           // starts.
                           editor.commit();
                           startActivity(new Intent(SplashActivity.this, InfoActivity.class));
                           finish();
                       }




                } else {

                    // onRequestPermissionsResult never checks the request code 100 and handles
                    // every result the same way.
                    ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.CAMERA},100);
                }
            }
        };
        handler.postDelayed(routeRunnable, 8000L);
    }

    @Override
    protected void onDestroy() {
        // Keeps the delayed routing from starting an activity after this one is gone, for example
        // when the user leaves during the eight-second wait.
        handler.removeCallbacks(routeRunnable);
        super.onDestroy();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // An empty permissions array means the request was interrupted, so nothing is decided and
        // no route is taken.
        if (permissions.length == 0) {
            return;
        }
        boolean allPermissionsGranted = true;
        // If permissions is non-empty but grantResults is empty, allPermissionsGranted stays true
        // and the code routes onward.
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

                // True after a plain denial that did not pick never-ask-again, so the camera
                // request is sent again at once.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    Log.e("denied", permission);
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},100);
                } else {
                    // When there is neither a rationale nor a grant, the system will not show the
                    // prompt again, so only the settings page can change the permission.
                    if (ActivityCompat.checkSelfPermission(this, permission)
                            == PackageManager.PERMISSION_GRANTED) {
                       // Reached when the permission is held despite a non-granted result; routes
                       // the same way as the delayed Runnable.
                       if(pref.getString("FRISTIME", "NO").equals("YES"))
                       {
                           startActivity(new Intent(SplashActivity.this, MainActivity.class));
                           finish();
                       }
                       else
                       {
                           editor = pref.edit();
                           editor.putString("FRISTIME","YES");
                           editor.commit();
                           startActivity(new Intent(SplashActivity.this, InfoActivity.class));
                           finish();
                       }
                        Log.e("allowed", permission);
                    } else {
                        somePermissionsForeverDenied = true;
                        Log.e("set to never ask again", permission);
                    }
                }
            }
            if(somePermissionsForeverDenied) {
                // setCancelable(false) forces the user to choose between Settings and Cancel.
                final AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("Permissions Required")
                        .setMessage("You have forcefully denied some of the required permissions " +
                                "for this action. Please open settings, go to permissions and allow them.")
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details page in the system settings;
                                // FLAG_ACTIVITY_NEW_TASK starts it in a separate task.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", SplashActivity.this.getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                // This flag makes onResume check the permission again when the
                                // user comes back.
                                returnedFromSettings = true;
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();


                                // Closes this activity and those below it in the same task, so the
                                // app exits without the permission.
                                finishAffinity();

                            }
                        })
                        .setCancelable(false)
                        .create();
                alertDialog.show();
            } else{
                Log.e("MMMM","Deny");
            }
        }
        else {
            Log.e("MMMM","Granted");
            // Every result was granted, so this takes the same first-launch routing as the delayed
            // Runnable.
            if(pref.getString("FRISTIME", "NO").equals("YES"))
            {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
            else
            {
                editor = pref.edit();
                editor.putString("FRISTIME","YES");
                editor.commit();
                startActivity(new Intent(SplashActivity.this, InfoActivity.class));
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a return from the settings page triggers a check here; ordinary resumes, such as
        // the first one after onCreate, do nothing.
        if(returnedFromSettings) {
            returnedFromSettings = false;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED) {
                if(pref.getString("FRISTIME", "NO").equals("YES"))
                {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
                else
                {
                    editor = pref.edit();
                    editor.putString("FRISTIME","YES");
                    editor.commit();
                    startActivity(new Intent(SplashActivity.this, InfoActivity.class));
                    finish();
                }
            } else{
                // Still denied after settings. The result returns to onRequestPermissionsResult,
                // which may show the dialog again; the flag is cleared, so later resumes don't ask.
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},100);
            }
        }
    }
}
