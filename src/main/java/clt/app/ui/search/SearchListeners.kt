/*
 * Wires SearchAllActivity's toolbar, type tabs, result clicks and pull-to-refresh to its shared
 * fields (content, searchType) and to its reloadData/loadData entry points. Changing the text or
 * the type first stores the new value on the activity and then reloads from the start. Load-more
 * calls loadData instead, to fetch further results. SearchCategoryObserver builds the tabs from
 * the category response.
 */
package clt.app.ui.search

import com.evratia.R
import com.evratia.app.home_2.SearchAllActivity
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.bean.home2.CategoryList
import com.evratia.main.net.bean.home2.SearchAll
import com.evratia.main.widget.CLTWebViewActivity
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import clt.app.ui.search.adapter.SearchDetailsAdapter
import me.calvitra.lib_common_ui.toolbar.OnToolBarCallback
import me.calvitra.lib_core_ktx.toast2

/** 搜索框: 右侧按钮关闭, 搜索键按新文字重新搜索 */
class SearchToolbarCallback(private val activity: SearchAllActivity) : OnToolBarCallback {
    override fun onRightButton() = activity.finish()

    override fun onSearch(content: CharSequence?) {
        // Stored before reloadData runs so the new search uses the new text. It is null when the
        // box gives no text.
        activity.content = content?.toString()
        SearchAllActivity.reloadData(activity)
    }
}

/** 类型 tab: tag 是搜索类型, 换了类型就重新搜索 */
class SearchTabSelectedListener(private val activity: SearchAllActivity) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        // Tabs from SearchCategoryObserver carry their type as an Int tag, and a tab without one
        // falls back to its position. Example: without 图文 the tabs are 全部 and 名片 at positions 0
        // and 1, and the tag gives 2 for 名片 where the position would give 1.
        val type = tab.tag as? Int ?: tab.position
        if (type == activity.searchType) return
        activity.searchType = type
        SearchAllActivity.reloadData(activity)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}

/** 点击结果: 有链接打开链接, 用户 (types 2) 打开他的名片 */
class SearchItemCallback(private val activity: SearchAllActivity) : SearchDetailsAdapter.OnItemCallback {
    override fun onItemClick(item: SearchAll.Lists) {
        // href_url wins whenever it is set. Otherwise only types 2 builds a card address from the
        // item id and the current user token. Any other item without a link is ignored.
        val url = if (!item.href_url.isNullOrEmpty()) item.href_url
        else if (item.types == 2) "https://cards.example/checkNameCard?userId=${item.id}&token=${CLTUserInfo.token}" else return
        CLTWebViewActivity.start(activity, url)
    }
}

class SearchRefreshListener(private val activity: SearchAllActivity) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) = SearchAllActivity.reloadData(activity)
}

class SearchLoadMoreListener(private val activity: SearchAllActivity) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) = SearchAllActivity.loadData(activity)
}

/** 搜索分类: 全部 (0), 有图文时加图文 (1), 名片 (2); 选中当前的搜索类型 */
class SearchCategoryObserver(private val activity: SearchAllActivity) : CLTHttpObserver<CategoryList>() {
    override fun onSuccess(warning: String?, t: CategoryList?) {
        val tabs = activity.findViewById<TabLayout>(R.id.search_details_tab)
        // Existing tabs are cleared first so that repeated responses do not duplicate them.
        tabs.removeAllTabs()
        for ((type, title) in listOf(0 to "全部", 1 to "图文", 2 to "名片")) {
            // Example: with an empty tuwen and searchType 2, the tabs are 全部 and 名片, and 名片 is
            // selected. With searchType 1 and no 图文 tab, no tab is selected.
            if (type == 1 && t?.tuwen.isNullOrEmpty()) continue
            tabs.addTab(tabs.newTab().setText(title).setTag(type), type == activity.searchType)
        }
    }

    override fun onError(errMessage: String?) {
        toast2(errMessage)
    }
}
