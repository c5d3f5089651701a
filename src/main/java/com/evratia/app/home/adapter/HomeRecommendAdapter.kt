/*
 * Shows the home recommendation feed as cards, each with an image banner, post text, the poster's
 * name card, counters and a rolling row of comments. Callers push items through setData or
 * addData, which drop nulls and redraw the whole list; currentPage and isRefresh hold paging state
 * for the caller. Each RecyclerHolder wires its click listeners once when it is created, and
 * bindData refills its views for whichever item it shows. Like taps change the item in place and
 * report to the OnHomeCallback, while comment taps go to commentCallback.
 */
package com.evratia.app.home.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.app.home.HomeRecManager
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.bean.circle.CircleList
import com.evratia.main.widget.AutoRollView
import com.evratia.main.widget.CLTUtils
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.widget.CLTWebViewActivity
import com.google.android.material.imageview.ShapeableImageView
import com.zhpan.bannerview.BannerViewPager

import me.calvitra.app.R as AppR
import me.calvitra.lib_base.ui.expandable_textview.ExpandableTextView
import me.calvitra.lib_base.utils.getGlideOptionsHeader
import me.calvitra.lib_core_ktx.getInt
import me.calvitra.lib_core_ktx.getToObject
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.visible
import me.calvitra.lib_image_select.utils.MediaUtil

/**
 * 首页推荐的适配器
 */
@Suppress("NAME_SHADOWING")
class HomeRecommendAdapter(val commentCallback: (Int, CircleList, autoRollView: AutoRollView) -> Unit) : RecyclerView.Adapter<ViewHolder>() {
    private val TAG = HomeRecommendAdapter::class.java.simpleName

    /**
     * Backing list for getItemCount and onBindViewHolder; click handlers index it by
     * layoutPosition, so the list must still match what is on screen when a tap arrives.
     */
    val mDatas = ArrayList<CircleList>()
    fun setData(data: List<CircleList?>?) {
        mDatas.clear()
        this.addData(data)
    }
    fun addData(data: List<CircleList?>?) {
        if (null != data) { mDatas.addAll(data.filterNotNull()) }
        notifyDataSetChanged()
    }

    /**
     * The adapter never reads these fields; reset sets page 1 with isRefresh true, and addPage
     * moves to the next page, e.g. 1 to 2 to 3.
     */
    var currentPage = 1
    var isRefresh = true
    fun reset() { currentPage = 1; isRefresh = true }
    fun addPage() { currentPage += 1 }

    /**
     * Receives the position, the already-updated item and the new state: true after a like, false
     * after an unlike.
     */
    interface OnHomeCallback{
        fun onLikeClick(position: Int, data: CircleList, islike: Boolean)
    }

    private var callbak: OnHomeCallback? = null
    fun setCallabck(callbak: OnHomeCallback) { this.callbak = callbak }


    /**
     * Stores the parent's context in the lateinit field, which bindData and the click handlers
     * read later; binding always follows creation, so the field is set before first use.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_recommend2, parent, false)
        return RecyclerHolder(view)
    }
    private lateinit var context: Context
    override fun getItemCount(): Int {
        return mDatas.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns a RecyclerHolder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder as RecyclerHolder

        val data: CircleList = mDatas[position]
        holder.bindData(data)
    }

    /**
     * Listeners are attached once here, and each looks up mDatas[layoutPosition] when it fires
     * rather than capturing an item, so a recycled holder acts on the item it currently shows.
     */
    inner class RecyclerHolder(item: View) : ViewHolder(item) {
        val expandabel = item.findViewById<ExpandableTextView>(AppR.id.expandabel)
        val image_vp: BannerViewPager<String> = item.findViewById(R.id.image_vp)
        val image_page = item.findViewById<TextView>(AppR.id.image_page)

        val adapter: ImageVPAdapter = ImageVPAdapter()
        val commentAdapter: CommentAdapter = CommentAdapter()

        val image_comment = item.findViewById<AutoRollView>(AppR.id.image_comment)
        val home_card_header = item.findViewById<ShapeableImageView>(AppR.id.home_card_header)
        val home_card_name = item.findViewById<TextView>(AppR.id.home_card_name)
        val home_card_tags = item.findViewById<LinearLayout>(AppR.id.home_card_tags)
        val home_card_tags2 = item.findViewById<LinearLayout>(AppR.id.home_card_tags2)
        val home_card_address = item.findViewById<TextView>(AppR.id.home_card_address)
        val home_card_mp_id = item.findViewById<TextView>(AppR.id.home_card_mp_id)
        val home_like_num = item.findViewById<TextView>(AppR.id.home_like_num)
        val home_look_num = item.findViewById<TextView>(AppR.id.home_look_num)
        val home_look_icon = item.findViewById<ImageView>(AppR.id.home_look_icon)
        val home_pinglun_num = item.findViewById<TextView>(AppR.id.home_pinglun_num)
        val home_pinglun_icon = item.findViewById<ImageView>(AppR.id.home_pinglun_icon)
        val home_hongbao_gif = item.findViewById<ImageView>(AppR.id.home_hongbao_gif)
        val home_card_hongbao = item.findViewById<ImageView>(AppR.id.home_card_hongbao)
        val name_card_goto_detail = item.findViewById<ConstraintLayout>(AppR.id.name_card_goto_detail)
        init {
            item.setTag(this)

            val context = image_vp.context
            image_vp.adapter = HomeBannerAdapter(context)
            // Opens the full-size photo viewer over the current item's picoll paths, each prefixed
            // with fileUrl, starting at the tapped page.
            image_vp.setOnPageClickListener { view, position ->
                MediaUtil.instance()
                    .showBigPhotoList(image_vp.context as Activity, mDatas[layoutPosition].picoll?.map { CLTBaseUrlConfig.fileUrl + it }, position)
            }
            image_vp.setIndicatorVisibility(View.GONE)
            // The adapter, click listener and hidden indicator are all set before create(), which
            // builds the banner from that setup.
            image_vp.create()

            image_vp.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {
                    // Shows the page as one-based index over the banner's own data size, e.g. the
                    // third of five images reads "3/5".
                    image_page.text = "${image_vp.currentItem + 1}/${image_vp.data.size}"
                }
            })

            // Any is_like other than 1, null included, counts as not liked; a null likes_count is
            // taken as 0, so a first like shows 1. The item is changed and the icon and count are
            // redrawn before the callback runs.
            home_look_icon.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    //之前未点赞，变为点赞 状态
                    if (mDatas[layoutPosition].is_like != 1){
                        mDatas[layoutPosition].is_like = 1
                        home_look_icon.setImageResource(R.mipmap.icon_home_like)
                        mDatas[layoutPosition].likes_count = (mDatas[layoutPosition].likes_count ?: 0) + 1
                        home_like_num.setText(mDatas[layoutPosition].likes_count?.toString()?:"")
                        callbak?.onLikeClick(layoutPosition,mDatas[layoutPosition].apply { },true)

                        //取消点赞状态
                    }else{
                        mDatas[layoutPosition].is_like = 0
                        home_look_icon.setImageResource(R.mipmap.icon_home_unlike)
                        mDatas[layoutPosition].likes_count = (mDatas[layoutPosition].likes_count ?: 0) - 1
                        home_like_num.setText(mDatas[layoutPosition].likes_count?.toString()?:"")
                        callbak?.onLikeClick(layoutPosition,mDatas[layoutPosition].apply { },false)
                    }
                }
            })

            image_comment.setAdapter(commentAdapter)

            // Opens the name-card web page in CLTWebViewActivity, passing the poster's user id and
            // the login token from CLTUserInfo.
            name_card_goto_detail.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    CLTWebViewActivity.start(this@HomeRecommendAdapter.context,"https://cards.example/checkNameCard?userId=${mDatas[layoutPosition].user_info?.id}&token=${CLTUserInfo.getToken()}")
                }
            })
            // Opens the same name-card page as the card header does.
            home_hongbao_gif.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    //红包dh
                    CLTWebViewActivity.start(this@HomeRecommendAdapter.context,"https://cards.example/checkNameCard?userId=${mDatas[layoutPosition].user_info?.id}&token=${CLTUserInfo.getToken()}")

                }
            })
            // Hands the caller this holder's AutoRollView along with the item, so the caller can
            // refresh the rolling comments.
            home_pinglun_icon.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    commentCallback.invoke(layoutPosition,mDatas[layoutPosition],image_comment)
                }
            })
        }

        @SuppressLint("SetTextI18n")
        fun bindData(data: CircleList) {
            // Registers this banner with HomeRecManager under the current position before its data
            // is replaced.
            HomeRecManager.addTask(image_vp,layoutPosition)
            // Uses the new item's picoll size here, before refreshData, so a null list shows
            // "n/0".
            image_page.text = "${image_vp.currentItem + 1}/${data.picoll?.size?:0}"

            image_vp.refreshData(data.picoll)

            //是否有中奖红包
            when(data.is_red){
                1-> {
                    home_card_hongbao.visible()
                }
                else-> home_card_hongbao.gone()
            }

            // The animated image shows only when red converts to a collection with at least one
            // entry; otherwise it is hidden, so a recycled card does not keep it.
            if ((data.red?.getToObject()?.size?:0)>0){
                Glide.with(this@HomeRecommendAdapter.context).load(R.mipmap.icon_home_honebao_dh).into(home_hongbao_gif)
                home_hongbao_gif.visible()
            }else{
                home_hongbao_gif.gone()
            }

            // 动态帖子内容
            val cotent = if (data.content?.isEmpty() == true) "" else data.content?.get(0)
            // Takes the first element of content, or empty text when content is empty or null.
            expandabel.setContent(cotent ?: "")
            // 名片-头像
            Glide.with(this@HomeRecommendAdapter.context)
                .load(CLTBaseUrlConfig.fileUrl + data.user_info?.head_pic).apply(getGlideOptionsHeader()).into(home_card_header)
            // 名片-名字
            home_card_name.text = if (TextUtils.isEmpty(data.user_info?.name)) (data.user_info?.nickname ?: "") else data.user_info?.name
            // 名片-标签 1
            home_card_tags.removeAllViews()
            // 名片-标签 2
            home_card_tags2.removeAllViews()
            // 名片-标签 公司-职位
            if (!TextUtils.isEmpty(data.user_info?.company_position)) {
                // Both tag rows were emptied just above because a recycled holder still holds the
                // previous item's tag views; each tag is then inflated fresh into the matching
                // row.
                val inflate = LayoutInflater.from(this@HomeRecommendAdapter.context).inflate(R.layout.layout_home_card_tag1,null, false)
                inflate.findViewById<TextView>(AppR.id.home_card_tag).text = data.user_info?.company_position ?: ""
                home_card_tags.addView(inflate)
            }
            // 名片-标签 性别
            LayoutInflater.from(this@HomeRecommendAdapter.context).inflate(R.layout.layout_home_card_tag2,null, false).also {
                // The gender tag is always added, even when sex is null, with whatever text
                // CLTUtils.sex returns.
                it.findViewById<TextView>(AppR.id.home_card_tag2).text = CLTUtils.sex(data.user_info?.sex?.getInt())
                home_card_tags2.addView(it)
            }

            // A null age gives a null string here, which TextUtils.isEmpty treats as empty, so no
            // age tag is added.
            if (!TextUtils.isEmpty(data.user_info?.age?.toString())) {
                LayoutInflater.from(this@HomeRecommendAdapter.context).inflate(R.layout.layout_home_card_tag2,null, false).also {
                    it.findViewById<TextView>(AppR.id.home_card_tag2).text = data.user_info?.age?.getInt()?.toString() ?: ""
                    home_card_tags2.addView(it)
                }
            }
            // 名片-标签 地址
            if (!TextUtils.isEmpty(data.user_info?.address)) {
                // An address tag goes in the second row, after gender and age, only when the
                // address is non-empty.
                LayoutInflater.from(this@HomeRecommendAdapter.context).inflate(R.layout.layout_home_card_tag2,null, false).also {
                    it.findViewById<TextView>(AppR.id.home_card_tag2).text = data.user_info?.address ?: ""
                    home_card_tags2.addView(it)
                }
            }
            // 名片-地址
            home_card_address.text = data.user_info?.company_name ?: ""
            // 名片-mp_id
            home_card_mp_id.text = if (!TextUtils.isEmpty(data.user_info?.beautiful_id) && data.user_info?.beautiful_id!="0") "${data.user_info?.beautiful_id}.card.example" else ""
            // 喜欢数量
            home_like_num.text = data.likes_count?.toString() ?: ""
            // 浏览量
            home_look_num.text = data.visit_count?.toString() ?: ""
            // 评论数
            home_pinglun_num.text = data.comment_count?.toString() ?: ""

            //是否点赞
            when(data.is_like){
                // The icon follows is_like on every bind, so a recycled card drops the previous
                // item's like state.
                1-> home_look_icon.setImageResource(R.mipmap.icon_home_like)
                else ->  home_look_icon.setImageResource(R.mipmap.icon_home_unlike)
            }

            // Each pair is an avatar URL prefixed with fileUrl and the text, "" when it is null; a
            // null comment list leaves no comments.
            commentAdapter.mDatas = data.comment?.map { Pair(CLTBaseUrlConfig.fileUrl + it?.head_pic, it?.content?:"") } ?: emptyList()
            // The comment list is replaced wholesale rather than appended, so the AutoRollView is
            // told to redraw from the new list.
            image_comment.notifyDataSetChanged()
        }
    }
}
