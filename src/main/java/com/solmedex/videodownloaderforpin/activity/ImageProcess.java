/*
 * Shows one image file full screen and either sets it as the wallpaper or shares it, depending on
 * the "isShare" extra in the launching intent. Each button or icon maps to an integer action code
 * from 0 to 6. Before running that code, the activity makes sure the storage permissions are
 * granted. The code is kept in the action field, so a tap that had to wait for the permission
 * dialog can be replayed from onRequestPermissionsResult through the same runAction switch. The
 * actual work is done by helper Runnables, each on its own new thread.
 */
package com.solmedex.videodownloaderforpin.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import app.ui.helpers.AppUtils;
import app.ui.helpers.PermissionHelper;
import app.ui.helpers.ShareIntentTask;
import app.ui.helpers.WallpaperSetter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.solmedex.videodownloaderforpin.R;
import com.solmedex.videodownloaderforpin.app.MainApplication;

import java.io.File;

public class ImageProcess extends BaseActivity {

    Toolbar toolbar;
    String imagePath;
    /**
     * Chooses which panel onCreate shows: the share icons when true, the wallpaper button when
     * false. It stays false when the extra is absent.
     */
    boolean isShare;
    /**
     * Code of the last tapped action. When permission is missing, listeners write it before
     * requesting, because the permission result callback reads it to know what to run.
     */
    int action;

    // 0 sets the wallpaper, 1 to 6 share the image to the chosen target
    public void runAction(int action){
        // Each case starts a new Thread, so the wallpaper or share work stays off the UI thread.
        // The wallpaper task also receives the activity's content view. Cases 1 to 6 differ only
        // in the code passed to ShareIntentTask, which equals action. Any value outside 0 to 6
        // does nothing.
        switch (action){
            case 0:
                new Thread(new WallpaperSetter(this, imagePath, getWindow().getDecorView().findViewById(android.R.id.content))).start();
                break;
            case 1:
                new Thread(new ShareIntentTask(this, imagePath, 1)).start();
                break;
            case 2:
                new Thread(new ShareIntentTask(this, imagePath, 2)).start();
                break;
            case 3:
                new Thread(new ShareIntentTask(this, imagePath, 3)).start();
                break;
            case 4:
                new Thread(new ShareIntentTask(this, imagePath, 4)).start();
                break;
            case 5:
                new Thread(new ShareIntentTask(this, imagePath, 5)).start();
                break;
            case 6:
                new Thread(new ShareIntentTask(this, imagePath, 6)).start();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_process);

        // Applied to this window before the toolbar is set up.
        AppUtils.setTransparentStatusBar(getWindow());


        toolbar = findViewById(R.id.my_toolbar);
        final ViewGroup llWallpaper = findViewById(R.id.rl_set_wallpaper);
        final ViewGroup llShare = findViewById(R.id.rl_share);
        final ImageView ivImage = findViewById(R.id.iv_full_image);
        final ImageView ivShare = findViewById(R.id.iv_share);
        final ImageView ivGooglePlus = findViewById(R.id.iv_google_plus);
        final ImageView ivTwitter = findViewById(R.id.iv_twitter);
        final ImageView ivWhatsapp = findViewById(R.id.iv_whatsapp);
        final ImageView ivInstagram = findViewById(R.id.iv_instagram);
        final ImageView ivFacebook = findViewById(R.id.iv_facebook);
        final ImageView ivClose = findViewById(R.id.iv_close);
        final Button btnSetWallpaper = findViewById(R.id.btn_set_wallpaper);

        setSupportActionBar(toolbar);
        // Hides the title text, so the toolbar shows only its icons over the image.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The launching intent must carry "current_image". Without it imagePath stays null,
        // and new File(imagePath) below would throw.
        if (getIntent() != null){
            Bundle bundle = getIntent().getExtras();
            if (bundle != null){
                imagePath = bundle.getString("current_image", null);
                isShare = bundle.getBoolean("isShare", false);
            }
        }

        // Only one of the two panels is ever visible, so the wallpaper and share actions are never
        // offered together.
        if (isShare) {
            llShare.setVisibility(View.VISIBLE);
            llWallpaper.setVisibility(View.GONE);
        } else {
            llShare.setVisibility(View.GONE);
            llWallpaper.setVisibility(View.VISIBLE);
        }

        // Both the memory and disk caches are disabled, so the file is decoded again from its path
        // on every load. The launcher icon shows until the image arrives, which then fades in over
        // 500 ms.
        Glide.with(this).load(new File(imagePath).getPath())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_launcher)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .transition(DrawableTransitionOptions.withCrossFade(500)).into(ivImage);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // From API 23 storage permissions are granted at run time. If either is missing, the code
        // is stored and the request is made, and the work continues in onRequestPermissionsResult.
        // If both are granted, or below API 23 where install-time grants apply, runAction runs at
        // once. Any exception is logged to Crashlytics and swallowed, so a failed tap leaves the
        // screen unchanged.
        btnSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (!PermissionHelper.hasPermissions(MainApplication.currentActivity, permissions)) {
                            action = 0;
                            PermissionHelper.requestStoragePermissions(ImageProcess.this);
                        } else {
                            runAction(0);
                            action = 0;
                        }
                    } else {
                        runAction(0);
                        action = 0;
                    }
                }catch (Exception e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });

        // Same permission flow as the wallpaper button, with code 1. The icons below use 2 to 6 in
        // the order ivInstagram, ivWhatsapp, ivTwitter, ivGooglePlus, ivShare. For example,
        // tapping ivTwitter without permission stores 4, and a later grant runs ShareIntentTask
        // with 4.
        ivFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (!PermissionHelper.hasPermissions(MainApplication.currentActivity, permissions)) {
                            action = 1;
                            PermissionHelper.requestStoragePermissions(ImageProcess.this);
                        } else {
                            runAction(1);
                            action = 1;
                        }
                    } else {
                        runAction(1);
                        action = 1;
                    }
                }catch (Exception e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });
        // Code 2 in the same flow.
        ivInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (!PermissionHelper.hasPermissions(MainApplication.currentActivity, permissions)) {
                            action = 2;
                            PermissionHelper.requestStoragePermissions(ImageProcess.this);
                        } else {
                            runAction(2);
                            action = 2;
                        }
                    } else {
                        runAction(2);
                        action = 2;
                    }
                }catch (Exception e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });
        // Code 3 in the same flow.
        ivWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (!PermissionHelper.hasPermissions(MainApplication.currentActivity, permissions)) {
                            action = 3;
                            PermissionHelper.requestStoragePermissions(ImageProcess.this);
                        } else {
                            runAction(3);
                            action = 3;
                        }
                    } else {
                        runAction(3);
                        action = 3;
                    }
                }catch (Exception e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });
        // Code 4 in the same flow.
        ivTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (!PermissionHelper.hasPermissions(MainApplication.currentActivity, permissions)) {
                            action = 4;
                            PermissionHelper.requestStoragePermissions(ImageProcess.this);
                        } else {
                            runAction(4);
                            action = 4;
                        }
                    } else {
                        runAction(4);
                        action = 4;
                    }
                }catch (Exception e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });
        // Code 5 in the same flow.
        ivGooglePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (!PermissionHelper.hasPermissions(MainApplication.currentActivity, permissions)) {
                            action = 5;
                            PermissionHelper.requestStoragePermissions(ImageProcess.this);
                        } else {
                            runAction(5);
                            action = 5;
                        }
                    } else {
                        runAction(5);
                        action = 5;
                    }
                }catch (Exception e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });
        // Code 6, the last share code that runAction accepts.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (!PermissionHelper.hasPermissions(MainApplication.currentActivity, permissions)) {
                            action = 6;
                            PermissionHelper.requestStoragePermissions(ImageProcess.this);
                        } else {
                            runAction(6);
                            action = 6;
                        }
                    } else {
                        runAction(6);
                        action = 6;
                    }
                }catch (Exception e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This and the other lifecycle overrides below only delegate to the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request issued by the listeners is handled here; results for any other
        // request code are ignored.
        if (requestCode == PermissionHelper.STORAGE_REQUEST_CODE){
            // If any permission is refused, the stored action is dropped. The settings hint dialog
            // appears only when PermissionHelper.hasPermissionRationale returns true, and its text
            // is read through MainApplication.currentActivity.
            if (PermissionHelper.anyDenied(grantResults)){
                if (PermissionHelper.hasPermissionRationale(permissions, this)){
                    PermissionHelper.showPermissionDeniedDialog(this, MainApplication.currentActivity.getString(R.string.msgWrapper_grant_storage_access_click_on_setting));
                }
                return;
            }
            // All permissions were granted, so the action recorded before the request is replayed;
            // for example, a stored 0 now sets the wallpaper.
            runAction(action);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
