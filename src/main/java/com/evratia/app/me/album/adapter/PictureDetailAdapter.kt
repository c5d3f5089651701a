/*
 * Shows a list of picture posts, each row holding an image banner, expandable text, topic tags, a
 * rolling comment strip, an optional linked item, and the like, comment and view counts. setData
 * swaps the whole list, and onBindViewHolder hands the row's PicListDetail to
 * MyItemHolder.bindData, which fills every widget and reports the view through the look callback.
 * Click listeners are set up once in the holder's init and read mData at layoutPosition when
 * tapped, so they act on whatever record the row shows at that moment. Liking is toggled on the
 * record itself before the like callback fires, and banner looping follows attach and detach.
 */
package com.evratia.app.me.album.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.app.home.HomeRecManager
import com.evratia.app.home.adapter.CommentAdapter
import com.evratia.app.home.adapter.HomeBannerAdapter
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.bean.circle.PicListDetail
import com.evratia.main.widget.AutoRollView
import com.evratia.main.widget.CLTWebViewActivity
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.imageview.ShapeableImageView
import com.zhpan.bannerview.BannerViewPager

import me.calvitra.lib_base.ui.expandable_textview.ExpandableTextView
import me.calvitra.lib_base.utils.getGlideOptions
import me.calvitra.lib_core_ktx.add
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.subtract
import me.calvitra.lib_core_ktx.visible
import me.calvitra.lib_image_select.utils.MediaUtil

/**
 * The three callbacks receive the adapter position and the record: look on every bind, like after
 * a local toggle, and commit when the comment area is tapped.
 */
class PictureDetailAdapter(val like: (Int, PicListDetail) -> Unit,
                           val look: (Int, PicListDetail) -> Unit,
                           val commit: (Int, PicListDetail?) -> Unit) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Held by reference from setData, and updateLikeData changes its items in place.
     */
    private var mData: List<PicListDetail> = ArrayList()
    var isRefresh = false

    private lateinit var layoutManager: FlexboxLayoutManager
    private lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Re-created on every onCreateViewHolder just before MyItemHolder is built, because the
        // holder's init hands it to the tag list.
        layoutManager = FlexboxLayoutManager(parent.context)

        // Holders use this later for Glide and for opening the web page, so it must be set before
        // any holder is constructed.
        context = parent.context
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_picture_detail, parent, false)
        return MyItemHolder(itemView)
    }

    /**
     * Replaces the list and redraws every row; an empty list shows no rows.
     */
    fun setData(data: List<PicListDetail>) {
        this.mData = data
        notifyDataSetChanged()
    }

    fun reset() {
        isRefresh = true
    }

    override fun getItemCount() = mData.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val myHolder = holder as MyItemHolder
        myHolder.bindData(mData[position])
    }

    /**
     * The banner scrolls on its own only while its row is on screen; detaching the row stops the
     * loop.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)

        val myHolder = holder as MyItemHolder
        myHolder.picture_detail_vp.startLoop()
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        val myHolder = holder as MyItemHolder
        myHolder.picture_detail_vp.stopLoop()
    }

    inner class MyItemHolder(item: View) : ViewHolder(item) {
        /**
         * Not private because the adapter's attach and detach hooks start and stop its loop.
         */
        val picture_detail_vp = item.findViewById<BannerViewPager<String>>(R.id.picture_detail_vp)!!
        private val picture_detail_expand = item.findViewById<ExpandableTextView>(R.id.picture_detail_expand)!!
        private val picture_detail_tag = item.findViewById<RecyclerView>(R.id.picture_detail_tag)!!
        private val picture_comment = item.findViewById<LinearLayout>(R.id.picture_comment)!!
        private val adapter = PictureDetailTagAdaoter()
        private val commentAdapter = CommentAdapter()

        val image_barrage = item.findViewById<AutoRollView>(R.id.image_barrage);// 评论跑马灯
        private val goods_parent = item.findViewById<LinearLayout>(R.id.goods_parent)
        private val goods_pic = item.findViewById<ShapeableImageView>(R.id.goods_pic)
        private val goods_name = item.findViewById<TextView>(R.id.goods_name)
        private val picture_detail_header = item.findViewById<ShapeableImageView>(R.id.picture_detail_header)
        private val commit_num = item.findViewById<TextView>(R.id.commit_num)
        private val like_num = item.findViewById<TextView>(R.id.like_num)
        private val look_num = item.findViewById<TextView>(R.id.look_num)

        init {
            item.tag = this

            picture_detail_vp.setAdapter(HomeBannerAdapter(picture_detail_vp.context))
            // Opens the full-screen viewer at the tapped page, with each picture path prefixed by
            // the file base URL.
            picture_detail_vp.setOnPageClickListener { view, position ->
                MediaUtil.instance().showBigPhotoList(
                        picture_detail_vp.context as Activity,
                        mData[layoutPosition].picoll?.map { CLTBaseUrlConfig.getFileUrl() + it },
                        position)
            }
            picture_detail_vp.create()

            picture_detail_tag.layoutManager = layoutManager
            picture_detail_tag.adapter = adapter

            picture_comment.setOnClickListener {
                // The record is looked up by layoutPosition at click time rather than captured,
                // because the holder is reused for other rows.
                this@PictureDetailAdapter.commit(layoutPosition, mData[layoutPosition])
            }

            image_barrage.setAdapter(commentAdapter)

            goods_parent.setOnClickListener {
                // Rows whose item has an empty or null baby_url ignore the tap.
                if (TextUtils.isEmpty(mData[layoutPosition].baby_url)) return@setOnClickListener
                CLTWebViewActivity.start(context, mData[layoutPosition].baby_url)
            }

            like_num.setOnClickListener {
                updateLikeData()
            }
        }

        fun bindData(data: PicListDetail) {
            HomeRecManager.addTask(picture_detail_vp, layoutPosition)

            // look fires on every bind, so a row scrolled back into view is reported again.
            this@PictureDetailAdapter.look(layoutPosition, data)

            picture_detail_vp.refreshData(data.picoll)
            // Only the first entry of content is shown; a null or empty list gives empty text.
            picture_detail_expand.setContent(data.content?.firstOrNull() ?: "")
            // Null titles become empty strings, and a null topic list clears the tags.
            adapter.setData(data.topic_text?.map { it?.title ?: "" } ?: emptyList())
            // Each comment becomes a pair of avatar URL and text for the rolling strip; a null
            // comment list empties it.
            commentAdapter.mDatas = data.comment?.map { Pair(CLTBaseUrlConfig.getFileUrl() + it?.head_pic, it?.content ?: "") }
                    ?: emptyList()
            image_barrage.notifyDataSetChanged()

            // The linked item block shows only when baby_title is non-empty; otherwise it is
            // hidden, which also clears it on a reused row.
            if (!TextUtils.isEmpty(data.baby_title)) {
                visible(goods_parent)
                Glide.with(context).load(CLTBaseUrlConfig.getFileUrl() + data.baby_logo).apply(getGlideOptions())
                        .into(goods_pic)
                goods_name.text = data.baby_title ?: ""
            } else {
                gone(goods_parent)
            }


            // The header image comes from CLTUserInfo.getHeaderPic rather than from data, so every
            // row shows the same picture.
            Glide.with(context)
                    .load(CLTBaseUrlConfig.getFileUrl() + CLTUserInfo.getHeaderPic())
                    .apply(getGlideOptions())
                    .into(picture_detail_header)
            // Missing counts show as 0.
            commit_num.text = (data.comment_count ?: 0).toString()
            like_num.text = (data.likes_count ?: 0).toString()

            // An is_likes of 1 means liked; any other value, null included, shows the unliked
            // icon.
            val drawable = if (data.is_likes == 1) {
                R.mipmap.icon_picture_like
            } else {
                R.mipmap.icon_picture_unlike
            }
            like_num.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0)
            look_num.text = (data.visit_count ?: 0).toString()
        }

        /**
         * Toggles the like on the record itself and redraws only this row's icon and count, with
         * no adapter notification, then passes the changed record to like. For example, is_likes 0
         * becomes 1 and likes_count goes through add(1); a second tap sets 0 and applies
         * subtract(1). A null likes_count stays null and shows as 0.
         */
        fun updateLikeData() {
            val data = mData[layoutPosition]
            if (data.is_likes != 1) {
                //点赞
                data.is_likes = 1
                data.likes_count = data.likes_count?.add(1)
            } else {
                //取消点赞
                data.is_likes = 0
                data.likes_count = data.likes_count?.subtract(1)
            }
            val drawable = if (data.is_likes == 1) {
                R.mipmap.icon_picture_like
            } else {
                R.mipmap.icon_picture_unlike
            }
            like_num.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0)
            like_num.text = (data.likes_count ?: 0).toString()

            this@PictureDetailAdapter.like(layoutPosition, mData[layoutPosition])
        }
    }
}
