/*
 * Smoothly scrolls a RecyclerView to a given item through its layout manager.
 */
package me.calvitra.lib_core.ui.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView 操作 */
public class RecyclerManager {
    private final Context context;

    public RecyclerManager(Context context) { this.context = context; }

    /** 平滑滚动到 position, Start: 该项对齐到列表顶部 */
    public void scroll(RecyclerView recyclerView, ScrollType type, int position) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Without a layout manager there is nothing to scroll, so the call does nothing.
        if (manager == null) return;
        LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
            // SNAP_TO_START on both axes stops the scroll with the target item aligned to the top
            // or left edge. Otherwise it would stop at whichever edge the item first becomes
            // visible from.
            @Override protected int getVerticalSnapPreference() { return SNAP_TO_START; }
            @Override protected int getHorizontalSnapPreference() { return SNAP_TO_START; }
        };
        scroller.setTargetPosition(position);
        manager.startSmoothScroll(scroller);
    }

    public enum ScrollType {
        Start
    }
}
