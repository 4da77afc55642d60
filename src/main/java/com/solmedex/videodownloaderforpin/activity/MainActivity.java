/*
 * Home screen. It shows a banner ad and counts launches to decide when to prompt for a rating. It
 * opens the gallery, the copy-and-paste screen or another app, and a switch starts or stops
 * ClipboardService. Storage access is requested before the gallery or the switch takes effect, and
 * the shared pendingStoragePermission flag tells onRequestPermissionsResult which of the two
 * asked. At the end of onCreate a background thread fetches an AppUpdateConfig, which may post a
 * notification and, through runOnUiThread, an announcement or update dialog.
 */
package com.solmedex.videodownloaderforpin.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.api.WallpaperApi;
import app.core.common.dialogs.RatingDialog;
import app.ui.helpers.AppUtils;
import app.ui.helpers.PermissionHelper;

import com.crashlytics.android.Crashlytics;
import com.solmedex.videodownloaderforpin.R;
import com.solmedex.videodownloaderforpin.api.respone.AppUpdateConfig;
import com.solmedex.videodownloaderforpin.app.MainApplication;
import com.solmedex.videodownloaderforpin.service.ClipboardService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "MainActivity";
    CardView copyUrlCard, howToUseCard,autoSaveCard;
    /**
     * Set in onCreate and left null if the package lookup fails. fetchAppConfig reads its
     * versionCode, and the update dialog reads its packageName.
     */
    PackageInfo packageInfo = null;
    DrawerLayout drawerLayout;
    ImageView menuButton, galleryButton,pinAppButton;
    Switch serviceSwitch;
    /**
     * The gallery sets this to true and the service switch sets it to false. Both requests use
     * PermissionHelper.STORAGE_REQUEST_CODE, so after a grant this flag alone decides whether the
     * gallery opens or the switch is applied.
     */
    boolean pendingStoragePermission = false;
    AdView adView;
    TextView statsText;
    /**
     * The stored launch count as read before this launch increments it; a first launch reads 0.
     * fetchAppConfig reads it from its background thread.
     */
    int openCount;
    /**
     * When true, the rating prompt on the second launch of each cycle is skipped.
     */
    boolean dontRemindMe;

    @Override
    public void onBackPressed() {
        // Back first closes an open navigation drawer and leaves the screen only when the drawer
        // is already shut.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.my_toolbar);

        try {
            Intent intent = getIntent();
            if (intent != null) {
                // SplashScreenActivity passes the AppsLink extra's value under this key; the value
                // is null when there was no such extra.
                String value = intent.getStringExtra("value");
                if (value != null) {
                    // A package name passed from the splash screen opens its store page and exits
                    if (value.contains("com")) {
                        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id=" + value));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        // The store activity starts in its own task, and the process ends right
                        // away, so the setup below never takes effect for this launch.
                        android.os.Process.killProcess(android.os.Process.myPid());

                    }
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();

        }

        setSupportActionBar(toolbar);

        serviceSwitch = findViewById(R.id.sw_service);
        menuButton = findViewById(R.id.iv_menu);
        galleryButton = findViewById(R.id.iv_gallery);
        pinAppButton = findViewById(R.id.img_instagram);
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        copyUrlCard = findViewById(R.id.cv_copy_url);
        howToUseCard = findViewById(R.id.cv_how_to_use);
        adView = findViewById(R.id.adView);
        statsText = findViewById(R.id.tv_download_stats);
        autoSaveCard = findViewById(R.id.cv_auto_save);
        MobileAds.initialize(this, getString(R.string.app_id));

        // The banner is requested only when a network is available; otherwise the AdView stays
        // empty.
        if (AppUtils.isNetworkConnected()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);
        }
        openCount = getOpenCount();
        dontRemindMe = getDontRemindMe();

        // The stored count goes 1, 2, 3, 4 and the 4 is reset to 0 at once. Traced: launch 1 reads
        // 0, launch 2 reads 1, launch 3 reads 2, launch 4 reads 3 and leaves 0, so launch 5 reads
        // 0 again. Because apply updates memory at once, the reset written next is the value that
        // remains.
        saveOpenCount(openCount + 1);

        // The open counter restarts after the third launch
        if (openCount == 3) {
            saveOpenCount(0);
        }

        // The rating prompt comes on launches that read 1, that is launches 2, 6, 10 and so on,
        // unless dontRemindMe is set.
        if (openCount == 1 && !dontRemindMe) {
            showRatingDialog();
        }

        // Opens a fixed video playlist in whatever app handles the web link. The drawer's
        // how-to-use item opens the same link.
        howToUseCard.setOnClickListener(v -> {
            Uri uri = Uri.parse("https://www.youtube.com/playlist?list=EXAMPLE_PLAYLIST");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        });

        menuButton.setOnClickListener(view -> drawerLayout.openDrawer(GravityCompat.START));
        galleryButton.setOnClickListener(view -> {
            // Android 6.0 and later need storage read and write granted at runtime. Without the
            // grant, the gallery opens later from onRequestPermissionsResult, because
            // pendingStoragePermission records that the gallery asked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!PermissionHelper.hasPermissions(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    pendingStoragePermission = true;
                    PermissionHelper.requestStoragePermissions(MainActivity.this);
                } else {
                    startActivity(new Intent(MainActivity.this, GalleryActivity.class));
                }
            } else {
                startActivity(new Intent(MainActivity.this, GalleryActivity.class));
            }
        });
        pinAppButton.setOnClickListener(view -> {
            try {
                // getLaunchIntentForPackage gives null when that package is not installed. So
                // NullPointerException, like ActivityNotFoundException, leads to the install toast
                // instead of a crash.
                startActivity(getPackageManager().getLaunchIntentForPackage("com.pinterest"));
            } catch (ActivityNotFoundException | NullPointerException e) {

                Toast.makeText(this, "Install Pinterest", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();

            }
        });

        copyUrlCard.setOnClickListener(view -> {
            startActivity(new Intent(MainActivity.this, CopyAndPasteActivity.class));
        });
        navigationView.setNavigationItemSelectedListener(this);

        PackageManager manager = getPackageManager();

        try {
            packageInfo = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        // Called last, so packageInfo and openCount are already set when the background thread
        // reads them.
        fetchAppConfig();
    }



    @Override
    public void onDestroy() {
        // Releases the banner before teardown; BaseActivity.onDestroy then clears currentActivity.
        adView.destroy();
        super.onDestroy();
    }


    /**
     * Gallery follows the same permission path as the toolbar button. Invite shares a text with
     * the store link, rate opens this app's store page and privacy opens a web page. Every item
     * closes the drawer and returns true, so the item counts as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_gallery) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (!PermissionHelper.hasPermissions(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        pendingStoragePermission = true;
                        PermissionHelper.requestStoragePermissions(MainActivity.this);

                    } else {
                        startActivity(new Intent(MainActivity.this, GalleryActivity.class));
                    }
                } else {

                    startActivity(new Intent(MainActivity.this, GalleryActivity.class));
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();

            }
        } else if (id == R.id.nav_how_to_use) {
            Uri uri = Uri.parse("https://www.youtube.com/playlist?list=EXAMPLE_PLAYLIST");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } else if (id == R.id.nav_invite) {
            try {
                String link = getString(R.string.text_for_share_app) + "\n" + AppUtils.PLAY_STORE_URL;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.recommend_to_friends)));
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }

        } else if (id == R.id.nav_rate) {
            String appPackageName = getPackageName();
            try {
                // A market: link needs a store app. Without one, ActivityNotFoundException falls
                // back to the web store page for the same package.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else if (id == R.id.nav_privacy) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://privacy.example/privacy.html"));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Crashlytics.logException(e);
                e.printStackTrace();

            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();

            }
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request is handled here. If anyDenied reports no denial, the flag set
        // by the requester picks the gallery or the switch update. If access was denied and
        // hasPermissionRationale is true, a dialog points the user to the settings; in every other
        // case nothing happens.
        if (requestCode == PermissionHelper.STORAGE_REQUEST_CODE) {
            if (!PermissionHelper.anyDenied(grantResults)) {
                if (pendingStoragePermission) {
                    startActivity(new Intent(MainActivity.this, GalleryActivity.class));
                } else {
                    // The switch already holds the user's choice, so updateServiceState only
                    // applies it.
                    updateServiceState();
                }
            } else if (PermissionHelper.hasPermissionRationale(permissions, this)) {
                PermissionHelper.showPermissionDeniedDialog(MainActivity.this, getString(R.string.msgWrapper_grant_storage_access_click_on_setting));
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        adView.resume();

        // The listener is attached on each resume, before the state sync below. So the sync's
        // setChecked calls also run it whenever they change the switch.
        serviceSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.i(TAG, "onCheckedChanged: " + isChecked);
            // Changing the service needs a network connection and, on Android 6.0 and later,
            // storage access. A missing grant defers the change to onRequestPermissionsResult,
            // with the flag set to false.
            if (AppUtils.isNetworkConnected()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!PermissionHelper.hasPermissions(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        pendingStoragePermission = false;
                        PermissionHelper.requestStoragePermissions(MainActivity.this);
                    } else {
                        updateServiceState();
                    }
                } else {
                    updateServiceState();
                }
            } else {
                // The switch goes back to the service's state; a change made inside this listener
                // does not run it again.
                serviceSwitch.setChecked(isClipboardServiceRunning());
                AppUtils.showOkDialog(getString(R.string.no_internet), MainActivity.this);
            }
        });

        // Tapping the card flips the switch, which runs the listener above.
        autoSaveCard.setOnClickListener(view -> serviceSwitch.toggle());

        // The switch and the status text follow the real service state, which may have changed
        // while this screen was in the background.
        if (isClipboardServiceRunning()) {
            serviceSwitch.setChecked(true);
            statsText.setText(getString(R.string.active));
        } else {
            serviceSwitch.setChecked(false);
            statsText.setText(getString(R.string.disable));
        }
    }

    /**
     * Acts on the switch's current state. When the switch is on, it starts ClipboardService. When
     * it is off, it stops the service and cancels every notification this app has posted,
     * including the rating and install notifications.
     */
    private void updateServiceState() {
        if (serviceSwitch.isChecked()) {
            startService(new Intent(MainActivity.this, ClipboardService.class));
            statsText.setText(getString(R.string.active));
            serviceSwitch.setChecked(true);

        } else {
            stopService(new Intent(MainActivity.this, ClipboardService.class));
            statsText.setText(getString(R.string.disable));
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
            serviceSwitch.setChecked(false);
        }
    }

    private boolean isClipboardServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            // Returns true at the first running service whose class name equals
            // ClipboardService's. It returns false when ActivityManager is unavailable or no entry
            // matches.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (ClipboardService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    //Counter for rating Dialog
    public int getOpenCount() {

        // All three helpers share the RateNotification preferences. num_open defaults to 0, so a
        // first launch reads 0.
        SharedPreferences pref = getSharedPreferences("RateNotification", MODE_PRIVATE);
        return pref.getInt("num_open", 0);
    }

    //read "don't remind me" value
    public boolean getDontRemindMe() {

        SharedPreferences pref = getSharedPreferences("RateNotification", MODE_PRIVATE);
        return pref.getBoolean("cb_dont_remind_me", false);
    }

    public void saveOpenCount(int open) {
        SharedPreferences pref = getSharedPreferences("RateNotification", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("num_open", open);
        // apply updates the in-memory value at once and writes to disk later. So the increment
        // followed by the reset in onCreate ends with the reset.
        editor.apply();
    }

    public void showRatingDialog() {
        try {
            // The notification below is posted whether or not showing the dialog succeeds, since
            // the two try blocks are separate.
            RatingDialog dialog = new RatingDialog();
            dialog.show(getFragmentManager(), "DialogRating");
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();

        }
        PackageManager manager = getPackageManager();
        PackageInfo i = null;
        try {
            i = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        try {
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + (i != null ? i.packageName : null)));
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 is also used in showNotification. The two PendingIntents stay
            // separate because their Intents carry different data URIs.
            PendingIntent sender = PendingIntent.getActivity(getApplicationContext(), 0, intent1, 0);

            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, AppUtils.getRateInstallChannelId(this));

            // The later setDefaults call replaces the earlier DEFAULT_ALL, so only the sound and
            // lights defaults apply.
            mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL).setContentTitle(getString(R.string.click_here)).setContentText(getString(R.string.rate_the_app))
                    .setSmallIcon(R.mipmap.ic_launcher).setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS).setLargeIcon(icon).setAutoCancel(true).setContentIntent(sender);

            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // Id 66 differs from the install notification's 55, so neither notification replaces
            // the other. Posting again under 66 replaces the previous rating notification.
            if (notificationManager != null)
                notificationManager.notify(66, mBuilder.build());
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void showAnnouncementDialog(AppUpdateConfig config) {
        try {
            // The catch below covers only posting the Runnable; the Runnable's body runs later on
            // the UI thread, outside it.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The user may have left the screen while the config was fetched.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                    alertDialog.setMessage(config.getMsgDialog());
                    // The config decides whether back or an outside tap may dismiss the
                    // announcement.
                    alertDialog.setCancelable(config.isCancel());

                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Opens the store page of the package named by the config.
                                        // When no app handles market: links, it falls back to the
                                        // web store page.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + config.getMovePackage())));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + config.getMovePackage())));
                                    }
                                }
                            });
                    alertDialog.show();
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();

        }
    }

    private void showUpdateDialog(AppUpdateConfig config) {
        this.runOnUiThread(() -> {
            try {
                // The dialog is built on currentActivity rather than this, so it attaches to
                // whichever screen is in front. Nothing is shown while the field is null, as
                // happens after the current screen's onDestroy.
                if (MainApplication.currentActivity != null) {
                    AlertDialog alertDialog = new AlertDialog.Builder(MainApplication.currentActivity).create();
                    alertDialog.setTitle(getString(R.string.update));
                    alertDialog.setMessage(getString(R.string.update_version));
                    // A forced update can't be dismissed; an optional one can.
                    alertDialog.setCancelable(!config.isForceUpdate());

                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.update),
                            (dialog, which) -> {
                                try {
                                    // Points to this app's own store page, unlike the announcement
                                    // dialog, which uses the config's package.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageInfo.packageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageInfo.packageName)));
                                }
                            });
                    try {
                        // A failure to show the dialog is logged and swallowed, so the rest of the
                        // Runnable is unaffected.
                        alertDialog.show();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();

                    }

                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();

            }
        });
    }

    private void fetchAppConfig() {

        if (AppUtils.isNetworkConnected()) {

            // The fetch runs on a new thread so onCreate is not held up. Dialogs go back to the UI
            // thread through runOnUiThread, and the notification is posted directly from this
            // thread. Any exception, including one thrown by the fetch, is only logged.
            new Thread(() -> {
                try {
                    AppUpdateConfig config = WallpaperApi.fetchAppConfig();
                    if (config != null) {
                        // Happens only on launches that read 0, the first of each four-launch
                        // cycle, and only when the config asks for it.
                        if (openCount == 0) {
                            if (config.isInstallOtherApp()) {
                                showNotification(config.getAppUrl(), config.getAppTitle(), config.getAppDesc());
                            }
                        }
                        if (config.isShowDialog()) {
                            showAnnouncementDialog(config);
                        }
                        // Only a config version code newer than the installed build shows the
                        // update dialog.
                        if (config.getVersionCode() > packageInfo.versionCode) {
                            // Example: config version 12 against installed 11 shows the dialog; 11
                            // against 11 does not.
                            showUpdateDialog(config);
                        }
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();

                }
            }).start();

        }
    }

    /**
     * Posts a notification whose tap opens the store page for packageName, with the given title
     * and text. Using the fixed id 55 means a newer install notification replaces an older one.
     */
    private void showNotification(String packageName, String title, String text) {


        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent sender = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, AppUtils.getRateInstallChannelId(this));

            mBuilder.setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(R.mipmap.ic_launcher).setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS).setAutoCancel(true).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(sender);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null)
                notificationManager.notify(55, mBuilder.build());
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();

        }
    }

}
