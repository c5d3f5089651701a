/*
 * Shrinks ViewPager2 pages as they move away from the center.
 */
package me.calvitra.lib_core.ui.page_transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/** ViewPager2 两侧的页面缩小 */
public class ScaleTransformer implements ViewPager2.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // The centered page (0) is full size, a page half a width off (±0.5) is scaled to 0.925,
        // and one page off or more is held at 0.85.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
