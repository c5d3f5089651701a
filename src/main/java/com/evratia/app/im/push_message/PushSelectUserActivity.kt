/*
 * Lets the user pick one or more contacts from the address book, with a nickname filter and a
 * select-all box, then opens PushIMDetailActivity with the chosen contacts. mDatas holds the full
 * list, which is fetched once from initData. The adapter shows either all of mDatas or a filtered
 * subset of the same objects. Because of that, isSelect changes made while a filter is active are
 * still seen in mDatas.
 */
package com.evratia.app.im.push_message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.evratia.R
import com.evratia.app.im.push_message.adapter.UserSelectAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.contact.ContactList
import kotlinx.android.synthetic.main.activity_push_select_user.*
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.impl.TextWatcherImpl
import me.calvitra.lib_core_ktx.toast2

class PushSelectUserActivity : BaseActivity() {

    private val mDatas = ArrayList<ContactList.Lists>()
    private lateinit var adapter: UserSelectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_select_user)
        initView()
        initData()
    }

    private fun initView() {
        push_select_rec.layoutManager = LinearLayoutManager(this@PushSelectUserActivity)
        adapter = UserSelectAdapter{
            // Checked only when the list is non-empty and every contact in mDatas is selected,
            // including contacts hidden by the filter. For example, 3 of 4 selected leaves it
            // unchecked, and an empty list never checks it.
            push_user_check_all.isChecked = (0 < mDatas.size && mDatas.filter { it.isSelect }.size == mDatas.size)
        }
        push_select_rec.adapter = adapter
        push_user_check_all.setOnClickListener { adapter.setAllSelect(push_user_check_all.isChecked) }
        push_user_goto_im.setOnClickListener {
            val selectList = ArrayList<ContactList.Lists>()
            // The selection is read from mDatas rather than from the adapter, so selected contacts
            // hidden by the current filter still go along.
            selectList.addAll(mDatas.filter { it.isSelect })
            if(selectList.size < 1){
                toast2("您至少选择一个用户")
                return@setOnClickListener
            }

            PushIMDetailActivity.start(this, selectList)
            // Closes the picker so that going back from the detail screen skips it.
            finish()
        }
        push_user_filter.addTextChangedListener(object : TextWatcherImpl(){
            override fun afterTextChanged(s: Editable?) {
                val filterText: CharSequence? = s?.trim()
                if(TextUtils.isEmpty(filterText)){
                    adapter.setData(mDatas)
                }else{
                    // Matching is a case-sensitive substring test on the trimmed text. Contacts
                    // with a null nickname never match.
                    adapter.setData(mDatas.filter { it?.nickname?.contains(filterText?:"")?:false })
                }
            }
        })
    }

    private fun initData() {
        getContactList()
    }

    //通讯录列表
    private fun getContactList(){
        CLTRetrofitManager.getContactList(this).subscribe(object : CLTHttpObserver<ContactList>() {
            override fun onSuccess(warning: String?, t: ContactList?) {
                // Null entries are dropped, and the results are appended to whatever mDatas
                // already holds, so a second call would duplicate contacts.
                mDatas.addAll(t?.lists?.filterNotNull()?: listOf())
                adapter.setData(mDatas)
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PushSelectUserActivity::class.java))
        }
    }

}
