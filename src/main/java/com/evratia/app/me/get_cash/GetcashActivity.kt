/*
 * Opens the get-cash screen: start() launches it with a plain Intent carrying no extras, and
 * onCreate inflates its layout, then calls initView and initData, whose bodies are empty.
 */
package com.evratia.app.me.get_cash

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.evratia.R

import me.calvitra.lib_base.common.BaseActivity

class GetcashActivity: BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GetcashActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_cash)
        initView()
        initData()
    }

    private fun initData() {

    }

    private fun initView() {

    }
}
