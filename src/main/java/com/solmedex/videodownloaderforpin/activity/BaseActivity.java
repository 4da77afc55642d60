/*
 * Base class for the app's screens. Its onCreate forces a left-to-right layout, locks portrait on
 * Android 7.1 and older, and starts crash reporting, so subclasses must call super.onCreate before
 * their own setup. onResume and onDestroy keep MainApplication.currentActivity pointing at the
 * screen in front, which MainActivity uses to host its update dialog.
 */
package com.solmedex.videodownloaderforpin.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.solmedex.videodownloaderforpin.app.MainApplication;

import io.fabric.sdk.android.Fabric;

public class BaseActivity extends AppCompatActivity {

    /**
     * Root of the window's content area, looked up once in onCreate and available to subclasses.
     */
    protected View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = getWindow().getDecorView().findViewById(android.R.id.content);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            contentView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Fabric.with(new Fabric.Builder(this).kits(new Crashlytics()).debuggable(true).build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        // A destroyed activity must not stay referenced or host a dialog.
        if (MainApplication.currentActivity == this) {
            // The field is cleared only while it still points here. If screen A resumes, then
            // screen B resumes, destroying A leaves B in place.
            MainApplication.currentActivity = null;
        }
        super.onDestroy();
    }


}
