/*
 * Opens a screen holding a three-column image-picker grid built by ImageSelectAdapter, with
 * separate item layouts for the add tile and for deletable entries. The static start launches it,
 * and onCreate inflates the layout before initView touches the synthetic view references.
 */
package com.evratia.app.me.mp.nvip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.evratia.R
import com.evratia.app.me.album.AlbumViewModel
import kotlinx.android.synthetic.main.audio_picture_module.*
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_image_select.adapter.ImageSelectAdapter
import me.calvitra.lib_image_select.enums.Type

class AudiopictureActivity : BaseActivity() {
    private lateinit var viewModel: AlbumViewModel
    companion object {
        /**
         * Adds no intent flags, so callers pass an Activity context.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AudiopictureActivity::class.java))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.audio_picture_module)
        viewModel = ViewModelProvider(this,ViewModelProvider.AndroidViewModelFactory(application)).get(
                AlbumViewModel::class.java)
        // Must follow setContentView, since ablum_add_rec resolves against the inflated layout.
        initView();
    }

    private fun initView() {
        ablum_add_rec.setLayoutManager(GridLayoutManager(this, 3))
        val adapter = ImageSelectAdapter(
                this,
                Type.Images,
                9,
                R.layout.item_ablum_select_add,
                R.layout.item_adlum_select_delete
        )
        ablum_add_rec.setAdapter(adapter)
    }

}
