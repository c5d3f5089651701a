/*
 * Shows certificate images, one per row, by loading each stored path with Glide into the row's
 * ImageView. setData copies the paths and treats null as empty. onCreateViewHolder saves the
 * context that Glide.with needs in bindData.
 */
package com.evratia.app.me.mp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig

/**
 * @Description 证书
 */
class MpPhotoHonorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var context: Context
    private var mDatas: ArrayList<String> = ArrayList()

    fun setData(data: List<String>?){
        mDatas.clear()
        if (data != null) {
            mDatas.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.getContext();
        val inflater: LayoutInflater = LayoutInflater.from(parent.getContext())
        val rootView: View = inflater.inflate(R.layout.item_mp_photo, parent, false)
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

        private val item_icon: ImageView = itemView.findViewById(R.id.item_icon)


        /**
         * The full address is the file base URL followed directly by the stored path, with no
         * separator added here, so a path like x/y.jpg is appended as it is.
         */
        fun bindData(data: String) {
            Glide.with(context)
                .load(CLTBaseUrlConfig.getFileUrl() + data).into(item_icon)
        }
    }

}
