/*
 * Builds the category search screen on the same pattern as the school search: it reuses the same
 * layout and view ids and hides the toolbar's voice icon. Text changes go to CategoryTextWatcher
 * and toolbar actions to CategoryToolbarCallback. Results are listed in a vertical RecyclerView
 * backed by a CategoryAdapter. access$loadCategories asks CLTRetrofitManager for categories
 * matching a keyword and passes the result to CategoryCallback with this activity.
 */
package com.evratia.app.me.update_mp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.R;
import com.evratia.main.net.CLTRetrofitManager;

import app.core.ui.me.update.adapter.CategoryAdapter;
import app.core.ui.me.update.listener.CategoryCallback;
import app.core.ui.me.update.listener.CategoryItemListener;
import app.core.ui.me.update.listener.CategoryTextWatcher;
import app.core.ui.me.update.listener.CategoryToolbarCallback;

import java.util.HashMap;

import me.calvitra.lib_common_ui.toolbar.ToolBarView;

import lib.app.base.activity.BaseActivity;
import lib.app.res.ViewIds;

public final class MpSearchCategoryActivity extends BaseActivity {
    public CategoryAdapter categoryAdapter;
    public HashMap _$_findViewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen shares activity_update_search_bar with the school screen, which is why the
        // toolbar and the list are looked up under education_* ids.
        setContentView(R.layout.activity_update_search_bar);
        ImageView toolBarView = (ImageView) ((ToolBarView) this._$_findCachedViewById(ViewIds.education_select_toolbar)).findViewById(R.id.ui_toolbar_voice);
        toolBarView.setImageResource(R.mipmap.icon_login_close);
        // INVISIBLE rather than GONE, so the icon's space stays reserved.
        toolBarView.setVisibility(View.INVISIBLE);
        ((ToolBarView) this._$_findCachedViewById(ViewIds.education_select_toolbar)).setOnTextWatcher(new CategoryTextWatcher(this));
        ((ToolBarView) this._$_findCachedViewById(ViewIds.education_select_toolbar)).setOnToolBarCallback(new CategoryToolbarCallback(this));
        RecyclerView categoryList = (RecyclerView) this._$_findCachedViewById(ViewIds.education_school);
        // 1 is the vertical orientation, and false means the order is not reversed.
        categoryList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.categoryAdapter = new CategoryAdapter(new CategoryItemListener(this));
        RecyclerView categoryListView = (RecyclerView) this._$_findCachedViewById(ViewIds.education_school);
        CategoryAdapter adapter = this.categoryAdapter;

        categoryListView.setAdapter(adapter);
    }

    /**
     * Lazy cache: findViewById runs once per id, and later lookups come from the map.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    /**
     * The keyword goes straight to getCategoryData, and results arrive through CategoryCallback,
     * not as a return value.
     */
    public static final void access$loadCategories(MpSearchCategoryActivity $this, String keyword) {
        CLTRetrofitManager.INSTANCE.getCategoryData($this, keyword)
                .onResult(new CategoryCallback($this));
    }
}
