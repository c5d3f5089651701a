/*
 * Screen that only inflates activity_redenvelope_wx and has no behaviour of its own; start() opens
 * it from any Context with an explicit Intent.
 */
package com.evratia.app.me.red_envelope

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.evratia.R

import me.calvitra.lib_base.common.BaseActivity

class WxithdrawActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, WxithdrawActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_redenvelope_wx)



    }
}
