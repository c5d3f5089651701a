/*
 * Shows a paged list of messages left for a user, lets the viewer like one, and posts new messages
 * from a bottom sheet. The arguments set by instance are read in onCreate. Type 2 targets the user
 * id stored under the others key, and any other type targets the current user's id. initView wires
 * the list and loads pages through sendLeaveMassageData, which advances the adapter's page after
 * each successful reply. A successful save resets the adapter and loads the list again.
 */
package com.evratia.app.me.mp.fragment

import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.evratia.R
import com.evratia.app.me.mp.adapter.MpLeaveMassageAdapter
import com.evratia.app.me.updateh5.adapter.EmptyAdapter
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserLeaveMaddageList
import com.evratia.main.net.bean.userinfo.UserLeaveMaddageList.Lists
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

import kotlinx.android.synthetic.main.fragment_leaving_message.*
import kotlinx.android.synthetic.main.layout_dialog_leavingmessage.view.*

import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_base.impl.TextWatcherImpl
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core_ktx.toast2

/**
 * 留言
 */
class LeavingmessageFragment : BaseFragment() {
    /**
     * Holds and pages the messages. Its currentPage, isRefresh and addPage decide which page is
     * requested and whether a reply replaces the list or extends it.
     */
    private lateinit var leaveadapter: MpLeaveMassageAdapter
    private lateinit var emptyLAdapter: EmptyAdapter
    /**
     * Kept so the title and release handlers in addLeave can dismiss the sheet that BottomDialog
     * returned.
     */
    private var leaveDialog: BottomSheetDialog? = null
    /**
     * Read only to prefill the dialog text. While it is null, the text field starts empty.
     */
    private var data : Lists? = null
    /**
     * Only the value 2 changes behaviour: it makes loading and saving use othersUserid instead of
     * the current user's id.
     */
    private var type = 0
    private var otherType = 10
    private var othersUserid: Int? = null

    override fun onCreate() {
        arguments?.apply {
            type = getInt("type")
            // getInt yields 0 when the key is absent, so othersUserid is never null after this
            // runs, even though its type allows null.
            othersUserid = getInt("others")
            otherType = getInt("otherType")
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_leaving_message, container, false)
        return view
    }

    override fun initData(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        // Assigning flags replaces any paint flags set earlier with the underline flag alone.
        editText_ly.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        editText_ly_btn.setOnClickListener {
            //发布留言弹出框
            addLeave()
        }
        leave_massage_rec.layoutManager = LinearLayoutManager(requireContext())
        leaveadapter = MpLeaveMassageAdapter()
        emptyLAdapter = EmptyAdapter()
        leave_massage_rec.emptyAdapter = emptyLAdapter
        leave_massage_rec.adapter = leaveadapter
        //不使用下拉刷新数据
        refreshLayout_leave.setEnableRefresh(false)
        refreshLayout_leave.finishRefresh() //关闭刷新动画
        // The first page is requested before the load-more listener is attached. Later pages are
        // requested only through load-more.
        getNewData()
        refreshLayout_leave.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                sendLeaveMassageData()
            }
        })
        // 点赞逻辑
        leaveadapter.setCallabck(object : MpLeaveMassageAdapter.OnLeaveCallback {
            override fun sendLeavaLikeData(position: Int, data: UserLeaveMaddageList.Lists, islike: Boolean) {
                // Only the item id is sent; position and islike are ignored. The list is not
                // changed after the like succeeds.
                this@LeavingmessageFragment.sendLeavaLikeData(data.id)
            }
        })
    }

    private fun getNewData() { //获取数据
        leaveadapter.reset()
        sendLeaveMassageData()
    }

    // 添加留言
    private fun addLeave(){
        val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_leavingmessage, null, false)
        // The counter starts from the layout's current text and then updates on each edit, so 12
        // characters show as 12/100.
        view.text_num.text="${view.text_content.text.length}/100"
        view.text_content.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(s: Editable?) {
                view.text_num.text="${s?.length}/100"
            }
        })
        // 回显已有内容
        view.text_content.setText(data?.content)
        //隐藏弹窗
        view.module_title_leave.setOnClickListener {
            leaveDialog?.dismiss()
        }
        view.leave_release_btn.setOnClickListener {
            val content = view.text_content.text
            // The text is trimmed before saving. The sheet closes at once, without waiting for the
            // request.
            saveLeaveMassageData(content.trim().toString())
            leaveDialog?.dismiss()
        }
        // show returns the dialog, and that return value replaces any earlier reference.
        leaveDialog = BottomDialog.instance().show(context, view)
    }

    private fun sendLeaveMassageData(){
        // Uses the same owner choice as saveLeaveMassageData, so loads and saves target the same
        // user.
        val userId = if (type == 2) othersUserid else CLTUserInfo.id
        // Requests the adapter's current page at 20 items per page, with an empty string as the
        // fourth argument.
        CLTRetrofitManager.sendLeaveMassageData(this, leaveadapter.currentPage, 20,"",userId).subscribe(object : CLTHttpObserver<UserLeaveMaddageList>() {
            override fun onSuccess(warning: String?, t: UserLeaveMaddageList?) {
                // Shows the total count from the reply. A null reply prints null in the label.
                leave_num_count.text="留言  ${t?.count}"
                //下拉刷新
                if (leaveadapter.isRefresh){
                    leaveadapter.setData(t?.lists as ArrayList<Lists>?)
                    leaveadapter.isRefresh=false
                    refreshLayout_leave.finishRefresh(true)
                }else{
                    leaveadapter.addData(t?.lists as ArrayList<Lists>?)
                    refreshLayout_leave.finishLoadMore(true)
                }
                //上拉刷新
                val size = t?.lists?.size
                // A missing or empty list ends paging. For example, if page 3 returns 0 items, the
                // layout is marked as having no more data.
                if ((size ?: 0) <= 0){ refreshLayout_leave.finishLoadMoreWithNoMoreData() } //无数据显示
                // The page advances after every success, even an empty one. On error it stays the
                // same, so the next load-more asks for the same page again.
                leaveadapter.addPage()
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    private fun sendLeavaLikeData(id:Int?){ //点赞
        CLTRetrofitManager.sendLeavaLikeData(this,id).subscribe(object : CLTHttpObserver<Any>() {
            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
            override fun onSuccess(warning: String?, t: Any?) {
            }
        })
    }

    fun saveLeaveMassageData(content:String){ //保存留言
        val id = if (type == 2) othersUserid else CLTUserInfo.id
        // A null id skips the request with no message to the user.
        id?.let {
            CLTRetrofitManager.saveLeaveMassageData(this, it,content).subscribe(object : CLTHttpObserver<UserLeaveMaddageList>() {
                override fun onSuccess(warning: String?, t: UserLeaveMaddageList?) {
                    // After a save, the list is fetched again from page 1 so the new message appears.
                    getNewData()
                }
                override fun onError(errMessage: String?) {
                    toast2(errMessage)
                }
            })
        }
    }

    companion object {
        fun instance(
            type:Int, othersUserid:Int?, otherType: Int
        ): LeavingmessageFragment {
            val instance = LeavingmessageFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            // A null othersUserid is stored as 0, because a Bundle int cannot hold null.
            bundle.putInt("others", othersUserid ?: 0)
            bundle.putInt("otherType",otherType)
            instance.arguments = bundle
            return instance
        }
    }
}
