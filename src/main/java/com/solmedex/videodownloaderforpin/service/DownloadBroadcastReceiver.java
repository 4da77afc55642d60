/*
 * Reacts to DownloadManager's completion broadcast by posting an auto-cancelling, maximum-priority
 * notification that opens GalleryActivity when tapped. It does not read which download finished or
 * whether it succeeded, so every completion broadcast produces the same notification. Any failure
 * while building or posting it is logged to Crashlytics and swallowed.
 */
package com.solmedex.videodownloaderforpin.service;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.ui.helpers.AppUtils;

import com.crashlytics.android.Crashlytics;
import com.solmedex.videodownloaderforpin.R;
import com.solmedex.videodownloaderforpin.activity.GalleryActivity;

public class DownloadBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action leaves the receiver doing nothing.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // Each completion gets a fresh id from the low 28 bits of the clock, so several
            // finished downloads show separate notifications instead of replacing one another. The
            // same value serves as the PendingIntent request code.
            int notiId = (int) (System.currentTimeMillis() & 0xfffffff);
            try {
                Intent notificationIntent = new Intent(context, GalleryActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, notiId,
                        notificationIntent, 0);
                // Uses the channel from AppUtils.getSaveChannelId, which is separate from the
                // channel used by the clipboard service's ongoing notification.
                Notification notification = new NotificationCompat.Builder(context, AppUtils.getSaveChannelId(context))
                            .setSmallIcon(R.drawable.ic_stat_check_circle)
                            .setContentText(context.getString(R.string.click_here_to_open_media))
                            .setContentTitle(context.getString(R.string.download_is_complete_successfully))
                            .setPriority(Notification.PRIORITY_MAX)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .build();

                // Gets an instance of the NotificationManager service
                NotificationManager mNotifyMgr =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Issues the notification.
                if (mNotifyMgr != null) {
                    // Posted only when the system returns a NotificationManager; otherwise no
                    // notification appears.
                    mNotifyMgr.notify(notiId, notification);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }

        }
    }
}
