/*
 * Lets the user edit one "provide" entry: a text body, a public/secret flag and up to six labels,
 * which are then saved and reported back to the launcher. Typing in or focusing the search box
 * queries labels for the keyword, and tapping a result moves it into the selected grid. The
 * ViewModel's isOpen LiveData holds the visibility flag: the bottom menu writes it, an observer
 * renders it, and save reads it. Saving validates first, sends the comma-joined label ids and
 * closes with a result code on success.
 */
package com.evratia.app.me.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.evratia.R
import com.evratia.app.me.update.adapter.ProvideAdapter
import com.evratia.app.me.updateh5.adapter.MpProvideLableSrarchAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserIcanprovide
import com.evratia.main.net.bean.userinfo.UserProviteLableItem
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.activity_update_need.*
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.toast2

class UpdateNeedActivity : BaseActivity() {

    /**
     * Null when launched through the start overload without an item, so the grid, content and type
     * all start empty.
     */
    private var data: UserIcanprovide? = null
    private var educationId: Int? = null
    private lateinit var adapter: ProvideAdapter
    private lateinit var provideadapter: MpProvideLableSrarchAdapter
    /**
     * The keyword of the newest label request, used to drop responses that arrive out of order.
     */
    private var latestKeyword: String? = null
    private lateinit var viewModel: UpdateMpModel
    /**
     * Kept as a field so the menu callback, which runs after showMenu returns, can dismiss it.
     */
    var dialog: BottomSheetDialog? = null

    companion object {
        fun start(context: Context, startActivity: ActivityResultLauncher<Intent>) {
            startActivity.launch(Intent(context, UpdateNeedActivity::class.java))
        }

        /**
         * Passes the item as a Serializable extra under "data", which onCreate reads back.
         */
        fun start(context: Context, startActivity: ActivityResultLauncher<Intent>, data: UserIcanprovide?) {
            val intent = Intent(context, UpdateNeedActivity::class.java)
            intent.putExtra("data", data)
            startActivity.launch(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is fetched before initView, since initView reads and observes isOpen.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[UpdateMpModel::class.java]
        setContentView(R.layout.activity_update_need)
        data = intent.getSerializableExtra("data") as? UserIcanprovide
        initView()
    }

    private fun initView() {
        need_item_lable.layoutManager = GridLayoutManager(this, 3)
        adapter = ProvideAdapter()
        need_item_lable.adapter = adapter
        adapter.setData(data?.label_arr)
        viewModel.isOpen().value = 1
        // The search listeners use provideadapter, which is only assigned further down, so none of
        // them may fire before that assignment.
        need_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Clears the results at once on empty text but still sends the request, which then
                // refills the list with the answer for the empty keyword.
                if (TextUtils.isEmpty(s)) provideadapter.setData(null)
                getProvideLableData(s?.toString())
            }
        })
        // Losing focus empties the result list. Gaining focus repeats the search with the trimmed
        // text.
        need_search.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    provideadapter.mDatas.clear()
                    provideadapter.notifyDataSetChanged()
                } else {
                    getProvideLableData(need_search.text.trim().toString())
                }
            }
        }
        need_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getProvideLableData(need_search.text.trim().toString())
            }
        })
        need_list_rec.layoutManager = LinearLayoutManager(this)
        // A tapped result is appended to the selected grid and the result list is cleared. With
        // six labels already chosen, a seventh tap only shows a toast.
        provideadapter = MpProvideLableSrarchAdapter { position, item ->
            if (adapter.mDatas.size >= 6) {
                toast2(this, "最多选择6个标签")
                return@MpProvideLableSrarchAdapter
            }
            adapter.addData(item)
            provideadapter.setData(null)
        }
        need_list_rec.adapter = provideadapter
        // This overwrites the 1 set above, so the starting state comes from the passed item.
        // Without one it falls back to 1, which shows "公开". It also runs on
        // every create, replacing any choice the ViewModel kept.
        viewModel.isOpen().value = data?.is_show ?: 1
        need_content.setText(data?.content)
        need_keep_secret.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog = BottomDialog.instance()
                    .showMenu(
                        this@UpdateNeedActivity,
                        arrayListOf("保密", "公开"),
                        object : BottomDialog.OnMenuItemClick {
                            override fun onItemClick(
                                list: MutableList<String>?,
                                position: Int,
                                clickText: String?
                            ) {
                                // Any item other than "公开" maps to 0, so "保密" stores 0.
                                viewModel.isOpen().value = if (clickText == "公开") 1 else 0
                                dialog?.dismiss()
                            }
                        })
            }
        })
        // Bound to this activity's lifecycle, so the label follows every later change of the flag,
        // including the one set from the passed item.
        viewModel.isOpen().observe(this, object : Observer<Int?> {
            override fun onChanged(int: Int?) {
                need_keep_secret.text = if (int == 1) "公开" else "保密"
            }
        })
        need_save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getProvideData()
            }
        })
        educationId = data?.id
    }

    private fun getProvideLableData(keyword: String?) {
        // Set before the request is sent. For example, typing "ab" and then "abc" leaves "abc"
        // here, so a late reply for "ab" is ignored.
        latestKeyword = keyword
        CLTRetrofitManager.getProvideLableData(this, keyword)
            .subscribe(object : CLTHttpObserver<MutableList<UserProviteLableItem>?>() {
                override fun onSuccess(
                    warning: String?,
                    data: MutableList<UserProviteLableItem>?
                ) {
                    if (keyword != latestKeyword) return
                    provideadapter.setData(data)
                }

                override fun onError(errMessage: String?) {
                    toast2(this, errMessage)
                }
            })
    }

    private fun getProvideData() {
        if(!checkData()) return
        // Sent unchanged from the passed item, so it is null when no item was passed.
        var type = data?.type
        var content = need_content.text.trim().toString()
        var labelId = ""
        // Ids 3 and 7 build "3,7," and the trim below turns that into "3,7". checkData has already
        // made sure the list is not empty.
        adapter.mDatas.forEach {
            labelId += (it.id.toString() + ",")
        }
        if(labelId.endsWith(",")){
            labelId = labelId.substring(0, labelId.length -1)
        }
        // Either 1 or 0, from the passed item, the default or the menu choice.
        var isOpen = viewModel.isOpen().value
        CLTRetrofitManager.getProvideData(this,type, content, isOpen, labelId)
            .subscribe(object : CLTHttpObserver<Any?>() {
                override fun onSuccess(warning: String?, data: Any?) {
                    // The launcher gets result code 18 only after the save succeeds. On error the
                    // screen stays open.
                    setResult(18)
                    finish()
                }

                override fun onError(errMessage: String?) {
                    toast2(this, errMessage)
                }
            })
    }

    private fun checkData(): Boolean {
        if (TextUtils.isEmpty(need_content.text.trim().toString())) {
            // Returns whatever assertNoToast2 yields for the message, and the save stops unless
            // that value is true.
            return assertNoToast2(this, "请填写内容")
        }
        if (adapter.mDatas.size <= 0) {
            return assertNoToast2(this, "请添加标签!")
        }
        return true
    }

}
