/*
 * Shows a list of image paths as pictures in a RecyclerView, one ShapeableImageView per item.
 * setData copies the caller's paths into the adapter's own list and redraws. onCreateViewHolder
 * saves the parent's context, and bindData later passes it to Glide. Each path is joined to the
 * file base URL before loading.
 */
package com.evratia.app.me.updateh5.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.google.android.material.imageview.ShapeableImageView
import me.calvitra.lib_base.utils.getGlideOptionsPicture

class MpPersonalimageAdapter  : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned copy of the relative image paths. Its size is the item count, and its order is the
     * display order.
     */
    private val mDatas: ArrayList<String> = arrayListOf()

    private lateinit var context: Context
    /**
     * Passing null clears the list and shows nothing. The entries are copied, so later changes to
     * the caller's list do not reach the adapter.
     */
    fun setData(data: MutableList<String>?) {
        mDatas.clear()
        data?.let { mDatas.addAll(it) }
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The lateinit context is set here, before any bind, because RecyclerView creates a holder
        // before binding it. bindData reads this context for Glide.
        context = parent.context
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_personal_image, parent, false)
        return MyItemHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyItemHolder).bindData(mDatas[position])
    }

    inner class MyItemHolder(item: View)  : RecyclerView.ViewHolder(item) {
        private val personal_image: ShapeableImageView = item.findViewById(R.id.personal_image)

        @SuppressLint("SetTextI18n")
        fun bindData(data: String) {

            // The URL is a plain string concatenation with no separator added. A base ending in
            // "/" plus "a.jpg" gives base + "a.jpg", so each path must already match the base's
            // form.
            Glide.with(context).load(CLTBaseUrlConfig.getFileUrl()+data).apply(getGlideOptionsPicture()).into(personal_image)
        }

    }

}
