/*
 * Help detail screen that sets its layout and runs an empty initView. start uses a plain intent
 * with no extras, so every caller opens the same screen.
 */
package com.evratia.app.me.using_help

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.evratia.R
import com.evratia.app.me.using_help.adapter.UsingSearchAdapter

import me.calvitra.lib_base.common.BaseActivity

/**
* 使用帮助详情页
*/
class DetailsActivity : BaseActivity() {

    private lateinit var viewModel: UsinghelpModel
    private lateinit var adapter: UsingSearchAdapter

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, DetailsActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The owner is this activity, so this is a separate UsinghelpModel instance from the one
        // UsingHelpActivity holds.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application)).get(UsinghelpModel::class.java)
        setContentView(R.layout.activity_usinghelp_details)
        initView()
    }

    private fun initView() {
    }
}
