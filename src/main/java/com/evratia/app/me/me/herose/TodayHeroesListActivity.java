/*
 * Shows two tabbed fragment lists, today's and yesterday's, in a ViewPager linked to a fixed-mode
 * TabLayout. onCreate fills tabs, builds the pager adapter from it and then links the tab strip to
 * the pager. findCachedView caches view lookups by id.
 */
package com.evratia.app.me.me.herose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evratia.R;
import com.google.android.material.tabs.TabLayout;

import clt.app.ui.me.heroes.list.tab.TodayHeroesFragment;
import clt.app.ui.me.heroes.list.tab.YesterdayHeroesFragment;

import java.util.ArrayList;
import java.util.HashMap;

import me.calvitra.lib_base.common.BaseActivity;
import me.calvitra.lib_core.ui.adapter.ViewPagerAdapter;

public final class TodayHeroesListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_heroes_list);

        // Tab order here is page order: index 0 is today's list and index 1 is yesterday's.
        tabs.add(new ViewPagerAdapter.ViewPagerBean(new TodayHeroesFragment(), "今天"));
        tabs.add(new ViewPagerAdapter.ViewPagerBean(new YesterdayHeroesFragment(), "昨天"));

        ViewPager pager = (ViewPager)findCachedView(R.id.me_layout_vpn);
        pager.setAdapter(new ViewPagerAdapter(this, tabs));
        // A limit equal to the tab count, here 2, keeps both fragments alive while the user
        // switches tabs.
        pager.setOffscreenPageLimit(tabs.size());
        pager.setCurrentItem(0);
        TabLayout tabLayout = (TabLayout)findCachedView(R.id.me_layout_tabn);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        ((TabLayout)findCachedView(R.id.me_layout_tabn)).setupWithViewPager((ViewPager)findCachedView(R.id.me_layout_vpn));
    }

    /**
     * Returns the view for an id and calls findViewById only when the cache has no entry. A
     * missing view is stored as null and looked up again next time.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public static final void start(Context context) {
        context.startActivity(new Intent(context, TodayHeroesListActivity.class));
    }


    /**
     * Filled in onCreate and passed to ViewPagerAdapter as the source of pages.
     */
    public final ArrayList<ViewPagerAdapter.ViewPagerBean> tabs = new ArrayList<>();
    public HashMap viewCache;
}
