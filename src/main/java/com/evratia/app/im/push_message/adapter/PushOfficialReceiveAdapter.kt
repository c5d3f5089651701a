/*
 * Shows received official push messages as a conversation with two row layouts. Rows whose types
 * is 1 or 2 show plain text. All other rows parse contents as JSON into a card with a picture,
 * title, description, key/value lines and an optional link that opens a web page with the user
 * token. Both holders call time, which compares each row's timestamp with the row before it to
 * decide whether to show a time label. The context saved in onCreateViewHolder is used later for
 * image loading, inflation and starting the web page.
 */
package com.evratia.app.im.push_message.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.bean.im.IMDetailData
import com.evratia.main.widget.CLTWebViewActivity
import com.google.android.material.imageview.ShapeableImageView

import me.calvitra.lib_base.utils.glideOptionsHeader
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core_ktx.getLong
import me.calvitra.lib_core_ktx.getObj
import me.calvitra.lib_core_ktx.getToArray
import me.calvitra.lib_core_ktx.getToObject
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.multiply
import me.calvitra.lib_core_ktx.visible

class PushOfficialReceiveAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    private val mDatas = ArrayList<IMDetailData.Lists>()

    /**当前显示数据的页标*/
    var currentPage = 1
    var isRefresh: Boolean = true
    private val TAG = PushOfficialReceiveAdapter::class.java.simpleName
    companion object {
        /**
         * TYPE_12 stands for the message types 1 and 2, which use the plain text layout.
         * TYPE_Other covers everything else.
         */
        const val TYPE_12 = 0
        const val TYPE_Other = 1
    }

    fun setData(data: List<IMDetailData.Lists>?) {
        mDatas.clear()
        addData(data)
    }

    fun addData(data: List<IMDetailData.Lists>?) {
        data?.filterNotNull()?.let { mDatas.addAll(it) }
        notifyDataSetChanged()
    }

    public fun reset() {
        currentPage = 1
        isRefresh = true
    }

    public fun addPage() {
        currentPage++
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        return when (viewType) {
            TYPE_12 -> RecyclerHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_push_receive_official, parent, false))
            else -> OtherHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_push_receive_official_other, parent, false))
        }
    }

    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(getItemViewType(position)){
            TYPE_12 -> {
                holder as RecyclerHolder
                holder.bindData(mDatas[position])
            }
            TYPE_Other -> {
                holder as OtherHolder
                holder.bindData(mDatas[position])
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // For example, types 1 or 2 give TYPE_12, while types 3 or a null types give TYPE_Other.
        // onCreateViewHolder and onBindViewHolder both branch on this value, so the holder cast
        // always matches the data.
        if(mDatas[position].types == 1 || mDatas[position].types == 2) return TYPE_12
        return TYPE_Other
    }

    inner class RecyclerHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val item_im_time = item.findViewById<TextView>(R.id.item_im_time)
        private val item_im_content = item.findViewById<TextView>(R.id.item_im_content)

        fun bindData(data: IMDetailData.Lists) {
            time(data, layoutPosition, item_im_time)

            // 文本数据
            item_im_content.text = "${data.contents}"
        }
    }

    inner class OtherHolder(item: View) : RecyclerView.ViewHolder(item){
        private val item_im_time = item.findViewById<TextView>(R.id.item_im_time)

        private val im_receive_header = item.findViewById<ShapeableImageView>(R.id.im_receive_header)
        private val im_receive_title = item.findViewById<TextView>(R.id.im_receive_title)
        private val im_receive_content = item.findViewById<TextView>(R.id.im_receive_content)
        private val im_receive_contents = item.findViewById<LinearLayoutCompat>(R.id.im_receive_contents)
        private val im_receive_goto_detail = item.findViewById<ConstraintLayout>(R.id.im_receive_goto_detail)

        init {
            im_receive_goto_detail.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The row is looked up by layoutPosition when the click happens, so a recycled
                    // holder opens the item it shows now.
                    val toObject = mDatas[layoutPosition].contents?.getToObject<String>()
                    val url = toObject.getObj<String>("url")?.toString()
                    // The token is joined with "&" when the url already has a query and with "?"
                    // otherwise. So "a?x=1" becomes "a?x=1&token=…" and "a" becomes "a?token=…".
                    CLTWebViewActivity.start(context, "$url${if (url?.contains("?") == true) "&" else "?" }token=${CLTUserInfo.token}")
                }
            })
        }

        fun bindData(data: IMDetailData.Lists) {
            time(data, layoutPosition, item_im_time)

            val toObject = data.contents?.getToObject<String>()
            Glide.with(context).load("${CLTBaseUrlConfig.fileUrl}${toObject?.get("pic")}").apply(glideOptionsHeader).into(im_receive_header)
            im_receive_title.text = toObject?.get("title")?.toString()
            im_receive_content.text = toObject?.get("descs")?.toString()

            // Holders are reused, so the lines added for an earlier row must be cleared first.
            // Otherwise they would pile up.
            im_receive_contents.removeAllViews()

            // lists holds objects, each with key and value. Each one inflates a line that shows
            // "key:" followed by its value.
            val toArray = toObject?.get("lists")?.getToArray<String>()
            if(toArray != null){
                toArray.forEach {
                    val view = LayoutInflater.from(context).inflate(R.layout.layout_im_receive_content, null, false)
                    view.findViewById<TextView>(R.id.im_receive_content_title).text = "${it?.getToObject<String>()?.get("key")?.toString()}:"
                    view.findViewById<TextView>(R.id.im_receive_content_text).text = it?.getToObject<String>()?.get("value")?.toString()

                    im_receive_contents.addView(view)
                }
            }

            // 链接文本绑定
            val url = data.contents?.getToObject<String>().getObj<String>("url")?.toString()
            // The link area shows only when url is non-empty and is not the literal text "null".
            // This keeps the click handler above from being reached for cards with no link.
            if(!TextUtils.isEmpty(url) && url != "null") visible(im_receive_goto_detail) else gone(im_receive_goto_detail)
        }
    }

    /**
     * The label shows for the first row, and for any later row whose timestamp is more than 12
     * hours below the previous row's. Otherwise it is hidden.
     */
    private fun time(data: IMDetailData.Lists, layoutPosition:Int, itemImTime: TextView) {
        // 时间
        val time = data.addtime?.getLong()?.multiply(1000) ?: 0L
        // 显示时间
        if(layoutPosition == 0) showAndHindTime(itemImTime, time)
        else{
            // This reads the previous row with the same seconds-to-milliseconds conversion. An
            // unreadable value counts as 0.
            val old = mDatas[layoutPosition -1].addtime?.getLong()?.multiply(1000) ?: 0L
            // 12小时(43200000毫秒)后显示时间
            if(old - time > 43200000){
                // 显示时间
                showAndHindTime(itemImTime, time)
            }else {
                // A zero time tells showAndHindTime to hide the label.
                showAndHindTime(itemImTime, 0L)
            }
        }
    }

    private fun showAndHindTime(textView: TextView?, time: Long) {
        if(textView == null) return
        // Any time of zero or less, including an addtime that could not be read, hides the view
        // instead of formatting it.
        if(time > 0){
            textView.text = DateManager.getInstance().conversationFormat(time)
            textView.visibility = View.VISIBLE
        }else {
            textView.visibility = View.GONE
        }
    }
}
