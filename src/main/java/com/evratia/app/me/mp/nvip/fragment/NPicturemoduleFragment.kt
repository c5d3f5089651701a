/*
 * Builds a screen of template choices: two grids backed by MultipictureAdapter and GraphicAdapter,
 * a banner carousel, a set of entries that each open a template activity, and a single image
 * picker. The overridden initData runs the private initView first and then the private initData,
 * because the banner must be set up and created before refreshData hands it items. The sections
 * share nothing beyond the inflated view.
 */
package com.evratia.app.me.mp.nvip.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.MeViewModel
import com.evratia.app.me.adapter.MeBannerAdapter
import com.evratia.app.me.mp.nvip.AudiopictureActivity
import com.evratia.app.me.mp.nvip.GraphicpictureActivity
import com.evratia.app.me.mp.nvip.HorizontalpictureActivity
import com.evratia.app.me.mp.nvip.VideopictureActivity
import com.evratia.app.me.mp.nvip.adapter.GraphicAdapter
import com.evratia.app.me.mp.nvip.adapter.MultipictureAdapter
import com.evratia.app.me.vip_center.VipCenterActivity
import com.zhpan.bannerview.BannerViewPager
import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_core_ktx.getDp
import me.calvitra.lib_image_select.ImageSelectView
import me.calvitra.lib_image_select.adapter.ImageSelectAdapter
import me.calvitra.lib_image_select.enums.Type

class NPicturemoduleFragment : BaseFragment() {
    private lateinit var multipictureAdapter: MultipictureAdapter
    private lateinit var mViewPager: BannerViewPager<MeViewModel.MeBanner>
    private lateinit var mgraphicAdapter : GraphicAdapter
    override fun onCreate() {
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_picture_module, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        //多图模板
        val multipictureRec = requireView().findViewById<RecyclerView>(R.id.multipicture_rec)
        multipictureRec.layoutManager = GridLayoutManager(requireContext(), 2)
        multipictureAdapter = MultipictureAdapter()
        multipictureRec.adapter = multipictureAdapter

        //图文模板
        val graphicRes = requireView().findViewById<RecyclerView>(R.id.graphic_res)
        graphicRes.layoutManager = LinearLayoutManager(requireContext())
        mgraphicAdapter = GraphicAdapter()
        graphicRes.adapter = mgraphicAdapter

        //轮播图
        mViewPager = requireView().findViewById(R.id.banner_picture)
        mViewPager.setRoundCorner(6.getDp())
        mViewPager.setLifecycleRegistry(lifecycle)
        mViewPager.setAdapter(MeBannerAdapter())
        // Only a click on the first page opens the VIP center; clicks on any other page do
        // nothing.
        mViewPager.setOnPageClickListener { clickView, position ->
            if (position == 0) {
                VipCenterActivity.start(requireContext())
            }
        }
        // Page data is not set here; initData supplies it through refreshData after create() has
        // run.
        mViewPager.create()
        // The second colour literal exceeds Int.MAX_VALUE, so Kotlin types it as Long and toInt()
        // is needed; it becomes a negative Int with the same 32 bits.
        mViewPager.setIndicatorSliderColor(0x2E212121, 0x82212121.toInt())
        mViewPager.setIndicatorSliderWidth(5.getDp())
        mViewPager.setIndicatorHeight(5.getDp())
        mViewPager.setIndicatorSlideMode(0)
        mViewPager.setIndicatorStyle(0)

        //横图模板
        requireView().findViewById<TextView>(R.id.horizontal_picture_module).setOnClickListener {
            HorizontalpictureActivity.start(requireContext())
        }

        //竖图模板
        requireView().findViewById<TextView>(R.id.vertical_picture_module).setOnClickListener {
            HorizontalpictureActivity.start(requireContext())
        }

        //轮播模板
        requireView().findViewById<TextView>(R.id.carousel_picture_module).setOnClickListener {
            HorizontalpictureActivity.start(requireContext())
        }
        //多图模板
        requireView().findViewById<TextView>(R.id.multi_picture_module).setOnClickListener {
            HorizontalpictureActivity.start(requireContext())
        }
        requireView().findViewById<TextView>(R.id.video_picture_module).setOnClickListener {
            VideopictureActivity.start(requireContext())
        }
        requireView().findViewById<TextView>(R.id.graphic_module_module).setOnClickListener {
            GraphicpictureActivity.start(requireContext())
        }
        requireView().findViewById<TextView>(R.id.audio_module_module).setOnClickListener {
            AudiopictureActivity.start(requireContext())
        }

//选择图片
        val ablumAddRec = requireView().findViewById<ImageSelectView>(R.id.ablum_add_rec)
        // The picker lists its items vertically, one per row.
        ablumAddRec.setLayoutManager(LinearLayoutManager(requireContext()))

        // The adapter gets this fragment, the Images type and two item layout ids; it is created
        // locally and not kept in a field, so only the view holds it.
        val adapter = ImageSelectAdapter(this, Type.Images, 1,
            R.layout.item_photo_module_add,
            R.layout.item_mudule_select_delete)

        ablumAddRec.setAdapter(adapter)
    }

    private fun initData() {
        // Two entries with the same image and the same first value give a carousel of two
        // identical pages; refreshData replaces whatever the banner held before.
        val list = ArrayList<MeViewModel.MeBanner>()
        list.add(MeViewModel.MeBanner(2, R.mipmap.horizontal_picture_picture))
        list.add(MeViewModel.MeBanner(2, R.mipmap.horizontal_picture_picture))
        mViewPager.refreshData(list)
    }


}
