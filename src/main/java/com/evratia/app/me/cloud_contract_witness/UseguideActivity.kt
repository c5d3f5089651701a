/*
 * Shows use-guide entries from an activity-scoped CloudcontractModel in a five-column grid.
 * onCreate sets the status bar, inflates the layout and then calls initView, which creates the
 * adapter, attaches it and fills it from useguideMore.
 */
package com.evratia.app.me.cloud_contract_witness

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.cloud_contract_witness.adapter.UseguideAdapter
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.statusbar.StatusBarManager

class UseguideActivity: BaseActivity() {

    private lateinit var viewModel: CloudcontractModel
    private lateinit var useguideadapter: UseguideAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
            CloudcontractModel::class.java)
        // 虚拟导航栏is view padding
        StatusBarManager().transparent(this, false)
        setContentView(R.layout.activity_use_guide)
        initView()
    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.use_guide_rec).run{
            // Five spans per row: twelve entries would lay out as rows of 5, 5 and 2.
            layoutManager = GridLayoutManager(this@UseguideActivity, 5)
            useguideadapter = UseguideAdapter()
            adapter = useguideadapter
        }

        // useguideadapter is assigned inside the run block above, so this call must stay after it
        // or the lateinit access throws.
        useguideadapter.setData(viewModel.useguideMore)
    }

    companion object{
        fun start(context: Context){
            val intent = Intent(context, UseguideActivity::class.java)
            context.startActivity(intent)
        }
    }

}
