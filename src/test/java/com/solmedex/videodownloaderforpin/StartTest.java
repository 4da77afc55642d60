/*
 * Checks how the app starts. One test follows the launcher entry to the splash screen, which must
 * finish and hand over to MainActivity; the test then builds that activity from the intent the
 * splash screen started. The other test checks that an "AppsLink" extra is carried through to
 * MainActivity, which opens that package's store page and kills the process.
 */
package com.solmedex.videodownloaderforpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.solmedex.videodownloaderforpin.activity.MainActivity;
import com.solmedex.videodownloaderforpin.activity.SplashScreenActivity;
import com.solmedex.videodownloaderforpin.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import standin.StandInSite;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the app from its launcher entry, as a user does, and says which screen it reached. */
    @Test
    public void launcherOpensTheHomeScreen() throws Exception {
        try (StandInSite site = TestSupport.site("config-empty.json")) {
            // Both static fields must already be set before any activity is built.
            assertNotNull(MainApplication.gson);
            assertNotNull(MainApplication.httpClient);
            android.app.Application app = RuntimeEnvironment.getApplication();
            // The launcher activity is looked up from the manifest's launch intent rather than
            // named, so the test follows the real entry point.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
            // The splash screen closes itself after starting the next screen.
            assertTrue(splash.isFinishing());

            Intent next = shadowOf(app).getNextStartedActivity();
            Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Running the main looper lets posted work finish before the drawer is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(home.findViewById(R.id.drawer_layout).isShown());
            System.out.println("Reached screen: " + home.getClass().getSimpleName());
        }
    }

    @Test
    public void appsLinkOpensThatPackagesStorePage() {
        Intent launch = new Intent().putExtra("AppsLink", "com.example.other");
        Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The splash screen passes the link on as the "value" extra.
        assertEquals("com.example.other", next.getStringExtra("value"));

        // Only onCreate is run. Opening the store page and killing the process happen there,
        // before the activity would show.
        Robolectric.buildActivity(MainActivity.class, next).create();
        assertEquals("market://details?id=com.example.other", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
