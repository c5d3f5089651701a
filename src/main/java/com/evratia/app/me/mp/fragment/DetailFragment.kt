/*
 * Shows a profile card page built from one user's data: the account holder's own profile, or, when
 * type is 2, the profile of the user whose id came in the arguments. onCreate reads the arguments
 * and gets the activity-scoped MpDetailModel and MainViewModel. initData then builds every list
 * and listener through initView before starting any request, so each lateinit adapter exists by
 * the time a network callback fills it. User info comes from MainViewModel's LiveData for the own
 * card, or from a direct request for another user, and both paths end in initUserInfoView. Each
 * section request then fills its adapter with public entries and shows or hides its own section.
 */
package com.evratia.app.me.mp.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.app.me.MeViewModel
import com.evratia.app.me.mp.MpDetailActivity
import com.evratia.app.me.mp.MpDetailModel
import com.evratia.app.me.mp.MpPersonalHonorActivity
import com.evratia.app.me.mp.adapter.MeLableAdapter
import com.evratia.app.me.mp.adapter.MeSocialAdapter
import com.evratia.app.me.mp.adapter.MeredenvelopeAdapter
import com.evratia.app.me.mp.adapter.MerednenvelopeAdapter
import com.evratia.app.me.mp.adapter.MpCarproductionAdapter
import com.evratia.app.me.mp.adapter.MpEducationalAdapter
import com.evratia.app.me.mp.adapter.MpMajorAdapter
import com.evratia.app.me.mp.adapter.MpProfessionAdapter
import com.evratia.app.me.mp.adapter.MpRealestateAdapter
import com.evratia.app.me.mp.adapter.MpTemplateModelAdapter
import com.evratia.app.me.mp.adapter.MpTrainingExperienceAdapter
import com.evratia.app.me.mp.adapter.MpWkExperiencetAdapter
import com.evratia.app.me.mp.adapter.MppersonalstyleAdapter
import com.evratia.app.me.updateh5.MpUpdateModel
import com.evratia.app.me.updateh5.adapter.MeSupplyyanddemandAdapter
import com.evratia.app.me.updateh5.adapter.MpUpdateBannerAdapter
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserAchievement
import com.evratia.main.net.bean.userinfo.UserBackgroundEducation
import com.evratia.main.net.bean.userinfo.UserCarproduction
import com.evratia.main.net.bean.userinfo.UserHonor
import com.evratia.main.net.bean.userinfo.UserIcanprovide
import com.evratia.main.net.bean.userinfo.UserInfo
import com.evratia.main.net.bean.userinfo.UserProfessionalcertification
import com.evratia.main.net.bean.userinfo.UserRealestate
import com.evratia.main.net.bean.userinfo.UserTemplatemanagement
import com.evratia.main.net.bean.userinfo.UserTrainingExperience
import com.evratia.main.net.bean.userinfo.UserWorkExperience
import com.evratia.main.widget.CLTWebViewActivity
import com.google.android.flexbox.FlexboxLayoutManager
import com.zhpan.bannerview.BannerViewPager

import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_base.ui.expandable_textview.ExpandableTextView
import me.calvitra.lib_base.utils.getGlideOptionsHeader
import me.calvitra.lib_core_ktx.getDp
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_core_ktx.visible

import kotlin.math.min

/**
 * Sections are shown or hidden one by one as each request returns, so the page fills in no fixed
 * order and no section waits on another.
 */
class DetailFragment : BaseFragment() {
	/**
	 * Scoped to the host activity, so socialInfo lives as long as the activity and is shared with
	 * any other fragment that asks the same provider for MpDetailModel.
	 */
	private lateinit var viewModel:MpDetailModel
	private lateinit var lableadapter: MeLableAdapter
	private lateinit var majorAdapter: MpMajorAdapter
	private lateinit var mpwkeadapter: MpWkExperiencetAdapter
	private lateinit var mppfadapter: MpProfessionAdapter
	private lateinit var mpedadapter: MpEducationalAdapter
	private lateinit var mptraedadapter: MpTrainingExperienceAdapter
	private lateinit var mpcpadapter: MpCarproductionAdapter
	private lateinit var mereadapter: MeredenvelopeAdapter
	private lateinit var merneadapter: MerednenvelopeAdapter
	private lateinit var mprsadapter: MpRealestateAdapter
	/**
	 * Tracks the social list toggle. It is reset when initUserInfoView runs again.
	 */
	private var Expand:Boolean = false
	/**
	 * Tracks the hometown intro toggle driven by view_all; false means collapsed, and unlike
	 * Expand it is never reset when the user info is applied again.
	 */
	private var currentExpand:Boolean = false
	private lateinit var adapter:MpTemplateModelAdapter
	private lateinit var personalstyleadapter:MppersonalstyleAdapter
    private lateinit var mViewPager: BannerViewPager<MpUpdateModel.NameCardUpdateBanner>
	private lateinit var provideAdapter: MeSupplyyanddemandAdapter
	private lateinit var needAdapter: MeSupplyyanddemandAdapter
	/**
	 * A value of 2 selects another user's card: the userInfo observer is ignored, getOthersUseInfo
	 * runs, and every section request passes othersUserid; any other value passes null to those
	 * requests.
	 */
	private var type = 0
	/**
	 * Read with getInt, so after onCreate it holds 0 rather than null when the arguments carry no
	 * id.
	 */
	private var othersUserid:Int? = null
	private lateinit var mesadapter:MeSocialAdapter
	/**
	 * Keeps 10 only when the fragment has no arguments at all; getInt returns 0 for a missing key,
	 * so the single-argument instance leaves it at 0.
	 */
	private var otherType :Int =10
	private var current = false

	/**
	 * Stays null when MainActivity.instance is null during onCreate, and then initData never
	 * observes userInfo.
	 */
	private var mpmeViewModel: MainViewModel? = null
	companion object {
		fun instance(type: Int) = DetailFragment().apply {
			arguments = Bundle().apply {
				putInt("type", type)
			}
		}
		/**
		 * A null othersUserid is stored as 0, since Bundle.putInt takes a plain Int.
		 */
		fun instance(type: Int, othersUserid: Int?, otherType :Int) = DetailFragment().apply {
			arguments = Bundle().apply {
				putInt("type", type)
				putInt("others", othersUserid ?: 0)
				putInt("otherType", otherType)
			}
		}
	}

	/**
	 * Runs before the view exists, so it only reads arguments and resolves the two view models.
	 */
	override fun onCreate() {
		arguments?.run {
			type = getInt("type")
			othersUserid = getInt("others")
			otherType = getInt("otherType")
		}
		viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(MpDetailModel::class.java)
		MainActivity.instance?.run {
			mpmeViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(MainViewModel::class.java)
		}
	}

	override fun initView(inflater: LayoutInflater, container: ViewGroup?): View? {
		return inflater.inflate(R.layout.fragment_detail, container, false)
	}

	/**
	 * initView must run first: the request callbacks started by initData call setData on the
	 * lateinit adapters, which would throw if those were not yet assigned.
	 */
	override fun initData(savedInstanceState: Bundle?) {
		initView()
		initData()
	}

	private fun initView() {
		// Labels are laid out three per row.
		requireView().findViewById<RecyclerView>(R.id.me_mp_lable).layoutManager = GridLayoutManager(requireContext(), 3)
		lableadapter = MeLableAdapter()
		requireView().findViewById<RecyclerView>(R.id.me_mp_lable).adapter = lableadapter

		requireView().findViewById<RecyclerView>(R.id.achievement_rec).layoutManager = LinearLayoutManager(requireContext())
		majorAdapter = MpMajorAdapter()
		requireView().findViewById<RecyclerView>(R.id.achievement_rec).adapter = majorAdapter

		requireView().findViewById<RecyclerView>(R.id.work_experience_rec).layoutManager = LinearLayoutManager(requireContext())
		mpwkeadapter = MpWkExperiencetAdapter()
		requireView().findViewById<RecyclerView>(R.id.work_experience_rec).adapter = mpwkeadapter

		requireView().findViewById<RecyclerView>(R.id.profession_rec).layoutManager = LinearLayoutManager(requireContext())
		mppfadapter = MpProfessionAdapter()
		requireView().findViewById<RecyclerView>(R.id.profession_rec).adapter = mppfadapter

		requireView().findViewById<RecyclerView>(R.id.educational_rec).layoutManager = LinearLayoutManager(requireContext())
		mpedadapter = MpEducationalAdapter()
		requireView().findViewById<RecyclerView>(R.id.educational_rec).adapter = mpedadapter

		requireView().findViewById<RecyclerView>(R.id.realestate_rec).layoutManager = LinearLayoutManager(requireContext())
		mprsadapter = MpRealestateAdapter()
		requireView().findViewById<RecyclerView>(R.id.realestate_rec).adapter = mprsadapter

		requireView().findViewById<RecyclerView>(R.id.carproduction_rec).layoutManager = LinearLayoutManager(requireContext())
		mpcpadapter = MpCarproductionAdapter()
		requireView().findViewById<RecyclerView>(R.id.carproduction_rec).adapter = mpcpadapter

		requireView().findViewById<RecyclerView>(R.id.red_envelope_rec).layoutManager = LinearLayoutManager(requireContext())
		mereadapter = MeredenvelopeAdapter()
		requireView().findViewById<RecyclerView>(R.id.red_envelope_rec).adapter = mereadapter

		requireView().findViewById<RecyclerView>(R.id.red_envelope_nrec).layoutManager = LinearLayoutManager(requireContext())
		merneadapter = MerednenvelopeAdapter()
		requireView().findViewById<RecyclerView>(R.id.red_envelope_nrec).adapter = merneadapter

		requireView().findViewById<RecyclerView>(R.id.modelrec).layoutManager = LinearLayoutManager(requireContext())
		adapter = MpTemplateModelAdapter()
		requireView().findViewById<RecyclerView>(R.id.modelrec).adapter = adapter

		requireView().findViewById<RecyclerView>(R.id.personal_style_rec).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
		personalstyleadapter = MppersonalstyleAdapter()
		requireView().findViewById<RecyclerView>(R.id.personal_style_rec).adapter = personalstyleadapter

		// Flexbox wraps the supply and demand tags onto as many rows as their widths need.
		requireView().findViewById<RecyclerView>(R.id.me_mp_provide).layoutManager = FlexboxLayoutManager(requireContext())
		provideAdapter = MeSupplyyanddemandAdapter()
		requireView().findViewById<RecyclerView>(R.id.me_mp_provide).adapter = provideAdapter

		requireView().findViewById<RecyclerView>(R.id.I_need_rec).layoutManager = FlexboxLayoutManager(requireContext())
		needAdapter = MeSupplyyanddemandAdapter()
		requireView().findViewById<RecyclerView>(R.id.I_need_rec).adapter = needAdapter

		requireView().findViewById<RecyclerView>(R.id.mp_training_experience).layoutManager = LinearLayoutManager(requireContext())
		mptraedadapter = MpTrainingExperienceAdapter()
		requireView().findViewById<RecyclerView>(R.id.mp_training_experience).adapter = mptraedadapter

		// Toggles the hometown intro expansion and swaps the arrow icon and label; the state
		// before the flip picks them, so false, meaning collapsed, gets the up arrow and the other
		// label because the intro is now expanding.
		requireView().findViewById<TextView>(R.id.view_all).setOnClickListener {
			requireView().findViewById<ExpandableTextView>(R.id.hometown_intro).action()

			if(currentExpand == false) {
				requireView().findViewById<TextView>(R.id.view_all).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_me_mp_top, 0)
				requireView().findViewById<TextView>(R.id.view_all).text = "收起"
			} else {
				requireView().findViewById<TextView>(R.id.view_all).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_me_mp_down, 0)
				requireView().findViewById<TextView>(R.id.view_all).text = "查看全部"
			}
			currentExpand = !currentExpand
		}

        // The banner shows the self-introduction pictures; it follows this fragment's lifecycle,
        // never autoplays, and gets its pages later from initUserInfoView through refreshData.
        this.mViewPager = requireView().findViewById(R.id.image_banner)
        mViewPager.setRoundCorner(getDp(6))
        mViewPager.setLifecycleRegistry(lifecycle)
        mViewPager.setAdapter(MpUpdateBannerAdapter(requireContext()))
        mViewPager.setOnPageClickListener(DetailPageClickListener)
        mViewPager.setAutoPlay(false)
        mViewPager.create()
        mViewPager.setIndicatorSliderColor(773923105, 2183209249.toInt())
        mViewPager.setIndicatorSliderWidth(getDp(5))
        mViewPager.setIndicatorHeight(getDp(5))
        mViewPager.setIndicatorSlideMode(0)
        mViewPager.setIndicatorStyle(0)
        val bannerList = ArrayList<MeViewModel.MeBanner>()
        bannerList.add(MeViewModel.MeBanner(2, R.mipmap.icon_me_mp_bg))
        bannerList.add(MeViewModel.MeBanner(2, R.mipmap.icon_me_mp_bg))

		// Shows the back-to-top button once the vertical offset reaches 100dp; INVISIBLE keeps its
		// layout space, so nothing shifts while it toggles.
		requireView().findViewById<NestedScrollView>(R.id.name_card_nsv).setOnScrollChangeListener { view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
			if (scrollY >= getDp(100)) {
				requireView().findViewById<ImageView>(R.id.iv_goto_up)?.visibility = View.VISIBLE

			} else {
				requireView().findViewById<ImageView>(R.id.iv_goto_up)?.visibility = View.INVISIBLE

			}
		}
		// fullScroll with FOCUS_UP jumps the scroll view to its top.
		requireView().findViewById<ImageView>(R.id.iv_goto_up).setOnClickListener {
			requireView().findViewById<NestedScrollView>(R.id.name_card_nsv).fullScroll(ScrollView.FOCUS_UP)
		}

		// Opens the honor list with the same type, user id and entry type this fragment received.
		requireView().findViewById<ConstraintLayout>(R.id.personal_honor).setOnClickListener {
			MpPersonalHonorActivity.start(requireActivity(), type, othersUserid, otherType)
		}
	}
	/**
	 * Only the user info depends on type for its source; all ten section requests always run, and
	 * each picks the user id from type itself.
	 */
	private fun initData(){
		// With the fragment as owner the current value is delivered on start and again on every
		// update; on another user's card these values are skipped so the fetched profile is not
		// overwritten.
		mpmeViewModel?.userInfo?.observe(this, Observer<UserInfo>{
			if(type == 2) return@Observer
			initUserInfoView(it)
		})

		if(type == 2) {
			getOthersUseInfo()
		}
		// The requests are independent and their callbacks may arrive in any order, since each
		// touches only its own adapter and section.
		getIcanprovideData()
		getTemplatemanagementData()
		getAchievementData()
		getWorkExperienceData()
		getProfessionalcertificationData()
		getEducationBackgroundData()
		getTrainingExperienceData()
		getCarproductioneData()
		getMpHonorData()
		getRealestateData()
	}

	/**
	 * Accepts null, and then every section it controls is hidden, because each null-safe check
	 * compares against 1 or a count and fails. It can run again on each userInfo update, so every
	 * part is rebuilt rather than appended: socialInfo is cleared and the social adapter is
	 * recreated.
	 */
	private fun initUserInfoView(it: UserInfo?) {
		// Hometown is filled only when marked public; the picture path is appended to the file
		// base URL, and only the first intro entry is shown.
		if(it?.hometown?.is_public == 1) {
			Glide.with(this)
				.load(CLTBaseUrlConfig.getFileUrl() + it?.hometown?.pic)
				.apply(getGlideOptionsHeader())
				.into(requireView().findViewById<ImageView>(R.id.hometown_icon))

			requireView().findViewById<TextView>(R.id.hometown_area).text = it?.hometown?.addre?.name ?: ""
			requireView().findViewById<ExpandableTextView>(R.id.hometown_intro).setContent(it?.hometown?.addre?.detailed?.intro?.intro?.getOrNull(0)?.value ?: "")
			requireView().findViewById<TextView>(R.id.Address).text = it?.hometown?.address ?: ""
			requireView().findViewById<ConstraintLayout>(R.id.hometown).visible()
		}else{
			requireView().findViewById<ConstraintLayout>(R.id.hometown).gone()
		}
		// Runs after the public check and can override it: a public hometown whose name, picture
		// and code are all empty is still hidden.
		if (TextUtils.isEmpty(it?.hometown?.addre?.name) && TextUtils.isEmpty(it?.hometown?.pic ?: "") && TextUtils.isEmpty(it?.hometown?.code ?: "")){
			requireView().findViewById<ConstraintLayout>(R.id.hometown).gone()
		}

		// socialInfo lives in the activity-scoped model, so it is emptied before rebuilding, or a
		// second call would duplicate every entry.
		viewModel.socialInfo.clear()
		// Each platform is added only when its public flag is 1 and its value is non-empty, in
		// this fixed order, so the order here is the order shown and decides which five appear
		// first.
		if (it?.social?.mailbox_ispublic == 1 && !TextUtils.isEmpty(it?.social?.common_mailbox)) {
			it?.social?.common_mailbox?.run {
				val bean = MpDetailModel.SocialBean(R.drawable.ic_social_email, "邮箱：", it?.social?.common_mailbox!!)
				viewModel.socialInfo.add(bean)
			}
		}
		if (it?.social?.wechat_ispublic == 1 && !TextUtils.isEmpty(it?.social?.wechat)) {
			it?.social?.wechat?.run {
				val bean = MpDetailModel.SocialBean(R.drawable.ic_social_wx, "微信账号：", it?.social?.wechat!!)
				viewModel.socialInfo.add(bean)
			}
		}
		if (it?.social?.qq_ispublic == 1 && !TextUtils.isEmpty(it?.social?.qq)) {
			it?.social?.qq?.run {
				val bean = MpDetailModel.SocialBean(R.drawable.ic_social_qq, "QQ账号：", it?.social?.qq!!)
				viewModel.socialInfo.add(bean)
			}
		}
		if (it?.social?.nail_ispublic == 1 && !TextUtils.isEmpty(it?.social?.nail)) {
			it?.social?.nail?.run {
				val bean = MpDetailModel.SocialBean(R.drawable.ic_social_dd, "钉钉号：", it?.social?.nail!!)
				viewModel.socialInfo.add(bean)
			}
		}
		if (it?.social?.microblog_ispublic == 1 && !TextUtils.isEmpty(it?.social?.micro_blog)) {
			it?.social?.micro_blog?.run {
				val bean = MpDetailModel.SocialBean(R.drawable.ic_social_wb, "微博账号：", it?.social?.micro_blog!!)
				viewModel.socialInfo.add(bean)
			}
		}
		if (it?.social?.tiktok_ispublic == 1 && !TextUtils.isEmpty(it?.social?.tiktok)) {
			it?.social?.tiktok?.run {
				val bean = MpDetailModel.SocialBean(R.drawable.ic_social_dy, "抖音号：", it?.social?.tiktok!!)
				viewModel.socialInfo.add(bean)
			}
		}
		if (it?.social?.baidu_postb_ispublic == 1 && !TextUtils.isEmpty(it?.social?.baidu_postb)) {
			it?.social?.baidu_postb?.run {
				val bean = MpDetailModel.SocialBean(R.drawable.ic_social_tb, "百度贴吧：", it?.social?.baidu_postb!!)
				viewModel.socialInfo.add(bean)
			}
		}
		if (it?.social?.momo_ispublic == 1 && !TextUtils.isEmpty(it?.social?.momo)) {
			it?.social?.momo?.run {
				val bean = MpDetailModel.SocialBean(R.drawable.ic_social_mm, "陌陌号：", it?.social?.momo!!)
				viewModel.socialInfo.add(bean)
			}
		}
		if (it?.social?.facebook_ispublic == 1 && !TextUtils.isEmpty(it?.social?.facebook)) {
			it?.social?.facebook?.run {
				val bean = MpDetailModel.SocialBean(R.drawable.ic_social_facebook, "facebook：", it?.social?.facebook!!)
				viewModel.socialInfo.add(bean)
			}
		}
		if (it?.social?.linkedin_ispublic == 1 && !TextUtils.isEmpty(it?.social?.linkedin)) {
			it?.social?.linkedin?.run {
				val bean = MpDetailModel.SocialBean(R.drawable.ic_social_in, "领英账号：", it?.social?.linkedin!!)
				viewModel.socialInfo.add(bean)
			}
		}
		// With more than five entries only the first five show and social_informatio toggles the
		// full list; for example seven entries show five, then all seven after one tap. With five
		// or fewer the toggle is hidden and every entry shows; min keeps subList in range.
		if (it?.social != null) {
			requireView().findViewById<RecyclerView>(R.id.social_info_rec).layoutManager =
				LinearLayoutManager(requireContext())
			mesadapter = MeSocialAdapter()
			requireView().findViewById<RecyclerView>(R.id.social_info_rec).adapter = mesadapter
			mesadapter.setData(viewModel.socialInfo.subList(0, min(viewModel.socialInfo.size, 5)))

			if(viewModel.socialInfo.size > 5){
				// Starting collapsed matches the down icon and label set just below, so the first
				// tap expands the list.
				Expand = false
				requireView().findViewById<TextView>(R.id.social_informatio).visible()
				requireView().findViewById<TextView>(R.id.social_informatio).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_me_mp_down, 0)
				requireView().findViewById<TextView>(R.id.social_informatio).text = "查看全部"
				requireView().findViewById<TextView>(R.id.social_informatio).setOnClickListener {
					Expand = !Expand
					if(Expand){
						mesadapter.setData(viewModel.socialInfo)
						requireView().findViewById<TextView>(R.id.social_informatio).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_me_mp_top, 0)
						requireView().findViewById<TextView>(R.id.social_informatio).text = "收起"
					}else{
						mesadapter.setData(viewModel.socialInfo.subList(0, min(viewModel.socialInfo.size, 5)))
						requireView().findViewById<TextView>(R.id.social_informatio).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_me_mp_down, 0)
						requireView().findViewById<TextView>(R.id.social_informatio).text = "查看全部"
					}
				}
			}else{
				requireView().findViewById<TextView>(R.id.social_informatio).gone()
				requireView().findViewById<RecyclerView>(R.id.social_info_rec).layoutManager =
					LinearLayoutManager(requireContext())
				mesadapter = MeSocialAdapter()
				requireView().findViewById<RecyclerView>(R.id.social_info_rec).adapter = mesadapter
				mesadapter.setData(viewModel.socialInfo)
			}
		}
		// Visibility rests on the collected count, so a social object with nothing public still
		// hides the section.
		if (viewModel.socialInfo.size > 0) {
			requireView().findViewById<ConstraintLayout>(R.id.social_info_parent).visible()
		} else {
			requireView().findViewById<ConstraintLayout>(R.id.social_info_parent).gone()
		}
		// Photos come from image.value only when image is public.
		if (it?.image?.is_public == 1) {
			personalstyleadapter.setData(it?.image?.value)
			requireView().findViewById<ConstraintLayout>(R.id.personstyle_photo).visible()
		}else{
			requireView().findViewById<ConstraintLayout>(R.id.personstyle_photo).gone()
		}

		//个人简介
		if (it?.introduce?.is_public == 1){
			// Each intro picture path is prefixed with the file base URL and wrapped as a
			// NameCardUpdateBanner; refreshData replaces the banner's pages with this list.
			val list = ArrayList<MpUpdateModel.NameCardUpdateBanner>()
			it?.introduce?.intro_pic?.forEach {
				list.add(MpUpdateModel.NameCardUpdateBanner(2, CLTBaseUrlConfig.getFileUrl() + it))
			}
			mViewPager.refreshData(list)
			requireView().findViewById<ExpandableTextView>(R.id.resum_info).text = it?.introduce?.intro ?: ""
			requireView().findViewById<ExpandableTextView>(R.id.resum_info).setContent(it?.introduce?.intro ?: "")
			requireView().findViewById<ConstraintLayout>(R.id.resum_info_parent).visible()
		}else{
			requireView().findViewById<ConstraintLayout>(R.id.resum_info_parent).gone()
		}
		// The click parameter is ignored so that it inside still names the UserInfo; the page
		// opens with the hometown code, or 0 when absent, plus the current user token, and the
		// listener is set whether or not the hometown section is visible.
		requireView().findViewById<ConstraintLayout>(R.id.city_card).setOnClickListener { _ ->
			CLTWebViewActivity.start(requireContext(), "https://city.example/?code=${it?.hometown?.code ?: 0}&token=${CLTUserInfo.token}")
		}

		// Labels arrive as one comma-separated string, so a,b,c yields three items, and a null
		// label gives a null list.
		val lists = it?.social?.label?.split(",")

		//标签
		if (it?.social?.label_ispublic == 1){
			// A null list from a missing label string is passed through as is.
			lableadapter.setData(lists)
			requireView().findViewById<ConstraintLayout>(R.id.label_ispublic).visible()
		}else{
			requireView().findViewById<ConstraintLayout>(R.id.label_ispublic).gone()
		}
		// Overrides the public flag: an empty or null label string hides the section even when it
		// is public.
		if (TextUtils.isEmpty(it?.social?.label)){
			requireView().findViewById<ConstraintLayout>(R.id.label_ispublic).gone()
		}
	}

	/**
	 * Maps the entry point in otherType to a key string sent with the request, and any other value
	 * sends null. On success the result goes through the same initUserInfoView path as the own
	 * card, and a failure only shows a toast.
	 */
	private fun getOthersUseInfo() {
		val fromPageKey: String? = when(otherType) {
			MpDetailActivity.OtherTypeHome -> "对方的好友列表"
			MpDetailActivity.OtherTypeIM -> "好友的通信录"
			MpDetailActivity.OtherTypeDataCenter -> "个人数据中心"
			else -> null
		}
		CLTRetrofitManager.getOthersUserInfo(requireActivity(), othersUserid, fromPageKey).subscribe(object : CLTHttpObserver<UserInfo>() {
			override fun onSuccess(warning: String?, t: UserInfo?) {
				initUserInfoView(t)
			}

			override fun onError(errMessage: String?) {
				toast2(errMessage)
			}
		})
	}

	private fun getTemplatemanagementData(){
		// The section shows only when at least one template came back; a null list gives a count
		// of 0 and hides it.
		CLTRetrofitManager.getTemplatemanagementData(this, if(type == 2) othersUserid else null).subscribe(object : CLTHttpObserver<List<UserTemplatemanagement>>() {
			override fun onSuccess(warning: String?, t: List<UserTemplatemanagement>?) {
				adapter.setData(t)
				if ((t?.size ?: 0) > 0) {
					requireView().findViewById<LinearLayoutCompat>(R.id.template_parent).visible()
				} else {
					requireView().findViewById<LinearLayoutCompat>(R.id.template_parent).gone()
				}
			}

			override fun onError(errMessage: String?) {
				toast2(errMessage)
			}
		})
	}

	private fun getAchievementData(){
		CLTRetrofitManager.getAchievementData(this, if(type == 2) othersUserid else null).subscribe(object : CLTHttpObserver<UserAchievement>() {
			override fun onSuccess(warning: String?, t: UserAchievement?) {
				// Null items are dropped and only entries with is_public 1 are kept. When the
				// response or its list is null, showData is null, the adapter gets null and the
				// section keeps whatever visibility it had.
				val showData = t?.lists?.filterNotNull()?.filter { it.is_public == 1 }
				majorAdapter.setData(showData)

				if (showData?.isNotEmpty() == true) {
					requireView().findViewById<ConstraintLayout>(R.id.major_parent).visible()
				} else if (showData != null) {
					requireView().findViewById<ConstraintLayout>(R.id.major_parent).gone()
				}
			}

			override fun onError(errMessage: String?) {
				toast2(errMessage)
			}
		})
	}

	private fun getIcanprovideData(){
		CLTRetrofitManager.getIcanprovideData(this, if(type == 2) othersUserid else null).subscribe(object : CLTHttpObserver<List<UserIcanprovide>>() {
			override fun onSuccess(warning: String?, t: List<UserIcanprovide>?) {
				// The first element feeds the provide section and the second the need section.
				// let, not ?.let, runs the block with null too, so a missing element clears the
				// text and hides its section; a one-item response shows at most the provide part.
				t?.getOrNull(0).let {
					requireView().findViewById<TextView>(R.id.detail_provide).text = it?.content ?: ""
					// run serves only as a null check; when label_arr is null the adapter keeps
					// its previous tags.
					it?.label_arr?.run {
						provideAdapter.setData(it?.label_arr)
					}
					if (it?.is_show == 1) {
						requireView().findViewById<ConstraintLayout>(R.id.provide_parent).visible()
					} else {
						requireView().findViewById<ConstraintLayout>(R.id.provide_parent).gone()
					}
				}

				t?.getOrNull(1).let {
					requireView().findViewById<TextView>(R.id.I_need).text = it?.content ?: ""
					it?.label_arr?.run {
						needAdapter.setData(it?.label_arr)
					}
					if (it?.is_show == 1) {
						requireView().findViewById<ConstraintLayout>(R.id.need_parent).visible()
					} else {
						requireView().findViewById<ConstraintLayout>(R.id.need_parent).gone()
					}
				}
			}

			override fun onError(errMessage: String?) {
				toast2(errMessage)
			}
		})
	}

	private fun getWorkExperienceData(){
		CLTRetrofitManager.getWorkExperienceData(this, if(type == 2) othersUserid else null).subscribe(object : CLTHttpObserver<UserWorkExperience>() {
			override fun onSuccess(warning: String?, t: UserWorkExperience?) {
				// Only entries with is_public 1 are shown; a null response or list sets null on
				// the adapter and leaves visibility as it was.
				val showData = t?.lists?.filter { it.is_public == 1 }
				mpwkeadapter.setData(showData)
				if (showData?.isNotEmpty() == true) {
					requireView().findViewById<ConstraintLayout>(R.id.work_parent).visible()
				} else if (showData != null) {
					requireView().findViewById<ConstraintLayout>(R.id.work_parent).gone()
				}
			}

			override fun onError(errMessage: String?) {
				toast2(errMessage)
			}
		})
	}

	private fun getProfessionalcertificationData(){
		CLTRetrofitManager.getProfessionalcertificationData(this, if(type == 2) othersUserid else null).subscribe(object : CLTHttpObserver<UserProfessionalcertification>() {
			override fun onSuccess(warning: String?, t: UserProfessionalcertification?) {
				// Same rule as the work section: public certifications only, and a null list
				// leaves visibility unchanged.
				val showData = t?.lists?.filter { it.is_public == 1 }
				mppfadapter.setData(showData)
				if (showData?.isNotEmpty() == true) {
					requireView().findViewById<ConstraintLayout>(R.id.perofessional_parent).visible()
				} else if (showData != null) {
					requireView().findViewById<ConstraintLayout>(R.id.perofessional_parent).gone()
				}
			}

			override fun onError(errMessage: String?) {
				toast2(errMessage)
			}
		})
	}

	private fun getEducationBackgroundData(){
		CLTRetrofitManager.getEducationBackgroundData(this, if(type == 2) othersUserid else null).subscribe(object : CLTHttpObserver<UserBackgroundEducation>() {
			override fun onSuccess(warning: String?, t: UserBackgroundEducation?) {
				// Null items are dropped before the public filter, as in the achievement section.
				val showData = t?.lists?.filterNotNull()?.filter { it.is_public == 1 }
				mpedadapter.setData(showData)
				if (showData?.isNotEmpty() == true) {
					requireView().findViewById<ConstraintLayout>(R.id.educational_parent).visible()
				} else if (showData != null) {
					requireView().findViewById<ConstraintLayout>(R.id.educational_parent).gone()
				}
			}

			override fun onError(errMessage: String?) {
				toast2(errMessage)
			}
		})
	}

	private fun getTrainingExperienceData(){
		CLTRetrofitManager.getTrainingExperienceData(this, if(type == 2) othersUserid else null).subscribe(object : CLTHttpObserver<UserTrainingExperience>() {
			override fun onSuccess(warning: String?, t: UserTrainingExperience?) {
				// Null items are dropped, then only public training entries are kept; an empty
				// result hides the section.
				val showData = t?.lists?.filterNotNull()?.filter { it.is_public == 1 }
				mptraedadapter.setData(showData)
				if (showData?.isNotEmpty() == true) {
					requireView().findViewById<ConstraintLayout>(R.id.trainind_parent).visible()
				} else if (showData != null) {
					requireView().findViewById<ConstraintLayout>(R.id.trainind_parent).gone()
				}
			}

			override fun onError(errMessage: String?) {
				toast2(errMessage)
			}
		})
	}

	private fun getCarproductioneData(){
		CLTRetrofitManager.getCarproductioneData(this, if(type == 2) othersUserid else null).subscribe(object : CLTHttpObserver<UserCarproduction>() {
			override fun onSuccess(warning: String?, t: UserCarproduction?) {
				// Here a null response or null list does nothing at all, neither clearing the
				// adapter nor changing visibility; otherwise an empty public list hides the
				// section.
				t?.let { it ->
					it.lists?.let {
						val showData = it.filterNotNull().filter { it.is_public == 1 }
						mpcpadapter.setData(showData)
						if (showData.isNotEmpty()) {
							requireView().findViewById<ConstraintLayout>(R.id.car_parent).visible()
						} else {
							requireView().findViewById<ConstraintLayout>(R.id.car_parent).gone()
						}
					}
				}
			}

			override fun onError(errMessage: String?) {
				toast2(errMessage)
			}
		})
	}

	private fun getRealestateData(){
		CLTRetrofitManager.getRealestateData(this, if(type == 2) othersUserid else null).subscribe(object : CLTHttpObserver<UserRealestate>() {
			override fun onSuccess(warning: String?, t: UserRealestate?) {
				t?.let { it ->
					it.lists?.let {
						// Same handling as the car section: only a present list changes the
						// adapter and the visibility.
						val showData = it.filter { it.is_public == 1 }
						mprsadapter.setData(showData)
						if (showData.isNotEmpty()) {
							requireView().findViewById<ConstraintLayout>(R.id.real_parent).visible()
						} else {
							requireView().findViewById<ConstraintLayout>(R.id.real_parent).gone()
						}
					}
				}
			}

			override fun onError(errMessage: String?) {
				toast2(errMessage)
			}
		})
	}

	private fun getMpHonorData() {
		// Only decides whether the honor entry appears; the entries themselves are listed by
		// MpPersonalHonorActivity. The request is given the activity rather than this fragment.
		CLTRetrofitManager.getMpHonorData(requireActivity(), if(type == 2) othersUserid else null).subscribe(object : CLTHttpObserver<UserHonor>() {
			override fun onSuccess(warning: String?, t: UserHonor?) {
				t?.let { it ->
					it.lists?.let {
						// At least one public honor keeps the clickable entry visible; the
						// filtered list is used only for this count.
						val showData = it.filter { it.is_public == 1 }

						if (showData.isNotEmpty()) {
							requireView().findViewById<ConstraintLayout>(R.id.personal_honor).visible()
						}else{
							requireView().findViewById<ConstraintLayout>(R.id.personal_honor).gone()
						}
					}
				}
			}

			override fun onError(errMessage: String?) {
				toast2(errMessage)
			}
		})
	}
}
