package app.ui.helpers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks the pages beside the current one, and fades them too when asked.
 */
public class ZoomPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private final boolean fade;

    public ZoomPageTransformer(boolean fade) {
        this.fade = fade;
    }

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the current page and -1 or 1 for a page one width away.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        if (fade) {
            page.setAlpha(Math.abs(position) >= 1 ? 0f : scale);
        }
    }
}
