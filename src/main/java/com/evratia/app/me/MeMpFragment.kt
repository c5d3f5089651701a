/*
 * Shows the current user's name card, with its data and colors taken from an activity-scoped
 * MainViewModel. Observed user info fills the text fields. An observed name-card background object
 * recolors the card. A default background is loaded from the server on start. A bottom-sheet
 * picker then lets the user preview backgrounds live, revert on cancel, or commit a choice and
 * send its id to the server. Other clicks open the card web page, copy the card link, or open the
 * profile, verification and settings screens.
 */
package com.evratia.app.me

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.forEach
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.app.me.mp.adapter.MpBackgroundAdapter
import com.evratia.app.me.setting.MySettingActivity
import com.evratia.app.me.tool.MyVerifiedActivity
import com.evratia.app.me.update.UpdateMpActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.namecard.DefaultBackgroundData
import com.evratia.main.net.bean.namecard.NameCardBackgroundSelectData
import com.evratia.main.widget.CLTUtils
import com.evratia.main.widget.CLTWebViewActivity
import com.github.forjrking.drawable.Shape
import com.github.forjrking.drawable.ShapeBuilder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView

import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_base.utils.glideOptionsHeader
import me.calvitra.lib_base.utils.parseColor
import me.calvitra.lib_core.data.clipboard.ClipboardManager
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core_ktx.getInt
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.toast2

/**
 * 我的--名片
 */
class MeMpFragment: BaseFragment() {
    /**
     * Obtained from the activity's ViewModelProvider, so the user info and background LiveData are
     * shared with the host activity and any other fragment using the same provider.
     */
    private lateinit var viewModel: MainViewModel
    override fun onCreate() {
        viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application))[MainViewModel::class.java]
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View = inflater.inflate(R.layout.fragment_me_mp, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        // Both helpers call requireView(), so they rely on the layout from initView already being
        // inflated; view setup and observers come before the default background request.
        initView()
        initData()
    }

    private fun initView() {
        requireView().findViewById<ConstraintLayout>(R.id.mp).setOnClickListener {
            // Opens the card page in the in-app web view, passing the user's id and token from
            // CLTUserInfo as query parameters.
            CLTWebViewActivity.start(context, "https://namecard.example/checkNameCard?userId=${CLTUserInfo.id}&token=${CLTUserInfo.token}")
        }

        requireView().findViewById<ImageView>(R.id.image_copy).setOnClickListener {
            // Copies whatever text_copy currently shows; initData puts either the card link or the
            // purchase label there, and it hides this icon in the purchase case.
            ClipboardManager(this@MeMpFragment).copy(requireView().findViewById<TextView>(R.id.text_copy).text.toString())
            toast2("复制成功${requireView().findViewById<TextView>(R.id.text_copy).text}")
        }

        // 更改名片样式
        requireView().findViewById<ImageView>(R.id.change_background).setOnClickListener {
            // Each click inflates a fresh dialog view and a fresh adapter, replacing backAdapter
            // and parentDialog.
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_dialog_mp_background, null, false)
            view.findViewById<ImageView>(R.id.module_title_title_cancel).setOnClickListener {
                // Closing through this icon is a dismiss, not a cancel, so the cancel listener
                // below does not fire; the preview is reverted here by restoring the saved
                // default.
                viewModel.nameCardBackground.value = viewModel.defaultNameCardBackground
                parentDialog?.dismiss()
            }
            view.findViewById<RecyclerView>(R.id.background_rec).let {
                it.layoutManager = GridLayoutManager(requireContext(), 2)
                // Picking a grid item only writes it into the LiveData, so the card behind the
                // sheet repaints as a preview without anything being saved.
                backAdapter = MpBackgroundAdapter { position, data ->
                    viewModel.nameCardBackground.value = data
                }.let { adapter ->
                    it.adapter = adapter
                    adapter
                }
            }

            view.findViewById<MaterialButton>(R.id.determine).setOnClickListener {
                // The saved default must be updated before sendNameCardBackground, because that
                // request reads its id from defaultNameCardBackground.
                viewModel.defaultNameCardBackground = viewModel.nameCardBackground.value
                parentDialog?.dismiss()
                sendNameCardBackground()
            }

            // Called after backAdapter is assigned above; getBackgroundData writes into
            // backAdapter, which is lateinit and would throw if the request ran before the first
            // dialog was built.
            getBackgroundData()
            // show may return null, hence the safe call; the cancel listener covers back presses
            // and taps outside the sheet, restoring the saved default just like the close icon.
            parentDialog = BottomDialog.instance().show(requireContext(), view).apply {
                this?.setOnCancelListener { viewModel.nameCardBackground.value = viewModel.defaultNameCardBackground }
            }
        }

        viewModel.nameCardBackground.observe(this) {
            // A null value or a background without an id is ignored, so an empty default response
            // leaves the layout's colors untouched.
            if (it?.id == null) return@observe
            // Missing left or right gradient colors are passed as empty strings rather than
            // skipped.
            requireView().findViewById<ConstraintLayout>(R.id.me_name_card_parent).setBackgroundDrawable(ShapeBuilder().apply { shape(Shape.RECTANGLE); gradient(0, it.background_color_left?:"", it.background_color_right?:"") }.build()) // 根布局背景色
            requireView().findViewById<TextView>(R.id.user_name).setTextColor(parseColor(it.nickname_color)) // 姓名颜色
            // Optional color fields are applied only when present; a null field keeps whatever
            // color an earlier background set.
            it.doname_color?.let {
                requireView().findViewById<TextView>(R.id.textView41).setTextColor(parseColor(it)) // 分享名片文字颜色
                requireView().findViewById<TextView>(R.id.text_copy).setTextColor(parseColor(it)) // 分享名片链接颜色
            }
            it.phone_color?.let {
                requireView().findViewById<TextView>(R.id.textView44).setTextColor(parseColor(it)) // 电话图标颜色
                requireView().findViewById<TextView>(R.id.user_phone).setTextColor(parseColor(it)) // 电话颜色
            }

            val layout = requireView().findViewById<LinearLayoutCompat>(R.id.linearLayoutCompat6)
            // Every TextView child of this row gets the same user_info_color for its text and a 1f
            // stroke with 4f corners; other child types are left alone.
            layout.forEach { view ->
                if (view is TextView) {
                    view.setTextColor(parseColor(it.user_info_color)) // 文字颜色
                    view.setBackgroundDrawable(ShapeBuilder().apply { shape(Shape.RECTANGLE); corner(4f); stroke(it.user_info_color?:"", 1f) }.build()) // 背景及描边颜色
                }
            }

            it.job_color?.let { requireView().findViewById<ImageView>(R.id.textView46).setColorFilter(parseColor(it)); requireView().findViewById<TextView>(R.id.textView42).setTextColor(parseColor(it)); requireView().findViewById<TextView>(R.id.company_position).setTextColor(parseColor(it)) } // 职位图标及文字颜色
            it.name_color?.let { requireView().findViewById<ImageView>(R.id.textView47).setColorFilter(parseColor(it)); requireView().findViewById<TextView>(R.id.textView43).setTextColor(parseColor(it)); requireView().findViewById<TextView>(R.id.company_name).setTextColor(parseColor(it)) } // 名称图标及文字颜色
            it.address_color?.let { requireView().findViewById<ImageView>(R.id.textView48).setColorFilter(parseColor(it)); requireView().findViewById<TextView>(R.id.textView33).setTextColor(parseColor(it)); requireView().findViewById<TextView>(R.id.company_address).setTextColor(parseColor(it)) } // 公司地址图标及文字颜色
            it.address_color?.let { requireView().findViewById<TextView>(R.id.rz_text).setTextColor(parseColor(it)); requireView().findViewById<TextView>(R.id.nrz_text).setTextColor(parseColor(it)) } // 认证状态文字颜色
        }

        requireView().findViewById<TextView>(R.id.company_name).setOnClickListener {
            // Name, position and address each open the card editor only while the company name
            // still shows the placeholder text set in initData.
            if (requireView().findViewById<TextView>(R.id.company_name).text.toString() == "未完善") UpdateMpActivity.start(requireContext())
        }
        requireView().findViewById<TextView>(R.id.company_position).setOnClickListener {
            if (requireView().findViewById<TextView>(R.id.company_name).text.toString() == "未完善") UpdateMpActivity.start(requireContext())
        }
        requireView().findViewById<TextView>(R.id.company_address).setOnClickListener {
            if (requireView().findViewById<TextView>(R.id.company_name).text.toString() == "未完善") UpdateMpActivity.start(requireContext())
        }

        requireView().findViewById<ShapeableImageView>(R.id.user_icon).setOnClickListener {
            UpdateMpActivity.start(requireContext())
        }
        // 设置
        requireView().findViewById<TextView>(R.id.set_up).setOnClickListener {
            MySettingActivity.start(requireContext())
        }
    }

    private fun initData() {
        // Each emission rewrites every field; an empty company name, position, address or nickname
        // falls back to a fixed placeholder string.
        viewModel.userInfo.observe(this) {
            requireView().findViewById<TextView>(R.id.company_name).text = if (TextUtils.isEmpty(it?.company?.name)) "未完善" else it?.company?.name.toString() // 公司名
            requireView().findViewById<TextView>(R.id.company_position).text = if (TextUtils.isEmpty(it?.company?.position)) "未完善" else it?.company?.position.toString() // 职位
            requireView().findViewById<TextView>(R.id.company_address).text = if (TextUtils.isEmpty(it?.company?.address)) "未完善" else it?.company?.address.toString() // 公司地址
            Glide.with(this).load(CLTBaseUrlConfig.fileUrl + it.user?.head_pic).apply(glideOptionsHeader).into(requireView().findViewById<ShapeableImageView>(R.id.user_icon))
            requireView().findViewById<TextView>(R.id.user_name).text = if (TextUtils.isEmpty(it.user?.nickname)) "未完善" else it.user?.nickname.toString() // 昵称
            // Any status other than 4 counts as unverified: the unverified label shows and the
            // real-name row opens verification. With status 4, the displayed name is the verified
            // name from ident instead of the nickname.
            if (it.ident?.status != 4) { // 未认证
                requireView().findViewById<TextView>(R.id.rz_text).gone() // 认证文字消失
                requireView().findViewById<TextView>(R.id.nrz_text).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.user_name).text = it.user?.nickname // 名片属性---名字
                requireView().findViewById<ConstraintLayout>(R.id.real_name).setOnClickListener { MyVerifiedActivity.start(requireContext()) }
            } else { // 已认证
                requireView().findViewById<TextView>(R.id.nrz_text).gone() // 未认证文字消失
                requireView().findViewById<TextView>(R.id.rz_text).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.user_name).text = it.ident?.name // 名片属性---名字
            }
            // A beautiful_id that parses to a positive number shows the copy icon and builds the
            // card link from it; a missing or non-positive id hides the icon and shows the
            // purchase label instead.
            requireView().findViewById<TextView>(R.id.text_copy).text = if ((it.user?.beautiful_id?.getInt() ?: 0) > 0) { requireView().findViewById<ImageView>(R.id.image_copy).visibility = View.VISIBLE; "${it.user?.beautiful_id}.card.example" } else { requireView().findViewById<ImageView>(R.id.image_copy).gone(); "购买" }
            requireView().findViewById<TextView>(R.id.user_phone).text = it.user?.phone.orEmpty() // 手机号
            // Only the text before the first comma is shown, so "A,B" displays "A"; a null address
            // becomes an empty string.
            requireView().findViewById<TextView>(R.id.user_address).text = it.user?.address?.split(",")?.firstOrNull().orEmpty() // 地址(只显示市区)
            // Age is the day span from the birthday to now divided by 365, so about 7300 days
            // shows 20.
            requireView().findViewById<TextView>(R.id.user_age).text = "${DateManager.getInstance().dayDuration(System.currentTimeMillis(), DateManager.getInstance().date2Timestamp(FormatRule.Date, it?.user?.birthday))/365}岁"
            requireView().findViewById<TextView>(R.id.user_sex).text = CLTUtils.sex(it.user?.sex)

            // These rows are hidden when the source value is empty, null or, for sex, 0. They are
            // made visible again otherwise, because the observer can run repeatedly with new data.
            if (TextUtils.isEmpty(it?.user?.address)) requireView().findViewById<TextView>(R.id.user_address).gone() else requireView().findViewById<TextView>(R.id.user_address).visibility = View.VISIBLE // 没有地区，不显示地区
            if ((it?.user?.sex ?: 0) == 0) requireView().findViewById<TextView>(R.id.user_sex).gone() else requireView().findViewById<TextView>(R.id.user_sex).visibility = View.VISIBLE // 没有性别，不显示性别
            if (TextUtils.isEmpty(it?.user?.birthday)) requireView().findViewById<TextView>(R.id.user_age).gone() else requireView().findViewById<TextView>(R.id.user_age).visibility = View.VISIBLE // 没有年龄，不显示年龄
        }
        getDefaultBackground()
    }

    // 获取默认名片背景色
    private fun getDefaultBackground() {
        // On success both the saved default and the live value get the server's card background,
        // which triggers the background observer; on failure only a toast appears.
        CLTRetrofitManager.getDefaultBackground(this@MeMpFragment).subscribe(object: CLTHttpObserver<DefaultBackgroundData>() {
            override fun onSuccess(warning: String?, t: DefaultBackgroundData?) {
                viewModel.defaultNameCardBackground = t?.new_user_business_card
                viewModel.nameCardBackground.value = viewModel.defaultNameCardBackground
            }

            override fun onError(errMessage: String?) { toast2(errMessage) }
        })
    }
    // 获取--名片背景
    private lateinit var backAdapter: MpBackgroundAdapter
    fun getBackgroundData() {
        CLTRetrofitManager.getBackgroundData(this@MeMpFragment).subscribe(object: CLTHttpObserver<List<NameCardBackgroundSelectData>>() {
            override fun onSuccess(warning: String?, t: List<NameCardBackgroundSelectData>?) {
                // The server's list is handed to the adapter as is, including null.
                backAdapter.setData(t)
            }

            override fun onError(errMessage: String?) { toast2(errMessage)}
        })
    }
    // 设置--名片背景
    fun sendNameCardBackground() {
        // Sends only the id of the saved default; success is ignored and failure only shows a
        // toast, so the local default stays changed either way.
        CLTRetrofitManager.sendNameCardBackground(this@MeMpFragment, viewModel.defaultNameCardBackground?.id).subscribe(object: CLTHttpObserver<Any>() {
            override fun onSuccess(warning: String?, t: Any?) {  }
            override fun onError(errMessage: String?) { toast2(errMessage) }
        })
    }
    /**
     * Holds the currently shown picker sheet so the close and confirm buttons can dismiss it; null
     * until the first sheet is shown.
     */
    private var parentDialog: BottomSheetDialog? = null
}
