/*
 * Builds a send intent for one file on whatever thread runs it, then starts it on the UI thread:
 * target 6 goes to the chooser, other targets pin the intent to the package at that index of
 * PACKAGES.
 */
package app.ui.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.crashlytics.android.Crashlytics;
import com.solmedex.videodownloaderforpin.R;

import java.io.File;

/**
 * Shares an image file through the FileProvider: 1 Facebook, 2 Instagram, 3 WhatsApp, 4 Twitter,
 * 5 Google Plus, each to that app, and 6 through the system chooser.
 */
public class ShareIntentTask implements Runnable {
    /**
     * Indexed by target, so slot 0 stays null to line indexes 1 to 5 up with their packages.
     */
    private static final String[] PACKAGES = {null, "com.facebook.katana", "com.instagram.android",
            "com.whatsapp", "com.twitter.android", "com.google.android.apps.plus"};
    private final Activity activity;
    private final String path;
    private final int target;

    public ShareIntentTask(Activity activity, String path, int target) {
        this.activity = activity;
        this.path = path;
        this.target = target;
    }

    @Override
    public void run() {
        try {
            Uri uri = FileProvider.getUriForFile(activity, "com.solmedex.videodownloaderforpin.provider", new File(path));
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without the read grant the receiving app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.runOnUiThread(() -> {
                if (target == 6) {
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
                    return;
                }
                intent.setPackage(PACKAGES[target]);
                // resolveActivity returns null when no installed app in that package accepts the
                // intent; checking first shows a toast instead of letting startActivity throw.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, R.string.app_not_installed, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Only failures while building the intent, such as a path outside the provider's
            // roots, land here; the UI lambda runs later, outside this try.
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }
}
