/*
 * Shows paged search results for the query passed in the launching Intent, and lets the user pull
 * to refresh or load more. reloadFirstPage resets the adapter to page 1 in refresh mode and calls
 * loadSearchData. The response callback then either replaces or appends the adapter's items and
 * closes the matching refresh or load-more indicator. The adapter's page number and refresh flag
 * are the state shared between a request and its callback. Toolbar, tab, item, refresh and
 * load-more callbacks are separate classes that receive this activity, and the static helpers give
 * them its adapter and loaders.
 */
package com.evratia.app.home_2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evratia.R;
import com.evratia.main.net.CLTHttpObserver;
import com.evratia.main.net.CLTRetrofitManager;
import com.evratia.main.net.bean.home2.CategoryList;
import com.evratia.main.net.bean.home2.SearchAll;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import clt.app.model.HomeSearchViewModel;
import com.evratia.app.me.updateh5.adapter.EmptyAdapter;
import clt.app.ui.search.SearchCategoryObserver;
import clt.app.ui.search.SearchItemCallback;
import clt.app.ui.search.SearchLoadMoreListener;
import clt.app.ui.search.SearchRefreshListener;
import clt.app.ui.search.SearchTabSelectedListener;
import clt.app.ui.search.SearchToolbarCallback;
import clt.app.ui.search.adapter.SearchDetailsAdapter;
import me.calvitra.lib_core_ktx.ToastKt;

import java.io.Serializable;
import java.util.HashMap;

import me.calvitra.lib_common_ui.toolbar.ToolBarView;
import me.calvitra.lib_core.ui.recyclerview.EmptyRecyclerView;

import me.calvitra.lib_base.common.BaseActivity;

public final class SearchAllActivity extends BaseActivity {
    /**
     * Query text from the "content" extra; it is sent with every search request and shown in the
     * toolbar.
     */
    public String content;
    public SearchDetailsAdapter detailsAdapter;
    /**
     * Read from the "types" extra in onCreate, defaulting to 0 when the extra is absent, and sent
     * with every search request.
     */
    public Integer searchType;
    /**
     * Stays null when no HomeSearchDetailsActivity instance exists at creation time.
     */
    public HomeSearchViewModel viewModel;
    public boolean refreshing;

    public final void loadSearchData() {
        // The request uses the adapter's current page, so callers must set the page and refresh
        // mode before calling; reloadFirstPage does this for a fresh search.
        CLTRetrofitManager.INSTANCE.getSearchAllData(this, content, searchType, detailsAdapter.getPage()).subscribe(new CLTHttpObserver() {
            @Override
            public void onSuccess(String msg, Object data) {
                SearchAll homeData = (SearchAll) data;
                // The refresh flag decides between replacing and appending: a first-page load
                // replaces the list, and a later page is added to it.
                if (detailsAdapter.isRefresh()) { //刷新
                    detailsAdapter.refreshCollection(content, homeData == null ? null : homeData.getLists());
                    detailsAdapter.setRefresh(false);
                    ((SmartRefreshLayout) findCachedView(R.id.refreshLayout_all)).finishRefresh(true);
                } else {
                    detailsAdapter.addCollection(homeData == null ? null : homeData.getLists());
                    ((SmartRefreshLayout) findCachedView(R.id.refreshLayout_all)).finishLoadMore(true);
                }
                // A null or empty result ends paging; for example, if page 3 comes back with no
                // items, the footer stops asking for more.
                if (homeData == null || homeData.getLists() == null || homeData.getLists().size() <= 0)
                    ((SmartRefreshLayout) findCachedView(R.id.refreshLayout_all)).finishLoadMoreWithNoMoreData();
                // The page advances after every successful response, even an empty one, so after a
                // refresh the next request asks for page 2.
                detailsAdapter.setPage(detailsAdapter.getPage() + 1);
            }

            @Override
            public void onError(String msg)
            {
                ToastKt.toast(SearchAllActivity.this, msg);
                // On failure the page and the refresh flag are left as they were, so the next load
                // asks for the same page in the same mode.
                if (detailsAdapter.isRefresh()) {
                    ((SmartRefreshLayout) findCachedView(R.id.refreshLayout_all)).finishRefresh(false);
                } else {
                    ((SmartRefreshLayout) findCachedView(R.id.refreshLayout_all)).finishLoadMore(false);
                }
            }
        });
    }

    public final void reloadFirstPage() {
        // The page must be set before loadSearchData runs, because the request reads it at once;
        // the refresh flag is read only later, in the response callback.
        detailsAdapter.setPage(1);
        detailsAdapter.setRefresh(true);
        loadSearchData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search_all);
        if (HomeSearchDetailsActivity.instance != null) {
            viewModel = new ViewModelProvider(HomeSearchDetailsActivity.instance, new ViewModelProvider.AndroidViewModelFactory(this.getApplication())).get(HomeSearchViewModel.class);
        }

        //获取传递过来的值
        this.content = getIntent().getStringExtra("content");
        Serializable serializableExtra = getIntent().getSerializableExtra("data");

        // The extra is kept only when it is a CategoryList.Tuwen; any other type, or a missing
        // extra, gives null.
        CategoryList.Tuwen postData = (CategoryList.Tuwen) (serializableExtra instanceof CategoryList.Tuwen ? serializableExtra : null);
        searchType = getIntent().getIntExtra("types", 0);

        ((ToolBarView) this.findCachedView(R.id.search_select_toolbar)).setContent(content);
        ((ToolBarView) this.findCachedView(R.id.search_select_toolbar)).setOnToolBarCallback(new SearchToolbarCallback(this));
        ((TabLayout) this.findCachedView(R.id.search_details_tab)).addOnTabSelectedListener(new SearchTabSelectedListener(this));
        EmptyRecyclerView listView = (EmptyRecyclerView) this.findCachedView(R.id.search_details_list);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        detailsAdapter = new SearchDetailsAdapter();
        EmptyAdapter emptyAdapter = new EmptyAdapter();
        emptyAdapter.setTipContent("暂无数据");
        listView.setEmptyAdapter(emptyAdapter);
        listView.setAdapter(detailsAdapter);
        detailsAdapter.setCallbak(new SearchItemCallback(this));
        ((SmartRefreshLayout) this.findCachedView(R.id.refreshLayout_all)).finishRefresh();
        reloadFirstPage();
        ((SmartRefreshLayout) this.findCachedView(R.id.refreshLayout_all)).setOnRefreshListener(new SearchRefreshListener(this));
        ((SmartRefreshLayout) this.findCachedView(R.id.refreshLayout_all)).setOnLoadMoreListener(new SearchLoadMoreListener(this));

        // Category data is fetched separately from the results and handled by
        // SearchCategoryObserver.
        CLTRetrofitManager.INSTANCE.getSerarchCategoryData(this).subscribe(new SearchCategoryObserver(this));
    }

    /**
     * Calls findViewById only when the cache has no entry for the id. A lookup that finds nothing
     * stores null, so it is tried again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    public static final SearchDetailsAdapter getDetailsAdapter(SearchAllActivity activity) {
        return activity.detailsAdapter;
    }

    public static final void reloadData(SearchAllActivity activity) {
        activity.reloadFirstPage();
    }

    /**
     * Starts the activity with no category data, so onCreate reads a null "data" extra.
     */
    public static final void launch(Context context, String content, Integer types) {
        launch(context, content, types, null);
    }

    public static final void launch(Context context, String content, Integer types, CategoryList.Tuwen data) {
        Intent intent = new Intent(context, SearchAllActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("data", data);
        intent.putExtra("types", types);
        context.startActivity(intent);
    }

    public static final void loadData(SearchAllActivity activity) {
        activity.loadSearchData();
    }

    /**
     * Created lazily by findCachedView and maps view ids to views.
     */
    public HashMap viewCache;


}
