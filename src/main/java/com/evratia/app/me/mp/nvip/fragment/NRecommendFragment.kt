/*
 * Builds a recommendation page from one layout: a banner carousel, a vertical list of three
 * pictures and, when type is 1, a stack of ten editable module views. The companion factory stores
 * type in the arguments, onCreate reads it back, and the base class's initData hook runs initView
 * before initData, so the banner exists before data is pushed into it. The list viewArrays holds
 * the module order. Every up, down or delete click changes that list first, then calls
 * updateDynamicView, which rebuilds the container from the list and resets the arrow images.
 */
package com.evratia.app.me.mp.nvip.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.MeViewModel
import com.evratia.app.me.adapter.MeBannerAdapter
import com.evratia.app.me.mp.nvip.AudiopictureActivity
import com.evratia.app.me.mp.nvip.HorizontalpictureActivity
import com.evratia.app.me.mp.nvip.NtemplateActivity
import com.evratia.app.me.mp.nvip.adapter.HorizontalAdapter
import com.evratia.app.me.vip_center.VipCenterActivity
import com.google.android.material.button.MaterialButton
import com.zhpan.bannerview.BannerViewPager
import java.util.Collections
import me.calvitra.app.R as AppR
import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_core.data.StringManager
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.getDp
import me.calvitra.lib_core_ktx.visible

class NRecommendFragment : BaseFragment() {
    companion object{
        /**
         * Puts type into the arguments Bundle under the key "type", where onCreate finds it; a
         * fragment made without this factory keeps type at 0.
         */
        fun instance(type:Int): NRecommendFragment {
            val fragment = NRecommendFragment()
            val arg = Bundle()
            arg.putInt("type", type)
            fragment.arguments = arg
            return fragment
        }
    }
    /**
     * Assigned only in bannerPicture, which runs only for type 0 or 1; initData reads it, so it
     * must already be set by then.
     */
    private lateinit var mViewPager: BannerViewPager<MeViewModel.MeBanner>
    private lateinit var horizontal_adapter: HorizontalAdapter
    /**
     * The code acts on 1 (full editor) and 0 (banner and picture list only); any other value skips
     * both branches of initView.
     */
    private var type = 0

    override fun onCreate(){
        // With no arguments, type keeps its default of 0, the reduced layout.
        arguments?.let { it ->
            type = it.getInt("type")
        }
    }
    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The false flag returns the inflated view unattached, leaving the attach step to the
        // caller of initView.
        return inflater.inflate(R.layout.fragment_nrecommend, container, false)
    }
    override fun initData(savedInstanceState: Bundle?) {
        // The order matters: initData calls refreshData on mViewPager, which this initView call
        // sets through bannerPicture.
        initView()
        initData()
    }
    private fun initView() {
        // The visible text and the underlined part are the same string, so the whole label is
        // underlined.
        view!!.findViewById<TextView>(AppR.id.personal_website).text = StringManager.Text("前往创建个人网站").underLine("前往创建个人网站").build()
        view!!.findViewById<TextView>(AppR.id.personal_website).setOnClickListener { NtemplateActivity.start(requireContext()) }
        // The personal_websites container is hidden on both paths, whatever type is.
        gone(view!!.findViewById<ConstraintLayout>(AppR.id.personal_websites))
        when (type) {
            1 -> {
                // The manage button and the personal_website link both open NtemplateActivity.
                view!!.findViewById<MaterialButton>(AppR.id.module_manager).setOnClickListener {
                    NtemplateActivity.start(requireContext())
                }
                // The module stack is built only on this path; for type 0, viewArrays stays empty
                // and dynamic_linear gets no children.
                initDynamicView()
                bannerPicture()
            }
            0 -> {
                // Type 0 hides the four fixed items and the manage button but still shows the
                // banner.
                gone(view!!.findViewById<ConstraintLayout>(AppR.id.item1),
                        view!!.findViewById<ConstraintLayout>(AppR.id.item2),
                        view!!.findViewById<ConstraintLayout>(AppR.id.item3),
                        view!!.findViewById<ConstraintLayout>(AppR.id.item4),
                        view!!.findViewById<MaterialButton>(AppR.id.module_manager))
                bannerPicture()
            }
        }
        // Despite the view's name, the list scrolls vertically and is not reversed.
        view!!.findViewById<RecyclerView>(AppR.id.horizontal_rec).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        horizontal_adapter = HorizontalAdapter()
        view!!.findViewById<RecyclerView>(AppR.id.horizontal_rec).adapter = horizontal_adapter
        // horizontals is declared further down but initialised when the fragment is constructed,
        // so it already holds its three ids here.
        horizontal_adapter.setData(horizontals)
    }
    private fun bannerPicture(){
        mViewPager = view!!.findViewById(R.id.banner_recommend)
        // Passes the fragment's lifecycle to the banner, so it can follow the fragment's lifecycle
        // events.
        mViewPager.setLifecycleRegistry(lifecycle)
        mViewPager.setAdapter(MeBannerAdapter())
        // Only a click on the first page opens the VIP centre; clicks on later positions fall
        // through the when and do nothing.
        mViewPager.setOnPageClickListener { _, position->
            when (position) {
                0 -> {
                    VipCenterActivity.start(requireContext())
                }
            }
        }
        // Called after the adapter and click listener are set; initData later fills the pages with
        // refreshData.
        mViewPager.create()
        //设置锚点颜色
        mViewPager.setIndicatorSliderColor(0x2E212121, 0x82212121.toInt())
        mViewPager.setIndicatorSliderWidth(getDp(5))
        mViewPager.setIndicatorHeight(getDp(5))
        // 滑动动画模式
        mViewPager.setIndicatorSlideMode(0)
        // 锚点的形状
        mViewPager.setIndicatorStyle(0)
    }
    /**
     * Defines the order of the module stack: after updateDynamicView, element i is the i-th child
     * of dynamic_linear.
     */
    private val viewArrays = ArrayList<View>()
    /**
     * Three drawable ids passed to HorizontalAdapter in initView.
     */
    private var horizontals = arrayListOf(R.mipmap.horizontal_picture_picture,R.mipmap.horizontal_picture_picture2,R.mipmap.horizontal_picture_picture3)
    /**
     * Inflates ten module views, each with down, up, update and delete buttons. Each is inflated
     * with a null parent, so its root layout_ attributes are not applied; dynamic_linear gives
     * default layout params when it is added.
     */
    private fun initDynamicView(){
        val horizontalPictureUpdate = LayoutInflater.from(requireContext()).inflate(R.layout.horizontal_picture_update, null, false)
        horizontalPictureUpdate.findViewById<ImageView>(AppR.id.direction_down).setOnClickListener {
            // The index is looked up at click time, not captured when inflated, because earlier
            // swaps and deletes change where this view sits.
            val origin = viewArrays.indexOf(horizontalPictureUpdate)
            // On the last module, origin + 1 equals the list size, so jiaochasuanfa leaves the
            // list as it is and only the redraw happens.
            jiaochasuanfa(origin, origin + 1)
            updateDynamicView()
        }
        horizontalPictureUpdate.findViewById<ImageView>(AppR.id.direction_top).setOnClickListener {
            val origin = viewArrays.indexOf(horizontalPictureUpdate)
            // On the first module, origin - 1 is -1, so jiaochasuanfa leaves the list as it is.
            jiaochasuanfa(origin,origin-1)
            updateDynamicView()
        }
        horizontalPictureUpdate.findViewById<ImageView>(AppR.id.update).setOnClickListener {
            // The first five modules' edit buttons open HorizontalpictureActivity; from the audio
            // module on, they open AudiopictureActivity.
            HorizontalpictureActivity.start(requireContext())
        }
        horizontalPictureUpdate.findViewById<ImageView>(AppR.id.delete).setOnClickListener {
            // The view leaves viewArrays here and leaves the screen at the next rebuild, and later
            // moves are worked out only among the modules that remain.
            viewArrays.remove( horizontalPictureUpdate )
            updateDynamicView()
        }
        // Same four handlers as above, bound to this view; each one closes over its own view, so
        // indexOf finds the right module.
        val verticalPictureUpdate = LayoutInflater.from(requireContext()).inflate(R.layout.vertical_picture_update, null, false)
        verticalPictureUpdate.findViewById<ImageView>(AppR.id.direction_down).setOnClickListener {
            val origin = viewArrays.indexOf(verticalPictureUpdate)
            jiaochasuanfa(origin, origin+1)
            updateDynamicView()
        }
        verticalPictureUpdate.findViewById<ImageView>(AppR.id.direction_top).setOnClickListener {
            val origin = viewArrays.indexOf(verticalPictureUpdate)
            jiaochasuanfa(origin, origin-1)
            updateDynamicView()
        }
        verticalPictureUpdate.findViewById<ImageView>(AppR.id.update).setOnClickListener {
            HorizontalpictureActivity.start(requireContext())
        }
        verticalPictureUpdate.findViewById<ImageView>(AppR.id.delete).setOnClickListener {
            viewArrays.remove( verticalPictureUpdate )
            updateDynamicView()
        }
        val bannerRecommendUpdate = LayoutInflater.from(requireContext()).inflate(R.layout.banner_recommend_update, null, false)
        bannerRecommendUpdate.findViewById<ImageView>(AppR.id.direction_down).setOnClickListener {
            val origin = viewArrays.indexOf(bannerRecommendUpdate)
            jiaochasuanfa(origin, origin+1)
            updateDynamicView()
        }
        bannerRecommendUpdate.findViewById<ImageView>(AppR.id.direction_top).setOnClickListener {
            val origin = viewArrays.indexOf(bannerRecommendUpdate)
            jiaochasuanfa(origin, origin-1)
            updateDynamicView()
        }
        bannerRecommendUpdate.findViewById<ImageView>(AppR.id.update).setOnClickListener {
            HorizontalpictureActivity.start(requireContext())
        }
        bannerRecommendUpdate.findViewById<ImageView>(AppR.id.delete).setOnClickListener {
            viewArrays.remove( bannerRecommendUpdate )
            updateDynamicView()
        }
        val graphicHorizontalUpdate = LayoutInflater.from(requireContext()).inflate(R.layout.graphic_horizontal_update, null, false)
        graphicHorizontalUpdate.findViewById<ImageView>(AppR.id.direction_down).setOnClickListener {
            val origin = viewArrays.indexOf(graphicHorizontalUpdate)
            jiaochasuanfa(origin, origin+1)
            updateDynamicView()
        }
        graphicHorizontalUpdate.findViewById<ImageView>(AppR.id.direction_top).setOnClickListener {
            val origin = viewArrays.indexOf(graphicHorizontalUpdate)
            jiaochasuanfa(origin,origin-1)
            updateDynamicView()
        }
        graphicHorizontalUpdate.findViewById<ImageView>(AppR.id.update).setOnClickListener {
            HorizontalpictureActivity.start(requireContext())
        }
        graphicHorizontalUpdate.findViewById<ImageView>(AppR.id.delete).setOnClickListener {
            viewArrays.remove( graphicHorizontalUpdate )
            updateDynamicView()
        }
        val graphicVerticalUpdate = LayoutInflater.from(requireContext()).inflate(R.layout.graphic_vertical_update, null, false)
        graphicVerticalUpdate.findViewById<ImageView>(AppR.id.direction_down).setOnClickListener {
            val origin = viewArrays.indexOf(graphicVerticalUpdate)
            jiaochasuanfa(origin, origin+1)
            updateDynamicView()
        }
        graphicVerticalUpdate.findViewById<ImageView>(AppR.id.direction_top).setOnClickListener {
            val origin = viewArrays.indexOf(graphicVerticalUpdate)
            jiaochasuanfa(origin,origin-1)
            updateDynamicView()
        }
        graphicVerticalUpdate.findViewById<ImageView>(AppR.id.update).setOnClickListener {
            HorizontalpictureActivity.start(requireContext())
        }
        graphicVerticalUpdate.findViewById<ImageView>(AppR.id.delete).setOnClickListener {
            viewArrays.remove( graphicVerticalUpdate )
            updateDynamicView()
        }
        // From here the update buttons open AudiopictureActivity instead.
        val audioModuleUpdate = LayoutInflater.from(requireContext()).inflate(R.layout.audio_module_update, null, false)
        audioModuleUpdate.findViewById<ImageView>(AppR.id.direction_down).setOnClickListener {
            val origin = viewArrays.indexOf(audioModuleUpdate)
            jiaochasuanfa(origin, origin+1)
            updateDynamicView()
        }
        audioModuleUpdate.findViewById<ImageView>(AppR.id.direction_top).setOnClickListener {
            val origin = viewArrays.indexOf(audioModuleUpdate)
            jiaochasuanfa(origin,origin-1)
            updateDynamicView()
        }
        audioModuleUpdate.findViewById<ImageView>(AppR.id.update).setOnClickListener {
            AudiopictureActivity.start(requireContext())
        }
        audioModuleUpdate.findViewById<ImageView>(AppR.id.delete).setOnClickListener {
            viewArrays.remove(audioModuleUpdate)
            updateDynamicView()
        }
        val videoHorizontalUpdate = LayoutInflater.from(requireContext()).inflate(R.layout.video_horizontal_update, null, false)
        videoHorizontalUpdate.findViewById<ImageView>(AppR.id.direction_down).setOnClickListener {
            val origin = viewArrays.indexOf(videoHorizontalUpdate)
            jiaochasuanfa(origin, origin+1)
            updateDynamicView()
        }
        videoHorizontalUpdate.findViewById<ImageView>(AppR.id.direction_top).setOnClickListener {
            val origin = viewArrays.indexOf(videoHorizontalUpdate)
            jiaochasuanfa(origin,origin-1)
            updateDynamicView()
        }
        videoHorizontalUpdate.findViewById<ImageView>(AppR.id.update).setOnClickListener {
            AudiopictureActivity.start(requireContext())
        }
        videoHorizontalUpdate.findViewById<ImageView>(AppR.id.delete).setOnClickListener {
            viewArrays.remove(videoHorizontalUpdate)
            updateDynamicView()
        }
        val videoVerticalUpdate = LayoutInflater.from(requireContext()).inflate(R.layout.video_vertical_update, null, false)
        videoVerticalUpdate.findViewById<ImageView>(AppR.id.direction_down).setOnClickListener {
            val origin = viewArrays.indexOf(videoVerticalUpdate)
            jiaochasuanfa(origin, origin+1)
            updateDynamicView()
        }
        videoVerticalUpdate.findViewById<ImageView>(AppR.id.direction_top).setOnClickListener {
            val origin = viewArrays.indexOf(videoVerticalUpdate)
            jiaochasuanfa(origin,origin-1)
            updateDynamicView()
        }
        videoVerticalUpdate.findViewById<ImageView>(AppR.id.update).setOnClickListener {
            AudiopictureActivity.start(requireContext())
        }
        videoVerticalUpdate.findViewById<ImageView>(AppR.id.delete).setOnClickListener {
            viewArrays.remove(videoVerticalUpdate)
            updateDynamicView()
        }
        val pictureMultipictureUpdate = LayoutInflater.from(requireContext()).inflate(R.layout.picture_multipicture_update, null, false)
        pictureMultipictureUpdate.findViewById<ImageView>(AppR.id.direction_down).setOnClickListener {
            val origin = viewArrays.indexOf(pictureMultipictureUpdate)
            jiaochasuanfa(origin, origin+1)
            updateDynamicView()
        }
        pictureMultipictureUpdate.findViewById<ImageView>(AppR.id.direction_top).setOnClickListener {
            val origin = viewArrays.indexOf(pictureMultipictureUpdate)
            jiaochasuanfa(origin,origin-1)
            updateDynamicView()
        }
        pictureMultipictureUpdate.findViewById<ImageView>(AppR.id.update).setOnClickListener {
            AudiopictureActivity.start(requireContext())
        }
        pictureMultipictureUpdate.findViewById<ImageView>(AppR.id.delete).setOnClickListener {
            viewArrays.remove(pictureMultipictureUpdate)
            updateDynamicView()
        }
        val videoMultipictureUpdate = LayoutInflater.from(requireContext()).inflate(R.layout.video_multipicture_update, null, false)
        videoMultipictureUpdate.findViewById<ImageView>(AppR.id.direction_down).setOnClickListener {
            val origin = viewArrays.indexOf(videoMultipictureUpdate)
            jiaochasuanfa(origin, origin+1)
            updateDynamicView()
        }
        videoMultipictureUpdate.findViewById<ImageView>(AppR.id.direction_top).setOnClickListener {
            val origin = viewArrays.indexOf(videoMultipictureUpdate)
            jiaochasuanfa(origin,origin-1)
            updateDynamicView()
        }
        videoMultipictureUpdate.findViewById<ImageView>(AppR.id.update).setOnClickListener {
            AudiopictureActivity.start(requireContext())
        }
        videoMultipictureUpdate.findViewById<ImageView>(AppR.id.delete).setOnClickListener {
            viewArrays.remove(videoMultipictureUpdate)
            updateDynamicView()
        }
        // The add order, not the inflate order, sets the first screen order: for example, the
        // video multipicture module is inflated after the picture multipicture module but shown
        // above it.
        viewArrays.add(horizontalPictureUpdate)
        viewArrays.add(verticalPictureUpdate)
        viewArrays.add(bannerRecommendUpdate)
        viewArrays.add(graphicHorizontalUpdate)
        viewArrays.add(graphicVerticalUpdate)
        viewArrays.add(videoHorizontalUpdate)
        viewArrays.add(videoMultipictureUpdate)
        viewArrays.add(pictureMultipictureUpdate)
        viewArrays.add(videoVerticalUpdate)
        viewArrays.add(audioModuleUpdate)
        // First render: attaches all ten views and sets their arrows.
        updateDynamicView()
    }

    /**
     * Sets arrow images from the list position. With 10 modules, index 0 gets the disabled up
     * image, index 9 gets the disabled down image, and indexes 1 to 8 get both selector images.
     */
    private fun updateUpDownView(){
        viewArrays.forEachIndexed { index, view ->
            if (index == 0){
                visible(view.findViewById<ImageView>(AppR.id.direction_down))
                view.findViewById<ImageView>(AppR.id.direction_top).setBackgroundResource(R.drawable.btn_top_false)
                view.findViewById<ImageView>(AppR.id.direction_down).setBackgroundResource(R.drawable.direction_selectordown)
                // Skips the rest of the block for this element only; return@forEachIndexed moves
                // on to the next element and does not end the loop.
                return@forEachIndexed
            }
            if (index == viewArrays.size - 1){
                visible(view.findViewById<ImageView>(AppR.id.direction_top))
                view.findViewById<ImageView>(AppR.id.direction_down).setBackgroundResource(R.drawable.btn_down_false)
                view.findViewById<ImageView>(AppR.id.direction_top).setBackgroundResource(R.drawable.direction_selectortop)
                return@forEachIndexed
            }
            // Middle modules show both arrows, bringing back any that were hidden.
            visible(view.findViewById<ImageView>(AppR.id.direction_top), view.findViewById<ImageView>(AppR.id.direction_down))
            view.findViewById<ImageView>(AppR.id.direction_top).setBackgroundResource(R.drawable.direction_selectortop)
            view.findViewById<ImageView>(AppR.id.direction_down).setBackgroundResource(R.drawable.direction_selectordown)
        }
    }

    // 交换两个模块的位置，下标越界时不处理
    fun jiaochasuanfa(origin:Int, destination:Int) {
        // A negative destination comes from pressing up on the top module; a negative origin would
        // come from indexOf on a view no longer in the list.
        if (origin < 0 || destination < 0) return
        // A destination equal to the size comes from pressing down on the bottom module.
        if (origin >= viewArrays.size || destination >= viewArrays.size) return
        // Swaps only the two entries; the screen does not change until updateDynamicView runs.
        Collections.swap(viewArrays, origin, destination)
    }

    fun updateDynamicView(){
        // The children must be removed first: a View can have only one parent, and addView throws
        // an IllegalStateException for a child that is still attached.
        view!!.findViewById<LinearLayoutCompat>(AppR.id.dynamic_linear).removeAllViews()
        // Re-adds the views in list order, so the screen order always matches viewArrays after
        // each call.
        viewArrays.forEach { view!!.findViewById<LinearLayoutCompat>(AppR.id.dynamic_linear).addView(it) }
        // Runs after the rebuild because first and last may have changed with the swap or delete.
        updateUpDownView()
    }
    /**
     * Builds three banner items and passes them to the adapter set in bannerPicture; this needs
     * mViewPager to be assigned, which happens only when type is 0 or 1.
     */
    private fun initData(){
        val mList = mutableListOf<MeViewModel.MeBanner>()
        mList.add(MeViewModel.MeBanner(2, com.evratia.R.mipmap.horizontal_picture_picture2))
        mList.add(MeViewModel.MeBanner(2, com.evratia.R.mipmap.horizontal_picture_picture3))
        mList.add(MeViewModel.MeBanner(2, com.evratia.R.mipmap.horizontal_picture_picture4))
        // Replaces the banner's pages with this list of three; the page at position 0 is the one
        // whose click opens the VIP centre.
        mViewPager.refreshData(mList)
    }
}
