/*
 * Shows the activity_in_linkedin layout and nothing more. start opens it from any Context with
 * plain startActivity, so no result comes back to the caller.
 */
package com.evratia.app.me.update

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.evratia.R

import me.calvitra.lib_base.common.BaseActivity

class LinkedInActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_in_linkedin)
    }


    companion object {
        fun start(context: Context) {
            val starter = Intent(context, LinkedInActivity::class.java)
            context.startActivity(starter)
        }
    }
}
