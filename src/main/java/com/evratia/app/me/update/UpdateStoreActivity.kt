/*
 * Shows the activity_update_store layout and does nothing else; start opens it with a plain
 * startActivity, so, unlike the tags screen, no result goes back to the caller.
 */
package com.evratia.app.me.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.evratia.R
import me.calvitra.lib_base.common.BaseActivity

class UpdateStoreActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UpdateStoreActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_store)
    }

}
