/*
 * Lets the user pick a school by typing in the toolbar search field and tapping one of the
 * matches. Each text change either clears the list, when the input is empty, or calls
 * getEducationSchoolData. That method records the keyword in currentKeyword and requests matches
 * from CLTRetrofitManager. A reply is dropped if its keyword is no longer current. Tapping a
 * result returns it in the "result" extra with result code 3 and closes the screen. Callers open
 * it through start with an ActivityResultLauncher so they receive that result.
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
import com.evratia.app.me.updateh5.adapter.MpEducationSrarchAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserEducationSchool

import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_common_ui.toolbar.OnTextWatcher
import me.calvitra.lib_common_ui.toolbar.ToolBarView
import me.calvitra.lib_core_ktx.toast2

class EducationalSearchBarActivity : BaseActivity() {

    private lateinit var schoolAdapter: MpEducationSrarchAdapter

    /**
     * Keyword of the most recent request, or null once the field is cleared. It is compared in
     * onSuccess to discard out-of-order replies.
     */
    private var currentKeyword: String? = null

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
                    // Clearing the keyword also voids any reply still in flight, because that
                    // reply's non-empty keyword no longer equals null.
                    currentKeyword = null
                    schoolAdapter.setData(null)
                    return
                }
                getEducationSchoolData(s?.toString())
            }
        })

        findViewById<RecyclerView>(me.calvitra.app.R.id.education_school).apply {
            layoutManager = LinearLayoutManager(this@EducationalSearchBarActivity)

            // Assigned here, after the watcher above is registered. The watcher reads it, so it
            // must be set before the first text change.
            schoolAdapter = MpEducationSrarchAdapter { _, school ->
                val intent = Intent()
                intent.putExtra("result", school)
                setResult(3, intent)
                finish()
            }
            adapter = schoolAdapter

        }
    }

    private fun getEducationSchoolData(keyword: String?) {
        currentKeyword = keyword
        CLTRetrofitManager.getEducationSchoolData(this, keyword).subscribe(object : CLTHttpObserver<List<UserEducationSchool?>>(){
            override fun onSuccess(warning: String?, t: List<UserEducationSchool?>) {
                // Example: typing "ab" and then "abc" starts two requests. If the "ab" reply
                // arrives last, "ab" != "abc", so it is ignored and does not overwrite the newer
                // list. Errors are still toasted whatever their keyword.
                if (keyword != currentKeyword) return
                schoolAdapter.setData(t.filterNotNull())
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
            val starter = Intent(context, EducationalSearchBarActivity::class.java)
            startActivity.launch(starter)
        }
    }
}
