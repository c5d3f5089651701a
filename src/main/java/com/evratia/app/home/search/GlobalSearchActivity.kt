/*
 * Shows the numeric search screen: typed keys are saved to a local history store under searchType,
 * then opened in GlobalSearchResourceActivity. initView wires the toolbar callbacks, the clear
 * action and a flexbox list backed by GlobalSearchHistoryAdapter. onResume reloads up to 30 stored
 * entries into that list, so a key added just before leaving appears when the user comes back.
 * hindSearchClose shows the repurposed voice icon only while the field holds non-blank text.
 */
package com.evratia.app.home.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.evratia.R
import com.evratia.app.home.search.adapter.GlobalSearchHistoryAdapter
import com.google.android.flexbox.FlexboxLayoutManager

import kotlinx.android.synthetic.main.activity_global_search.*

import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_common_ui.toolbar.OnTextWatcher
import me.calvitra.lib_common_ui.toolbar.OnToolBarCallback
import me.calvitra.lib_sqlite.search_history.SearchHistoryDBManager
import me.calvitra.lib_sqlite.search_history.bean.SearchHistoryBean

class GlobalSearchActivity : BaseActivity() {

    private lateinit var searchCache: SearchHistoryDBManager
    private lateinit var searchAdapter: GlobalSearchHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_global_search)
        initView()
        initData()
    }

    // 搜索类型
    private val searchType = 1

    private fun initView() {
        // 本地存储缓存管理器
        searchCache = SearchHistoryDBManager(this)
        // 语音按钮改为清空输入的关闭图标
        global_search_toolbar.findViewById<ImageView>(R.id.ui_toolbar_voice).setImageResource(R.mipmap.icon_login_close)

        // 搜索键盘 Number
        val toolbarContent = global_search_toolbar.findViewById<EditText>(R.id.ui_toolbar_content)
        toolbarContent.inputType = InputType.TYPE_CLASS_NUMBER

        // The voice button acts as a clear button: it empties the field and re-checks the icon's
        // visibility. Submitting records the key, clears the field and opens the results. The
        // right button closes this screen.
        global_search_toolbar.onToolBarCallback = object : OnToolBarCallback{
            override fun onVoice() {
                toolbarContent.setText("")
                hindSearchClose()
            }

            override fun onSearch(content: CharSequence?) {
                val key = content.toString()
                // key is captured before the field is cleared, so the history entry and the
                // results screen both get the submitted text.
                searchCache.add(SearchHistoryBean(searchType, key))
                toolbarContent.setText("")
                GlobalSearchResourceActivity.start(this@GlobalSearchActivity, key)
            }
            override fun onRightButton() {
                finish()
            }
        }
        global_search_toolbar.onTextWatcher = object : OnTextWatcher{
            override fun onTextWatcher(sequence: CharSequence?) = hindSearchClose()
        }

        //关闭图标
        hindSearchClose()

        // Empties the history for this searchType only, then reloads so the list shows empty at
        // once instead of waiting for onResume.
        global_search_clear.setOnClickListener { searchCache.clear(searchType); setData(); }

        // Flexbox lays the history entries out in wrapping rows instead of one entry per line.
        global_search_content.layoutManager = FlexboxLayoutManager(this)
        searchAdapter = GlobalSearchHistoryAdapter()
        global_search_content.adapter = searchAdapter
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate, so searchAdapter and searchCache are already set. Reloading here
        // picks up the entry onSearch added before GlobalSearchResourceActivity opened.
        setData()
    }

    private fun setData() {
        // Asks the store for at most 30 entries of this searchType and passes only their text to
        // the adapter.
        searchAdapter.setData(searchCache.query(searchType, 30).map { it.content })
    }

    private fun hindSearchClose(){
        val content: String = global_search_toolbar.content
        // Whitespace-only input counts as empty, so "  " hides the icon while "12" shows it.
        if(content.trim().isNotEmpty()){
            global_search_toolbar.findViewById<ImageView>(R.id.ui_toolbar_voice).visibility = View.VISIBLE
        }else{
            // INVISIBLE keeps the icon's space, so the toolbar layout does not shift as the icon
            // toggles.
            global_search_toolbar.findViewById<ImageView>(R.id.ui_toolbar_voice).visibility = View.INVISIBLE
        }
    }

    private fun initData() { }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, GlobalSearchActivity::class.java))
    }
}
