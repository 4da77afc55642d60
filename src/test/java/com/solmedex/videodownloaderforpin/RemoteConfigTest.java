/*
 * Checks how the home screen reacts to the remote config that a local HTTP server returns. Each
 * test starts the server with one config file through TestSupport.site, builds MainActivity, and
 * runs the main looper until the expected dialogs or the notification with id 55 appear. Dialogs
 * are found by their message text. One test holds the config request back until the activity is
 * gone.
 */
package com.solmedex.videodownloaderforpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.solmedex.videodownloaderforpin.activity.MainActivity;
import com.solmedex.videodownloaderforpin.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import app.api.WallpaperApi;
import standin.StandInSite;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Every shown dialog is cast to AlertDialog, so this helper expects only alert dialogs on
     * screen. String.valueOf turns a null message into "null" rather than throwing. Returns the
     * first match, or null when none matches.
     */
    private static AlertDialog dialogWithMessage(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void configShowsAnnouncementUpdateAndPromotion() throws Exception {
        try (StandInSite site = TestSupport.site("config-announce.json")) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Two dialogs, the update and the announcement, must both be up before anything is
            // checked.
            TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);

            // The promotion comes as a notification, not a dialog; its tap intent must open the
            // promoted package's store page.
            Notification promotion = shadowOf(notifications).getNotification(55);
            assertEquals("New app", String.valueOf(promotion.extras.getCharSequence(Notification.EXTRA_TITLE)));
            assertEquals("Save more pins", String.valueOf(promotion.extras.getCharSequence(Notification.EXTRA_TEXT)));
            assertEquals("market://details?id=com.example.promoted", shadowOf(promotion.contentIntent).getSavedIntent().getDataString());

            AlertDialog update = dialogWithMessage(activity.getString(R.string.update_version));
            assertEquals(activity.getString(R.string.update), String.valueOf(shadowOf(update).getTitle()));
            // The update dialog can be dismissed, but the announcement below cannot, so the
            // contrast is checked on both.
            assertTrue(shadowOf(update).isCancelable());

            AlertDialog announcement = dialogWithMessage("Try our new app");
            assertFalse(shadowOf(announcement).isCancelable());
            // The neutral button is the announcement's way out; settle lets the dialog finish
            // closing before the started intent is read.
            announcement.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            TestSupport.settle();
            assertEquals("market://details?id=com.example.newapp", shadowOf(app).getNextStartedActivity().getDataString());
        }
    }

    /** Launches with the config and checks that its "Hello" announcement is the only dialog. */
    private void launchShowsOnlyTheAnnouncement(String config) throws Exception {
        try (StandInSite site = TestSupport.site(config)) {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Seeing "Hello" only proves the config arrived. The sleep and settle give any later
            // update dialog or promotion the time to show before the counts are checked.
            TestSupport.waitFor(() -> dialogWithMessage("Hello") != null);
            Thread.sleep(300);
            TestSupport.settle();
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            assertTrue(shadowOf(dialogWithMessage("Hello")).isCancelable());
            assertNull(shadowOf(notifications).getNotification(55));
        }
    }

    @Test
    public void sameVersionGetsNoUpdateDialog() throws Exception {
        launchShowsOnlyTheAnnouncement("config-same-version.json");
    }

    @Test
    public void olderConfigVersionGetsNoUpdateDialog() throws Exception {
        launchShowsOnlyTheAnnouncement("config-old-version.json");
    }

    @Test
    public void leavingBeforeTheConfigArrivesShowsNoDialog() throws Exception {
        try (StandInSite site = TestSupport.site("config-announce.json")) {
            CountDownLatch left = new CountDownLatch(1);
            // Every request on the shared client blocks on the latch, so the config can't arrive
            // until the activity is destroyed. The interceptor can throw only IOException, so an
            // interrupt is wrapped in one.
            MainApplication.httpClient = MainApplication.httpClient.newBuilder().addInterceptor(chain -> {
                try {
                    left.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return chain.proceed(chain.request());
            }).build();
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            home.get().finish();
            // The activity is finished and taken through its whole teardown while the request is
            // still held back.
            home.pause().stop().destroy();
            left.countDown();
            // The promotion notification still appears after the activity is gone, which proves
            // the config was fetched and handled. Only the dialogs must be skipped.
            TestSupport.waitFor(() -> shadowOf(notifications).getNotification(55) != null);
            Thread.sleep(300);
            TestSupport.settle();
            assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        }
    }

    @Test
    public void emptyAnswerShowsNothing() throws Exception {
        try (StandInSite site = TestSupport.site("config-empty.json")) {
            // fetchAppConfig runs directly on the test thread and must give null for this config,
            // before the activity even tries it.
            assertNull(WallpaperApi.fetchAppConfig());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Thread.sleep(300);
            TestSupport.settle();
            assertTrue(ShadowDialog.getShownDialogs().isEmpty());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            // A config that yields nothing must also leave the home screen running.
            assertFalse(activity.isFinishing());
        }
    }
}
