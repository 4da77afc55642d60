/*
 * Screen that takes a pin link, typed, pasted from the clipboard or received through a text share,
 * checks it against the pinterest.com and pin.it patterns, and starts a background download.
 * onCreate wires the buttons and reads any share intent into sharedText and finishOnBack; onResume
 * then fills the field from the clipboard in normal mode or from sharedText in share mode. On API
 * 23 and later a download or gallery visit first needs storage permission, and pendingGalleryOpen
 * records which button asked so onRequestPermissionsResult can resume that action. resetState
 * returns to normal mode when the screen finishes or is destroyed.
 */
package com.solmedex.videodownloaderforpin.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.download.PinDownloader;
import app.pin.core.parser.PinStateParser;
import app.ui.helpers.AppUtils;
import app.ui.helpers.PermissionHelper;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;
import com.solmedex.videodownloaderforpin.R;
import com.solmedex.videodownloaderforpin.api.respone.MediaResponse;

import java.util.regex.Pattern;

public class CopyAndPasteActivity extends BaseActivity {

    private static final String TAG = "CopyAndPasteActivity";
    Toolbar toolbar;
    EditText editLink;
    ImageView deleteUrlButton;
    ImageView galleryButton;
    ImageView pinAppButton;
    ImageView backButton;
    ViewGroup downloadLayout;
    ViewGroup pasteLayout;
    AdView adView;

    /**
     * True for a normal launch and cleared by onCreate only when a text/plain share carried text;
     * it picks the text source in checkClipboard and whether back also opens MainActivity.
     */
    boolean finishOnBack = true;
    /**
     * Holds the shared text; getStringExtra can set it to null, but then finishOnBack stays true,
     * so checkClipboard never matches against it.
     */
    String sharedText = "";
    Intent intent;
    String intentAction;
    String intentType;
    /**
     * Set before each storage permission request, true from the gallery button and false from the
     * download button, so the permission result knows which action to resume.
     */
    boolean pendingGalleryOpen = false;

    /**
     * Only called from DownloadTask's thread; a missing NotificationManager is skipped and any
     * exception is logged instead of escaping that thread.
     */
    private void cancelNotification(int notificationId) {
        try {
            NotificationManager notificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();

        }
    }

    /**
     * Fills in a Pinterest link from the clipboard, or from shared text when the activity was opened by a share
     */
    private void checkClipboard() {
        try {
            // In normal mode the clipboard is the source and sharedText is ignored; in share mode
            // the shared text is used and the clipboard is not read.
            if (finishOnBack) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip() != null) {
                    // Only item 0 of the clip is read; coerceToText turns a URI or intent item
                    // into text so the pattern check still works.
                    CharSequence pasteData = clipboard.getPrimaryClip().getItemAt(0).coerceToText(this).toString();
                    Pattern pattern = Pattern.compile("pinterest.com");
                    Pattern patternShortUrl = Pattern.compile("pin\\.it");
                    if (pattern.matcher(pasteData).find() || patternShortUrl.matcher(pasteData).find()) {
                        editLink.setText(pasteData.toString());
                        showPasteSnackbar();
                    } else {
                        Log.d(TAG, "onPrimaryClipChanged false");
                    }
                }
            } else {
                Pattern pattern = Pattern.compile("pinterest.com");
                Pattern patternShortUrl = Pattern.compile("pin\\.it");
                // In this branch sharedText is not null, because finishOnBack is false only when
                // getStringExtra returned text.
                if (pattern.matcher(sharedText).find() || patternShortUrl.matcher(sharedText).find()) {
                    editLink.setText(sharedText);
                    showPasteSnackbar();
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Clear all intent variables
     */
    private void resetState() {
        // Runs from onDestroy, and from onPause once the activity is finishing. Share mode is kept
        // across other pauses, such as the permission dialog.
        intent = null;
        intentAction = null;
        intentType = null;
        sharedText = "";
        // Restoring true makes a later checkClipboard read the clipboard again instead of
        // sharedText.
        finishOnBack = true;
    }

    /**
     * Show snackbar when a URL has been pasted
     */
    private void showPasteSnackbar() {
        try {
            Snackbar.make(toolbar, getString(R.string.the_link_paste_click_to_download_button), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar back button: a share launch leaves through MainActivity, a
        // normal launch just finishes.
        if (finishOnBack) {
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_and_paste);
        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        editLink = findViewById(R.id.ed_link);
        deleteUrlButton = findViewById(R.id.iv_delete_url);
        galleryButton = findViewById(R.id.iv_gallery);
        pinAppButton = findViewById(R.id.img_instagram);
        backButton = findViewById(R.id.iv_back);
        downloadLayout = findViewById(R.id.ll_download);
        pasteLayout = findViewById(R.id.ll_paste);
        adView = findViewById(R.id.adView);

        // The ad SDK is initialised on each create; the banner request is made only while
        // connected, so offline the banner stays empty.
        MobileAds.initialize(this, getString(R.string.app_id));

        if (AppUtils.isNetworkConnected()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        deleteUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sharedText is cleared along with the field so that, in share mode, the next
                // resume does not put the shared link back.
                sharedText = "";
                editLink.setText("");

            }
        });

        pasteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike checkClipboard, this reads the clipboard in either mode and shows a hint
                // when the text is not a pin link; an empty clipboard does nothing.
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip() != null) {
                        CharSequence pasteData = clipboard.getPrimaryClip().getItemAt(0).coerceToText(CopyAndPasteActivity.this).toString();
                        Pattern pattern = Pattern.compile("pinterest.com");
                        Pattern patternShortUrl = Pattern.compile("pin\\.it");
                        if (pattern.matcher(pasteData).find() || patternShortUrl.matcher(pasteData).find()) {
                            editLink.setText(pasteData.toString());
                            showPasteSnackbar();
                        } else {
                            AppUtils.showSnackbar(view, getString(R.string.enter_instagram_link));
                        }
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // A download needs a network first, then on API 23 and later both storage
                    // permissions; without them pendingGalleryOpen is cleared so a grant resumes
                    // the download, not the gallery.
                    if (AppUtils.isNetworkConnected()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Storage permissions must be granted at runtime
                            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            if (!PermissionHelper.hasPermissions(CopyAndPasteActivity.this, perms)) {
                                pendingGalleryOpen = false;
                                PermissionHelper.requestStoragePermissions(CopyAndPasteActivity.this);
                            } else {
                                // PinStateParser.reset is called before each attempt, and the link
                                // is read from the field at click time, so edits made after a
                                // paste are used.
                                PinStateParser.reset();
                                Pattern pattern = Pattern.compile("pinterest.com");
                                Pattern patternShortUrl = Pattern.compile("pin\\.it");
                                if (pattern.matcher(editLink.getText().toString()).find() || patternShortUrl.matcher(editLink.getText().toString()).find()) {
                                    // The fetch and download run on a new thread, off the main
                                    // thread; each click starts its own thread and download.
                                    new Thread(new DownloadTask(editLink.getText().toString())).start();
                                } else {
                                    AppUtils.showSnackbar(view, getString(R.string.enter_instagram_link));
                                }
                            }
                        } else {
                            // Before API 23 storage permission is not requested at runtime, so the
                            // link check and download follow directly.
                            PinStateParser.reset();
                            Pattern pattern = Pattern.compile("pinterest.com");
                            Pattern patternShortUrl = Pattern.compile("pin\\.it");
                            if (pattern.matcher(editLink.getText().toString()).find() || patternShortUrl.matcher(editLink.getText().toString()).find()) {
                                new Thread(new DownloadTask(editLink.getText().toString())).start();
                            } else {
                                AppUtils.showSnackbar(view, getString(R.string.enter_instagram_link));
                            }
                        }
                    } else {
                        AppUtils.showOkDialog(getString(R.string.no_internet), CopyAndPasteActivity.this);
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (!PermissionHelper.hasPermissions(CopyAndPasteActivity.this, perms)) {
                        // True so that a grant in onRequestPermissionsResult opens the gallery
                        // rather than starting a download.
                        pendingGalleryOpen = true;
                        PermissionHelper.requestStoragePermissions(CopyAndPasteActivity.this);
                    } else {
                        startActivity(new Intent(CopyAndPasteActivity.this, GalleryActivity.class));
                    }
                } else {
                    startActivity(new Intent(CopyAndPasteActivity.this, GalleryActivity.class));
                }

            }
        });

        pinAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // getLaunchIntentForPackage returns null when the package is not installed;
                    // the NullPointerException that startActivity then throws is caught below with
                    // ActivityNotFoundException and shown as an install hint.
                    Intent LaunchIntent = getPackageManager()
                            .getLaunchIntentForPackage("com.pinterest");
                    startActivity(LaunchIntent);

                } catch (ActivityNotFoundException | NullPointerException e) {
                    Toast.makeText(CopyAndPasteActivity.this, "Install Pinterest", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (finishOnBack) {
                        finish();
                    } else {
                        startActivity(new Intent(CopyAndPasteActivity.this, MainActivity.class));
                        finish();
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });

        // Only a text/plain ACTION_SEND with text switches to share mode; any other launch keeps
        // sharedText empty and finishOnBack true.
        intent = getIntent();
        if (intent != null) {
            intentAction = intent.getAction();
            intentType = intent.getType();
            sharedText = "";

            if (Intent.ACTION_SEND.equals(intentAction) && intentType != null) {
                if ("text/plain".equals(intentType)) {
                    sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                    if (sharedText != null) {
                        finishOnBack = false;
                    }
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy, and the intent state is cleared last.
        adView.destroy();
        super.onDestroy();
        resetState();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
        if (isFinishing()) {
            resetState();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PermissionHelper.STORAGE_REQUEST_CODE) {
            // On any denial nothing resumes; the denied dialog pointing to settings appears only
            // when hasPermissionRationale holds.
            if (PermissionHelper.anyDenied(grantResults)) {
                if (PermissionHelper.hasPermissionRationale(permissions, this)) {
                    PermissionHelper.showPermissionDeniedDialog(this, getString(R.string.msgWrapper_grant_storage_access_click_on_setting));
                }
            } else {
                // On a full grant the action that asked for permission runs now, with the same
                // link check the download button uses.
                if (pendingGalleryOpen) {
                    startActivity(new Intent(this, GalleryActivity.class));
                } else {
                    PinStateParser.reset();
                    Pattern pattern = Pattern.compile("pinterest.com");
                    Pattern patternShortUrl = Pattern.compile("pin\\.it");
                    if (pattern.matcher(editLink.getText().toString()).find() || patternShortUrl.matcher(editLink.getText().toString()).find()) {
                        new Thread(new DownloadTask(editLink.getText().toString())).start();
                    } else {
                        AppUtils.showSnackbar(toolbar, getString(R.string.enter_instagram_link));
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
        // Runs on every resume, including the first after onCreate and each return from another
        // app, so a matching link copied meanwhile replaces whatever was in the field.
        checkClipboard();
    }

    /**
     * Downloads one file per pin: the 720p video when the response has videos, otherwise the
     * original image; a pin with videos but no 720p entry downloads nothing.
     */
    public class DownloadTask implements Runnable {

        String url;

        DownloadTask(String url) {
            this.url = url;

        }

        @Override
        public void run() {
            // Masking with 0xfffffff keeps the low 28 bits, so the id is a non-negative int; a
            // time of 0x18F2A3B4C5D gives 0xA3B4C5D.
            int notificationId = (int) (System.currentTimeMillis() & 0xfffffff);

            try {

                PinDownloader pinDownloader = new PinDownloader();
                MediaResponse mediaResponse = pinDownloader.fetchPin(url, getBaseContext());
                // A null response cancels the notification with this id; a response with neither a
                // usable video nor an image simply ends.
                if (mediaResponse != null) {
                    if (mediaResponse.getVideos() != null) {
                        if (mediaResponse.getVideos().getVideoList() != null && mediaResponse.getVideos().getVideoList().getV720p() != null) {
                            pinDownloader.downloadVideo(mediaResponse.getVideos().getVideoList().getV720p().getUrl(), getBaseContext());
                        }
                    } else {
                        if (mediaResponse.getImages() != null && mediaResponse.getImages().getOrig() != null) {
                            pinDownloader.downloadImage(mediaResponse.getImages().getOrig().getUrl(), getBaseContext());
                        }
                    }
                } else {
                    cancelNotification(notificationId);
                }

            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                // Any failure in fetch or download is logged and the notification with this id is
                // cancelled, so no exception leaves the thread.
                cancelNotification(notificationId);
            }
        }
    }

}
