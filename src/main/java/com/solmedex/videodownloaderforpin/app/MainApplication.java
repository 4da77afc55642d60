/*
 * Builds process-wide objects in onCreate and publishes them through static fields: a Gson
 * instance, an OkHttpClient and the application context, plus OneSignal push setup. Each step has
 * its own try block, so a failure is logged to Crashlytics and printed while the later steps still
 * run. A failed step leaves its static field null for every later reader.
 */
package com.solmedex.videodownloaderforpin.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.onesignal.OneSignal;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class MainApplication extends Application {
    public static Gson gson;
    public static Context appContext;
    public static Boolean enabled = false;
    public static OkHttpClient httpClient;
    public static Activity currentActivity;

    public static Context getAppContext() {
        return MainApplication.appContext;
    }
    /**
     * Used for the connect, write and read timeouts alike, in minutes, so a single call can wait
     * up to 30 minutes in each of those phases.
     */
    final int    timeoutMinutes = 30;

    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs in attachBaseContext, before onCreate, so classes from secondary dex files can be
        // loaded by the time onCreate builds Gson, OkHttp and OneSignal.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any step that could throw, so getAppContext returns this instance even
        // if a later setup step fails.
        MainApplication.appContext = this;
        try {

            // Dates are written and parsed as yyyy-MM-dd HH:mm:ss. serializeNulls makes null
            // fields appear as JSON null rather than being left out.
            gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .serializeNulls()
                    .create();
        } catch (Exception ignored) {
            Crashlytics.logException(ignored);
            ignored.printStackTrace();
        }
        try {
            httpClient = new OkHttpClient
                    .Builder()
                    .connectTimeout(timeoutMinutes, TimeUnit.MINUTES)
                    .writeTimeout(timeoutMinutes, TimeUnit.MINUTES)
                    .readTimeout(timeoutMinutes, TimeUnit.MINUTES)
                    .build();
        } catch (Exception ignored) {
            Crashlytics.logException(ignored);
            ignored.printStackTrace();
        }
        try {
            // Notifications that arrive while the app is in the foreground are shown as system
            // notifications, and the device is unsubscribed when the user turns notifications off.
            OneSignal
                    .startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .unsubscribeWhenNotificationsAreDisabled(true)
                    .init();
        } catch (Exception ignore) {
            Crashlytics.logException(ignore);
            ignore.printStackTrace();
        }
    }
}
