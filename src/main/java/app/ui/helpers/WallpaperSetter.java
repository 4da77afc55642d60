package app.ui.helpers;

import android.app.Activity;
import android.app.WallpaperManager;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.solmedex.videodownloaderforpin.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sets an image file as the wallpaper. Runs on a worker thread; the result is shown on the given
 * view from the UI thread.
 */
public class WallpaperSetter implements Runnable {
    private final Activity activity;
    private final String path;
    private final View view;

    public WallpaperSetter(Activity activity, String path, View view) {
        this.activity = activity;
        this.path = path;
        this.view = view;
    }

    @Override
    public void run() {
        int message = R.string.wallpaper_set;
        try (InputStream in = new FileInputStream(path)) {
            WallpaperManager.getInstance(activity).setStream(in);
        } catch (IOException | RuntimeException e) {
            Crashlytics.logException(e);
            message = R.string.wallpaper_failed;
        }
        final String text = activity.getString(message);
        activity.runOnUiThread(() -> AppUtils.showSnackbar(view, text));
    }
}
