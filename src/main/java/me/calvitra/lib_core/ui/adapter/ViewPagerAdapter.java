/*
 * Serves ViewPager pages from a list of fragment and title pairs, using the given fragment manager
 * so pages live in the activity or in a parent fragment. Page ids and positions are keyed on the
 * fragment instance. After the list is edited and notifyDataSetChanged is called, pages whose
 * fragment left the list are removed, and a new fragment gets a new page instead of a cached one.
 */
package me.calvitra.lib_core.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器 (Activity 用 supportFragmentManager, Fragment 用 childFragmentManager).
 * 持有传入的列表本身: 修改列表后 notifyDataSetChanged 即可替换页面.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<ViewPagerBean> data;

    public ViewPagerAdapter(FragmentActivity activity, List<ViewPagerBean> data) {
        // With this behaviour only the page in view reaches RESUMED; the others stay at STARTED.
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.data = data;
    }

    public ViewPagerAdapter(Fragment fragment, List<ViewPagerBean> data) {
        super(fragment.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.data = data;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) { return data.get(position).fragment; }

    @Override
    public int getCount() { return data.size(); }

    /** 以 Fragment 实例区分页面, 列表换了新 Fragment 时会重新创建页面 */
    @Override
    public long getItemId(int position) { return System.identityHashCode(data.get(position).fragment); }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The match is by identity, so a page moves to its fragment's new index. A fragment no
        // longer in the list yields POSITION_NONE, and its page is removed.
        for (int i = 0; i < data.size(); i++) if (data.get(i).fragment == object) return i;
        return POSITION_NONE;
    }

    /**
     * The title is null when the bean was made without one.
     */
    @Override
    public CharSequence getPageTitle(int position) { return data.get(position).title; }

    public static class ViewPagerBean {
        public final Fragment fragment;
        public final String title;

        public ViewPagerBean(Fragment fragment) { this(fragment, null); }

        public ViewPagerBean(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }
}
