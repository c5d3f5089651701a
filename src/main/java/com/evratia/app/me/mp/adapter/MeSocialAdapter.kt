/*
 * Lists social-account entries, each showing a number, a name and an icon resource from
 * MpDetailModel.SocialBean, with a copy button on every row. setData swaps in the caller's list
 * and redraws. The copy button reads the current list at click time, puts the number on the
 * clipboard and shows a toast.
 */
package com.evratia.app.me.mp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.mp.MpDetailModel

import me.calvitra.lib_core.data.clipboard.ClipboardManager
import me.calvitra.lib_core_ktx.toast2

class MeSocialAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var context: Context
    private var mDatas: List<MpDetailModel.SocialBean> = arrayListOf()

    fun setData(data: List<MpDetailModel.SocialBean>) {
        this.mDatas = data
        notifyDataSetChanged()
    }

    /**
     * context is set here before any holder exists, so the click handler below can cast it. The
     * parent's context must be an AppCompatActivity, or that cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        this.context = parent.context
        return MyItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_me_mp_social, parent, false))
    }

    override fun getItemCount() = mDatas.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as MyItemHolder
        val data = mDatas[position]
        holder.bindData(data)
    }

    inner class MyItemHolder(item: View): RecyclerView.ViewHolder(item) {
        private val num_social: TextView = item.findViewById(me.calvitra.app.R.id.num_social)
        private val tv_wx: TextView = item.findViewById(me.calvitra.app.R.id.tv_wx)
        private var image_wx: ImageView = item.findViewById(me.calvitra.app.R.id.image_wx)
        private val social_copy: ImageView = item.findViewById(me.calvitra.app.R.id.social_copy)
        fun bindData(data: MpDetailModel.SocialBean) {
            num_social.text = data.num
            tv_wx.text = data.name
            image_wx.setImageResource(data.icon)
        }
        /**
         * The listener is set once per holder and looks up mDatas by layoutPosition on each click,
         * so a recycled holder copies the entry it currently shows.
         */
        init {
            social_copy.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val bean = mDatas[layoutPosition]
                    // num is turned into its string form before it is copied.
                    ClipboardManager(context as AppCompatActivity).copy(bean.num.toString())
                    toast2(this@MyItemHolder, "复制成功")
                }
            })
        }
    }
}
