/*
 * Shows one detail screen whose content card is picked by the integer "type" extra that the
 * companion start functions set; onCreate reads it before initView runs. initView fills a
 * horizontal people list and a work list whose open or closed state lives in the view model's
 * worktMenuIsOpen LiveData. It then inflates one card layout for the type into
 * yunqiyue_detail_card and sets the matching titles. The hometown and social cards share the
 * Expand flag for their toggles, and the image card resizes its visible items through onChangeView
 * on every scroll.
 */
package com.evratia.app.me.cloud_contract_witness

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.cloud_contract_witness.adapter.PeopleesAdapter
import com.evratia.app.me.cloud_contract_witness.adapter.PersonalimageAdapter
import com.evratia.app.me.cloud_contract_witness.adapter.SocialAdapter
import com.evratia.app.me.cloud_contract_witness.adapter.WorkdetailsAdapter

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_work_details.*
import kotlinx.android.synthetic.main.yunqiyue_detail_car.view.*
import kotlinx.android.synthetic.main.yunqiyue_detail_hometown_information.view.*
import kotlinx.android.synthetic.main.yunqiyue_detail_social_informatio.view.*
import kotlinx.android.synthetic.main.yunqiyue_detail_work.view.*
import kotlinx.android.synthetic.main.yunqiyue_personal_image.*
import kotlinx.android.synthetic.main.yunqiyue_personal_image.view.*

import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.statusbar.StatusBarManager
import me.calvitra.lib_core_ktx.dp

class WorkdetailsActivity : BaseActivity() {
    /**
     * Open or closed state for the hometown and social toggles, starting closed. Each click
     * handler picks its branch from the value before the click and flips it afterwards. Only one
     * card is inflated per initView call, so only one of those handlers is ever live.
     */
    internal var Expand = false
    /**
     * Replaced in onCreate. A value with no branch in initView falls to the plain work layout, and
     * the page titles are left unchanged.
     */
    private var type = WorkExp
    private lateinit var viewModel: CloudcontractModel
    private lateinit var workdetailsAdapter: WorkdetailsAdapter
    private lateinit var peopleesAdapter: PeopleesAdapter
    private lateinit var personalimageAdapter: PersonalimageAdapter
    private lateinit var socialAdapter: SocialAdapter
    /**
     * Drawable ids handed straight to PeopleesAdapter for the horizontal people row.
     */
    private val peoples = arrayListOf<Int>(R.mipmap.icon_me_mp_sctorehead)
    /**
     * Stays 0 unless the Personalimage branch runs; onChangeView measures each card's right gap
     * against it.
     */
    private var mScreenWidth = 0
    /**
     * notNull delegates throw IllegalStateException if read before they are set. These six are set
     * only in the Personalimage branch, before the scroll listener that leads to onChangeView is
     * attached, so they are always set before any read.
     */
    private var mMinWidth: Int by Delegates.notNull()
    private var mMaxWidth: Int by Delegates.notNull()
    private var mMinHeight: Int by Delegates.notNull()
    private var mMaxHeight: Int by Delegates.notNull()
    private var mMinTopMargin: Int by Delegates.notNull()
    private var mMaxTopMargin: Int by Delegates.notNull()
    /**
     * Eighteen ids in a repeating group of three. If the adapter reports one item per entry, the
     * start position in the Personalimage branch is 18 / 2 = 9.
     */
    private val personalimage = arrayListOf<Int>(R.mipmap.a,R.mipmap.b,R.mipmap.icon_mp_photo_title,
        R.mipmap.a,R.mipmap.b,R.mipmap.icon_mp_photo_title,
        R.mipmap.a,R.mipmap.b,R.mipmap.icon_mp_photo_title,
        R.mipmap.a,R.mipmap.b,R.mipmap.icon_mp_photo_title,
        R.mipmap.a,R.mipmap.b,R.mipmap.icon_mp_photo_title,
        R.mipmap.a,R.mipmap.b,R.mipmap.icon_mp_photo_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView because both when blocks there branch on it. If the extra is
        // missing, the type is WorkExp.
        type = intent.getIntExtra("type",WorkExp)
        // The factory passes the application to the model's constructor. The provider is scoped to
        // this activity, so the same CloudcontractModel is returned after a configuration change.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
            CloudcontractModel::class.java)
        // The status bar is set up before setContentView inflates activity_work_details.
        StatusBarManager().transparent(this, false)
        setContentView(R.layout.activity_work_details)
        initView()
    }

    /**
     * The type constants are private, so outside callers can choose a card only through these
     * start functions. Each one puts its constant under the "type" key that onCreate reads.
     */
    companion object{
        private const val  WorkExp = 1
        private const val  CarInfo = 2
        private const val  RealestateInfo = 3
        private const val  Personalhonor = 4
        private const val  Educationalexperience = 5
        private const val  Majorachievements = 6
        private const val  Trainingexperience = 7
        private const val  Socialinformatio = 8
        private const val  HometownInformation = 9
        private const val  Personalimage = 10
        /**
         * Sends WorkExp, the same type onCreate falls back to when no extra is present.
         */
        fun start(context: Context){
          context.startActivity(Intent(context, WorkdetailsActivity::class.java).also { it.putExtra("type", WorkExp) })
        }
        fun startFormCarInfo(context: Context){
            context.startActivity(Intent(context, WorkdetailsActivity::class.java).also { it.putExtra("type", CarInfo) })
        }
        fun startRealestateInfo(context: Context){
            context.startActivity(Intent(context, WorkdetailsActivity::class.java).also { it.putExtra("type", RealestateInfo) })
        }
        fun startPersonalhonorInfo(context: Context){
            context.startActivity(Intent(context, WorkdetailsActivity::class.java).also { it.putExtra("type", Personalhonor) })
        }
        fun startEducationalexperience(context: Context){
            context.startActivity(Intent(context, WorkdetailsActivity::class.java).also { it.putExtra("type", Educationalexperience) })
        }
        fun startMajorachievements(context: Context){
            context.startActivity(Intent(context, WorkdetailsActivity::class.java).also { it.putExtra("type", Majorachievements) })
        }
        fun startTrainingexperience(context: Context){
            context.startActivity(Intent(context, WorkdetailsActivity::class.java).also { it.putExtra("type", Trainingexperience) })
        }
        fun startSocialinformation(context: Context){
            context.startActivity(Intent(context, WorkdetailsActivity::class.java).also { it.putExtra("type", Socialinformatio) })
        }
        fun startHometownInformation(context: Context){
            context.startActivity(Intent(context, WorkdetailsActivity::class.java).also { it.putExtra("type", HometownInformation) })
        }
        fun startPersonalimage(context: Context){
            context.startActivity(Intent(context, WorkdetailsActivity::class.java).also { it.putExtra("type", Personalimage) })
        }
    }

    /**
     * Shows the whole WorkMore list with an up arrow and the "collapse" label.
     */
    private fun expandWorkList(){
        workdetailsAdapter.setData(viewModel.WorkMore)
        see_more.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.icon_witness_work_list_up,0)
        see_more.text = "收起"
    }

    private fun collapseWorkList(){
        val size = viewModel.WorkMore.size
        // Keeps only the last three entries. For example, a size of 5 gives indices 2 to 4. A size
        // below 3 gives a negative fromIndex, and subList throws IndexOutOfBoundsException. The
        // list is a view backed by WorkMore.
        val list = viewModel.WorkMore.subList(size - 3,size)
        workdetailsAdapter.setData(list)
        see_more.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.icon_witness_work_list_down,0)
        see_more.text = "查看更多"
    }

    private fun initView() {
        people.layoutManager = LinearLayoutManager(this@WorkdetailsActivity,RecyclerView.HORIZONTAL,false)
        peopleesAdapter = PeopleesAdapter()
        people.adapter = peopleesAdapter
        peopleesAdapter.setData(peoples)

        work_rec.layoutManager = LinearLayoutManager(this@WorkdetailsActivity)
        workdetailsAdapter = WorkdetailsAdapter()
        work_rec.adapter = workdetailsAdapter
        // The list first shows the state held by worktMenuIsOpen, because a LiveData that already
        // has a value delivers it when the observer becomes active. After that, each change
        // re-runs expand or collapse.
        viewModel.worktMenuIsOpen.observe(this@WorkdetailsActivity, Observer {
            if(it){
                expandWorkList()
            }else{
                collapseWorkList()
            }
        })
        see_more.setOnClickListener {
            // The comparison is true only when the current value is false. So false becomes true,
            // true becomes false, and null becomes false, which means the first tap on an unset
            // value collapses the list.
            viewModel.worktMenuIsOpen.value = viewModel.worktMenuIsOpen.value == false
        }
        // Clears whatever the layout placed in the card container, so the view added below is its
        // only child.
        yunqiyue_detail_card.removeAllViews()

        // Each branch inflates with a null root, so the XML root's layout params are dropped.
        // addView then gives the view the container's default params.
        val view = when(type){
            WorkExp -> LayoutInflater.from(this@WorkdetailsActivity).inflate(R.layout.yunqiyue_detail_work, null)
            CarInfo -> LayoutInflater.from(this@WorkdetailsActivity).inflate(R.layout.yunqiyue_detail_car, null)
            RealestateInfo -> LayoutInflater.from(this@WorkdetailsActivity).inflate(R.layout.yunqiyue_detail_realestate, null)
            // Personal honor reuses the car layout and fills its title, content and icon.
            Personalhonor -> LayoutInflater.from(this@WorkdetailsActivity).inflate(R.layout.yunqiyue_detail_car, null).also {
                it.yuqiyue_car_content.text = "2021-01-25"
                it.yuqiyue_car_title.text = "优秀党员"
                it.yuqiyue_car_icon.setImageResource(R.mipmap.personal_honor)
            }
            Educationalexperience -> LayoutInflater.from(this@WorkdetailsActivity).inflate(R.layout.yunqiyue_detail_work, null).also {
                it.yuqiyue_work_icon.setImageResource(R.mipmap.icon_me_mp_education)
                it.yuqiyue_work_title.text = "清华大学"
                it.yuqiyue_work_content.text = "硕士"
                it.yuqiyue_work_time.text = "2020.04-至今"
            }
            // The content view is GONE and takes no space, while the time view is INVISIBLE and
            // keeps its space in the row.
            Majorachievements -> LayoutInflater.from(this@WorkdetailsActivity).inflate(R.layout.yunqiyue_detail_work, null).also {
                it.yuqiyue_work_icon.setImageResource(R.mipmap.personal_honor)
                it.yuqiyue_work_content.visibility = View.GONE
                it.yuqiyue_work_time.visibility = View.INVISIBLE
                it.yuqiyue_work_title.text = "全球品牌民族推广大使"
            }
            Trainingexperience -> LayoutInflater.from(this@WorkdetailsActivity).inflate(R.layout.yunqiyue_detail_work, null).also {
                it.yuqiyue_work_icon.setImageResource(R.mipmap.personal_honor)
                it.yuqiyue_work_title.text = "昆明演讲协会"
                it.yuqiyue_work_content.visibility = View.GONE
                it.yuqiyue_work_time.text = "2020.04-至今"
            }
            HometownInformation -> LayoutInflater.from(this@WorkdetailsActivity).inflate(R.layout.yunqiyue_detail_hometown_information,null,false).also{ detailView ->
                detailView.hometown_information.setContent("张明远,外文名：Zhang Mingyuan，男，汉族，生于19 85年7月25日，中国福建省南平市邵武市人，现任远航 科技集团有限公司董事长...张明远,外文名：Zhang Mingyuan，男，汉族，生于19 85年7月25日，中国福建省南平市邵武市人，现任远航 科技集团有限公司董事长...张明远,外文名：Zhang Mingyuan，男，汉族，生于19 85年7月25日，中国福建省南平市邵武市人，现任远航 科技集团有限公司董事长...")
                // action() on hometown_information runs on every click, before the label changes.
                // The label is chosen from Expand before it is flipped: closed shows "collapse"
                // with an up arrow, and open shows "view all" with a down arrow.
                detailView.hometown_information_all.setOnClickListener {
                    detailView.hometown_information.action()
                    if (!Expand) {
                        detailView.hometown_information_all.text = "收起"
                        detailView.hometown_information_all.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.icon_witness_work_list_up,0)
                    }else{
                        detailView.hometown_information_all.text = "查看全部"
                        detailView.hometown_information_all.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.icon_witness_work_list_down,0)
                    }
                    Expand = !Expand
                }
            }
            Socialinformatio -> LayoutInflater.from(this@WorkdetailsActivity).inflate(R.layout.yunqiyue_detail_social_informatio, null,false).also { detailView ->
                detailView.social_informatio_rec.layoutManager = LinearLayoutManager(this@WorkdetailsActivity)
                socialAdapter = SocialAdapter()
                detailView.social_informatio_rec.adapter = socialAdapter
                // size is read once at inflate time and reused by the collapse branch of the click
                // handler below.
                val size = viewModel.SocialInfo.size
                // min caps the first page at three and also handles shorter lists: size 2 gives
                // subList(0, 2), and size 0 gives an empty list.
                val list = viewModel.SocialInfo.subList(0,min(size, 3))
                socialAdapter.setData(list)
                detailView.social_informatio.setOnClickListener {
                    if(!Expand){
                        socialAdapter.setData(viewModel.SocialInfo)
                        detailView.social_informatio.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.icon_witness_work_list_up,0)
                        detailView.social_informatio.text = "收起"
                    }else{
                        val list = viewModel.SocialInfo.subList(0,min(size, 3))
                        socialAdapter.setData(list)
                        detailView.social_informatio.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.icon_witness_work_list_down,0)
                        detailView.social_informatio.text = "查看更多"
                    }
                    Expand = !Expand
                }
            }
            // The width, height and margin bounds are set here, ahead of the scroll listener
            // attached below, because onChangeView reads them.
            Personalimage -> LayoutInflater.from(this@WorkdetailsActivity).inflate(R.layout.yunqiyue_personal_image,null).also {
                mScreenWidth = it.resources.displayMetrics.widthPixels // 屏幕宽度
                mMinWidth = 80.dp // 小方块的最小宽度
                mMaxWidth = 90.dp // 小方块的最大宽度
                mMinHeight = 136.dp // 小方块的最小高度
                mMaxHeight = 152.dp // 小方块的最大高度
                mMinTopMargin = 7.dp // 小方块的最小距离顶部值
                mMaxTopMargin = 14.dp // 小方块的最大距离顶部值

                it.personal_image_rec.layoutManager = LinearLayoutManager(this@WorkdetailsActivity, RecyclerView.HORIZONTAL, false)
                personalimageAdapter = PersonalimageAdapter()
                it.personal_image_rec.adapter = personalimageAdapter
                personalimageAdapter.setData(personalimage)
                it.personal_image_rec.addItemDecoration(object : RecyclerView.ItemDecoration(){
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        // The first item gets 16dp on its left, and every other item gets 8dp on
                        // each side. Two neighbours therefore sit 16dp apart, the same as the
                        // outer edges.
                        if (parent.getChildAdapterPosition(view) == 0) {//第一个item左边有个较大的固定边距
                            outRect.left = 16.dp
                        } else {//其余item的左边距为间距的一半
                            outRect.left = 8.dp
                        }
                        if (parent.getChildAdapterPosition(view) == personalimageAdapter.itemCount - 1) {//最后一个item右边有个较大的固定边距
                            outRect.right = 16.dp
                        } else {//其余item的右边距为间距的一半
                            outRect.right = 8.dp
                        }
                        outRect.bottom = 0
                        outRect.top = 0
                    }
                })
                // The snap helper settles the list so that one item rests at the centre after a
                // fling.
                object : PagerSnapHelper() {}.attachToRecyclerView(it.personal_image_rec)
                it.personal_image_rec.adapter = personalimageAdapter
                // From here on, every scroll of this list resizes its visible cards through
                // onChangeView.
                it.personal_image_rec.addOnScrollListener(listener)
                // Starting from the middle leaves items on both sides of the first centred card.
                // The 2dp nudge to the left moves the list, and any resulting onScrolled call runs
                // onChangeView.
                it.personal_image_rec.scrollToPosition(personalimageAdapter.itemCount / 2) // 从中间开始处理
                it.personal_image_rec.smoothScrollBy(-2.dp,0)
            }
            else -> LayoutInflater.from(this@WorkdetailsActivity).inflate(R.layout.yunqiyue_detail_work, null)
        }

        // The inflated card becomes the container's only child, since the container was cleared
        // above.
        yunqiyue_detail_card.addView(view)

        // WorkExp has no branch here, and neither does any unknown type, so those keep the titles
        // from the layout.
        when(type){
            CarInfo -> {
                cloud_title.setTitle("车产信息详情")
                yuqiyue_title.text = "刘一鸣的车产信息"
            }
            RealestateInfo -> {
                cloud_title.setTitle("房产信息详情")
                yuqiyue_title.text = "刘一鸣的房产信息"
            }
            Personalhonor -> {
                cloud_title.setTitle("个人荣誉详情")
                yuqiyue_title.text = "刘一鸣的个人荣誉"
            }
            Educationalexperience -> {
                cloud_title.setTitle("教育经历详情")
                yuqiyue_title.text = "刘一鸣的教育经历信息"
            }
            Majorachievements -> {
                cloud_title.setTitle("主要成就详情")
                yuqiyue_title.text = "刘一鸣的主要成就"
            }
            Trainingexperience -> {
                cloud_title.setTitle("培训经历详情")
                yuqiyue_title.text = "刘一鸣的培训经历"
            }
            Socialinformatio -> {
                cloud_title.setTitle("社交信息详情")
                yuqiyue_title.text = "刘一鸣的社交信息"
            }
            HometownInformation -> {
                cloud_title.setTitle("家乡信息详情")
                yuqiyue_title.text = "刘一鸣的家乡信息"
            }
            Personalimage -> {
                cloud_title.setTitle("个人形象详情")
                yuqiyue_title.text = "刘一鸣的个人形象"
            }
        }
    }

    /**
     * Each attached child is sized by how centred it is. offset is the smaller of its two edge
     * gaps divided by the larger, so a card equally far from both edges gets 1 and a card near one
     * edge gets close to 0. Width, height and top margin are then interpolated between their
     * bounds by offset. Every child must be a CardView, or the cast throws ClassCastException.
     */
    private fun onChangeView(view: RecyclerView) {
        for (i in 0 until view.childCount) {
            // 遍历所有的子view
            val child: CardView = view.getChildAt(i) as CardView
            // 得到CardView，这样就可以设置缩放比例了
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            // 得到LayoutParams，这样就可以设置宽，高了
            val left = child.left - 8.dp // 获取CardView距离左边的距离
            // The right gap is measured against the screen width, not the RecyclerView width. The
            // 8dp taken from both gaps matches the item decoration's side spacing.
            val right = mScreenWidth - child.right - 8.dp // 获取CardView距离右边的距离
            val offset: Float // 偏移百分比
            // A negative gap means the card with its margin reaches past a screen edge, so it gets
            // the smallest size.
            if (left < 0 || right < 0) {
                offset = 0f
            } else {
                val min = min(left, right).toFloat()
                val max = max(left, right).toFloat()
                offset = min / max // min和max都不是负数，因此offset不会是负数
            }
            // 根据比例设置上边距和宽高
            layoutParams.topMargin = (mMaxTopMargin - abs(offset) * (mMaxTopMargin - mMinTopMargin)).toInt()
            layoutParams.width = (mMinWidth + abs(offset) * (mMaxWidth - mMinWidth)).toInt()
            layoutParams.height = (mMinHeight + abs(offset) * (mMaxHeight - mMinHeight)).toInt()
            // Assigning the params back requests a new layout, so the new size takes effect.
            child.layoutParams = layoutParams
            // For example, gaps of 180 and 190 give 0.947, so the card counts as centred and gets
            // an empty listener that takes the tap but does nothing.
            if (offset > 0.9) {
                // 如果已经移动到中间的CardView了，就不让点击了
                child.setOnClickListener {}
            } else {
                // 给不是中间的CardView添加点击事件，点击后移动到中间
                child.setOnClickListener {
                    // A tap on the first fully visible card scrolls to the item before it, and a
                    // tap on the last fully visible card scrolls to the item after it, pulling the
                    // tapped card inward. Partly visible cards match neither test, so tapping one
                    // does nothing.
                    val position = view.getChildLayoutPosition(it)
                    val manager: LinearLayoutManager = view.layoutManager as LinearLayoutManager
                    if (position == manager.findFirstCompletelyVisibleItemPosition()) {
                        view.smoothScrollToPosition(position - 1)
                    } else if (position == manager.findLastCompletelyVisibleItemPosition()) {
                        view.smoothScrollToPosition(position + 1)
                    }
                }
            }
        }
    }

    /**
     * onScrolled ignores its recyclerView argument and resizes personal_image_rec, which it finds
     * through the activity's view tree. The two are the same list, because this listener is
     * attached only to that list after its card is built.
     */
    val listener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            onChangeView(personal_image_rec)
        }
    }
}
