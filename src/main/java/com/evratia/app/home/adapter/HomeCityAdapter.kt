/*
 * Shows a list of city cards: each row loads a logo and background image from the file server and
 * fills text fields, and tapping a row opens a web page for that city's code. `setData` replaces
 * the rows and `addData` appends them, and both refresh the whole list. `currentPage` and
 * `isRefresh` are paging state that callers move forward with `addPage` and reset with `reset`;
 * nothing inside the adapter reads them. The adapter captures `context` in `onCreateViewHolder`,
 * so every holder reads it only after it has been set.
 */
package com.evratia.app.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.bean.circle.HomeCityBean
import com.evratia.main.widget.CLTWebViewActivity

import me.calvitra.lib_base.utils.getGlideOptions

class HomeCityAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set on each `onCreateViewHolder` call and shared by all holders for Glide loads and for
     * starting the web page.
     */
    private lateinit var context: Context
    private val mDatas = arrayListOf<HomeCityBean.Data>()
    var currentPage = 1
    var isRefresh = true

    /**
     * Clears first and then goes through `addData`, so null or empty input leaves an empty list
     * that is still redrawn.
     */
    fun setData(data: List<HomeCityBean.Data?>?) {
        mDatas.clear()
        addData(data)
    }

    fun addData(data: List<HomeCityBean.Data?>?) {
        // Null entries are dropped before adding, so `[a, null, b]` gives two rows, and positions
        // count only the non-null items.
        data?.filterNotNull()?.let { mDatas.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Puts paging back to the first page, for the caller to use before reloading with `setData`.
     */
    fun reset() {
        currentPage = 1
        isRefresh = true
    }

    /**
     * Only increments; the caller decides when a page has loaded.
     */
    fun addPage() {
        currentPage++
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_city, parent, false)
        return RecyclerHolder(view)
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder).bindData(mDatas[position])
    }

    /**
     * Declared `inner` so the click handler and `bindData` can reach the adapter's `context` and
     * `mDatas`.
     */
    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        init {
            // `layoutPosition` is read when the click happens, not when the holder is created, so
            // a recycled holder opens the item it currently shows; the query carries the item's
            // `code` and the current user token.
            item.setOnClickListener { CLTWebViewActivity.start(context, "https://city.app.example/?code=" + mDatas[layoutPosition].code + "&token=" + CLTUserInfo.token) }
        }

        private val home_city_header = item.findViewById<ImageView>(me.calvitra.app.R.id.home_city_header)
        private val home_city_bg = item.findViewById<ImageView>(me.calvitra.app.R.id.home_city_bg)
        private val home_city_name = item.findViewById<TextView>(me.calvitra.app.R.id.home_city_name)
        private val home_city_real_name = item.findViewById<TextView>(me.calvitra.app.R.id.home_city_real_name)
        private val home_city_lianghao = item.findViewById<TextView>(me.calvitra.app.R.id.home_city_lianghao)
        private val home_city_youbian = item.findViewById<TextView>(me.calvitra.app.R.id.home_city_youbian)
        private val home_city_location = item.findViewById<TextView>(me.calvitra.app.R.id.home_city_location)
        private val home_city_guanxia = item.findViewById<TextView>(me.calvitra.app.R.id.home_city_guanxia)
        private val home_city_jindian = item.findViewById<TextView>(me.calvitra.app.R.id.home_city_jindian)
        fun bindData(data: HomeCityBean.Data) {
            Glide.with(context).load(CLTBaseUrlConfig.fileUrl + data.logo).apply(getGlideOptions()).into(home_city_header)
            Glide.with(context).load(CLTBaseUrlConfig.fileUrl + data.background_pic).apply(getGlideOptions()).into(home_city_bg)
            // Nullable text fields fall back to an empty string so a recycled row never keeps the
            // previous city's text.
            home_city_name.text = data.city_name ?: ""
            home_city_lianghao.text = data.domain ?: ""
            home_city_youbian.text = data.postcode ?: ""
            home_city_location.text = data.location_outline ?: ""
            home_city_guanxia.text = data.area ?: ""
            home_city_jindian.text = data.scenic ?: ""
        }

    }
}
