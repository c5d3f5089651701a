/*
 * Shows a vertical list of sample strings in a SampleAdapter, and each row's delete callback
 * removes that row from the adapter. Nothing is loaded or saved, so the list lives only as long as
 * this screen.
 */
package com.evratia.app.me.album

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.album.adapter.SampleAdapter
import me.calvitra.lib_base.common.BaseActivity

class AlbummanagementActivity : BaseActivity(){

    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context, AlbummanagementActivity::class.java))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_management)
        findViewById<RecyclerView>(me.calvitra.app.R.id.picture_manager_rec).run {
            layoutManager = LinearLayoutManager(this@AlbummanagementActivity,RecyclerView.VERTICAL,false)
            var list = arrayListOf<String>()
            // The range 0..12 is inclusive, so it yields thirteen items numbered 0 to 12.
            for (i in 0..12){
                list.add("${i}.是啊...这种情况就是玩")
            }
            var adapter = SampleAdapter(list)
            this@AlbummanagementActivity.findViewById<RecyclerView>(me.calvitra.app.R.id.picture_manager_rec).adapter = adapter
            // The index from the callback goes straight to delete, and the view argument is
            // ignored.
            adapter.onItemClickDelete = { view, i ->
                adapter.delete(i)
            }
        }
    }
}
