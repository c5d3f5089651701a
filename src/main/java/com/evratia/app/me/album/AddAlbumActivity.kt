/*
 * Opens a screen for picking several album images. It gets an AlbumViewModel, inflates
 * activity_album_add, and then fills that layout's RecyclerView with an ImageSelectAdapter laid
 * out as a three-column grid.
 */
package com.evratia.app.me.album

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_image_select.adapter.ImageSelectAdapter
import me.calvitra.lib_image_select.enums.Type

/**
 * 添加相册
 * 主要用于进行多选相册
 */
class AddAlbumActivity : BaseActivity() {

    private lateinit var viewModel: AlbumViewModel

    companion object{
        /**
         * Starts the screen with a plain Intent that carries no extras, so the caller passes no
         * input.
         */
        fun start(context: Context){
            context.startActivity(Intent(context,AddAlbumActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this activity through AndroidViewModelFactory, so it is kept
        // across configuration changes.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(AlbumViewModel::class.java)

        setContentView(R.layout.activity_album_add)

        initView()
    }

    private fun initView() {

        // The list is looked up by id, which works only after setContentView, so initView must run
        // after it.
        findViewById<RecyclerView>(me.calvitra.app.R.id.ablum_add_rec).apply {
            layoutManager = GridLayoutManager(this@AddAlbumActivity,3)
            // Passes Type.Images, the number 9 and two item layouts (one for adding, one for
            // deleting) to ImageSelectAdapter.
            adapter = ImageSelectAdapter(this@AddAlbumActivity,
                Type.Images, 9,
                R.layout.item_ablum_select_add,
                R.layout.item_adlum_select_delete)
        }
    }
}
