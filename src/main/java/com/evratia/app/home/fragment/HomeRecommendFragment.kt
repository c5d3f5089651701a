/*
 * Shows circle posts as a vertical, full-page ViewPager2 feed inside a SmartRefreshLayout, loading
 * them page by page from CLTRetrofitManager.getCircleList. A pull to refresh resets the adapter
 * and refetches, and a pull up appends the next page. The adapter's isRefresh flag and currentPage
 * decide whether a response replaces or extends the list. Selecting a page reports a visit, bumps
 * that item's local visit count and restarts the page's animations through its view holder.
 * HomeRecManager tasks are stopped by position when scrolling settles and cleared when the
 * fragment is destroyed.
 */
package com.evratia.app.home.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evratia.R
import com.evratia.app.home.HomeCommentDialogActivity
import com.evratia.app.home.HomeRecManager
import com.evratia.app.home.adapter.HomeRecommendAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.circle.CircleList
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_core.ui.recyclerview.RecyclerManager
import me.calvitra.lib_core_ktx.getInt
import me.calvitra.lib_core_ktx.getObj
import me.calvitra.lib_core_ktx.getToObject
import me.calvitra.lib_core_ktx.toast2

class HomeRecommendFragment : BaseFragment() {
    private lateinit var recycler: RecyclerManager;// 公共 RecyclerView 管理器
    /**
     * Holds the RecyclerView that ViewPager2 creates inside itself, so startAnimation can walk the
     * attached page views.
     */
    private var mViewPagerImpl:RecyclerView? = null

    private lateinit var adapter: HomeRecommendAdapter
    /**
     * Position whose animations were last started by startAnimation. It is 0 until a page is
     * found, and onPageScrollStateChanged hands it to HomeRecManager.stopTask.
     */
    private var mCurPos: Int = 0

    override fun onCreate() {
        // CreateView 前可调用
        recycler = RecyclerManager(requireContext())
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_home_recommend, container, false)
        return view
    }

    /**
     * Runs after the view exists, so requireView() inside the private initView and initData
     * overloads is valid here.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // ViewCreated 后可调用
        initView()
        initData()
    }

    private fun initView() {
        // 初始化View

        adapter = HomeRecommendAdapter{ id, data, rollView ->
            HomeCommentDialogActivity.start(requireContext(), startActivity, data)
        }

        requireView().findViewById<ViewPager2>(R.id.home_recommend).setAdapter(adapter)
        requireView().findViewById<ViewPager2>(R.id.home_recommend).orientation = ViewPager2.ORIENTATION_VERTICAL
        // Keeps up to four pages on each side of the current one bound, so more holders stay
        // attached as children of mViewPagerImpl.
        requireView().findViewById<ViewPager2>(R.id.home_recommend).offscreenPageLimit = 4
        requireView().findViewById<ViewPager2>(R.id.home_recommend).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            /**
             * This method will be invoked when a new page becomes selected. Animation is not
             * necessarily complete.
             *
             * @param position Position index of the new selected page.
             */
            override fun onPageSelected(position: Int) {
                // Posted so the view holder for the new position is laid out and attached before
                // startAnimation searches the children for it.
                requireView().findViewById<ViewPager2>(R.id.home_recommend).post {
                    startAnimation(position)
                }
                val list = adapter.mDatas[position] as CircleList
                visit(list)
                // The count is raised locally right after the visit request is sent, without
                // waiting for its reply. A null count becomes 1, and a count of 5 becomes 6.
                list.visit_count = (list.visit_count ?: 0) + 1
                adapter.notifyItemChanged(position)
            }

            /**
             * Called when the scroll state changes. Useful for discovering when the user
             * begins dragging, when a fake drag is started, when the pager is automatically
             * settling to the current page, or when it is fully stopped/idle.
             *
             * @param state The new scroll state.
             * @see ViewPager2.SCROLL_STATE_IDLE
             *
             * @see ViewPager2.SCROLL_STATE_DRAGGING
             *
             * @see ViewPager2.SCROLL_STATE_SETTLING
             */
            override fun onPageScrollStateChanged(state: Int) {
                // Only the idle state stops the task for mCurPos. Dragging and settling leave it
                // running.
                if(state == ViewPager2.SCROLL_STATE_IDLE){
                    HomeRecManager.stopTask(mCurPos)
                }
            }
        })

        // Relies on ViewPager2's internal RecyclerView being its child at index 0.
        mViewPagerImpl = requireView().findViewById<ViewPager2>(R.id.home_recommend).getChildAt(0) as RecyclerView

        adapter.setCallabck(object : HomeRecommendAdapter.OnHomeCallback {
            override fun onLikeClick(position: Int, data: CircleList, islike: Boolean) {
                // Only the post id is sent. The islike flag is not passed to the request.
                sendLikeData(data.id)
            }
        })


        // Ends any refresh indicator that is showing before the first load starts.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        // Triggers the first load as soon as the view is set up, through the same reset path as a
        // pull to refresh.
        getNewData()

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getNewData()
        }


        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            getData()
        }
    }

    fun visit(circleList: CircleList) {
        // The red field is parsed as an object and its "id" read as an int. If red is null, or
        // parsing yields null, null is sent in its place.
        CLTRetrofitManager.homeVisit(this, circleList.id, circleList.red?.getToObject()?.getObj("id")?.getInt())
            .subscribe(object : CLTHttpObserver<Any?>() {
                override fun onSuccess(warning: String?, t: Any?) {
                }

                override fun onError(errMessage: String?) {
                    this.toast2(errMessage)
                }
            })
    }

    private fun initData() {
        // 初始化数据
    }
    /*********************** 下拉刷新 ************************/
    private fun getNewData() {
        // Reset is expected to set isRefresh, so the response handler in getData replaces the list
        // instead of appending to it.
        adapter.reset()
        getData()
    }

    /**
     * 方法描述: 开始第x个动画
     * @param position 第几个
     */
    fun startAnimation(position: Int){
        if(mViewPagerImpl != null){
            val childCount = mViewPagerImpl!!.childCount
            for(i in 0 until childCount) {
                val childAt = mViewPagerImpl!!.getChildAt(i)
                // Requires every attached page view to carry its RecyclerHolder as its tag.
                val holder = childAt.tag as HomeRecommendAdapter.RecyclerHolder
                // Only attached children are searched. If the position has no attached holder,
                // nothing starts and mCurPos stays unchanged.
                if(holder.layoutPosition == position){
                    holder.image_comment.restart()
                    holder.image_vp.startLoop()
                    mCurPos = position
                    break
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        HomeRecManager.clearTask()
    }

    /*********************** 上拉加载 ************************/
    private fun getData() {
        // Requests the page number held by the adapter. A refresh and a load more both go through
        // here, and only adapter.isRefresh tells the two apart.
        CLTRetrofitManager.getCircleList(this@HomeRecommendFragment, adapter.currentPage)
            .subscribe(object : CLTHttpObserver<List<CircleList?>?>() {
                override fun onSuccess(warning: String?, t: List<CircleList?>?) {
                    // A refresh replaces the data and clears the flag. Later loads therefore
                    // append until the next reset.
                    if (adapter.isRefresh) {
                        adapter.setData(t)
                        adapter.isRefresh = false
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                    } else {
                        adapter.addData(t)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(true)
                    }

                    // 是否没有更多数据
                    if (t?.size ?: 0 <= 0) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    }

                    // The page counter advances after every successful response, empty ones
                    // included. After page 1 returns 10 items, the next load asks for page 2.
                    adapter.addPage()
                }

                override fun onError(errMessage: String?) {
                    this.toast2(errMessage)
                    // On failure the flag is not cleared and the page is not advanced, so the next
                    // attempt repeats the same request.
                    if (adapter.isRefresh) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                    }
                }
            })
    }

    /**
     * 点赞
     * @param id 动态id
     */
    private fun sendLikeData(id: Int?) {
        // A null id is passed through unchanged. Success needs no local update because the adapter
        // handles the like state itself.
        CLTRetrofitManager.sendHomeLike(this, id)
            .subscribe(object : CLTHttpObserver<Any?>() {
                override fun onSuccess(warning: String?, t: Any?) {
                }

                override fun onError(errMessage: String?) {
                    this.toast2(errMessage)
                }
            })
    }

    /*********************** 评论回调 ************************/
    private val startActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){ result ->
        if(result.resultCode == Activity.RESULT_OK){
            // 刷新页面
            adapter.notifyDataSetChanged()
        }
    }


    companion object{
        /**
         * Takes no arguments and sets no bundle, so every instance starts from page state held
         * only in the adapter.
         */
        fun instance(): HomeRecommendFragment{
            val fragment = HomeRecommendFragment()
            return fragment
        }
    }
}
