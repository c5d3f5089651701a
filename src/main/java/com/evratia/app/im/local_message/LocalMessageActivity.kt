/*
 * Shows the in-app message screen: onCreate inflates the layout, then initView sets the toolbar
 * title and attaches a vertical list backed by LocalMesssageAdapter, and initData runs after that.
 */
package com.evratia.app.im.local_message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.im.local_message.adapter.LocalMesssageAdapter
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_common_ui.toolbar.ToolBarView

/** 站内消息 */
class LocalMessageActivity : BaseActivity() {
    companion object {
        /**
         * Launches the screen from any Context and passes no extras, so the screen needs no input
         * from the caller.
         */
        fun start(context: Context){
            context.startActivity(Intent(context, LocalMessageActivity::class.java))
        }
    }

    /**
     * Assigned in initView, which onCreate calls right after setContentView; because it is
     * lateinit, reading it before then throws.
     */
    private lateinit var adapter: LocalMesssageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_local_message)
        initView()
        initData()
    }

    private fun initView() {
        val toolbar: ToolBarView = findViewById(R.id.local_message_toolbar)
        toolbar.setTitle("站内消息")

        val list: RecyclerView = findViewById(R.id.local_message_list)
        list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = LocalMesssageAdapter()
        list.adapter = adapter
    }

    private fun initData() {

    }
}
