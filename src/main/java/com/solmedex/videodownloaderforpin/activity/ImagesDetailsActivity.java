/*
 * Shows a swipeable pager over a list of saved pictures and videos passed in the intent, with a
 * blurred-style background image that follows the selected page, plus a banner ad. currentPosition
 * ties the pieces together. onPageSelected updates it and invalidates the menu,
 * onPrepareOptionsMenu retitles an item from the current entry, and onOptionsItemSelected acts on
 * that entry. Images go to ImageProcess for sharing or wallpaper, and videos go to a share chooser
 * or VideoViewActivity. Deleting removes the entry from storage and from the list, then rebuilds
 * the pager, or returns to MainActivity once the list is empty.
 */
package com.solmedex.videodownloaderforpin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ImagePagerAdapter;
import app.download.LocalMediaRepository;
import app.ui.helpers.AppUtils;
import app.ui.helpers.ZoomPageTransformer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.solmedex.videodownloaderforpin.R;
import com.solmedex.videodownloaderforpin.api.respone.Pictures;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;

public class ImagesDetailsActivity extends BaseActivity {

    ViewPager viewPager;
    ImagePagerAdapter pagerAdapter;

    ImageView backgroundView;
    ImageView closeButton;
    String currentImage;
    /**
     * Index into pictures of the page on screen. Every menu action reads it, so it must stay
     * within the list bounds.
     */
    int currentPosition;
    /**
     * The same list is handed to the pager adapter and is shrunk in place by the delete action.
     */
    private ArrayList<Pictures> pictures;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_details);

        AppUtils.setTransparentStatusBar(getWindow());

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // Initialised with the app id from resources before the banner request is made below.
        MobileAds.initialize(this, getString(R.string.app_id));

        viewPager = findViewById(R.id.vp_images);
        backgroundView = findViewById(R.id.iv_background);
        closeButton = findViewById(R.id.iv_close);
        adView = findViewById(R.id.adView);

        Intent intent = getIntent();

        if (intent != null){
            // "current_image" and "files" must both be supplied. A null path makes the
            // FileProvider call below throw, and "current_position" falls back to 0.
            currentPosition = intent.getIntExtra("current_position", 0);
            currentImage = intent.getStringExtra("current_image");
            pictures = intent.getParcelableArrayListExtra("files");
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad view's pause, resume and destroy are forwarded from this activity's lifecycle
        // methods further down.
        adView.loadAd(adRequest);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The first background comes from the "current_image" extra, not from pictures. The page
        // listener is added only after setCurrentItem, so it never sees that first selection. The
        // authority must match the provider declared in the manifest, and the file must lie under
        // one of its configured paths, or getUriForFile throws.
        final Uri uri = FileProvider.getUriForFile(this, "com.solmedex.videodownloaderforpin.provider", new File(currentImage));
        // thumbnail(0.1f) first shows the image at a tenth of its size, then replaces it with the
        // full load. The memory cache is skipped.
        Glide
                .with(this)
                .load(uri)
                .apply(new RequestOptions()
                .skipMemoryCache(true)).transition(DrawableTransitionOptions.withCrossFade(500))
                .thumbnail(0.1f).into(backgroundView);

        pagerAdapter = new ImagePagerAdapter(ImagesDetailsActivity.this, pictures);
        viewPager.setAdapter(pagerAdapter);
        // Must follow setAdapter, because the pager can only move to a page that its adapter
        // provides.
        viewPager.setCurrentItem(currentPosition);

        // Passing true draws pages in reverse order, so neighbours overlap correctly under the
        // zoom transform. With clipping off, scaled pages can draw outside the pager's bounds. The
        // limit keeps three pages on each side alive.
        viewPager.setPageTransformer(true, new ZoomPageTransformer(true));
        viewPager.setOffscreenPageLimit(3);
        viewPager.setClipChildren(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Invalidating the menu makes onPrepareOptionsMenu run again, so the wallpaper
                    // item's title follows the new entry.
                    currentPosition = position;
                    invalidateOptionsMenu();
                    Uri uri = FileProvider.getUriForFile(ImagesDetailsActivity.this, "com.solmedex.videodownloaderforpin.provider", new File(pictures.get(position).getFileName()));
                    Glide
                            .with(ImagesDetailsActivity.this)
                            .load(uri)
                            .apply(new RequestOptions()
                                    .skipMemoryCache(true)).transition(DrawableTransitionOptions.withCrossFade(500))
                            .thumbnail(0.1f).into(backgroundView);
                } catch (IndexOutOfBoundsException e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }catch (Exception e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image_details, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The ad view is released before the base class tears the activity down.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id){
            case R.id.btn_share:

                try {
                    // A video is shared as video/mp4, "set wallpaper" opens the video player, and
                    // delete goes through deleteVideo. Other entries go to ImageProcess.
                    if (pictures.get(currentPosition).isVideo()) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/mp4");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.solmedex.videodownloaderforpin.provider", new File(pictures.get(currentPosition).getFileName())));
                        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                    } else {
                        Intent intent = new Intent(this, ImageProcess.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("current_image", pictures.get(currentPosition).getFileName());
                        bundle.putBoolean("isShare", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } catch (IndexOutOfBoundsException e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }catch (Exception e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
                // Returning true marks the click as handled, even when the try block failed and
                // was logged.
                return true;

            case R.id.btn_set_wallpaper:
                try {
                    if (pictures.get(currentPosition).isVideo()) {
                        Intent i = new Intent(this, VideoViewActivity.class);
                        i.putExtra("video_url", pictures.get(currentPosition).getFileName());
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(this, ImageProcess.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("current_image", pictures.get(currentPosition).getFileName());
                        bundle.putBoolean("isShare", false);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } catch (IndexOutOfBoundsException e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }catch (Exception e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
                return true;

            case R.id.btn_delete:

                try {

                    // Storage is deleted by getUrl, while the share and view actions use
                    // getFileName.
                    LocalMediaRepository localMediaRepository = new LocalMediaRepository(this);
                    if (pictures.get(currentPosition).isVideo()) {
                        localMediaRepository.deleteVideo(pictures.get(currentPosition).getUrl());
                    } else {
                        localMediaRepository.deleteImage(pictures.get(currentPosition).getUrl());
                    }

                    // After removal, the pager moves to the previous entry. For example, deleting
                    // index 3 of 5 leaves 4 entries and shows index 2. Deleting index 0 gives -1,
                    // which is clamped to 0, so the former second entry is shown.
                    pictures.remove(currentPosition);
                    currentPosition--;
                    if (currentPosition < 0){
                        currentPosition = 0;
                    }

                    // A new adapter is set instead of refreshing the old one. Setting it resets
                    // the pager to the first page, so setCurrentItem restores the chosen position.
                    // An empty list opens MainActivity and closes this screen.
                    if (pictures != null && !pictures.isEmpty()){
                        pagerAdapter = new ImagePagerAdapter(ImagesDetailsActivity.this, pictures);
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(currentPosition);
                    } else {
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    }
                } catch (IndexOutOfBoundsException e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }catch (Exception e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
                return true;
        }

        // Any item id not handled above goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        try {
            // The guard keeps get(currentPosition) from running on a missing or empty list, which
            // can happen after the last delete.
            if (pictures != null && !pictures.isEmpty()) {
                // The same isVideo flag renames the wallpaper item to "watch" for videos.
                if (pictures.get(currentPosition).isVideo()) {
                    menu.findItem(R.id.btn_set_wallpaper).setTitle(getString(R.string.watch));
                } else {
                    menu.findItem(R.id.btn_set_wallpaper).setTitle(getString(R.string.set_wallpaper));
                }
            }
        } catch (IndexOutOfBoundsException e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        // The ad is paused before the base pause, and in onResume it is resumed after the base
        // resume.
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }
}
