/*
 * Shows the income list in a vertical RecyclerView. onCreate gets a MyPromotionModel, sets the
 * layout, then fills the adapter with the model's promotion entries. The layout has to be set
 * before initView runs, because the synthetic reference Income_breakdown_rec resolves only after
 * setContentView.
 */
package com.evratia.app.me.promotion_revenue

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.evratia.R
import com.evratia.app.me.promotion_revenue.adapter.IncomebreakdownAdapter
import kotlinx.android.synthetic.main.activity_income_breakdown.*
import me.calvitra.lib_base.common.BaseActivity

class IncomebreakdownActivity : BaseActivity() {

    private lateinit var viewModel : MyPromotionModel
    private lateinit var adapter: IncomebreakdownAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(MyPromotionModel::class.java)
        setContentView(R.layout.activity_income_breakdown)
        initView()
    }

    private fun initView(){
        Income_breakdown_rec.layoutManager = LinearLayoutManager(this)
        adapter = IncomebreakdownAdapter()
        Income_breakdown_rec.adapter = adapter
        // The adapter receives the model's own list object, because getPromotion returns its field
        // directly.
        adapter.setData(viewModel.getPromotion())
    }

    companion object {
        fun start(context: Context){
            context.startActivity(Intent(context, IncomebreakdownActivity::class.java))
        }
    }

}
