/*
 * Shows the share records in a wrapping grid. onCreate fetches MysharelistModel and inflates
 * activity_share_list. initView then attaches a Flexbox layout manager and a SharelistAdapter to
 * the RecyclerView and hands the adapter the model's Sharelist.
 */
package com.evratia.app.me.share_vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.share_vip.adapter.SharelistAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import me.calvitra.lib_base.common.BaseActivity

class MysharelistActivity : BaseActivity() {
    private lateinit var viewModel : MysharelistModel
    private lateinit var adapter: SharelistAdapter

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, MysharelistActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(MysharelistModel::class.java)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_share_list)

        initView()
    }

    private fun initView() {
        // FlexboxLayoutManager(context) defaults to row direction with wrapping, so items flow
        // across and break onto new lines when a row fills.
        findViewById<RecyclerView>(me.calvitra.app.R.id.share_list_rec).layoutManager = FlexboxLayoutManager(this)
        adapter = SharelistAdapter()
        findViewById<RecyclerView>(me.calvitra.app.R.id.share_list_rec).adapter = adapter
        // The data is set after the adapter is attached and comes from the retained model, so a
        // recreated screen shows the same rows.
        adapter.setData(viewModel.Sharelist)


    }

}
