/*
 * Drives one cold start the way the device would: it resolves the launch intent from the manifest,
 * builds each activity from the class name the previous one asked for, and moves the main looper's
 * clock forward instead of sleeping. NATIVE graphics mode makes draw produce real pixels, so the
 * PNG shows the laid-out screen.
 */
package com.zallatra.camera.clone.photo.magic.editor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric, which stands in for the device: `mvn -B test -Dtest=StartApp`.
 * It plays the host's part only: opens the launcher's activity, lets the splash's 8 s pass,
 * grants CAMERA at the prompt as the user would, then prints the screen in front and writes a PNG
 * of it to target/screen.png. The default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the manifest's launcher activity, so the run starts wherever a real launcher
        // would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        // idleFor runs every task posted within 8 s of simulated time, so the splash's delayed
        // step runs with no real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // The same permission array the splash asked for is handed back in its result.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Granting first makes a later permission check agree with the result delivered on the
        // next line.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // 100 is the request code these tests always answer with, as SplashActivityTest does too.
        splash.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED});

        // After the grant the splash has started its next screen; open builds that activity for
        // real.
        Activity front = open(shadowOf(splash).getNextStartedActivity());
        System.out.println("Screen in front: " + front.getClass().getSimpleName());
        View screen = front.getWindow().getDecorView();
        // setup() has laid out the decor view, so its width and height are not zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class is loaded by name, so any screen the app routes to can be built. An intent
        // without a component would throw NullPointerException here.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
