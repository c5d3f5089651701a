/*
 * Entry screen for push messaging with two buttons: one opens the list of sent push messages, and
 * the other starts the flow for choosing recipients. Neither click handler finishes this screen,
 * so pressing back on either screen returns here.
 */
package com.evratia.app.im.push_message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.evratia.R
import com.google.android.material.button.MaterialButton
import me.calvitra.lib_base.common.BaseActivity

class PushHelperActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PushHelperActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The two MaterialButton ids looked up in initView must exist in this layout; if one is
        // missing, findViewById returns null and the setOnClickListener call on it fails.
        setContentView(R.layout.activity_push_helper)
        initView()
        initData()
    }

    private fun initView() {
        findViewById<MaterialButton>(R.id.push_message_list).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                PushMessageListActivity.start(this@PushHelperActivity)
            }
        })

        findViewById<MaterialButton>(R.id.push_message_push).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                PushSelectUserActivity.start(this@PushHelperActivity)
            }
        })
    }

    private fun initData() {

    }
}
