/*
 * Holds search results and shows each with its first image, title and description. Every
 * case-insensitive occurrence of the current keyword gets a coloured span. refreshCollection
 * replaces both the list and the keyword, while addCollection appends a page and keeps the
 * keyword. page and isRefresh are paging state kept here for the caller; the adapter's own code
 * never reads them.
 */
package clt.app.ui.search.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.bean.home2.SearchAll

import me.calvitra.lib_base.utils.getGlideOptions

/**
 * 搜索结果: 第一张图, 标题, 描述 (搜索的文字标红); page / isRefresh 是分页状态
 */
class SearchDetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnItemCallback {
        fun onItemClick(item: SearchAll.Lists)
    }

    var page = 1
    var isRefresh = true
    private var keyword: String? = null
    private val mDatas = arrayListOf<SearchAll.Lists>()
    /**
     * Optional: rows clicked before setCallbak is called do nothing.
     */
    private var callbak: OnItemCallback? = null
    /**
     * Assigned in onCreateViewHolder, which always runs before a holder binds, so bindData can
     * pass it to Glide.
     */
    private lateinit var context: Context

    fun setCallbak(callbak: OnItemCallback) { this.callbak = callbak }

    /** 换成新的结果, keyword 是这次搜索的文字 */
    fun refreshCollection(keyword: String?, list: List<SearchAll.Lists?>?) {
        this.keyword = keyword
        mDatas.clear()
        // The keyword is set before addCollection notifies, so the rebound rows already use the
        // new highlight.
        addCollection(list)
    }

    fun addCollection(list: List<SearchAll.Lists?>?) {
        // Null lists and null items are dropped. The adapter is notified even when nothing was
        // added.
        list?.filterNotNull()?.let { mDatas.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return RecyclerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_details, parent, false))
    }

    override fun getItemCount() = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerHolder).bindData(mDatas[position])
    }

    /**
     * Example: keyword "ab" in "xAbyab" marks 1–3 and 4–6. The search resumes after each match, so
     * matches never overlap: "aa" in "aaa" marks only 0–2. A null or empty keyword returns the
     * plain text.
     */
    private fun highlight(text: String?): CharSequence {
        val span = SpannableString(text ?: "")
        val key = keyword
        if (key.isNullOrEmpty()) return span
        var i = span.indexOf(key, ignoreCase = true)
        while (i >= 0) {
            span.setSpan(ForegroundColorSpan(0xFFFD3232.toInt()), i, i + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            i = span.indexOf(key, i + key.length, true)
        }
        return span
    }

    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val img: ImageView = item.findViewById(R.id.search_details_img)
        private val title: TextView = item.findViewById(R.id.search_details_title)
        private val descs: TextView = item.findViewById(R.id.search_details_descs)

        /**
         * adapterPosition may be -1 during a change. getOrNull then returns null and the click is
         * ignored.
         */
        init { item.setOnClickListener { mDatas.getOrNull(adapterPosition)?.let { callbak?.onItemClick(it) } } }

        fun bindData(data: SearchAll.Lists) {
            // The first image path is appended to CLTBaseUrlConfig.fileUrl. With no images, the
            // bare fileUrl is loaded.
            Glide.with(context).load(CLTBaseUrlConfig.fileUrl + (data.img?.firstOrNull() ?: "")).apply(getGlideOptions()).into(img)
            title.text = highlight(data.title)
            descs.text = highlight(data.descs)
        }
    }
}
