/*
 * Runs as a foreground service that watches the clipboard and downloads pins. onCreate posts the
 * ongoing notification, calls PinStateParser.init and registers clipListener. Each clip change
 * whose first item's text contains pinterest.com or pin.it starts a ClipboardFetchTask on a new
 * thread, provided the network is connected. The task asks PinDownloader for a MediaResponse, then
 * downloads its 720p video, or its original image when there is no videos object. The
 * notification's stop action goes to ServiceReceiver, which stops the service, and onDestroy then
 * unregisters the listener.
 */
package com.solmedex.videodownloaderforpin.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.download.PinDownloader;
import app.ui.helpers.AppUtils;
import app.pin.core.parser.PinStateParser;

import com.crashlytics.android.Crashlytics;
import com.solmedex.videodownloaderforpin.R;
import com.solmedex.videodownloaderforpin.activity.MainActivity;
import com.solmedex.videodownloaderforpin.api.respone.MediaResponse;

import java.util.regex.Pattern;

public class ClipboardService extends Service {
    private static final String logTag = "ClipboardManager";
    /**
     * Assigned only in onCreate. The listener is registered only when this is non-null, so
     * clipListener can use it without a check.
     */
    private ClipboardManager clipboardManager;
    /**
     * Shared with ServiceReceiver, which cancels this id to remove the foreground notification. It
     * is also the request code of the content PendingIntent, so changing it affects both places.
     */
    public static int notificationId = 4;

    @Override
    public void onCreate() {
        // If PinStateParser.init or getSystemService throws, the listener is never registered and
        // super.onCreate is skipped. The service then stays up with its notification but never
        // reacts to copies.
        try {
            // Runs first, so the service is already in the foreground before it can react to any
            // clip.
            showNotification();
            PinStateParser.init();
            clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                clipboardManager.addPrimaryClipChangedListener(clipListener);
            }
            super.onCreate();
        } catch (Exception ignored) {
            Crashlytics.logException(ignored);
            ignored.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(logTag, "onDestroy clip");
        try {
            // stopForeground(true) also removes the ongoing notification. Removing the listener
            // afterwards stops clip changes from starting fetch tasks once the service is gone.
            this.stopForeground(true);
            this.stopSelf();
            if (clipboardManager != null) {
                clipboardManager.removePrimaryClipChangedListener(clipListener);
            }
            super.onDestroy();
        } catch (Exception ignored) {
            Crashlytics.logException(ignored);
            ignored.printStackTrace();
        }
    }

    private ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {

        @Override
        public void onPrimaryClipChanged() {
            try {
                if (clipboardManager.getPrimaryClip() != null) {

                    // Only the first clip item is read. coerceToText turns any item, including a
                    // URI, into text, so the pattern check always gets a string.
                    String copyUrl = clipboardManager
                            .getPrimaryClip()
                            .getItemAt(0)
                            .coerceToText(ClipboardService.this)
                            .toString();
                    // The dot here is unescaped, so it matches any character in that position,
                    // whereas pin\\.it below requires a literal dot. Both use find, so a match
                    // anywhere in the text counts.
                    boolean matchPinterest = Pattern
                            .compile("pinterest.com")
                            .matcher(copyUrl)
                            .find();
                    boolean matchPin_It = Pattern
                            .compile("pin\\.it")
                            .matcher(copyUrl)
                            .find();
                    if (matchPinterest || matchPin_It) {
                        Log.i(logTag, "onPrimaryClipChanged: " + copyUrl);
                        // When there is no connection, the copied link is dropped rather than
                        // queued. Copying it again later is the only retry.
                        if (AppUtils.isNetworkConnected()) {
                            // Fetching and downloading run on a new thread instead of the
                            // listener's thread. Each matching copy gets its own thread, so
                            // copying the same link twice runs two fetches.
                            new Thread(new ClipboardFetchTask(copyUrl)).start();
                        }
                    } else {
                        Log.d(logTag, "onPrimaryClipChanged false");
                    }
                }
            } catch (Exception ignored) {
                Crashlytics.logException(ignored);
                ignored.printStackTrace();
            }
        }
    };


    /**
     * Not static, so it can call the service's getBaseContext and cancelNotification directly.
     */
    public class ClipboardFetchTask implements Runnable {
        String url;

        ClipboardFetchTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // Keeps the low 28 bits of the clock, so the id is always a non-negative int. For
            // example, 0x18F2A3B4C5D & 0xfffffff = 0xA3B4C5D. cancelNotification receives it when
            // the fetch returns null or throws.
            int notiId = (int) (System.currentTimeMillis() & 0xfffffff);
            try {
                PinDownloader pinDownloader = new PinDownloader();

                MediaResponse mediaResponse = pinDownloader.fetchPin(url, getBaseContext());
                if (mediaResponse != null) {
                    // Videos take precedence: once a videos object exists, images are never
                    // checked. If video_list or V_720P is missing in that case, nothing is
                    // downloaded.
                    if (mediaResponse.getVideos() != null) {
                        if (mediaResponse.getVideos().getVideoList() != null) {
                            if (mediaResponse.getVideos().getVideoList().getV720p() != null) {
                                pinDownloader.downloadVideo(mediaResponse.getVideos().getVideoList().getV720p().getUrl(), getBaseContext());
                            }
                        }
                    } else if (mediaResponse.getImages() != null) {
                        if (mediaResponse.getImages().getOrig() != null) {
                            pinDownloader.downloadImage(mediaResponse.getImages().getOrig().getUrl(), getBaseContext());
                        }
                    }
                } else {
                    cancelNotification(notiId);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                cancelNotification(notiId);
            }
        }
    }

    // Shows the foreground notification with a stop action handled by ServiceReceiver
    private void showNotification() {
        // The stop action's request code comes from the clock and uses FLAG_CANCEL_CURRENT, so an
        // earlier stop PendingIntent with the same request code is cancelled and replaced.
        try {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId,
                    notificationIntent, 0);
            Intent removeNotiIntent = new Intent(this, ServiceReceiver.class);
            removeNotiIntent.putExtra("type", "stop");
            PendingIntent removeIntent = PendingIntent.getBroadcast(this,
                    (int) System.currentTimeMillis(), removeNotiIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            Bitmap icon = BitmapFactory
                    .decodeResource(getResources(), R.drawable.ic_notification);
            Notification notification;

            // The notification is posted on the channel that AppUtils.getAutoSaveChannelId
            // returns.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this, AppUtils.getAutoSaveChannelId(getBaseContext()));

            notification = builder
                    .setContentTitle(getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(this.getString(R.string.notification_copy_to_download)))
                    .setContentText(this.getString(R.string.notification_copy_to_download))
                    .setLargeIcon(icon)
                    .setSmallIcon(R.drawable.ic_notification_lanchar)
                    .addAction(R.drawable.ic_power_off, this.getString(R.string.stop), removeIntent)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent)
                    .setGroup("AutoDownload")
                    .setOngoing(true)
                    .build();
            // notify and startForeground use the same notificationId, so they update a single
            // notification, which startForeground then ties to the service.
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.notify(notificationId, builder.build());
            }
            startForeground(notificationId,
                    notification);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }

    /**
     * The parameter shadows the static notificationId, so this cancels the id passed in, not the
     * foreground notification.
     */
    private void cancelNotification(int notificationId) {
        try {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
        } catch (Exception ignored) {
            Crashlytics.logException(ignored);
            ignored.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; onCreate then
        // re-registers the listener.
        return START_STICKY;
    }
}
