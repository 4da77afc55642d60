/*
 * Full-screen player for a local video file. The path comes from the video_url extra, and the
 * JzvdStd view plays it with a thumbnail from the same file. A banner ad loads when a network is
 * available. onPause releases all Jzvd players, so leaving the screen stops playback.
 */
package com.solmedex.videodownloaderforpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import app.ui.helpers.AppUtils;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.solmedex.videodownloaderforpin.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class VideoViewActivity extends BaseActivity {
    AdView adView;
    String videoUrl;

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the press is consumed and the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        adView = findViewById(R.id.adView);
        ImageView closeButton = findViewById(R.id.iv_close);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // This extra is required. Without it videoUrl stays null, and new File(videoUrl) below
            // throws.
            videoUrl = intent.getStringExtra("video_url");
        }

        MobileAds.initialize(this, getString(R.string.app_id));

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


        if (AppUtils.isNetworkConnected()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // The banner is requested only when a network is available; otherwise the AdView stays
            // empty.
            adView.loadAd(adRequest);
        }

        JzvdStd jzvdStd = findViewById(R.id.videoplayer);
        jzvdStd.setUp(new File(videoUrl).getPath(),
                "", 0);
        // Glide loads the same local file into jzvdStd.thumbImageView.
        Glide.with(this)
                .load(new File(videoUrl).getPath())
                .into(jzvdStd.thumbImageView);
        // Playback starts right away, and the player then switches itself to full screen.
        jzvdStd.startVideo();
        jzvdStd.gotoScreenFullscreen();

    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The ad is paused before super.onPause, mirroring onResume, where it resumes before
        // super.onResume.
        adView.pause();
        super.onPause();
        // Jzvd.releaseAllVideos() runs after the ad is paused and super.onPause() has returned.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        adView.resume();
        super.onResume();
    }

}
