/*
 * Shows the signed-in user's contacts in an alphabetically grouped, swipeable list, with a numeric
 * search box, a toolbar popup menu and a side index bar for jumping between letters. onCreate
 * registers the fragment on EventBus, and initData then wires up the views before loading the
 * list. getContractListData fetches contacts and rebuilds every adapter row. Deleting a row
 * refetches the list directly, and favoriting a search result posts a RefreshEvent that comes back
 * through onRefreshEvent to refetch. Search responses are matched against latestSearch so that
 * only the newest term's results are shown.
 */
package com.evratia.app.contact_list

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.contact_list.adapter.ContactListSearchAdapter
import com.evratia.app.contact_list.adapter.ContractListAdapter
import com.evratia.app.contact_list.adapter.ContractListBean
import com.evratia.app.me.updateh5.adapter.EmptyAdapter
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.event.RefreshEvent
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.contact.ContactList
import com.evratia.main.net.bean.contact.ContractSearchList
import com.evratia.main.widget.CLTWebViewActivity
import com.daimajia.swipe.util.Attributes

import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_base.widget.IndexBarView
import me.calvitra.lib_common_ui.toolbar.OnTextWatcher
import me.calvitra.lib_common_ui.toolbar.OnToolBarCallback
import me.calvitra.lib_common_ui.toolbar.ToolBarView
import me.calvitra.lib_core.ui.pop.From
import me.calvitra.lib_core.ui.pop.PopWindowManager
import me.calvitra.lib_core.ui.recyclerview.EmptyRecyclerView
import me.calvitra.lib_core.ui.recyclerview.RecyclerManager
import me.calvitra.lib_core_ktx.toast
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.library_pinyin.PinYinUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactListFragment: BaseFragment() {
    private val TAG = ContactListFragment::class.java.simpleName
    private lateinit var viewModel: ContactListViewModel
    private lateinit var adapter: ContractListAdapter
    private lateinit var recycler: RecyclerManager
    private lateinit var pop: PopWindowManager
    private lateinit var searchAdapter: ContactListSearchAdapter
    /**
     * Term of the most recent search request; getSearchData drops any response whose term no
     * longer matches it.
     */
    private var latestSearch: String? = null

    override fun onCreate() {
        // The factory is given the activity, so every fragment in the same activity shares one
        // ContactListViewModel instance.
        viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(ContactListViewModel::class.java)

        // EventBus throws if the same subscriber registers twice, so registration is guarded; it
        // stays active until onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_contract_list, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // recycler must be set before the index bar callback can fire, since that callback scrolls
        // through it.
        recycler = RecyclerManager(requireContext())
        // initView must run first because the list request's onSuccess writes into adapter, which
        // initView creates.
        initView()
        initData()
    }

    private fun initView(){
        requireView().findViewById<RecyclerView>(R.id.contract_search_list_rec).let {
            it.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // The first callback clears the search box and opens the contact card page; the second
            // favorites the tapped user.
            searchAdapter = ContactListSearchAdapter({ position, item ->
                requireView().findViewById<ToolBarView>(R.id.contract_list_search).content = ""
                // A null id falls back to 0 in the query string.
                CLTWebViewActivity.start(context, "https://contacts.example/checkNameCard?userId=${item.id ?: 0}&token=${CLTUserInfo.token}")
            }, { position, item ->
                favUser(item)
            })
            it.adapter = searchAdapter
        }

        requireView().findViewById<ToolBarView>(R.id.contract_list_toolbar).title = "通讯录"
        requireView().findViewById<ToolBarView>(R.id.contract_list_toolbar).onToolBarCallback = object : OnToolBarCallback{
            override fun onRightButton() {
                // The popup is re-anchored to the toolbar's right image on every tap before it is
                // shown.
                pop.anchorView = requireView().findViewById<ToolBarView>(R.id.contract_list_toolbar).findViewById(R.id.ui_toolbar_rimage)
                pop.show()
            }

        }

        requireView().findViewById<ToolBarView>(R.id.contract_list_search).hint = "搜索"
        // The search field takes only numeric input (digits with a decimal point), so searches are
        // typed as numbers.
        requireView().findViewById<ToolBarView>(R.id.contract_list_search)?.findViewById<EditText>(R.id.ui_toolbar_content)?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        requireView().findViewById<ToolBarView>(R.id.contract_list_search).onTextWatcher = object : OnTextWatcher{
            override fun onTextWatcher(str: CharSequence) {
                // Blank or whitespace-only text hides the results panel and clears the stored
                // results without sending a request.
                if (TextUtils.isEmpty(str.trim())){
                    requireView().findViewById<LinearLayoutCompat>(R.id.contract_search_list_rec_parent).visibility = View.GONE
                    searchAdapter.mDatas.clear()

                } else {
                    if (requireView().findViewById<LinearLayoutCompat>(R.id.contract_search_list_rec_parent).visibility == View.GONE) requireView().findViewById<LinearLayoutCompat>(R.id.contract_search_list_rec_parent).visibility = View.VISIBLE
                    // Marks the search adapter as refreshing until the matching response's
                    // onSuccess resets it.
                    searchAdapter.setRefresh(true)
                    getSearchData(str.trim().toString())
                }
            }
        }

        initPop()
        requireView().findViewById<IndexBarView>(R.id.contract_list_index_bar).setOnIndexPressedCallback(object : IndexBarView.OnIndexPressedCallback {
            override fun onIndexPressed(position: Int, str: String) {
                requireView().findViewById<TextView>(R.id.contract_list_tip).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.contract_list_tip).text = str

                // "↑" jumps to the top. Any other letter scrolls to the first row whose title
                // equals it, which is that letter's header, and letters without a header do
                // nothing.
                if (str != "↑"){
                    val scroll = adapter.mDatas.find { it.title ==  str}
                    scroll?.let {
                        val index = adapter.mDatas.indexOf(it)
                        recycler.scroll(requireView().findViewById(R.id.contract_list_rec), RecyclerManager.ScrollType.Start, index)
                    }
                } else {
                    requireView().findViewById<RecyclerView>(R.id.contract_list_rec).scrollToPosition(0)
                }
            }

            override fun onIndexPressedEnd() {
                requireView().findViewById<TextView>(R.id.contract_list_tip).visibility = View.GONE
            }
        })
        requireView().findViewById<EmptyRecyclerView>(R.id.contract_list_rec).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            // The swipe action passes the row to deleteContactList. Single mode lets only one row
            // stay swiped open at a time.
            adapter = ContractListAdapter { p, o ->
                deleteContactList(o)
            }
            adapter.mode = Attributes.Mode.Single
            // The empty adapter with this tip is shown when the list has no rows.
            it.emptyAdapter = EmptyAdapter().apply { setTipContent("您还没有联系人, 请添加") }
            it.adapter = adapter
        }
    }

    private fun initData(){
        getContractListData()
    }

    private fun initPop(){
        val pop_view = LayoutInflater.from(requireContext()).inflate(R.layout.pop_contract_list, null, false)
        pop_view.findViewById<ConstraintLayout>(R.id.pop_contract_scan).setOnClickListener { toast("扫一扫"); pop.dismiss() }
        pop_view.findViewById<ConstraintLayout>(R.id.pop_contract_add_friend).setOnClickListener { toast("添加好友"); pop.dismiss() }
        pop_view.findViewById<ConstraintLayout>(R.id.pop_contract_sync).setOnClickListener { toast("同步助手"); pop.dismiss() }
        // The click listeners above read pop only when clicked, by which point this assignment has
        // run.
        pop = PopWindowManager(requireContext(), pop_view, From.TOP, ViewGroup.LayoutParams.WRAP_CONTENT)
        pop.width = ViewGroup.LayoutParams.WRAP_CONTENT
        pop.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun getContractListData() {
        CLTRetrofitManager.getContactList(this).subscribe(object : CLTHttpObserver<ContactList>() {
            override fun onSuccess(warning: String?, t: ContactList?) {
                // Clears the old rows so a refetch replaces the list instead of appending to it.
                adapter.mDatas.clear()
                val list = ArrayList<ContractListBean>()
                // Group contacts under A-Z by the pinyin initial of their name; the rest go under "#"
                for (i in 65..90){
                    // The buffer is reused for each letter from 'A' (65) to 'Z' (90). Type 1 rows
                    // are headers and type 2 rows are contacts.
                    list.clear()
                    // Matched contacts are removed through the same iterator, so each contact is
                    // placed under one letter only. Whatever remains in t.lists after the loop
                    // forms the "#" group.
                    val iterator = t?.lists?.iterator()
                    iterator?.forEach {lists ->
                        val temp = if (TextUtils.isEmpty(lists?.name)) lists?.nickname ?: ""
                        else lists?.name ?: ""
                        // Example: a contact whose name's initial pinyin is "A" matches when i is
                        // 65 and is removed from t.lists, while a name with no A–Z initial matches
                        // no pass and stays for "#".
                        if (PinYinUtils.getInitialPinyin(temp) == i.toChar().toString()){
                            list.add(ContractListBean(2, 0, lists?.nickname ?: "", lists))
                            iterator.remove()
                        }
                    }

                    // A letter gets a header only when at least one contact matched it.
                    if (list.size > 0) {
                        adapter.addData(ContractListBean(1,0, i.toChar().toString(), null))
                        adapter.addData(list)
                    }
                }

                // The "#" header is always appended, and the check below removes it if nothing
                // follows it.
                adapter.addData(ContractListBean(1, 0, "#", null))

                t?.lists?.forEach { lists ->
                    adapter.addData(ContractListBean(2, 0, lists?.nickname ?: "", lists))
                }

                val last = adapter.mDatas.lastOrNull()
                // If "#" is the last row, no contacts were left unmatched, so its header is
                // dropped. An empty response therefore leaves no rows, and the empty view appears.
                if (last?.title ?: null == "#"){
                    adapter.mDatas.remove(adapter.mDatas.last())
                }

                // One full refresh after all the batched addData calls.
                adapter.notifyDataSetChanged()
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    private fun getSearchData(str: String){
        latestSearch = str
        CLTRetrofitManager.getSearchData(this, str).subscribe(object : CLTHttpObserver<ContractSearchList>(){
            override fun onSuccess(warning: String?, t: ContractSearchList?) {
                // Example: typing "12" then "123" sends two requests, and if the "12" reply
                // arrives last it is ignored because latestSearch is "123".
                if (str != latestSearch) return
                searchAdapter.setData(t?.lists)
                searchAdapter.setRefresh(false)
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    private fun deleteContactList(bean: ContractListBean){
        // The row's tag holds the server contact. If the tag is not a ContactList.Lists, id is
        // null and is passed through as null.
        val id = (bean.tag as? ContactList.Lists)?.id
        CLTRetrofitManager.deleteContactList(this, id).subscribe(object : CLTHttpObserver<Any>(){
            override fun onSuccess(warning: String?, t: Any?) {
                // On success the whole list is refetched and regrouped rather than the row being
                // removed locally.
                getContractListData()
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    private fun favUser(user: ContractSearchList.Lists){
        CLTRetrofitManager.favUser(this, user.id).subscribe(object : CLTHttpObserver<Any>(){
            override fun onSuccess(warning: String?, t: Any?) {
                // The reload goes through EventBus, so this fragment refetches in onRefreshEvent
                // and any other subscriber to this type is notified too.
                EventBus.getDefault().post(RefreshEvent(RefreshEvent.RefreshType_ContractList, null))
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    /**
     * Delivered on the main thread because the handler rebuilds adapter data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: RefreshEvent){
        when(event.type){
            RefreshEvent.RefreshType_ContractList -> getContractListData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration made in onCreate.
        EventBus.getDefault().unregister(this)
    }
}
