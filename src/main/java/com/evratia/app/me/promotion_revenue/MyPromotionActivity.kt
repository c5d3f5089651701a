/*
 * Acts as the promotion revenue hub. After inflating its layout, it wires three views to open the
 * withdrawal, income breakdown and withdrawal details screens through each target's companion
 * start helper.
 */
package com.evratia.app.me.promotion_revenue

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.evratia.R
import kotlinx.android.synthetic.main.activity_promotion_revenue.*
import me.calvitra.lib_base.common.BaseActivity

class MyPromotionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotion_revenue)
        initView()
    }

    private fun initView(){

        initiate_withdrawal.setOnClickListener {
            // 发起提现
            InitiatewithdrawalActivity.start(this)
        }

        Income_breakdown.setOnClickListener {
            IncomebreakdownActivity.start(this)
        }

        withdrawal_details.setOnClickListener {
            WithdrawaldetailsActivity.start(this)
        }

    }

    /**
     * Launches with the caller's context and passes no extras.
     */
    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context, MyPromotionActivity::class.java))
        }
    }
}
