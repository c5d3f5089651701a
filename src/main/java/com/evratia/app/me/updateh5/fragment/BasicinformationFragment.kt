/*
 * Shows the signed-in user's name-card profile: company, identity, contact details, introduction
 * with a picture banner, hometown, social accounts, labels and personal images. The fields are
 * read-only, and tapping a section header opens the matching edit activity. onCreate resolves an
 * MpUpdateModel shared with the host activity and, when MainActivity.instance exists, that
 * activity's MainViewModel. The base class's initData builds the views and adapters first, then
 * subscribes to userInfo, because the userInfo observer writes into those adapters and the banner.
 * After that, the isVip LiveData toggles three sections, and every userInfo emission repaints all
 * fields and rewrites viewModel.socialModel in place.
 */
package com.evratia.app.me.updateh5.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.app.me.MeViewModel.MeBanner
import com.evratia.app.me.mp.adapter.MeLableAdapter
import com.evratia.app.me.tool.MyVerifiedActivity
import com.evratia.app.me.update.PersonalpstyleActivity
import com.evratia.app.me.update.UpdateHometownActivity
import com.evratia.app.me.update.UpdateMpActivity
import com.evratia.app.me.update.UpdateResumeActivity
import com.evratia.app.me.update.UpdateSocialActivity
import com.evratia.app.me.updateh5.MpUpdateModel
import com.evratia.app.me.updateh5.MpUpdateModel.NameCardUpdateBanner
import com.evratia.app.me.updateh5.adapter.MpPersonalimageAdapter
import com.evratia.app.me.updateh5.adapter.MpSocialAdapter
import com.evratia.app.me.updateh5.adapter.MpUpdateBannerAdapter
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.widget.CLTUtils
import com.google.android.material.imageview.ShapeableImageView
import com.zhpan.bannerview.BannerViewPager
import me.calvitra.app.R as AppR
import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_base.ui.expandable_textview.ExpandableTextView
import me.calvitra.lib_base.utils.getGlideOptionsHeader
import me.calvitra.lib_core_ktx.dp
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.visible

/**
 * Has no state of its own beyond view references and adapters; everything it shows comes from the
 * two LiveData streams observed below.
 */
class BasicinformationFragment : BaseFragment() {
    private lateinit var viewModel: MpUpdateModel

    /**
     * Both MainViewModel fields are requested from the same owner with the default key, so they
     * resolve to one instance. This field drives the VIP toggle, and baseModel drives the profile
     * data.
     */
    private var mainviewModel: MainViewModel? = null
    private var baseModel: MainViewModel? = null
    var current:Boolean = false
    private lateinit var imageadapter:MpPersonalimageAdapter
    private lateinit var socialadapter:MpSocialAdapter
    private lateinit var slableadapteradapter:MeLableAdapter
    private lateinit var mViewPager: BannerViewPager<NameCardUpdateBanner>
    override fun onCreate() {
        // Scoped to requireActivity(), so other fragments in the same activity read and write the
        // same socialModel list.
        viewModel = ViewModelProvider(requireActivity(), AndroidViewModelFactory(requireActivity().application)).get(
            com.evratia.app.me.updateh5.MpUpdateModel::class.java)
        // If MainActivity.instance is null, baseModel and mainviewModel stay null, and the later
        // ?. calls observe nothing, so the screen keeps its layout defaults.
        if (MainActivity.instance != null) {
            baseModel = ViewModelProvider(
                MainActivity.instance!!,
                AndroidViewModelFactory(requireActivity().application)
            )[MainViewModel::class.java]
        }
        MainActivity.instance?.let { mainviewModel = ViewModelProvider(it, AndroidViewModelFactory(requireActivity().application))[MainViewModel::class.java] }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_basicinformation, container, false)
    }

    /**
     * Order matters: initView assigns the lateinit adapters and mViewPager that the userInfo
     * observer uses, so swapping these calls would throw when data arrives.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initView()
        initData()
    }
    private fun initView() {
        mViewPager = requireView().findViewById<BannerViewPager<NameCardUpdateBanner>>(R.id.update_image_banner)
        mViewPager.setRoundCorner(6.dp) // 圆角大小
        // Ties the banner to this fragment's lifecycle.
        mViewPager.setLifecycleRegistry(lifecycle)
        mViewPager.adapter =
            MpUpdateBannerAdapter(
                requireContext()
            )
        mViewPager.setOnPageClickListener(object : BannerViewPager.OnPageClickListener {
            override fun onPageClick(clickedView: View?, position: Int) {
            }
        })
        mViewPager.create()
        // Colours are ARGB, with alpha 0x2E for the unselected dot and 0x82 for the selected one.
        // 0x82212121 is above Int.MAX_VALUE, so the literal is a Long and needs toInt().
        mViewPager.setIndicatorSliderColor(0x2E212121, 0x82212121.toInt())
        mViewPager.setIndicatorSliderWidth(5.dp)
        mViewPager.setIndicatorHeight(5.dp)
        mViewPager.setIndicatorSlideMode(0) // 滚动模式
        mViewPager.setIndicatorStyle(0) // 指示器样式
        val list: MutableList<MeBanner> = ArrayList()
        list.add(MeBanner(2, R.mipmap.horizontal_picture_picture))
        list.add(MeBanner(2, R.mipmap.horizontal_picture_picture))
        requireView().findViewById<RecyclerView>(AppR.id.update_social_rec).layoutManager = LinearLayoutManager(requireContext())
        socialadapter = MpSocialAdapter()
        requireView().findViewById<RecyclerView>(AppR.id.update_social_rec).adapter = socialadapter
        // The observer later rewrites entries of viewModel.socialModel and only calls
        // notifyItemRangeChanged, so the rows refresh only if the adapter reads from this same
        // list.
        socialadapter.setData(viewModel.socialModel)

        // Labels are laid out three per row; the personal image grid below uses the same column
        // count.
        requireView().findViewById<RecyclerView>(AppR.id.mp_lable_social).layoutManager = GridLayoutManager(requireContext(),3)
        slableadapteradapter = MeLableAdapter(
        )
        requireView().findViewById<RecyclerView>(AppR.id.mp_lable_social).adapter = slableadapteradapter

        requireView().findViewById<RecyclerView>(AppR.id.update_personal_image_rec).layoutManager = GridLayoutManager(requireContext(),3)
        imageadapter = MpPersonalimageAdapter(
        )
        requireView().findViewById<RecyclerView>(AppR.id.update_personal_image_rec).adapter = imageadapter
        // Each header only launches an editor and expects no result; the screen changes only when
        // userInfo emits again.
        requireView().findViewById<TextView>(AppR.id.update_mp).setOnClickListener {
            UpdateMpActivity.start(requireContext())
        }
        requireView().findViewById<TextView>(AppR.id.personal_profile).setOnClickListener {
            UpdateResumeActivity.start(requireContext())
        }
        requireView().findViewById<TextView>(AppR.id.social_information).setOnClickListener {
            UpdateSocialActivity.start(requireContext())
        }
        requireView().findViewById<TextView>(AppR.id.hometown_Information).setOnClickListener {
            UpdateHometownActivity.start(requireContext())
        }
        requireView().findViewById<TextView>(AppR.id.personal_pstyle).setOnClickListener {
            PersonalpstyleActivity.start(requireContext())
        }
        // true shows the image, social and persinal sections and false hides them. Until isVip
        // holds a value, their visibility is whatever the layout declares.
        mainviewModel?.isVip?.observe(this, Observer {
            if (it){
                initVIP()
            }else{
                initNormal()
            }
        })
    }

    private fun initNormal() {
        gone(requireView().findViewById(AppR.id.image),requireView().findViewById(AppR.id.social),requireView().findViewById(AppR.id.persinal))
    }

    private fun initVIP() {
      visible(requireView().findViewById(AppR.id.image),requireView().findViewById(AppR.id.social),requireView().findViewById(AppR.id.persinal))
    }

    private fun initData(){
        // Each emission rewrites every field from scratch, so no value from an earlier emission is
        // kept.
        baseModel?.userInfo?.observe(this, Observer {
            requireView().findViewById<TextView>(AppR.id.update_company_name).text = it.company?.name
            requireView().findViewById<TextView>(AppR.id.update_company_position).text = it.company?.position
            requireView().findViewById<TextView>(AppR.id.update_company_address).text = it.company?.address
            // The avatar URL is the file base URL with head_pic appended directly, with no
            // separator added.
            Glide.with(this).load(CLTBaseUrlConfig.getFileUrl() + it.user?.head_pic).apply(getGlideOptionsHeader()).into(requireView().findViewById<ShapeableImageView>(AppR.id.update_user_icon))
            // Status 4 shows the identity name. In the else branch, the badge becomes an orange
            // (0xFFFF6C00, fully opaque) "go to real-name verification" button that opens
            // MyVerifiedActivity, and the nickname is shown instead.
            if (it.ident?.status == 4){
                requireView().findViewById<TextView>(AppR.id.update_user_name).text = it.ident?.name
                if (it.privacy?.name == 1){

                    requireView().findViewById<TextView>(AppR.id.update_user_name).text = it.ident?.name
                }else{

                    requireView().findViewById<TextView>(AppR.id.update_user_name).text = it.ident?.name

                }
            }else{
                requireView().findViewById<TextView>(AppR.id.real_name_certified).text = "去实名认证"
                requireView().findViewById<TextView>(AppR.id.real_name_certified).setTextColor(0xFFFF6C00.toInt())
                requireView().findViewById<TextView>(AppR.id.real_name_certified).setBackgroundResource(R.drawable.update_rz_n)
                requireView().findViewById<TextView>(AppR.id.real_name_certified).setOnClickListener {
                    MyVerifiedActivity.start(requireContext())
                }
                requireView().findViewById<TextView>(AppR.id.update_user_name).text = it.user?.nickname
            }
            // Phone and address fall back to "". The birthday passes null straight to setText,
            // which TextView shows as empty.
            requireView().findViewById<TextView>(AppR.id.update_user_phone).text = it.user?.phone ?: ""
            requireView().findViewById<TextView>(AppR.id.update_user_address).text = it.user?.address ?: ""
            requireView().findViewById<TextView>(AppR.id.update_user_birth).text = it.user?.birthday
            requireView().findViewById<TextView>(AppR.id.update_user_sex).text = CLTUtils.sex(it.user?.sex)
            // The elvis operator binds tighter than ==, so this reads (sex ?: 0) == 0. A null or 0
            // sex becomes 0 and overrides the CLTUtils.sex text with "女".
            if(it.user?.sex ?: 0 == 0){
                requireView().findViewById<TextView>(AppR.id.update_user_sex).text ="女"
            }
            // Only a null intro hides the banner and the intro text; an empty string still shows
            // both, with no text.
            if (it.introduce?.intro == null){
                gone(requireView().findViewById(AppR.id.update_image_banner),requireView().findViewById(AppR.id.update_resum_info))
            }else{
                visible(requireView().findViewById(AppR.id.update_image_banner),requireView().findViewById(AppR.id.update_resum_info))
            }
            requireView().findViewById<ExpandableTextView>(AppR.id.update_resum_info).text = it.introduce?.intro ?: ""
            requireView().findViewById<ExpandableTextView>(AppR.id.update_resum_info).setContent(it.introduce?.intro ?: "")
            // Area name and street address are joined by two spaces, e.g. "X  Y". The row is
            // hidden only when both parts are null or empty.
            requireView().findViewById<TextView>(AppR.id.update_hometown_area).text = "${it.hometown?.addre?.name ?: ""}  ${it.hometown?.address ?: ""}"
            if(TextUtils.isEmpty(it.hometown?.addre?.name) && TextUtils.isEmpty(it.hometown?.address)){
                gone(requireView().findViewById(AppR.id.hometown_update))
            }else{
                visible(requireView().findViewById(AppR.id.hometown_update))
            }
            // Fixed slots in this order: 0 mailbox, 1 wechat, 2 qq, 3 tiktok, 4 baidu_postb, 5
            // momo, 6 nail, 7 micro_blog, 8 linkedin, 9 facebook. socialModel must hold at least
            // ten entries, or these calls throw IndexOutOfBoundsException. The notify call below
            // then refreshes rows 0 to 9.
            viewModel.socialModel[0].setContent(it.social?.common_mailbox ?: "")
            viewModel.socialModel[1].setContent(it.social?.wechat ?: "")
            viewModel.socialModel[2].setContent(it.social?.qq ?: "")
            viewModel.socialModel[3].setContent(it.social?.tiktok ?: "")
            viewModel.socialModel[4].setContent(it.social?.baidu_postb ?: "")
            viewModel.socialModel[5].setContent(it.social?.momo ?: "")
            viewModel.socialModel[6].setContent(it.social?.nail ?: "")
            viewModel.socialModel[7].setContent(it.social?.micro_blog ?: "")
            viewModel.socialModel[8].setContent(it.social?.linkedin ?: "")
            viewModel.socialModel[9].setContent(it.social?.facebook ?: "")
            socialadapter.notifyItemRangeChanged(0,10)
            // A null image list passes null to the adapter, while a non-null one is passed as a
            // new mutable list.
            imageadapter.setData(it.image?.value?.toMutableList())
            // The banner is rebuilt on every emission, with each intro_pic path prefixed by the
            // file base URL. If intro_pic is null, the banner is refreshed with an empty list.
            val list = mutableListOf<NameCardUpdateBanner>()
            it.introduce?.intro_pic?.forEach { itt ->
                list.add(NameCardUpdateBanner( 2, CLTBaseUrlConfig.getFileUrl() +itt))

            }
            mViewPager.refreshData(list)
            // Labels arrive as one comma-separated string, e.g. "a,b" becomes ["a","b"]. A null
            // label passes null to the adapter. An empty label would split to [""], but the grid
            // is hidden in that case anyway.
            slableadapteradapter.setData((it.social?.label)?.split(","))
            if (TextUtils.isEmpty(it.social?.label)){
                gone(requireView().findViewById<RecyclerView>(AppR.id.mp_lable_social))
            }else{
                visible(requireView().findViewById<RecyclerView>(AppR.id.mp_lable_social))
            }

        })
    }
}
