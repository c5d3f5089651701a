/*
 * Lists photo cards whose icon, like image, count, time and title come straight from
 * MpDetailModel.PhotoSelectBean fields, with icon and like used as drawable resource ids. setData
 * keeps the caller's list object itself and redraws all rows. onCreateViewHolder stores the
 * parent's context, and a row tap later uses it to open PictureDetailActivity with the tapped
 * row's position.
 */
package com.evratia.app.me.mp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.mp.MpDetailModel
import com.evratia.app.me.album.PictureDetailActivity

class MpPhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var context: Context
    private var mDatas: ArrayList<MpDetailModel.PhotoSelectBean> = ArrayList()

    /**
     * The list is not copied, so the adapter and the caller share one list, and edits the caller
     * makes to it afterwards only appear after another notify call.
     */
    fun setData(data: ArrayList<MpDetailModel.PhotoSelectBean>){
        this.mDatas = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.getContext();
        val inflater: LayoutInflater = LayoutInflater.from(parent.getContext())
        val rootView: View = inflater.inflate(R.layout.item_photo, parent, false)
        return MyItemHolder(rootView)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemholder = holder as MyItemHolder
        itemholder.bindData(mDatas[position])
    }

    /**
    * 内部类
    */
    inner class MyItemHolder internal constructor(item: View) : RecyclerView.ViewHolder(item) {

        private val photo_title: TextView = itemView.findViewById(R.id.photo_title)
        private val photo_time: TextView = itemView.findViewById(R.id.photo_time)
        private val photo_like: ImageView = itemView.findViewById(R.id.photo_like)
        private val photo_num: TextView = itemView.findViewById(R.id.photo_num)
        private val photo_icon: ImageView = itemView.findViewById(R.id.photo_icon)
        private val photo_parent: ConstraintLayout = itemView.findViewById(R.id.photo_parent)

        /**
         * The click listener is set once when the holder is made, not on each bind, and reads the
         * position at tap time, so a recycled holder still reports the row it currently shows.
         */
        init {
            photo_parent.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    PictureDetailActivity.start(context, getLayoutPosition())
                }

            })
        }

        fun bindData(data: MpDetailModel.PhotoSelectBean) {
            photo_icon.setImageResource(data.icon)
            photo_like.setImageResource(data.like)
            photo_num.text = data.num
            photo_time.text = data.time
            photo_title.text = data.title


        }
    }

}
