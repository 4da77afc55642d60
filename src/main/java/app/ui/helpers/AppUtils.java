/*
 * Static helpers that keep no state of their own. The network check reads the application
 * context's connectivity service, while dialogs and snackbars need a live activity or view. Each
 * channel getter creates its channel, on platforms that have channels, before returning the id a
 * notification builder needs.
 */
package app.ui.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.snackbar.Snackbar;
import com.solmedex.videodownloaderforpin.R;
import com.solmedex.videodownloaderforpin.app.MainApplication;

/**
 * Helpers the screens and services share: connectivity, messages, notification channels and the
 * status bar.
 */
public class AppUtils {

    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.solmedex.videodownloaderforpin";

    /**
     * Asks the application context, so it works from services and worker threads too.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No default network gives a null NetworkInfo, and a network still connecting is not
        // connected, so both read as offline; the tests simulate offline by setting the active
        // network info to null.
        return info != null && info.isConnected();
    }

    public static void showOkDialog(String message, Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setMessage(message);
        // A single neutral OK button that only dismisses, so the dialog carries no decision.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, activity.getString(R.string.ok),
                (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static String getRateInstallChannelId(Context context) {
        // The ids rate_install, auto_save and save are fixed strings, so each getter reuses its
        // one channel; importance runs from low for auto save to high for save.
        return channel(context, "rate_install", R.string.channel_rate_install, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static String getAutoSaveChannelId(Context context) {
        return channel(context, "auto_save", R.string.channel_auto_save, NotificationManager.IMPORTANCE_LOW);
    }

    public static String getSaveChannelId(Context context) {
        return channel(context, "save", R.string.channel_save, NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Creates the channel where the platform has channels (API 26 on); creating one that exists
     * changes nothing.
     */
    private static String channel(Context context, String id, int name, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(id, context.getString(name), importance));
            }
        }
        // The id comes back on every API level, so callers need no version check of their own.
        return id;
    }

    public static void setTransparentStatusBar(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds, hence the flag first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
