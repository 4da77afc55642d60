/*
 * Drives MainActivity under Robolectric, checking what each button and drawer item starts, how
 * storage permission results are handled, when the rating prompt appears and how the auto-save
 * switch drives ClipboardService. Started activities and services are read back one at a time from
 * the application's shadow queues. The rate preferences are read directly from the
 * RateNotification file. Each test launches fresh activities through launch, so those preferences
 * carry state from one launch to the next.
 */
package com.solmedex.videodownloaderforpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.Menu;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.solmedex.videodownloaderforpin.activity.CopyAndPasteActivity;
import com.solmedex.videodownloaderforpin.activity.GalleryActivity;
import com.solmedex.videodownloaderforpin.activity.MainActivity;
import com.solmedex.videodownloaderforpin.service.ClipboardService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.helpers.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The storage pair that PermissionHelper asks for, in the same order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; this is the file RatingDialog writes and the launch counter uses.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("RateNotification", 0);

    private MainActivity launch() {
        // setup takes the activity through create, start and resume before it is returned.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        return activity;
    }

    /** The drawer moves in computeScroll, which frames would call on a device. */
    private static void settle(DrawerLayout drawer) {
        // 40 steps of 50 ms give the drawer two seconds of simulated time to finish its slide.
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns and gives null once the queue is
        // empty, which the assertNull checks rely on.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homeScreenButtons() {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.iv_menu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.cv_copy_url).performClick();
        assertEquals(CopyAndPasteActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.cv_how_to_use).performClick();
        assertEquals("https://www.youtube.com/playlist?list=EXAMPLE_PLAYLIST", nextStarted().getDataString());

        activity.findViewById(R.id.img_instagram).performClick();
        // No app for that package is installed yet, so the button only shows a toast.
        assertEquals("Install Pinterest", ShadowToast.getTextOfLatestToast());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for the package lets the second click open it.
        TestSupport.installApp("com.pinterest", launcher);
        activity.findViewById(R.id.img_instagram).performClick();
        assertEquals("com.pinterest", nextStarted().getComponent().getPackageName());

        // Without storage access the gallery asks for it, and the grant opens the gallery.
        activity.findViewById(R.id.iv_gallery).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        // Request code 2 is PermissionHelper.STORAGE_REQUEST_CODE.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(GalleryActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Once the permissions are really granted, the button skips the request and opens the
        // gallery at once.
        shadowOf(app).grantPermissions(STORAGE);
        activity.findViewById(R.id.iv_gallery).performClick();
        assertEquals(GalleryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void deniedStorageWithRationaleLeadsToSettings() {
        MainActivity activity = launch();
        activity.findViewById(R.id.iv_gallery).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        // An interrupted request (no results) is no grant.
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        // Neither the gallery nor a settings screen starts on that answer.
        assertNull(nextStarted());

        // With the platform ready to explain the permission, a denial brings up the dialog that
        // points to settings instead of starting anything.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(nextStarted());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msgWrapper_grant_storage_access_click_on_setting), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package scheme URI names this app, so settings opens its details page.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // A later grant asked for by the auto-save switch starts the service, not the gallery.
        activity.findViewById(R.id.cv_auto_save).performClick();
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(nextStarted());
        // The activity remembers which action asked for storage: the same grant that opened the
        // gallery before now starts the service, and no activity starts.
        assertEquals(ClipboardService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void drawerItems() {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        shadowOf(app).grantPermissions(STORAGE);
        String store = "market://details?id=" + app.getPackageName();
        int[] items = {R.id.nav_gallery, R.id.nav_how_to_use, R.id.nav_rate, R.id.nav_privacy};
        // Expected result per item: a class name where the intent names a component, a data string
        // otherwise.
        String[] opened = {GalleryActivity.class.getName(), "https://www.youtube.com/playlist?list=EXAMPLE_PLAYLIST",
                store, "http://privacy.example/privacy.html"};
        for (int i = 0; i < items.length; i++) {
            // Opened without animation so each item starts from an open drawer; selecting an item
            // must close it again.
            drawer.openDrawer(GravityCompat.START, false);
            menu.performIdentifierAction(items[i], 0);
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            Intent started = nextStarted();
            assertEquals(opened[i], started.getComponent() != null ? started.getComponent().getClassName() : started.getDataString());
        }

        menu.performIdentifierAction(R.id.nav_invite, 0);
        // The started intent is a chooser, so the send intent sits in its EXTRA_INTENT extra.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.text_for_share_app) + "\n" + AppUtils.PLAY_STORE_URL, share.getStringExtra(Intent.EXTRA_TEXT));

        // With no store app, rating falls back to the store's web page.
        shadowOf(app).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=" + app.getPackageName();
        // checkActivities makes startActivity throw for intents nothing resolves, so the market
        // link fails; this browser entry resolves only the exact web URI, letting the fallback
        // succeed.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName("com.example.browser", "Browser"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        menu.performIdentifierAction(R.id.nav_rate, 0);
        assertEquals(web, nextStarted().getDataString());
    }

    @Test
    public void ratingPromptComesOnTheSecondLaunchOfEachCycle() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        launch();
        // The first launch stores 1 and posts no notification 66, the rate notification.
        assertEquals(1, prefs.getInt("num_open", -1));
        assertNull(shadowOf(notifications).getNotification(66));

        // The second launch of a cycle shows the DialogRating fragment and posts notification 66,
        // whose tap opens the store app's link.
        MainActivity second = launch();
        DialogFragment dialog = (DialogFragment) second.getFragmentManager().findFragmentByTag("DialogRating");
        assertNotNull(dialog);
        Notification rate = shadowOf(notifications).getNotification(66);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(rate.contentIntent).getSavedIntent().getDataString());

        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button's write goes through apply and is asynchronous, hence the settle
        // before the flag is read.
        TestSupport.settle();
        assertTrue(prefs.getBoolean("cb_dont_remind_me", false));
        notifications.cancelAll();
        // Setting the counter back to 1 makes the next launch the second of its cycle, so only the
        // flag can keep the prompt away.
        prefs.edit().putInt("num_open", 1).apply();
        MainActivity next = launch();
        assertNull(next.getFragmentManager().findFragmentByTag("DialogRating"));
        assertNull(shadowOf(notifications).getNotification(66));
    }

    @Test
    public void openCounterWrapsAfterFourLaunches() {
        int[] stored = new int[5];
        for (int i = 0; i < stored.length; i++) {
            launch();
            stored[i] = prefs.getInt("num_open", -1);
        }
        // The fourth launch stores 0 instead of 4 and the fifth stores 1, so the counter wraps
        // after four and each cycle's second launch comes around again.
        assertEquals("[1, 2, 3, 0, 1]", java.util.Arrays.toString(stored));
    }

    @Test
    public void autoSaveSwitchStartsAndStopsTheService() {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity activity = launch();
        Switch serviceSwitch = activity.findViewById(R.id.sw_service);
        TextView status = activity.findViewById(R.id.tv_download_stats);
        assertEquals(activity.getString(R.string.disable), status.getText().toString());

        activity.findViewById(R.id.cv_auto_save).performClick();
        assertTrue(serviceSwitch.isChecked());
        assertEquals(ClipboardService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.active), status.getText().toString());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification under id 4 is posted so the check below shows that turning the switch off
        // clears it.
        notifications.notify(4, new Notification());
        serviceSwitch.performClick();
        assertEquals(ClipboardService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.disable), status.getText().toString());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void autoSaveOfflineShowsTheNoInternetDialog() {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity activity = launch();
        // A null active network makes AppUtils.isNetworkConnected return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.sw_service).performClick();
        assertEquals(activity.getString(R.string.no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(app).getNextStartedService());
        // The switch ends unchecked and no service starts, so the offline click leaves nothing
        // running.
        assertFalse(((Switch) activity.findViewById(R.id.sw_service)).isChecked());
    }
}
