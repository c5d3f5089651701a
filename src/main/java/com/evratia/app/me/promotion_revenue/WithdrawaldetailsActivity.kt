/*
 * Shows the withdrawal records from MyPromotionModel in a RecyclerView. onCreate gets the
 * ViewModel and sets the layout, then initView attaches a WithdrawaldetailsAdapter and hands it
 * the model's list. No request is issued from this screen.
 */
package com.evratia.app.me.promotion_revenue

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.evratia.R
import com.evratia.app.me.promotion_revenue.adapter.WithdrawaldetailsAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import kotlinx.android.synthetic.main.activity_withdrawal_details.*
import me.calvitra.lib_base.common.BaseActivity

class WithdrawaldetailsActivity : BaseActivity() {
    private lateinit var adapter: WithdrawaldetailsAdapter

    private lateinit var viewModel: MyPromotionModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The AndroidViewModelFactory scoped to this activity returns the same MyPromotionModel
        // after a configuration change, so the list survives rotation.
        viewModel =
            ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
                MyPromotionModel::class.java
            )
        setContentView(R.layout.activity_withdrawal_details)
        // initView must run after setContentView, because withdrawal_details_rec is looked up in
        // the inflated layout.
        initView()
    }

    private fun initView() {
        withdrawal_details_rec.layoutManager = FlexboxLayoutManager(this@WithdrawaldetailsActivity)
        adapter = WithdrawaldetailsAdapter()
        withdrawal_details_rec.adapter = adapter
        // The adapter keeps this list itself, not a copy, so an addData call also grows
        // viewModel.getWithdrawal().
        adapter.setData(viewModel.getWithdrawal())
    }


    companion object {
        /**
         * The Intent carries no extras, so the screen reads everything from its ViewModel.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    WithdrawaldetailsActivity::class.java
                )
            )
        }
    }
}
