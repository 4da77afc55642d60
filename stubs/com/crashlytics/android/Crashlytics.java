// Stand-in for the crash reporter's kit, which no package registry serves. It sends nothing
// anywhere: logException only writes the exception to the Android log, so the app's calls run.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "exception logged", throwable);
    }
}
