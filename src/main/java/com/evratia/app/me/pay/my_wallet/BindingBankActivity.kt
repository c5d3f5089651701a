/*
 * Shows the fixed bank card binding layout with no logic or state of its own; it is opened through
 * the companion start, which expects no result back.
 */
package com.evratia.app.me.pay.my_wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.evratia.R
import me.calvitra.lib_base.common.BaseActivity

/**
 * 绑定银行卡
 */
class BindingBankActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_binding_bank)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BindingBankActivity::class.java))
        }
    }
}
