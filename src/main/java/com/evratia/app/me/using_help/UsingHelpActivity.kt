/*
 * Lists help questions taken from UsinghelpModel and acts on taps by comparing each item's title
 * text. Only the upload-video question opens DetailsActivity; tapping any other title does
 * nothing.
 */
package com.evratia.app.me.using_help

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evratia.app.me.using_help.adapter.UsingSearchAdapter

import me.calvitra.app.R
import me.calvitra.lib_base.common.BaseActivity

/**
 * 使用帮助
 */
class UsingHelpActivity : BaseActivity() {

    private lateinit var viewModel: UsinghelpModel
    private lateinit var adapter: UsingSearchAdapter

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, UsingHelpActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application)).get(UsinghelpModel::class.java)
        setContentView(com.evratia.R.layout.activity_usinghelp)
        initView()
    }

    private fun initView() {
        adapter = UsingSearchAdapter { position, data ->
            when(data.title){
                "怎么上传视频？"->{
                    DetailsActivity.start(this)
                }
            }
        }
        // A span count of 1 lays the list out as a single column.
        findViewById<RecyclerView>(R.id.search_resource_rec).layoutManager = GridLayoutManager(this ,1)
        findViewById<RecyclerView>(R.id.search_resource_rec).adapter = adapter
        // The adapter receives the model's list as is, so its order is the display order.
        adapter.setData(viewModel.usingSelectData)
    }
}
