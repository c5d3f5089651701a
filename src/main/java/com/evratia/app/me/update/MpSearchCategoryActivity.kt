/*
 * Lets the user pick a category by typing in the toolbar search field and tapping a match. An
 * empty input clears the list. Any other text calls getCategoryData, which stores the keyword in
 * latestKeyword and asks CLTRetrofitManager for matching categories. Only the reply for the latest
 * keyword is shown. Tapping a category returns it in the "result" extra with result code 3 and
 * finishes, which is why start launches through an ActivityResultLauncher.
 */
package com.evratia.app.me.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.updateh5.adapter.MpCategorySrarchAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserCategoryItem

import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_common_ui.toolbar.OnTextWatcher
import me.calvitra.lib_common_ui.toolbar.ToolBarView
import me.calvitra.lib_core_ktx.toast2

class MpSearchCategoryActivity : BaseActivity() {
    private lateinit var categoryAdapter: MpCategorySrarchAdapter
    /**
     * Keyword of the newest request, or null after clearing. onSuccess compares against it to drop
     * stale replies.
     */
    private var latestKeyword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_search_bar)

        initView()
        initData()
    }

    private fun initView() {

        findViewById<ToolBarView>(me.calvitra.app.R.id.education_select_toolbar).setOnTextWatcher(object : OnTextWatcher {
            override fun onTextWatcher(s: CharSequence?) {
                val empty = TextUtils.isEmpty(s)
                if (empty) {
                    // Resetting to null also discards any pending reply, since that reply's
                    // keyword was non-empty.
                    latestKeyword = null
                    categoryAdapter.setData(null)
                    return
                }
                getCategoryData(s?.toString())
            }
        })

        findViewById<RecyclerView>(me.calvitra.app.R.id.education_school).apply {
            layoutManager = LinearLayoutManager(this@MpSearchCategoryActivity)

            // Created after the watcher is registered, but before any text can change, so the
            // watcher always finds it initialised.
            categoryAdapter = MpCategorySrarchAdapter { _, category ->
                val intent = Intent()
                intent.putExtra("result", category)
                setResult(3, intent)
                finish()
            }
            adapter = categoryAdapter

        }
    }

    private fun getCategoryData(keyword: String?) {
        latestKeyword = keyword
        CLTRetrofitManager.getCategoryData(this, keyword).subscribe(object : CLTHttpObserver<List<UserCategoryItem?>>(){
            override fun onSuccess(warning: String?, t: List<UserCategoryItem?>) {
                // If the user types "ma" then "mat" and the "ma" reply comes back second, the
                // keywords differ and it is dropped, so older results never replace newer ones.
                // onError toasts regardless of keyword.
                if (keyword != latestKeyword) return
                categoryAdapter.setData(t.filterNotNull())
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    private fun initData() {

    }

    companion object {
        fun start(context: Context, startActivity: ActivityResultLauncher<Intent>) {
            val starter = Intent(context, MpSearchCategoryActivity::class.java)
            startActivity.launch(starter)
        }
    }
}
