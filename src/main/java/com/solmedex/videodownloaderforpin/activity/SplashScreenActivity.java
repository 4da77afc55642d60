/*
 * Launch screen that initializes ads and checks the launch Intent for an AppsLink extra. It then
 * immediately starts MainActivity, passing the found value under the value extra, and finishes
 * itself.
 */
package com.solmedex.videodownloaderforpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.solmedex.videodownloaderforpin.R;
import com.google.android.gms.ads.MobileAds;

public class SplashScreenActivity extends BaseActivity {
    private static final String TAG = "SplashScreenActivity";

    String deepLinkValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        MobileAds.initialize(this, getString(R.string.app_id));

        try {

            // containsKey is case-sensitive, but the loop stops at the first key that equals
            // AppsLink when case is ignored. deepLinkValue is overwritten for every key it passes,
            // so after the break it holds the matching key's string value.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("AppsLink")) {

                for (String key : getIntent().getExtras().keySet()) {
                    deepLinkValue = getIntent().getExtras().getString(key);

                    Log.d(TAG, "Key: " + key + " Value: " + deepLinkValue);
                    if (key.equalsIgnoreCase("AppsLink")) {
                        Log.d(TAG, "AppsLink: found " + key);
                        break;
                    }
                }

            }

            // Without an AppsLink extra, deepLinkValue stays null. MainActivity then finds no
            // value and skips its store redirect.
            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
            intent.putExtra("value", deepLinkValue);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }
}
