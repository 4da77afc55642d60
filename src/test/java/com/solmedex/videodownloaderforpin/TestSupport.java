package com.solmedex.videodownloaderforpin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInSite;

/** What several tests share: the stand-in site, waiting for worker threads, fake installed apps. */
final class TestSupport {

    /** Starts the stand-in with the named config file and points the app's config.url at it. */
    static StandInSite site(String config) throws IOException {
        StandInSite site = new StandInSite(new File("src/test/resources/site", config), new File("src/test/resources/site/pins"));
        System.setProperty("config.url", site.configUrl());
        return site;
    }

    /** Runs the main looper until the condition holds; worker threads post their results there. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** Lets animations end, as frames would on a device. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Forgets a snackbar that an earlier test left current: Material's SnackbarManager is one object for
     * the JVM, and a new snackbar would wait behind that one (and be lost if collected while it waits).
     */
    static void forgetSnackbars() throws ReflectiveOperationException {
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** Makes an app with one activity taking the given filter look installed. */
    static void installApp(String packageName, IntentFilter filter) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
    }

    private TestSupport() {
    }
}
