/*
 * Shows a static screen: onCreate makes the status bar transparent and inflates
 * activity_system_bonus, and initView adds no setup, so all content comes from the layout.
 */
package com.evratia.app.me.cloud_contract_witness

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.evratia.R
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.statusbar.StatusBarManager

class SystembonusActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 虚拟导航栏is view padding
        StatusBarManager().transparent(this, false)
        setContentView(R.layout.activity_system_bonus)
        initView()
    }

    private fun initView() {
    }

    companion object{
        /**
         * Launches the screen with an Intent that carries no extras.
         */
        fun start(context: Context){
            val intent = Intent(context, SystembonusActivity::class.java)
            context.startActivity(intent)
        }
    }

}
