/*
 * Screen with a back control that finishes the activity and an entry that opens
 * MysharelistActivity. onCreate obtains a SettingViewModel and inflates activity_share_vip, and
 * only then wires the two click listeners, because findViewById needs the inflated layout.
 */
package com.evratia.app.me.share_vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.evratia.R
import com.evratia.app.me.setting.SettingViewModel
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.statusbar.StatusBarManager

// 分享vip
class MyshareActivity : BaseActivity() {
    private lateinit var viewModel : SettingViewModel

    companion object {
        /**
         * Launches with a bare explicit intent and no extras, so callers need to supply only a
         * Context.
         */
        fun start(context: Context) = context.startActivity(Intent(context, MyshareActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarManager().transparent(this, false)

        // Scoped to this activity through AndroidViewModelFactory, so the same instance survives
        // configuration changes.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(SettingViewModel::class.java)

        setContentView(R.layout.activity_share_vip)

        // Must run after setContentView so that both lookups find their views.
        initView()
    }

    private fun initView() {
        // Both ids come from me.calvitra.app.R, not com.evratia.R; activity_share_vip must contain them
        // or setting the listener throws.
        findViewById<ImageView>(me.calvitra.app.R.id.toolbar_return).setOnClickListener {
            finish()
        }
        findViewById<TextView>(me.calvitra.app.R.id.share_list).setOnClickListener {

            // Opens the list screen on top of this one; the back handler above only pops this
            // screen.
            MysharelistActivity.start(this)
        }

    }

}
