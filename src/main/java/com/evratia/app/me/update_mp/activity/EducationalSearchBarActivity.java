/*
 * Builds the school search screen: a toolbar with a search field above a vertical list. Text
 * changes go to SearchTextWatcher and toolbar actions to SearchToolbarCallback, and both receive
 * this activity. access$loadSchools fetches schools for a keyword through CLTRetrofitManager and
 * hands the result to SchoolCallback, which also gets the activity. The list's adapter is built
 * with a SchoolItemListener.
 */
package com.evratia.app.me.update_mp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evratia.R;
import com.evratia.main.net.CLTRetrofitManager;

import app.core.ui.me.update.adapter.SchoolAdapter;
import app.core.ui.me.update.listener.SchoolCallback;
import app.core.ui.me.update.listener.SchoolItemListener;
import app.core.ui.me.update.listener.SearchTextWatcher;
import app.core.ui.me.update.listener.SearchToolbarCallback;

import java.util.HashMap;

import me.calvitra.lib_common_ui.toolbar.ToolBarView;

import lib.app.base.activity.BaseActivity;
import lib.app.res.ViewIds;

public final class EducationalSearchBarActivity extends BaseActivity {
    public SchoolAdapter schoolAdapter;
    public HashMap _$_findViewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_search_bar);
        // The toolbar's voice icon is swapped for a close icon and then made INVISIBLE, which
        // hides it but keeps its space in the layout.
        ImageView toolBarView = (ImageView) ((ToolBarView) this._$_findCachedViewById(ViewIds.education_select_toolbar)).findViewById(R.id.ui_toolbar_voice);
        toolBarView.setImageResource(R.mipmap.icon_login_close);
        toolBarView.setVisibility(View.INVISIBLE);
        ((ToolBarView) this._$_findCachedViewById(ViewIds.education_select_toolbar)).setOnTextWatcher(new SearchTextWatcher(this));
        ((ToolBarView) this._$_findCachedViewById(ViewIds.education_select_toolbar)).setOnToolBarCallback(new SearchToolbarCallback(this));
        RecyclerView schoolList = (RecyclerView) this._$_findCachedViewById(ViewIds.education_school);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the normal top-to-bottom
        // order.
        schoolList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        // The adapter is stored in a field as well as attached to the list.
        this.schoolAdapter = new SchoolAdapter(new SchoolItemListener(this));
        RecyclerView schoolListView = (RecyclerView) this._$_findCachedViewById(ViewIds.education_school);
        SchoolAdapter adapter = this.schoolAdapter;

        schoolListView.setAdapter(adapter);
    }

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
     * The keyword is passed through unchanged. The activity is both the request's context argument
     * and the callback's target, and results arrive only through SchoolCallback.
     */
    public static final void access$loadSchools(EducationalSearchBarActivity $this, String keyword) {
        CLTRetrofitManager.INSTANCE.getEducationSchoolData($this, keyword)
                .onResult(new SchoolCallback($this));
    }
}
