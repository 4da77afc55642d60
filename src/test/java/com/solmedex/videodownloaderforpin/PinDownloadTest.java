/*
 * Exercises the download paths end to end against the site from TestSupport.site. It covers
 * pasting or sharing a link on CopyAndPasteActivity, the clipboard watcher in ClipboardService,
 * fetchPin on pages without pin data, and the download-complete notification. Downloads are
 * observed as requests queued on the shadow DownloadManager, and the LegacyStorageRequest shadow
 * resolves their destinations under the public storage folders. Storage permission is granted
 * before each test and the site is closed after it.
 */
package com.solmedex.videodownloaderforpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.solmedex.videodownloaderforpin.activity.CopyAndPasteActivity;
import com.solmedex.videodownloaderforpin.activity.GalleryActivity;
import com.solmedex.videodownloaderforpin.activity.MainActivity;
import com.solmedex.videodownloaderforpin.api.respone.MediaResponse;
import com.solmedex.videodownloaderforpin.service.ClipboardService;
import com.solmedex.videodownloaderforpin.service.ServiceReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.download.PinDownloader;
import standin.StandInSite;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyStorageRequest.class)
public class PinDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    private StandInSite site;

    @Before
    public void startSite() throws Exception {
        // Each test starts its own site from no-state.html and closes it in stopSite.
        site = TestSupport.site("no-state.html");
        TestSupport.forgetSnackbars();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopSite() {
        site.close();
    }

    private void copy(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /** Waits for the n-th request and returns [its url, its destination]. */
    private String[] download(int n) throws InterruptedException {
        // The request is queued asynchronously, so the count is polled; n counts from 1 while
        // getRequest counts from 0.
        TestSupport.waitFor(() -> shadowOf(downloads).getRequestCount() == n);
        DownloadManager.Request request = shadowOf(downloads).getRequest(n - 1);
        return new String[]{shadowOf(request).getUri().toString(), shadowOf(request).getDestination().getPath()};
    }

    private static String snackbarText(Activity activity) {
        TestSupport.settle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // Null means no snackbar is on screen, which the timeout check below relies on.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void pasteALinkAndDownloadIt() throws Exception {
        CopyAndPasteActivity activity = Robolectric.buildActivity(CopyAndPasteActivity.class).setup().get();
        EditText link = activity.findViewById(R.id.ed_link);
        copy(site.pinUrl("4711"));
        activity.findViewById(R.id.ll_paste).performClick();
        // Paste copies the clipboard text into the field unchanged when it is a pin link.
        assertEquals(site.pinUrl("4711"), link.getText().toString());

        activity.findViewById(R.id.ll_download).performClick();
        String[] video = download(1);
        // Pin 4711 is a video, fetched at 720p and saved as PinMedia/Video/Pin<digits>.mp4.
        assertEquals("https://media.example/720p/4711.mp4", video[0]);
        assertTrue(video[1], video[1].matches(".*/PinMedia/Video/Pin\\d+\\.mp4"));

        link.setText(site.pinUrl("4712"));
        activity.findViewById(R.id.ll_download).performClick();
        String[] image = download(2);
        // Pin 4712 is an image, taken from the originals and saved under PinMedia/Photo with its
        // png extension.
        assertEquals("https://media.example/originals/4712.png", image[0]);
        assertTrue(image[1], image[1].matches(".*/PinMedia/Photo/Pin\\d+\\.png"));
    }

    @Test
    public void pasteScreenRefusesWhatItCannotSave() throws Exception {
        CopyAndPasteActivity activity = Robolectric.buildActivity(CopyAndPasteActivity.class).setup().get();
        EditText link = activity.findViewById(R.id.ed_link);
        String enterLink = activity.getString(R.string.enter_instagram_link);
        copy("just some text");
        activity.findViewById(R.id.ll_paste).performClick();
        // Text that is no link is not pasted; the field stays empty and the enter-link snackbar
        // shows.
        assertEquals("", link.getText().toString());
        assertEquals(enterLink, snackbarText(activity));
        // The clock runs on until that snackbar has timed out and left, so the next one shows at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(activity.findViewById(com.google.android.material.R.id.snackbar_text));

        link.setText("https://example.com/not-a-pin");
        activity.findViewById(R.id.ll_download).performClick();
        // A URL that is not a pin link gets the same snackbar rather than a download.
        assertEquals(enterLink, snackbarText(activity));

        activity.findViewById(R.id.iv_delete_url).performClick();
        assertEquals("", link.getText().toString());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        link.setText(site.pinUrl("4711"));
        activity.findViewById(R.id.ll_download).performClick();
        // With no active network the download is refused with the no-internet dialog.
        assertEquals(activity.getString(R.string.no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void pagesWithoutPinDataGiveNullAndSaveNothing() throws Exception {
        MediaResponse[] results = new MediaResponse[2];
        // fetchPin does network work, so it runs off the main thread and the test polls until that
        // thread ends.
        Thread fetch = new Thread(() -> {
            results[0] = new PinDownloader().fetchPin(site.configUrl(), app);
            results[1] = new PinDownloader().fetchPin(site.pinUrl("9999"), app);
        });
        fetch.start();
        TestSupport.waitFor(() -> !fetch.isAlive());
        // The config page and pin 9999 both lack pin data, so fetchPin returns null for each.
        assertNull(results[0]);
        assertNull(results[1]);

        CopyAndPasteActivity activity = Robolectric.buildActivity(CopyAndPasteActivity.class).setup().get();
        EditText link = activity.findViewById(R.id.ed_link);
        link.setText(site.configUrl() + "?pin.it");
        activity.findViewById(R.id.ll_download).performClick();
        link.setText(site.pinUrl("9999"));
        activity.findViewById(R.id.ll_download).performClick();
        // Nothing observable marks the end of a failed fetch, so the test waits a fixed second
        // before checking that no request was queued.
        Thread.sleep(1000);
        TestSupport.settle();
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void sharedLinkOpensThePasteScreen() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look " + site.pinUrl("4711"));
        // The manifest routes a plain-text share to CopyAndPasteActivity.
        String handler = app.getPackageManager().resolveActivity(share, 0).activityInfo.name;
        assertEquals(CopyAndPasteActivity.class.getName(), handler);
        CopyAndPasteActivity activity = Robolectric.buildActivity(CopyAndPasteActivity.class, share).setup().get();
        // The whole shared text, words before the link included, lands in the field.
        assertEquals("look " + site.pinUrl("4711"), ((EditText) activity.findViewById(R.id.ed_link)).getText().toString());
        activity.onBackPressed();
        // Back from a shared link starts MainActivity and finishes this screen.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clipboardServiceSavesCopiedPinLinks() throws Exception {
        ClipboardService service = Robolectric.buildService(ClipboardService.class).create().get();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        // The service runs in the foreground under its notificationId, and its first action is the
        // stop button.
        assertEquals(ClipboardService.notificationId, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.stop), String.valueOf(foreground.actions[0].title));

        copy("nothing to save here");
        // No request can appear for plain text, so a short fixed wait precedes the zero check.
        Thread.sleep(300);
        TestSupport.settle();
        assertEquals(0, shadowOf(downloads).getRequestCount());
        copy(site.pinUrl("4711"));
        // A copied pin link is picked up without any activity open and queued like a pasted one.
        assertEquals("https://media.example/720p/4711.mp4", download(1)[0]);

        Intent stop = shadowOf(foreground.actions[0].actionIntent).getSavedIntent();
        // Delivering the stop action's saved intent straight to ServiceReceiver does what a tap on
        // that action would; the service stops and its foreground notification is gone.
        new ServiceReceiver().onReceive(app, stop);
        assertEquals(ClipboardService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(ClipboardService.notificationId));
    }

    @Test
    public void downloadCompleteNotificationOpensTheGallery() {
        // A bare completion broadcast, with no download id, is enough to post the completion
        // notification.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        TestSupport.settle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The completion notification is the first one posted, and its tap opens GalleryActivity.
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.download_is_complete_successfully), String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(GalleryActivity.class.getName(), shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
