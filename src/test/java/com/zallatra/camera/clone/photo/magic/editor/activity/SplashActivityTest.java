/*
 * Robolectric tests of how the app starts: the launch intent and application, the splash's timed
 * routing, the CAMERA permission dialogs, and routing only once. The first launch goes to
 * InfoActivity and later launches go to MainActivity. openAndWait builds the splash and moves the
 * main looper 8 s so its delayed step runs. next and clickLatestDialog are package-level helpers
 * that MainActivityTest reuses. Permission answers go to onRequestPermissionsResult by hand with
 * request code 100, after the shadow application's grants are set to match.
 */
package com.zallatra.camera.clone.photo.magic.editor.activity;

import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.zallatra.camera.clone.photo.magic.editor.R;
import com.zallatra.camera.clone.photo.magic.editor.TwinCameraAppication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The Application the activities receive, so grants and preferences set on it reach them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<SplashActivity> openAndWait() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // 8 s of looper time covers the splash's delay; without it nothing is routed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        return splash;
    }

    static String next(Activity activity) {
        // Each call consumes one started intent, so a second call reads the next one; it throws
        // NullPointerException when nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static void clickLatestDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idling runs whatever the click posted, such as a start or a dismissal.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(SplashActivity splash, int result) {
        // Delivers the answer without any prompt; the shadow application's grants must be changed
        // separately to match.
        splash.onRequestPermissionsResult(100, new String[]{CAMERA}, new int[]{result});
    }

    @Test
    public void launcherStartsTheApplicationWithItsAdLoaded() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // TwinCameraAppication keeps a static instance, which is the Application Robolectric
        // created.
        assertSame(app, TwinCameraAppication.getInstance());
        // With the stub, loadAd marks the ad loaded at once, so it is ready by the time the
        // application exists.
        assertTrue(TwinCameraAppication.getInstance().mInterstitialAd.isLoaded());
    }

    @Test
    public void firstLaunchOpensInfoAndLaterLaunchesOpenTheCamera() {
        // Granted first, so the splash routes without asking.
        shadowOf(app).grantPermissions(CAMERA);
        assertEquals(InfoActivity.class.getName(), next(openAndWait().get()));
        // The first route stores FRISTIME = YES in MyPref; the NO default only shows the key was
        // never written.
        assertEquals("YES", app.getSharedPreferences("MyPref", 0).getString("FRISTIME", "NO"));
        // The second splash sees the stored flag and goes to the camera screen.
        assertEquals(MainActivity.class.getName(), next(openAndWait().get()));
    }

    @Test
    public void withoutCameraItAsksAgainWhenDeniedAndRoutesWhenGranted() {
        // Nothing is granted, so after the wait the splash asks for CAMERA.
        SplashActivity splash = openAndWait().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(CAMERA, asked.requestedPermissions[0]);
        // With a rationale to show, a denial counts as a plain refusal and the splash asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        answer(splash, PERMISSION_DENIED);
        // A different request object shows a second request was made.
        assertNotSame(asked, shadowOf(splash).getLastRequestedPermission());
        shadowOf(app).grantPermissions(CAMERA);
        // A grant then routes as usual; this is a first launch, so the splash goes to
        // InfoActivity.
        answer(splash, PERMISSION_GRANTED);
        assertEquals(InfoActivity.class.getName(), next(splash));
    }

    @Test
    public void deniedForGoodOffersSettingsAndCancelClosesTheApp() {
        ActivityController<SplashActivity> controller = openAndWait();
        SplashActivity splash = controller.get();
        // With no rationale to show, the denial is taken as final, and the dialog offers the
        // settings screen.
        answer(splash, PERMISSION_DENIED);
        assertEquals("Permissions Required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens this app's details page in Settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        // Coming back from Settings still without the permission asks once more.
        controller.pause().resume();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        controller.pause().resume();
        // A second resume must not ask again while that request is pending.
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
        answer(splash, PERMISSION_DENIED);
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(CAMERA);
        // Once granted in Settings, resuming alone routes onward.
        controller.pause().resume();
        assertEquals(InfoActivity.class.getName(), next(splash));

        splash = openAndWait().get();
        // A fresh splash with CAMERA denied; the negative button finishes it.
        shadowOf(app).denyPermissions(CAMERA);
        answer(splash, PERMISSION_DENIED);
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingOrRotatingBeforeTheWaitRoutesOnlyOnce() {
        shadowOf(app).grantPermissions(CAMERA);
        // Left with back before the delay and then destroyed, this splash must start nothing
        // later.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // recreate destroys the first instance and builds another, as a rotation does; only the
        // new one may route.
        SplashActivity rotated = Robolectric.buildActivity(SplashActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(InfoActivity.class.getName(), next(rotated));
        // next(rotated) took the only start, so null here means no other instance started
        // anything.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void infoButtonOpensTheCameraScreen() {
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // btn_start must start MainActivity and finish the info screen.
        info.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(), next(info));
        assertTrue(info.isFinishing());
    }
}
