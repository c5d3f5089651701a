/*
 * Conversation list tab. It loads conversations page by page into IMConversationAdapter and
 * publishes the total unread count to the activity-scoped MainViewModel after each load and each
 * opened conversation. Paging state lives in the adapter: getNewData resets it to page 1 in
 * refresh mode, and getData requests adapter.currentPage. A successful response replaces or
 * appends rows and then advances the page.
 */
package com.evratia.app.im

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.im.adapter.IMConversationAdapter
import com.evratia.app.im.push_message.PushOfficialReceiveActivity
import com.evratia.app.im.push_message.PushReceiveActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.im.IMGroupData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_core_ktx.toast2

/**
 * app页面, 互联: 会话列表 (用户推送 types == 1, 其余为官方/系统通知), 写入 MainViewModel.unreadNum
 */
class IMFragment : BaseFragment() {

    private lateinit var viewModel: MainViewModel
    private lateinit var adapter: IMConversationAdapter

    override fun onCreate() {
        // Scoped to the activity: MainActivity observes the same unreadNum for the tab badge.
        viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(MainViewModel::class.java)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_im, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A click first zeroes that row's unread count locally and updates the badge, then opens
        // the conversation. Type 1 opens the user push screen with both avatars; any other type
        // opens the official screen.
        adapter = IMConversationAdapter {
            // 进入会话即已读
            it.uncount = 0
            // Example: rows with uncount 3, null and 5 total 8. Opening the first row leaves 5.
            adapter.notifyItemChanged(adapter.mDatas.indexOf(it))
            viewModel.unreadNum.value = adapter.unreadCount()
            if (it.types == 1) PushReceiveActivity.start(requireContext(), it.types, it.rid, CLTUserInfo.headerPic, it.pic, it.title)
            else PushOfficialReceiveActivity.start(requireContext(), it.types, it.rid, it.title)
        }
        requireView().findViewById<RecyclerView>(R.id.im_conversation_list).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = this@IMFragment.adapter
        }
        // Refresh starts over at page 1, while load more requests the page currently held in the
        // adapter.
        refreshLayout().setOnRefreshListener { getNewData() }
        refreshLayout().setOnLoadMoreListener { getData() }
    }

    private fun refreshLayout() = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)

    // The tabs are hidden and shown, and the conversations change while another screen is open:
    // reload whenever this tab becomes visible.
    override fun onResume() {
        super.onResume()
        if (!isHidden) getNewData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Without a view there is no refresh layout to update, so nothing is loaded.
        if (!hidden && view != null) getNewData()
    }

    private fun getNewData() {
        adapter.reset()
        getData()
    }

    private fun getData() {
        CLTRetrofitManager.getImConversationList(this, adapter.currentPage).subscribe(object : CLTHttpObserver<IMGroupData>() {
            override fun onSuccess(warning: String?, t: IMGroupData?) {
                // The response may arrive after the view is destroyed, and then nothing is
                // touched.
                if (view == null) return
                // Example: after getNewData, page 1 replaces the rows, isRefresh becomes false and
                // the page becomes 2. The next load more requests page 2 and appends.
                // resetNoMoreData re-enables load more after an earlier end of list.
                if (adapter.isRefresh) {
                    adapter.setData(t?.lists)
                    adapter.isRefresh = false
                    refreshLayout().finishRefresh(true)
                    refreshLayout().resetNoMoreData()
                } else {
                    adapter.addData(t?.lists)
                    refreshLayout().finishLoadMore(true)
                }
                // An empty or missing page marks the end of the list in either mode.
                if ((t?.lists?.size ?: 0) <= 0) refreshLayout().finishLoadMoreWithNoMoreData()
                adapter.addPage()
                viewModel.unreadNum.value = adapter.unreadCount()
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
                if (view == null) return
                // isRefresh is still true if the first page failed, so the refresh indicator is
                // the one that gets stopped.
                if (adapter.isRefresh) refreshLayout().finishRefresh(false) else refreshLayout().finishLoadMore(false)
            }
        })
    }
}
