/*
 * Shows a user's name card, either the viewer's own or another user's, chosen by the "type"
 * argument that the companion factories put in the fragment's arguments. onCreate reads those
 * arguments and takes MainViewModel from the main activity, and initData then runs initView and
 * the private initData in that order. For the own card, the view model's userInfo and
 * nameCardBackground LiveData feed initUserInfo and initNameCardBackgroud. For type 2 those
 * observers return early, and a single network request fills both text and colours instead.
 */
package com.evratia.app.me.mp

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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.namecard.NameCardBackgroundSelectData
import com.evratia.main.net.bean.userinfo.UserInfo
import com.evratia.main.widget.CLTUtils
import com.github.forjrking.drawable.Shape
import com.github.forjrking.drawable.ShapeBuilder
import com.google.android.material.imageview.ShapeableImageView
import me.calvitra.app.R as AppR
import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_base.utils.getGlideOptionsHeader
import me.calvitra.lib_base.utils.parseColor
import me.calvitra.lib_core.data.clipboard.ClipboardManager
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule
import me.calvitra.lib_core_ktx.getInt
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_core_ktx.visible

/**
 * 用户信息卡显示
 */
class MpMpFragment : BaseFragment() {
    companion object {
        /**
         * 我的
         */
        fun instance(type: Int): MpMpFragment {
            // Only "type" is stored, so on read-back "others" and "otherType" come out as
            // Bundle.getInt's default of 0.
            val fragment = MpMpFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * 他人用户信息卡
         *
         * [otherType] 10=对方的好友列表， 11=好友的通信录， 12=个人数据中心
         */
        fun instance(type: Int, othersUserid: Int?, otherType: Int): MpMpFragment {
            val fragment = MpMpFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            // A null user id is stored as 0, because a Bundle int cannot hold null.
            bundle.putInt("others", othersUserid ?: 0)
            bundle.putInt("otherType", otherType)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Set only from arguments in onCreate, and both observers and the network branch check it for
     * 2 before doing anything.
     */
    private var type:Int = 0 // 2=他人的，其他=我的
    private var othersUserid:Int? = null
    private var otherType:Int = 10 // 查看他人时的来源: 10=对方的好友列表， 11=好友的通信录， 12=个人数据中心

    private var mainViewModel:MainViewModel? = null
    override fun onCreate() {
        arguments?.apply {
            type = getInt("type")
            // Bundle.getInt returns 0 for a missing key, so this ends up 0 rather than null on the
            // own-card path. The same applies to otherType on the next line, which replaces its
            // default of 10.
            othersUserid = getInt("others")
            otherType = getInt("otherType")
        }
        // When MainActivity.instance is null, mainViewModel stays null and the safe calls in
        // initView and initData register no observers.
        MainActivity.instance?.apply {
            // The view model is scoped to the main activity, so this fragment shares its userInfo
            // and nameCardBackground with other screens that use that activity as owner.
            mainViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(MainViewModel::class.java)
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View = inflater.inflate(R.layout.layout_mp_wang, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    /**
     * 给视图赋值
     */
    private fun initView() {
        // 复制
        requireView().findViewById<ImageView>(AppR.id.image_copy).setOnClickListener {
            // Copies whatever the label currently shows, which for a set id includes the suffix
            // added in initUserInfo.
            ClipboardManager(this@MpMpFragment).copy(requireView().findViewById<TextView>(AppR.id.text_copys).text.toString())
            toast2(this@MpMpFragment, "复制成功" + requireView().findViewById<TextView>(AppR.id.text_copys).text)
        }
        // 当更换名片背景图的时候
        mainViewModel?.nameCardBackground?.observe(this, object: Observer<NameCardBackgroundSelectData> {
            override fun onChanged(background: NameCardBackgroundSelectData?) {
                // 他人名片不需要观察背景
                if(type == 2) return
                val nameCardBackground = background ?: return
                // A background with no id is ignored; initNameCardBackgroud repeats the same check
                // for callers that do not come through this observer.
                if(nameCardBackground.id == null) return
                initNameCardBackgroud(nameCardBackground)
            }
        })
    }

    /**
     * 请求数据
     */
    private fun initData() {
        mainViewModel?.userInfo?.observe(this@MpMpFragment, object : Observer<UserInfo?> {
            override fun onChanged(info: UserInfo?) {
                // 如果是他人数据,则不使用本地数据
                if(type == 2) return
                // Called on every emission, so initUserInfo must restore any visibility it changed
                // earlier; see the reset before the privacy checks.
                initUserInfo(info)
            }
        })
        if(type == 2) {
            // Only the other-user card makes a request; the own card relies entirely on the
            // LiveData already held by the view model.
            getOthersUseInfo()
        }
    }

    /**
     * 背景设置
     */
    private fun initNameCardBackgroud(background: NameCardBackgroundSelectData?) {
        val nameCardBackground = background ?: return
        if(nameCardBackground.id == null) return

        // 渐变背景设置
        val parentLayout = requireView().findViewById<ConstraintLayout>(AppR.id.me_name_card_parent)
        val bgShape = ShapeBuilder().apply {
            shape(Shape.RECTANGLE)
            corner(4f)
            // The gradient runs from background_color_left to background_color_right, with an
            // empty string passed when either colour is missing.
            gradient(0, background.background_color_left ?: "", background.background_color_right ?: "")
        }.build()
        parentLayout.background = bgShape

        // 昵称
        requireView().findViewById<TextView>(AppR.id.user_names).setTextColor(parseColor(background.nickname_color))
        // 靓号
        background.doname_color?.also {
            requireView().findViewById<TextView>(AppR.id.textView41).setTextColor(parseColor(it))
            requireView().findViewById<TextView>(AppR.id.text_copys).setTextColor(parseColor(it))
        }
        // 电话
        background.phone_color?.also {
            requireView().findViewById<TextView>(AppR.id.textView44).setTextColor(parseColor(it))
            requireView().findViewById<TextView>(AppR.id.user_phones).setTextColor(parseColor(it))
        }
        // 基本信息组
        // 基本信息背景
        val base_info = requireView().findViewById<LinearLayoutCompat>(AppR.id.linearLayoutCompat6)
        // Walks only the direct children of the group. Each TextView gets the user_info_color text
        // colour and a 1-pixel outline in that colour with 4 corner radius, and any other child is
        // left untouched.
        base_info.forEach {
            if(it !is TextView) return@forEach
            it.setTextColor(parseColor(background.user_info_color))
            val bgShape = ShapeBuilder().apply {
                shape(Shape.RECTANGLE)
                corner(4f)
                stroke(background.user_info_color ?: "", 1f)
            }.build()
            it.background = bgShape
        }

        // 职位
        val job_color = background.job_color
        // The icon, its label and the value each take the same colour, so all three change
        // together; the name and address groups below follow the same pattern.
        requireView().findViewById<ImageView>(AppR.id.textView46).setColorFilter(parseColor(job_color))
        requireView().findViewById<TextView>(AppR.id.textView42).setTextColor(parseColor(job_color))
        requireView().findViewById<TextView>(AppR.id.company_positions).setTextColor(parseColor(job_color))

        // 名称
        val name_color = background.name_color
        requireView().findViewById<ImageView>(AppR.id.textView47).setColorFilter(parseColor(name_color))
        requireView().findViewById<TextView>(AppR.id.textView43).setTextColor(parseColor(name_color))
        requireView().findViewById<TextView>(AppR.id.company_names).setTextColor(parseColor(name_color))

        // 地址
        val address_color = background.address_color
        requireView().findViewById<ImageView>(AppR.id.textView48).setColorFilter(parseColor(address_color))
        requireView().findViewById<TextView>(AppR.id.textView33).setTextColor(parseColor(address_color))
        requireView().findViewById<TextView>(AppR.id.company_addresss).setTextColor(parseColor(address_color))
    }

    /**
     * 显示用户信息
     */
    private fun initUserInfo(info: UserInfo?) {
        // 工作
        requireView().findViewById<TextView>(AppR.id.company_names).text = if(!TextUtils.isEmpty(info?.company?.name)) info?.company?.name.toString() else "未完善"

        // Null and empty strings both fall back to the placeholder text, because TextUtils.isEmpty
        // treats them alike.
        requireView().findViewById<TextView>(AppR.id.company_positions).text = if(!TextUtils.isEmpty(info?.company?.position)) info?.company?.position.toString() else "未完善"

        requireView().findViewById<TextView>(AppR.id.company_addresss).text = if(!TextUtils.isEmpty(info?.company?.address)) info?.company?.address.toString() else "未完善"

        // 头像
        Glide.with(this)
            .load(CLTBaseUrlConfig.fileUrl + info?.user?.head_pic)
            .apply(getGlideOptionsHeader())
            .into(requireView().findViewById<ShapeableImageView>(AppR.id.user_icons))

        // 用户名
        requireView().findViewById<TextView>(AppR.id.user_names).text = if(!TextUtils.isEmpty(info?.user?.nickname)) info?.user?.nickname.toString() else "未完善"

        // 靓号
        val beautiful_id = if(info?.user?.beautiful_id != null && info?.user?.beautiful_id!!.getInt()!= null) info?.user?.beautiful_id!!.getInt()!! else 0
        // Only a positive numeric id is shown and can be copied. Otherwise the copy button is
        // hidden and the text becomes a purchase prompt.
        requireView().findViewById<TextView>(AppR.id.text_copys).text = if(beautiful_id > 0) { visible(requireView().findViewById<ImageView>(AppR.id.image_copy)); "${info?.user?.beautiful_id}.card.example" } else run {
            // Covers a missing id, a non-numeric id (getInt gives null and the value becomes 0)
            // and a zero or negative id. For example, "1234" shows "1234.card.example" with the
            // copy icon, and "abc" shows the purchase text with the icon gone.
            gone(requireView().findViewById<ImageView>(AppR.id.image_copy))
            return@run "购买"
        }

        // 手机号
        requireView().findViewById<TextView>(AppR.id.user_phones).text = info?.user?.phone ?: ""

        // 常住地
        requireView().findViewById<TextView>(AppR.id.user_addresss).text = info?.user?.address?.split(",")?.firstOrNull() ?: ""

        // 实名信息
        if(info?.ident?.status == 4) {
            gone(requireView().findViewById<TextView>(AppR.id.nrz_texts))
            visible(requireView().findViewById<TextView>(AppR.id.rz_texts))
            requireView().findViewById<TextView>(AppR.id.user_names).text = info?.ident?.name
        } else {
            gone(requireView().findViewById<TextView>(AppR.id.rz_texts))  // 显示普通用户
            visible(requireView().findViewById<TextView>(AppR.id.nrz_texts))
            requireView().findViewById<TextView>(AppR.id.user_names).text = info?.user?.nickname
        }

        // 年龄
        requireView().findViewById<TextView>(AppR.id.user_ages).text = "${DateManager.getInstance().dayDuration(System.currentTimeMillis(), DateManager.getInstance().date2Timestamp(FormatRule.Date, info?.user?.birthday)) / 365}岁"

        // 性别
        requireView().findViewById<TextView>(AppR.id.user_sexs).text = CLTUtils.sex(info?.user?.sex)

        // is_public为0时隐藏工作信息
        if(info?.company?.is_public != null && info?.company?.is_public == 0) {
            // Only an explicit 0 hides the company block; null or any other value shows it.
            gone(requireView().findViewById<TextView>(AppR.id.company_names),
                requireView().findViewById<TextView>(AppR.id.company_positions),
                requireView().findViewById<TextView>(AppR.id.company_addresss))
        } else {
            visible(requireView().findViewById<TextView>(AppR.id.company_names),
                requireView().findViewById<TextView>(AppR.id.company_positions),
                requireView().findViewById<TextView>(AppR.id.company_addresss))
        }

        // 各种权限控制
        if(info?.privacy?.phone == 0) requireView().findViewById<TextView>(AppR.id.user_phones).text = "已隐藏"
        // This runs after the verification branch, so when the name is private a verified identity
        // name gives way to the nickname.
        if(info?.privacy?.name == 0) requireView().findViewById<TextView>(AppR.id.user_names).text = info?.user?.nickname
        // Sex, age and residence are first made visible again, so that hides from an earlier
        // emission do not stick. The privacy flags and empty-data checks below can then hide them
        // anew.
        visible(requireView().findViewById<TextView>(AppR.id.user_sexs), requireView().findViewById<TextView>(AppR.id.user_ages), requireView().findViewById<TextView>(AppR.id.user_addresss))
        if(info?.privacy?.sex == 0) gone(requireView().findViewById<TextView>(AppR.id.user_sexs))
        if(info?.privacy?.birthday == 0) gone(requireView().findViewById<TextView>(AppR.id.user_ages))
        if(info?.privacy?.place == 0) gone(requireView().findViewById<TextView>(AppR.id.user_addresss))
        if(TextUtils.isEmpty(info?.user?.address)) gone(requireView().findViewById<TextView>(AppR.id.user_addresss))
        // The Elvis operator binds tighter than ==, so a null sex counts as 0 and hides the sex
        // label.
        if(info?.user?.sex ?: 0 == 0) gone(requireView().findViewById<TextView>(AppR.id.user_sexs))
        if(TextUtils.isEmpty(info?.user?.birthday)) gone(requireView().findViewById<TextView>(AppR.id.user_ages))
    }

    /**
     * 查看他人信息卡
     */
    private fun getOthersUseInfo() {
        // Turns the numeric source into the label sent to the server. An unknown source sends
        // null.
        val from = when(otherType) {
            MpDetailActivity.OtherTypeHome -> "对方的好友列表"
            MpDetailActivity.OtherTypeIM -> "好友的通信录"
            MpDetailActivity.OtherTypeDataCenter -> "个人数据中心"
            else -> null
        }

        CLTRetrofitManager.getOthersUserInfo(requireActivity(), othersUserid, from).subscribe(object : CLTHttpObserver<UserInfo?>() {
            override fun onSuccess(warning: String?, t: UserInfo?) {
                // The response supplies both the text and the card colours; the background is read
                // from new_user_business_card on the same object.
                initUserInfo(t)
                initNameCardBackgroud(t?.new_user_business_card)
            }

            override fun onError(errMessage: String?) {
                toast2(this, errMessage)
            }

        })
    }
}
