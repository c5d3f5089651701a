/*
 * Shows the user's album as a two-column staggered grid, fed page by page from
 * CLTRetrofitManager.getPicListData. Results are written into the AlbumViewModel's picList, which
 * was given to MyAlbumAdapter, and the adapter is then told to redraw. Pull to refresh resets the
 * page counter and the adapter and then loads; load more requests the current page and appends it.
 * Tapping an item opens PictureDetailActivity for a result, and on return the grid is redrawn.
 */
package com.evratia.app.me.album

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.evratia.R
import com.evratia.app.me.album.adapter.MyAlbumAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.circle.PicListDetail
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_common_ui.toolbar.OnToolBarCallback
import me.calvitra.lib_common_ui.toolbar.ToolBarView
import me.calvitra.lib_core_ktx.toast2

class MyAlbumActivity : BaseActivity() {

    private lateinit var viewModel: AlbumViewModel
    private lateinit var adapter: MyAlbumAdapter

    // 打开详情页
    private val startActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Runs on any return from the detail screen, whatever the result code, and redraws the
        // whole grid.
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance is
         * alive. If two instances exist, it holds the one created last.
         */
        var instance : MyAlbumActivity? = null

        fun start(context: Context){
            context.startActivity(Intent(context,MyAlbumActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this

        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(AlbumViewModel::class.java)

        setContentView(R.layout.activity_album)
        initView()
        initData()
    }

    private fun initView() {
        // 设置管理
        findViewById<ToolBarView>(me.calvitra.app.R.id.album_toolbar).setOnToolBarCallback(object: OnToolBarCallback {
            override fun onRightButton() {
                PictureManagerActivity.start(this@MyAlbumActivity)
            }
        })

        findViewById<RecyclerView>(me.calvitra.app.R.id.recyclerView).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        adapter = MyAlbumAdapter { position, data ->
            PictureDetailActivity.start(this@MyAlbumActivity, startActivity, position)
        }
        findViewById<RecyclerView>(me.calvitra.app.R.id.recyclerView).adapter = adapter
        adapter.setData(viewModel.picList)
        findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishRefresh()

        // The first page is requested right away, before the refresh and load-more listeners are
        // attached.
        getNewData()

        // 刷新回调
        findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).setOnRefreshListener { getNewData() }
        // 加载回调
        findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).setOnLoadMoreListener { getData() }
    }

    private fun getNewData() {
        // Order matters here: currentPage must be back to 1 before getData reads it, or a refresh
        // would request a later page.
        viewModel.reset()
        adapter.reset()
        getData()
    }

    private fun getData() {
        CLTRetrofitManager.getPicListData(this, null, viewModel.currentPage).subscribe(object: CLTHttpObserver<List<PicListDetail>?>() {
            override fun onSuccess(warning: String?, t: List<PicListDetail>?) {
                // The adapter's isRefresh flag picks the branch. On refresh, the list is replaced
                // and the flag is cleared; otherwise the page is appended and the load-more
                // spinner stops.
                if (adapter.isRefresh) {
                    viewModel.setData(t)
                    adapter.notifyDataSetChanged()

                    adapter.isRefresh = false
                    findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishRefresh(true)
                } else {
                    viewModel.addData(t)
                    adapter.notifyDataSetChanged()

                    findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishLoadMore(true)
                }

                // A null or empty page ends paging by turning load more off with no-more-data. For
                // example, if page 3 returns an empty list, paging stops, and the next line still
                // moves the counter to 4.
                if ((t?.size ?: 0) <= 0)    findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                // The counter moves on after every successful response, so the next load more asks
                // for the following page.
                viewModel.addPage()
            }

            // On failure the counter does not advance, so the next load more retries the same
            // page, and isRefresh is left unchanged.
            override fun onError(errMessage: String?) {
                toast2(this, errMessage)
                if (adapter.isRefresh) {
                    findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishRefresh(false)
                } else {
                    findViewById<SmartRefreshLayout>(me.calvitra.app.R.id.refreshLayout).finishLoadMore(false)
                }
            }

        })
    }

    private fun initData() {

    }
}
