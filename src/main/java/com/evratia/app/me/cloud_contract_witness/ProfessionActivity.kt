/*
 * Lists profession entries from an activity-scoped CloudcontractModel in a vertical RecyclerView
 * and turns taps into navigation: the guide text opens UseguideActivity and one fixed entry title
 * opens WorkdetailsActivity. onCreate sets the status bar, inflates the layout and only then calls
 * initView, since initView looks its views up by id.
 */
package com.evratia.app.me.cloud_contract_witness

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.cloud_contract_witness.adapter.ProfessionAdapter
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.statusbar.StatusBarManager

class ProfessionActivity: BaseActivity() {

    private lateinit var viewModel: CloudcontractModel
    private lateinit var professionadapter: ProfessionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this activity, so the model survives configuration changes.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
            CloudcontractModel::class.java)
        // 虚拟导航栏is view padding
        StatusBarManager().transparent(this, false)
        setContentView(R.layout.activity_profession)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.use_guide).setOnClickListener {
            UseguideActivity.start(this)
        }


        // Only the pair's second element is matched; any other title, and the position, are
        // ignored.
        professionadapter = ProfessionAdapter { position, data->
            when(data.second){
                "福建南平创世纪创办禄可" ->{
                    WorkdetailsActivity.start(this)
                }
            }
        }

        findViewById<RecyclerView>(R.id.profession_list_rec).run {
            layoutManager = LinearLayoutManager(this@ProfessionActivity)
            adapter = professionadapter
        }
        // Runs after the adapter is attached, so the list fills the RecyclerView on its first
        // layout.
        professionadapter.setData(viewModel.professiondeMore)
    }

    companion object{
        fun start(context: Context){
            val intent = Intent(context, ProfessionActivity::class.java)
            context.startActivity(intent)
        }
    }

}
