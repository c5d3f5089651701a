/*
 * Lists the entries held by MyBusinessmanModel in a vertical RecyclerView and opens
 * JoincompanyActivity when a row with a matching title is tapped. The ViewModel is fetched first,
 * then the layout is set, and only after that does initView wire the adapter, because the
 * synthetic business_rec lookup needs the inflated layout.
 */
package com.evratia.app.me.business_card

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.evratia.R
import com.evratia.app.me.business_card.adapter.BusinesscardAdapter

import kotlinx.android.synthetic.main.activity_business_card.*

import me.calvitra.lib_base.common.BaseActivity

public class MyBusinessmanActivity :BaseActivity(){
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyBusinessmanActivity::class.java))
        }
    }
    private lateinit var businessadapter: BusinesscardAdapter
    private lateinit var viewModel: MyBusinessmanModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // AndroidViewModelFactory builds the model with the Application, and the provider returns
        // the same instance across configuration changes.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application)).get(MyBusinessmanModel::class.java)

        setContentView(R.layout.activity_business_card)
        initView()

    }

    private fun initView()
    {
        // With the model's current data every title equals this literal, so every tap starts
        // JoincompanyActivity; a row with any other title does nothing.
        businessadapter = BusinesscardAdapter { position: Int, data: MyBusinessmanModel.BuinessBean ->
            when (data.title) {
                "样本企业" -> {
                    JoincompanyActivity.start(this@MyBusinessmanActivity)
                }
            }
        }
        business_rec.layoutManager = LinearLayoutManager(this)
        business_rec.adapter = businessadapter
        businessadapter.setData(viewModel.business)

    }
}
