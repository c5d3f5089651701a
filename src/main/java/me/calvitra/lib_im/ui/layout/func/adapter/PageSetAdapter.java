/*
 * Pages a ViewPager through a list of EmoticonsAdapter pages. A grid RecyclerView is created for
 * each page when the ViewPager asks for it and removed when the page is destroyed.
 */
package me.calvitra.lib_im.ui.layout.func.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板的分页(给表情键盘的 ViewPager): 每页是一个 EmoticonsAdapter 的格子
 */
public class PageSetAdapter extends PagerAdapter {
    private final List<EmoticonsAdapter<?>> pages = new ArrayList<>();

    public void add(EmoticonsAdapter<?> page) {
        pages.add(page);
        // Notifies at once so the ViewPager sees the new count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return pages.size(); }

    /**
     * instantiateItem returns the grid view itself as the page key, so a view matches only its own
     * object.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) { return view == object; }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        EmoticonsAdapter<?> page = pages.get(position);
        // A new grid is made each time, and the same EmoticonsAdapter is attached again, with its
        // own column count, when a page comes back.
        RecyclerView grid = new RecyclerView(container.getContext());
        grid.setLayoutManager(new GridLayoutManager(container.getContext(), page.getColumns()));
        grid.setAdapter(page);
        container.addView(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return grid;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
