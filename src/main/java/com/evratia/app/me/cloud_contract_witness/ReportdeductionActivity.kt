/*
 * Shows a screen whose ImageSelectView starts with two image entries that both point at one fixed
 * remote URL. onCreate obtains an activity-scoped CloudcontractModel, makes the status bar
 * transparent, inflates the layout and then calls initView, which depends on the inflated view.
 */
package com.evratia.app.me.cloud_contract_witness

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.evratia.R
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.statusbar.StatusBarManager
import me.calvitra.lib_image_select.ImageSelectView
import me.calvitra.lib_image_select.bean.ImageSelectBean

class ReportdeductionActivity: BaseActivity() {

    private lateinit var viewModel: CloudcontractModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
            CloudcontractModel::class.java)
        // 虚拟导航栏is view padding
        StatusBarManager().transparent(this, false)
        setContentView(R.layout.activity_report_deduction)
        initView()
    }

    private fun initView() {

        val uploadRecyclerView = findViewById<ImageSelectView>(R.id.deduction_rec)
        // setDatas gets a fresh list of two ImageSelectBean entries, each built from the same URL
        // with null as the second argument.
        uploadRecyclerView.setDatas(arrayListOf<ImageSelectBean>().apply {
            add(ImageSelectBean("https://t7.baidu.com/it/u=1595072465,3644073269&fm=193&f=GIF", null))
            add(ImageSelectBean("https://t7.baidu.com/it/u=1595072465,3644073269&fm=193&f=GIF", null))
        })

    }

    companion object{
        /**
         * Starts the activity with an Intent that carries no extras.
         */
        fun start(context: Context){
            val intent = Intent(context, ReportdeductionActivity::class.java)
            context.startActivity(intent)
        }
    }

}
