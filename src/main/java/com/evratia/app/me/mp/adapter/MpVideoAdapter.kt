/*
 * Shows video cards whose icons and texts come straight from local bean fields, with no network
 * loading. setData swaps in the caller's list and redraws every row. Each bind copies three
 * drawable ids and three texts onto the row's views.
 */
package com.evratia.app.me.mp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.mp.MpDetailModel

class MpVideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var context: Context? = null
    private var mDatas = ArrayList<MpDetailModel.VideoSelectBean>()
    /**
     * The adapter keeps the caller's list itself, not a copy. If the caller changes that list
     * later, nothing is redrawn until setData or another notify call runs.
     */
    fun setData(data: ArrayList<MpDetailModel.VideoSelectBean>) {
        mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false))
    }

    override fun getItemCount() = mDatas.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as MyItemHolder).bindData(mDatas[position])

     inner class MyItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val photo_title = item.findViewById<TextView>(R.id.photo_title)
        private val photo_time = item.findViewById<TextView>(R.id.photo_time)
        private val photo_like = item.findViewById<ImageView>(R.id.photo_like)
        private val photo_num = item.findViewById<TextView>(R.id.photo_num)
        private val photo_icon = item.findViewById<ImageView>(R.id.photo_icon)
        private val image_player = item.findViewById<ImageView>(R.id.image_player)

        fun bindData(data: MpDetailModel.VideoSelectBean) {
            with(data) {
                // icon, like and player are drawable resource ids, so these images come from the
                // app's resources rather than from URLs.
                photo_icon.setImageResource(icon)
                photo_like.setImageResource(like)
                image_player.setImageResource(player)
                photo_num.text = num
                photo_time.text = time
                photo_title.text = title
            }
        }
    }
}
