/*
 * Shows product entries as rows with a picture, a title and a price, and stores paging state for a
 * caller that loads the list page by page. The expected order is: reset before a fresh load,
 * addPage before fetching the next page, setData for a first page and addData for later pages. The
 * adapter itself never reads currentPage or isRefresh. Each bound row loads its picture with
 * Glide.
 */
package com.evratia.app.me.mp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.bean.userinfo.UserCommerce
import com.google.android.material.imageview.ShapeableImageView

class MpCommerceAdapter : RecyclerView.Adapter<ViewHolder>() {
    private val mDatas: ArrayList<UserCommerce.Lists.Boutique> = ArrayList()
    private lateinit var context: Context
    var currentPage: Int = 1
    /**
     * reset sets this to true, and nothing in this class ever sets it back to false.
     */
    var isRefresh: Boolean = true

    /**
     * Clearing first and then reusing addData drops the old rows and sends a single notification.
     */
    fun setData(data: ArrayList<UserCommerce.Lists.Boutique>) {
        mDatas.clear()
        addData(data)
    }

    /**
     * Appends after the existing rows, so 10 rows plus a page of 10 gives 20. The whole list is
     * redrawn, not only the new range.
     */
    fun addData(data: ArrayList<UserCommerce.Lists.Boutique>) {
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    fun reset() {
        currentPage = 1
        isRefresh = true
    }

    /**
     * Only moves the counter forward; for example, page 1 becomes 2. Loading the page is left to
     * the caller.
     */
    fun addPage() {
        currentPage += 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_commerce, parent, false)
        return MyItemHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        mDatas[position]?.let {
            val myitemHolder = holder as MyItemHolder
            myitemHolder.bindData(it)
        }
    }

    //-------------------------------ViewHolder----------------------------------------------------
    inner class MyItemHolder(item: View) : ViewHolder(item) {
        private val comm_icon = item.findViewById<ShapeableImageView>(me.calvitra.app.R.id.comm_icon)
        private val comm_text = item.findViewById<TextView>(me.calvitra.app.R.id.comm_text)
        private val comm_price = item.findViewById<TextView>(me.calvitra.app.R.id.comm_price)

        fun bindData(data: UserCommerce.Lists.Boutique) {
            comm_text.text = data.title
            comm_price.text = data.price

            // The picture address is CLTBaseUrlConfig.getFileUrl() with the entry's pic value
            // appended directly, with no separator added. The lateinit context is set, because
            // onCreateViewHolder always runs before a holder is bound.
            Glide.with(context).load(CLTBaseUrlConfig.getFileUrl() + data.pic).into(comm_icon)
        }
    }
}
