/*
 * Exercises the screens that show downloaded media: the gallery grid, the details pager, the video
 * player and the image screen that shares or sets a wallpaper. Each test first writes real files
 * under PinMedia/Photo or PinMedia/Video on external storage with save. It then drives the
 * activities and reads the intents they start through nextStarted. The @Before step clears two
 * process-wide caches so that one test's storage and snackbars don't leak into the next.
 * WallpaperManager is shadowed by StoredWallpaper, so a wallpaper that is set can be read back.
 */
package com.solmedex.videodownloaderforpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solmedex.videodownloaderforpin.activity.GalleryActivity;
import com.solmedex.videodownloaderforpin.activity.ImageProcess;
import com.solmedex.videodownloaderforpin.activity.ImagesDetailsActivity;
import com.solmedex.videodownloaderforpin.activity.MainActivity;
import com.solmedex.videodownloaderforpin.activity.VideoViewActivity;
import com.solmedex.videodownloaderforpin.api.respone.Pictures;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.download.LocalMediaRepository;
import cn.jzvd.Jzvd;

/**
 * StoredWallpaper stands in for WallpaperManager here. setStream decodes and keeps the bitmap, and
 * getDrawable hands it back, which the wallpaper test measures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoredWallpaper.class)
public class SavedMediaTest {
    /**
     * Both storage permissions are granted in the tests that share or set a wallpaper. The
     * permission test leaves them out so that the request path runs.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    /** Saves a file as a download would: a small PNG for a photo, some bytes for a video. */
    private static String save(String folder, String name, long modified) throws Exception {
        // The folder name decides the content and the list a file lands in. For example,
        // save("Photo", "Pin2.png", t) writes <storage>/PinMedia/Photo/Pin2.png.
        File file = new File(Environment.getExternalStorageDirectory(), "PinMedia/" + folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (folder.equals("Photo")) {
                // An 8×6 PNG is a real decodable image, and its width of 8 is what the wallpaper
                // test checks after setting it.
                Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                // 64 zero bytes are not a playable video, so the player test only expects the
                // preparing state.
                out.write(new byte[64]);
            }
        }
        // The modification time is what the gallery sorts by, so callers pass distinct values to
        // fix the order.
        file.setLastModified(modified);
        // Tests compare this absolute path against the paths that the screens put into intent
        // extras.
        return file.getPath();
    }

    /** FileProvider keeps its roots for the process's life; each test has new external storage. Snackbars: see TestSupport. */
    @Before
    public void forgetWhatEarlierTestsLeft() throws Exception {
        // A cached root would still point at an earlier test's storage directory, so the static
        // map is emptied before each test.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        TestSupport.forgetSnackbars();
    }

    private Intent nextStarted() {
        // Pops the oldest started intent not yet read, or gives null when there is none. The
        // waitFor loops below rely on that null.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void galleryListsPhotosFirstNewestFirst() throws Exception {
        // Times 1, 2 and 3 million ms: the video is newest, yet photos are listed first. The
        // expected order is therefore Pin2, Pin1, then the video.
        String oldest = save("Photo", "Pin1.png", 1_000_000);
        String newest = save("Photo", "Pin2.png", 2_000_000);
        String video = save("Video", "Pin3.mp4", 3_000_000);
        ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class).setup();
        GalleryActivity activity = gallery.get();
        TestSupport.settle();
        RecyclerView grid = activity.findViewById(R.id.rv_my_files);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Position 0 is a photo, so its video badge is hidden; position 2 is the video, so its
        // badge shows.
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_video).getVisibility());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_video).getVisibility());

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_root_file).performClick();
        Intent details = nextStarted();
        assertEquals(ImagesDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The click passes the tapped file's path, its index and the whole ordered list to the
        // details screen.
        assertEquals(newest, details.getStringExtra("current_image"));
        assertEquals(0, details.getIntExtra("current_position", -1));
        ArrayList<Pictures> files = details.getParcelableArrayListExtra("files");
        // getUrl holds the file name, so the three names, joined in list order, show the sort.
        assertEquals("Pin2.png Pin1.png Pin3.mp4", files.get(0).getUrl() + " " + files.get(1).getUrl() + " " + files.get(2).getUrl());

        // Coming back after every file was deleted lists nothing and says so.
        for (String path : new String[]{oldest, newest, video}) {
            assertTrue(new File(path).delete());
        }
        // Pausing and resuming makes the gallery reload from storage, where nothing is left now.
        gallery.pause().resume();
        TestSupport.settle();
        assertEquals(0, grid.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty_cat).getVisibility());
    }

    @Test
    public void mediaPagerSharesShowsAndDeletes() throws Exception {
        String photo = save("Photo", "Pin2.png", 2_000_000);
        String video = save("Video", "Pin3.mp4", 3_000_000);
        // The intent is built as the gallery would build it, with the repository's list; the photo
        // sits at index 0 as in the grid.
        Intent open = new Intent(app, ImagesDetailsActivity.class).putExtra("current_image", photo)
                .putExtra("current_position", 0).putParcelableArrayListExtra("files", new LocalMediaRepository(app).getMedia());
        ImagesDetailsActivity activity = Robolectric.buildActivity(ImagesDetailsActivity.class, open).setup().get();
        TestSupport.settle();
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        // On a photo page, the second menu item is labelled for setting a wallpaper.
        assertEquals(activity.getString(R.string.set_wallpaper), String.valueOf(toolbar.getMenu().findItem(R.id.btn_set_wallpaper).getTitle()));
        shadowOf(activity).clickMenuItem(R.id.btn_share);
        Intent share = nextStarted();
        assertEquals(ImageProcess.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("isShare", false));
        shadowOf(activity).clickMenuItem(R.id.btn_set_wallpaper);
        // The default of true makes this fail if the extra is missing. Setting a wallpaper must
        // open the image screen with isShare explicitly false.
        assertFalse(nextStarted().getBooleanExtra("isShare", true));

        ((ViewPager) activity.findViewById(R.id.vp_images)).setCurrentItem(1);
        TestSupport.settle();
        // On the video page, the same menu item is relabelled to watch, and both share and this
        // item now act differently.
        assertEquals(activity.getString(R.string.watch), String.valueOf(toolbar.getMenu().findItem(R.id.btn_set_wallpaper).getTitle()));
        shadowOf(activity).clickMenuItem(R.id.btn_share);
        Intent chooser = nextStarted();
        // Sharing a video starts a chooser whose wrapped send intent carries the type video/mp4.
        assertEquals("video/mp4", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(activity).clickMenuItem(R.id.btn_set_wallpaper);
        Intent watch = nextStarted();
        assertEquals(VideoViewActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(video, watch.getStringExtra("video_url"));

        // Deleting removes the current file, the video, and drops its page, so one page is left.
        shadowOf(activity).clickMenuItem(R.id.btn_delete);
        assertFalse(new File(video).exists());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_images)).getAdapter().getCount());
        // Deleting the last file leaves nothing to show, so the screen returns home and finishes.
        shadowOf(activity).clickMenuItem(R.id.btn_delete);
        assertFalse(new File(photo).exists());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoPlayerPlaysTheSavedFileFullScreen() throws Exception {
        String video = save("Video", "Pin3.mp4", 3_000_000);
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class,
                new Intent(app, VideoViewActivity.class).putExtra("video_url", video)).setup().get();
        // Jzvd keeps the current player in a static field; it must hold the saved path and be
        // preparing in full screen.
        assertEquals(video, Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl().toString());
        assertEquals(Jzvd.STATE_PREPARING, Jzvd.CURRENT_JZVD.state);
        assertEquals(Jzvd.SCREEN_FULLSCREEN, Jzvd.CURRENT_JZVD.screen);

        // The first back press only leaves full screen; the second finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(Jzvd.SCREEN_NORMAL, Jzvd.CURRENT_JZVD.screen);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the image screen for one file and checks the share flag. true shows only the share
     * panel, and false shows only the wallpaper panel.
     */
    private ImageProcess imageScreen(String image, boolean share) {
        Intent open = new Intent(app, ImageProcess.class).putExtra("current_image", image).putExtra("isShare", share);
        ImageProcess activity = Robolectric.buildActivity(ImageProcess.class, open).setup().get();
        assertEquals(share ? View.VISIBLE : View.GONE, activity.findViewById(R.id.rl_share).getVisibility());
        assertEquals(share ? View.GONE : View.VISIBLE, activity.findViewById(R.id.rl_set_wallpaper).getVisibility());
        return activity;
    }

    @Test
    public void imageScreenSetsTheWallpaper() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ImageProcess activity = imageScreen(save("Photo", "Pin2.png", 2_000_000), false);
        activity.findViewById(R.id.btn_set_wallpaper).performClick();
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        // The one-element array lets the lambda store the text view it finds, since a lambda can't
        // assign a local.
        android.widget.TextView[] snackbar = new android.widget.TextView[1];
        TestSupport.waitFor(() -> (snackbar[0] = activity.findViewById(com.google.android.material.R.id.snackbar_text)) != null);
        // Width 8 matches the bitmap written by save, so the wallpaper came from the saved file.
        assertEquals(8, ((BitmapDrawable) wallpapers.getDrawable()).getBitmap().getWidth());
        assertEquals(activity.getString(R.string.wallpaper_set), snackbar[0].getText().toString());
    }

    @Test
    public void imageScreenSharesToEachTarget() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ImageProcess activity = imageScreen(save("Photo", "Pin2.png", 2_000_000), true);
        // No share target is installed yet, so the first tap must give the not-installed toast.
        activity.findViewById(R.id.iv_facebook).performClick();
        TestSupport.waitFor(() -> activity.getString(R.string.app_not_installed).equals(ShadowToast.getTextOfLatestToast()));

        // The two arrays pair by index: each button must target the package at the same position.
        int[] buttons = {R.id.iv_facebook, R.id.iv_instagram, R.id.iv_whatsapp, R.id.iv_twitter, R.id.iv_google_plus};
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.whatsapp", "com.twitter.android", "com.google.android.apps.plus"};
        for (int i = 0; i < buttons.length; i++) {
            IntentFilter send = IntentFilter.create(Intent.ACTION_SEND, "image/*");
            send.addCategory(Intent.CATEGORY_DEFAULT);
            TestSupport.installApp(packages[i], send);
            activity.findViewById(buttons[i]).performClick();
            Intent[] shared = new Intent[1];
            TestSupport.waitFor(() -> (shared[0] = nextStarted()) != null);
            assertEquals(packages[i], shared[0].getPackage());
            Uri image = shared[0].getParcelableExtra(Intent.EXTRA_STREAM);
            // The image goes out as a content URI under the app's own FileProvider authority, not
            // as a file path.
            assertEquals("com.solmedex.videodownloaderforpin.provider", image.getAuthority());
        }
        // The generic share button starts a system chooser instead of a fixed package.
        activity.findViewById(R.id.iv_share).performClick();
        Intent[] chooser = new Intent[1];
        TestSupport.waitFor(() -> (chooser[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
    }

    @Test
    public void imageScreenAsksForStorageThenReplaysTheLastAction() throws Exception {
        ImageProcess activity = imageScreen(save("Photo", "Pin2.png", 2_000_000), true);
        activity.findViewById(R.id.iv_share).performClick();
        // Without the permissions, the share tap starts Robolectric's permission request instead
        // of sharing.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Granting both with request code 2 must replay the share that asked for them, which ends
        // in a chooser.
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent[] chooser = new Intent[1];
        TestSupport.waitFor(() -> (chooser[0] = nextStarted()) != null);
        assertNotNull(chooser[0].getParcelableExtra(Intent.EXTRA_INTENT));
    }
}
