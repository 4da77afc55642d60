package com.solmedex.videodownloaderforpin;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.InputStream;

/**
 * Keeps the wallpaper the app sets, as the system's wallpaper service would. Robolectric 4.18.1's
 * own wallpaper shadow can't load on SDK 35: it names a class that SDK 35 doesn't have.
 */
@Implements(WallpaperManager.class)
public class StoredWallpaper {
    private static Bitmap system;

    @Implementation
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
        system = BitmapFactory.decodeStream(data);
        return 1;
    }

    @Implementation
    protected Drawable getDrawable() {
        return system == null ? null : new BitmapDrawable(null, system);
    }

    @Resetter
    public static void reset() {
        system = null;
    }
}
