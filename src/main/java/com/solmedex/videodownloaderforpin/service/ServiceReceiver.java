/*
 * Handles the stop action from ClipboardService's notification. For type stop, it stops the
 * service and cancels the notification by the shared id. For every intent, it broadcasts
 * ACTION_CLOSE_SYSTEM_DIALOGS to collapse the notification shade.
 */
package com.solmedex.videodownloaderforpin.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if (type.equalsIgnoreCase("stop")) {
            context.stopService(new Intent(context, ClipboardService.class));
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(ClipboardService.notificationId);
            }
        }
        // Sent whether or not type was stop.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
