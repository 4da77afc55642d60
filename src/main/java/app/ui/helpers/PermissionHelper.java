/*
 * Wraps the runtime permission calls. hasPermissions checks, requestStoragePermissions asks for
 * read and write storage together, and anyDenied and hasPermissionRationale read the answer that
 * comes back to the activity, which can then send the user to the app's settings page.
 */
package app.ui.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solmedex.videodownloaderforpin.R;

/**
 * Runtime permission checks. Storage is asked for with request code 2, the code every
 * onRequestPermissionsResult in the app checks.
 */
public class PermissionHelper {

    public static final int STORAGE_REQUEST_CODE = 2;

    /**
     * Stops at the first permission not granted; with no permissions passed the loop never runs
     * and the answer is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestStoragePermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
    }

    /**
     * An interrupted request comes back with no results; that is no grant either.
     */
    public static boolean anyDenied(int[] grantResults) {
        if (grantResults.length == 0) {
            return true;
        }
        // One denial among the results counts as a denial of the whole request, so storage needs
        // both read and write granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if the platform would explain any one of the permissions; the platform answers false
     * both when nothing was asked yet and when the user chose not to be asked again.
     */
    public static boolean hasPermissionRationale(String[] permissions, Activity activity) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the message with a button to this app's page in the system settings.
     */
    public static void showPermissionDeniedDialog(Activity activity, String message) {
        // The package scheme URI becomes package:<name>, which the settings screen needs to open
        // this app's details; cancel only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.settings, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
