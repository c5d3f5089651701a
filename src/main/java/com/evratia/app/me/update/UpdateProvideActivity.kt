/*
 * Lets the user edit one entry of what they can provide: a free-text description, up to six labels
 * picked from search results, and a public or confidential visibility flag. onCreate reads the
 * optional UserIcanprovide from the "data" extra, and initView fills the selected-label grid, the
 * content field and the visibility from it. Typing in, focusing or tapping the search box calls
 * getProvideLableData, whose results fill the search list; tapping a result moves it into the
 * selected grid. The save button runs checkData and then getProvideData, which sends the type,
 * trimmed content, visibility and comma-joined label ids, and finishes with result code 16 on
 * success.
 */
package com.evratia.app.me.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.update.adapter.ProvideAdapter
import com.evratia.app.me.updateh5.adapter.MpProvideLableSrarchAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserIcanprovide
import com.evratia.main.net.bean.userinfo.UserProviteLableItem
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.toast2

/**
 * Opened through the companion start methods with an ActivityResultLauncher, so the caller
 * receives the result set on a successful save.
 */
class UpdateProvideActivity : BaseActivity() {

    /**
     * Holds the labels already chosen; its mDatas is what the six-label cap, checkData and the
     * submitted id list all read.
     */
    private lateinit var adapter: ProvideAdapter
    /**
     * Holds search results for the current keyword; tapping a row adds that item to adapter.
     */
    private lateinit var provideadapter: MpProvideLableSrarchAdapter
    /**
     * Last keyword sent to the label search, compared in onSuccess so only the newest request's
     * results are shown.
     */
    private var latestKeyword: String? = null

    private var educationId: Int? = null

    /**
     * Entry being edited, or null when started without data, in which case the grid starts empty,
     * visibility stays 1 and the submitted type is null.
     */
    private var data: UserIcanprovide? = null

    /**
     * Kept so the menu callback can dismiss the sheet it was opened from.
     */
    private var dialog: BottomSheetDialog? = null
    private lateinit var viewModel: UpdateMpModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built with an AndroidViewModelFactory bound to this activity, so the visibility flag
        // lives in UpdateMpModel rather than in a view.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(
            UpdateMpModel::class.java
        )
        setContentView(R.layout.activity_update_provide)
        // The safe cast yields null instead of throwing when the extra is missing or of another
        // type.
        data = intent.getSerializableExtra("data") as? UserIcanprovide
        initView()
    }

    private fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.provide_item_lable)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        adapter = ProvideAdapter()
        findViewById<RecyclerView>(R.id.provide_item_lable).adapter = adapter
        adapter.setData(data?.label_arr)
        // Defaults visibility to 1 (public); a passed-in entry overrides this with its is_show
        // value further down.
        viewModel.isOpen().value = 1

        findViewById<EditText>(R.id.provide_search).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Clears the list at once so results for the previous keyword do not stay on
                // screen while the new request runs.
                if (TextUtils.isEmpty(s)) {//内容为空时清除当前数据
                    provideadapter.setData(null)
                }
                // Runs on every edit, including empty text, so each keystroke issues one request
                // and the empty keyword is passed on as is.
                getProvideLableData(s?.toString())
            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        findViewById<EditText>(R.id.provide_search).onFocusChangeListener =
            object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if (!hasFocus) {
                        // Losing focus empties the result list in place.
                        provideadapter.mDatas.clear()
                        provideadapter.notifyDataSetChanged()
                    } else {
                        // Regaining focus re-runs the search with the trimmed text so the list
                        // comes back.
                        this@UpdateProvideActivity.getProvideLableData(
                            findViewById<EditText>(
                                R.id.provide_search
                            ).text.trim().toString()
                        )
                    }
                }
            }
        // Tapping a box that already has focus does not fire the focus listener, so the click
        // repeats the search as well.
        findViewById<EditText>(R.id.provide_search).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                this@UpdateProvideActivity.getProvideLableData(
                    findViewById<EditText>(
                        R.id.provide_search
                    ).text.trim().toString()
                )
            }

        })
        findViewById<RecyclerView>(R.id.edit_list_rec).layoutManager =
            LinearLayoutManager(this)
        provideadapter = MpProvideLableSrarchAdapter { position, item ->
            if (adapter.mDatas.size >= 6) {
                toast2("最多选择6个标签")
                return@MpProvideLableSrarchAdapter
            }
            adapter.addData(item)
            // After a pick the result list is emptied, so the next label needs a new search.
            provideadapter.setData(null)
        }
        findViewById<RecyclerView>(R.id.edit_list_rec).adapter = provideadapter
        /*===================================模块设置操作对象===================================*/
        data?.let { viewModel.isOpen().value = it.`is_show` }
        findViewById<EditText>(R.id.provide_content).setText(data?.content)
        findViewById<TextView>(R.id.provide_keep_secret).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                dialog = BottomDialog.instance()
                    .showMenu(this@UpdateProvideActivity,
                        arrayListOf("保密", "公开"),
                        object : BottomDialog.OnMenuItemClick {
                            override fun onItemClick(
                                data: MutableList<String>,
                                position: Int,
                                select: String?
                            ) {
                                // Maps the menu choice to the flag: the public option gives 1, the
                                // other option gives 0.
                                viewModel.isOpen().value = if (select == "公开") 1 else 0
                                dialog?.dismiss()
                            }
                        })
            }
        })
        viewModel.isOpen().observe(this, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                // Any value other than 1, including null, shows the confidential text.
                findViewById<TextView>(R.id.provide_keep_secret).text = if (t == 1) {
                    "公开"
                } else {
                    "保密"
                }
            }
        })
        /*===================================模块设置操作对象===================================*/
        /*===================================确认修改===================================*/
        findViewById<MaterialButton>(R.id.provide_save).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                this@UpdateProvideActivity.getProvideData()
            }
        })
        /*===================================确认修改===================================*/
        educationId = data?.id
    }

    /*=======================================请求数据========================================*/
    /**
     * 获取/搜索标签数据
     */
    private fun getProvideLableData(keyword: String?) {
        // Stored before the request starts, so a response that arrives after a newer keyword was
        // typed fails the check in onSuccess.
        latestKeyword = keyword
        CLTRetrofitManager.getProvideLableData(this, keyword)
            .subscribe(object : CLTHttpObserver<List<UserProviteLableItem>>() {
                override fun onSuccess(warning: String?, t: List<UserProviteLableItem>?) {
                    // Example: typing "a" then "ab" issues two requests; if the "a" response
                    // arrives last, "a" differs from latestKeyword "ab" and it is dropped. Errors
                    // are not filtered this way and always toast.
                    if (keyword != latestKeyword) return
                    provideadapter.setData(t?.toMutableList())
                }

                override fun onError(errMessage: String?) {
                    toast2(errMessage)
                }
            })
    }

    private fun getProvideData() {
        // Stops before any request when content is blank or no label is selected.
        if (!checkData()) return
        // The entry's type, not its id, is sent as the identifier.
        val id = data?.type
        val content = findViewById<EditText>(R.id.provide_content).text.trim().toString()
        // Builds a comma-separated id list: labels with ids 3, 7 and 12 give "3,7,12," and the
        // trailing comma is cut below to leave "3,7,12".
        var labelIds = ""
        for (item in adapter.mDatas) {
            labelIds += "${item.id},"
        }
        if (labelIds.endsWith(",")) {
            labelIds = labelIds.substring(0, labelIds.length - 1)
        }
        // Read from the view model, so it reflects the latest menu choice or the initial value.
        val isShow = viewModel.isOpen().value
        CLTRetrofitManager.getProvideData(this, id, content, isShow, labelIds)
            .subscribe(object : CLTHttpObserver<Any>() {
                override fun onSuccess(warning: String?, t: Any?) {
                    // Result code 16 is set only on success and before finish, so the launcher's
                    // callback receives it.
                    this@UpdateProvideActivity.setResult(16)
                    this@UpdateProvideActivity.finish()
                }

                override fun onError(errMessage: String?) {
                    toast2(errMessage)
                }
            })
    }

    /*=======================================请求数据========================================*/
    /*======================================基本参数验证======================================*/
    /**
     * 参数验证
     */
    private fun checkData(): Boolean {
        // Trimmed so content made only of spaces counts as empty.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.provide_content).text.trim().toString())) {
            return assertNoToast2("请填写内容")
        }
        // At least one label is required; labels enter the grid from the passed entry or from
        // search picks.
        if (adapter.mDatas.size <= 0) {
            return assertNoToast2("请添加标签!")
        }
        return true
    }
    /*======================================基本参数验证======================================*/

    /*=======================================基本操作=========================================*/
    companion object {
        /**
         * Opens the screen with no entry, so the fields start blank and visibility starts at 1.
         */
        fun start(
            context: Context,
            startActivity: ActivityResultLauncher<Intent>,
        ) {
            startActivity.launch(Intent(context, UpdateProvideActivity::class.java))
        }
        fun start(
            context: Context,
            startActivity: ActivityResultLauncher<Intent>,
            data: UserIcanprovide?,
        ) {
            var intent = Intent(context, UpdateProvideActivity::class.java)
            // The entry travels under the key "data", which onCreate reads back; passing null
            // behaves like the overload without data.
            intent.putExtra("data", data)
            startActivity.launch(intent)
        }
    }
}
