/*
 * Binds a list of album entries into item_album rows and passes taps to the owner through click,
 * with the row position and its entry. setData swaps the whole list and redraws every row. reset
 * only raises isRefresh; this class never reads or clears that flag, so the owner must handle it.
 * The context of the inflating parent is kept for image loading in bindData.
 */
package com.evratia.app.me.album.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.bean.circle.PicListDetail

import me.calvitra.lib_base.utils.getGlideOptionsPicture
import me.calvitra.lib_core.date.DateManager

class MyAlbumAdapter(val click: (Int, PicListDetail) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigned in onCreateViewHolder, which always runs before any bind, so bindData can use it.
     */
    private lateinit var context: Context
    var mDatas: List<PicListDetail> = ArrayList()
    var isRefresh: Boolean = false
    fun setData(data: List<PicListDetail>) {
        mDatas = data
        notifyDataSetChanged()
    }
    fun reset(){
        isRefresh = true
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_album, parent, false))
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val album_title = item.findViewById<TextView>(me.calvitra.app.R.id.album_title)
        private val album_icon = item.findViewById<ImageView>(me.calvitra.app.R.id.album_icon)
        private val album_num = item.findViewById<TextView>(me.calvitra.app.R.id.album_num)
        private val album_like = item.findViewById<ImageView>(me.calvitra.app.R.id.album_like)
        private val album_time = item.findViewById<TextView>(me.calvitra.app.R.id.album_time)
        private val picture_list_parent = item.findViewById<ConstraintLayout>(me.calvitra.app.R.id.picture_list_parent)
        private val album_count = item.findViewById<TextView>(me.calvitra.app.R.id.album_count)

        init {
            picture_list_parent.setOnClickListener {
                // layoutPosition is read at tap time, so it points to the row's current slot in
                // mDatas and not to where it was first bound.
                click(layoutPosition,mDatas[layoutPosition])
            }
        }

        fun bindData(data: PicListDetail) {
            // Shows the first element of content, or an empty string when content is null or
            // empty.
            album_title.setText(data.content?.firstOrNull() ?: "")
               Glide.with(context).load(CLTBaseUrlConfig.getFileUrl() + data.pic).apply(getGlideOptionsPicture()).into(album_icon)
                album_num.text = "${data.likes_count ?: 0}"
                // addtime is in seconds and is scaled to milliseconds; a missing value is
                // formatted as 0.
                album_time.text = DateManager.getInstance().conversationFormat((data.addtime ?: 0)*1000)
                // Only is_likes == 1 shows the liked icon; any other value, null included, shows
                // the unliked one.
                album_like.setImageResource(if (data.is_likes == 1) R.mipmap.icon_mp_photo_like else R.mipmap.icon_mp_photo_nlike)
            // Shows the number of entries in picoll, or 0 when it is null.
            album_count.text = "${data.picoll?.size ?: 0}"
        }
    }
}
