/*
 * Shows a list of album photos, each loaded by Glide from a URL made from a base address plus the
 * item's filename. setData copies the given items into the adapter's own list. onCreateViewHolder
 * captures the parent's Context, and every later bind uses it, so binding depends on a holder
 * having been created first.
 */
package com.evratia.app.me.update.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.bean.userinfo.UserUpdateAlbum
import com.google.android.material.imageview.ShapeableImageView

class UpdateAlbumAddapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter owns this list; setData empties and refills it instead of replacing it.
     */
    private var mDatas = ArrayList<UserUpdateAlbum.Lists>()
    /**
     * Set in onCreateViewHolder and read in bindData; this holds because RecyclerView creates a
     * holder before it binds one.
     */
    private lateinit var context: Context

    /**
     * A null argument leaves the list empty, so no rows are shown.
     */
    fun setData(data: List<UserUpdateAlbum.Lists>?) {
        mDatas.clear()
        if (data != null && data.filterNotNull() != null)
            mDatas.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_mp_update_ablum, parent, false)
        return MyItemHolder(rootView)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mDatas[position]
        (holder as MyItemHolder).bindData(data)
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val item_text: TextView = item.findViewById(me.calvitra.app.R.id.item_text)
        private val item_photo: ShapeableImageView = item.findViewById(me.calvitra.app.R.id.item_photo)

        fun bindData(data: UserUpdateAlbum.Lists) {
            // The URL is plain concatenation: the base from getFileUrl followed directly by
            // filename, with no separator added here.
            Glide.with(context).load(CLTBaseUrlConfig.getFileUrl(CLTBaseUrlConfig) + data.filename).into(item_photo)
        }
    }
}
