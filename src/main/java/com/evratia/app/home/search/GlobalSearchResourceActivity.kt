/*
 * Opens the search results screen for one key. start passes the key as the "searchContent" extra,
 * and onCreate reads it back, shows it in the toolbar and sets up a vertical list driven by
 * SearchResourceAdapter. The toolbar's right button, which closes the screen, is the only callback
 * handled.
 */
package com.evratia.app.home.search

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.evratia.R
import com.evratia.app.home.search.adapter.SearchResourceAdapter

import kotlinx.android.synthetic.main.activity_search_resource.*

import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_common_ui.toolbar.OnToolBarCallback

class GlobalSearchResourceActivity : BaseActivity() {

    private lateinit var resourceAdapter: SearchResourceAdapter
    private var searchContent : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before intiView, which puts it into the toolbar. It is null when the activity is
        // started without this extra.
        searchContent = intent.getStringExtra("searchContent")
        setContentView(R.layout.activity_search_resource)
        intiView()
        initData()
    }

    private fun intiView() {
        search_resource_toolbar.setContent(searchContent)
        search_resource_toolbar.onToolBarCallback = object : OnToolBarCallback{
            override fun onRightButton() {
                finish()
            }
        }
        search_resource_rec.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        resourceAdapter = SearchResourceAdapter()
        search_resource_rec.adapter = resourceAdapter
    }

    private fun initData() {

    }
    companion object {
        fun start(context: Context, searchContent: String?) {
            val intent = Intent(context, GlobalSearchResourceActivity::class.java)
            // The extra name must match the one read in onCreate.
            intent.putExtra("searchContent", searchContent)
            context.startActivity(intent)
        }
    }
}
