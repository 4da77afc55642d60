/*
 * Builds the rating prompt as a platform DialogFragment, which MainActivity shows under the tag
 * DialogRating. Rate now tries the store app and falls back to the store's web page, and later
 * only dismisses. Don't remind me writes its flag with apply, so that write lands asynchronously.
 */
package app.core.common.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solmedex.videodownloaderforpin.R;

import app.ui.helpers.AppUtils;

/**
 * Asks for a rating: rate now opens the store page, later just closes, and "don't remind me"
 * saves cb_dont_remind_me in the RateNotification preferences that MainActivity reads.
 */
public class RatingDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_the_app)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    try {
                        // Only a store app handles the market scheme; with none installed
                        // startActivity throws ActivityNotFoundException, and the catch opens
                        // PLAY_STORE_URL as a plain web link instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.PLAY_STORE_URL)));
                    }
                })
                .setNeutralButton(R.string.later, null)
                .setNegativeButton(R.string.dont_remind_me, (dialog, which) -> activity
                        .getSharedPreferences("RateNotification", Activity.MODE_PRIVATE)
                        .edit()
                        .putBoolean("cb_dont_remind_me", true)
                        .apply())
                .create();
    }
}
