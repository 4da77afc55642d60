/*
 * Shows the saved media in a three-column grid and reloads it from LocalMediaRepository on every
 * resume. onCreate only sets up the views, the back button and the grid layout manager;
 * loadPictures then sets a new adapter, or clears it and shows the empty text when nothing is
 * found, and hides the loading bar.
 */
package com.solmedex.videodownloaderforpin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PictureListAdapter;
import app.download.LocalMediaRepository;

import com.crashlytics.android.Crashlytics;
import com.solmedex.videodownloaderforpin.R;
import com.solmedex.videodownloaderforpin.api.respone.Pictures;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity {

    ProgressBar loadingBar;
    TextView emptyText;
    RecyclerView galleryList;

    /**
     * Loads the pictures and shows them in the list
     */
    private void loadPictures() {
        // Called on each resume, so files saved or deleted while away show up. A failure is logged
        // and leaves the list as it was.
        try {
            LocalMediaRepository localMediaRepository = new LocalMediaRepository();
            ArrayList<Pictures> pictures = localMediaRepository.getMedia();

            // A null or empty result clears the list and shows the empty message.
            if (pictures != null && !pictures.isEmpty()) {
                // A new adapter is built on each load rather than the old one being updated, so
                // the grid always reflects the latest result.
                PictureListAdapter pictureListAdapter = new PictureListAdapter(this, pictures);
                galleryList.setAdapter(pictureListAdapter);
                emptyText.setVisibility(View.GONE);
            } else {
                galleryList.setAdapter(null);
                emptyText.setVisibility(View.VISIBLE);
            }
            // The loading bar is hidden after either branch, but if getMedia throws, the catch
            // skips this line and the bar stays visible.
            loadingBar.setVisibility(View.GONE);

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        loadingBar = findViewById(R.id.pb_cat);
        emptyText = findViewById(R.id.tv_empty_cat);
        galleryList = findViewById(R.id.rv_my_files);
        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        int numberOfColumns = 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, numberOfColumns);
        galleryList.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also covers the first display, since onResume
        // follows onCreate.
        loadPictures();
    }
}
