/*
 * Renders a business card with a company name, a QR code and a gradient background. For the user's
 * own card it observes userInfo and nameCardBackground on the MainViewModel scoped to
 * MainActivity.instance. For a detail card (type == Type_MeDetail_NameCard) those observers return
 * early, and the data comes instead from one getOthersUserInfo request for othersUserid. That
 * request's result feeds the same initUserInfo and initNameCardBackground methods. Arguments are
 * read in onCreate, so the instance factories must set them before the fragment is created.
 */
package com.evratia.app.me

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.evratia.R
import com.evratia.app.me.mp.MpDetailActivity
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.namecard.NameCardBackgroundSelectData
import com.evratia.main.net.bean.userinfo.UserInfo
import com.evratia.main.widget.CLTWebViewActivity
import com.github.forjrking.drawable.Shape
import com.github.forjrking.drawable.ShapeBuilder
import com.calvitra.lib_qrcode.zxing.QRBitmap
import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_base.utils.parseColor
import me.calvitra.lib_core_ktx.toast2

class MeNMpFragment: BaseFragment() {

    /**
     * Defaults to own-card mode when there are no arguments; it also decides whether the
     * background gets rounded corners.
     */
    private var nameCardtype = Type_Me_NameCard
    /**
     * Separate from nameCardtype: this value decides whether view-model data is ignored and a
     * network request is made instead.
     */
    private var type = 0
    private var othersUserid: Int? = null
    /**
     * Selects the route label sent with the other user's info request.
     */
    private var otherType = 10

    private var viewModel: MainViewModel? = null

    companion object{
        // 我的名片
        const val Type_Me_NameCard = 1
        // 名片详情
        const val Type_MeDetail_NameCard = 2

        /**
         * 创建我的名片Fragment
         */
        fun instance(nameCardtype: Int): MeNMpFragment = MeNMpFragment().apply {
            arguments = Bundle().apply {
                putInt("nameCardtype", nameCardtype)
            }
        }

        /**
         * 创建好友的名片Fragment
         */
        fun instance(nameCardtype: Int, type:Int, othersUserid:Int?, otherType:Int): MeNMpFragment = MeNMpFragment().apply {
            arguments = Bundle().apply {
                putInt("nameCardtype", nameCardtype)
                putInt("type", type)
                // A null id is stored as 0.
                putInt("others", othersUserid ?: 0)
                putInt("otherType", otherType)
            }
        }
    }

    override fun onCreate() {
        arguments?.also {
            nameCardtype = it.getInt("nameCardtype")
            type = it.getInt("type")
            othersUserid = it.getInt("others")
            // With the single-argument factory these keys are absent, so getInt sets type,
            // otherType and othersUserid to 0, and othersUserid is not null after this.
            otherType = it.getInt("otherType")
        }

        MainActivity.instance?.also {
            // If MainActivity.instance is null, viewModel stays null and neither observer below is
            // registered, which leaves the own card unfilled.
            viewModel = ViewModelProvider(it, ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(MainViewModel::class.java)
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View = inflater.inflate(R.layout.fragment_me_nmp, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        // The fragment itself is the lifecycle owner here, not its view.
        viewModel?.userInfo?.observe(this) {
            if (type == Type_MeDetail_NameCard) return@observe

            initUserInfo(it)
        }

        requireView().findViewById<ConstraintLayout>(me.calvitra.app.R.id.n_mp).setOnClickListener {
            // Opens the web page with the logged-in user's id and token in the query, even when
            // the card shows another user.
            CLTWebViewActivity.start(context,"https://h5.example/checkNameCard?userId=${CLTUserInfo.getId()}&token=${CLTUserInfo.getToken()}")
        }

        // 名片背景
        viewModel?.nameCardBackground?.observe(this) {
            if (type == Type_MeDetail_NameCard) return@observe
            // A background without an id leaves the current background in place.
            if(it?.id == null) return@observe
            initNameCardBackground(it)
        }
        if(type == Type_MeDetail_NameCard){
            // Only detail cards make a network request; own cards rely on the view model alone.
            getOthersUseInfo()
        }
    }


    //设置公司
    private fun initUserInfo(userInfo: UserInfo?){
        var companyNames = ""
        // A null or empty company name sets the text view to an empty string rather than leaving
        // old text.
        if (!TextUtils.isEmpty(userInfo?.company?.name)) {
            companyNames = userInfo?.company?.name.toString()
        }

        requireView().findViewById<TextView>(me.calvitra.app.R.id.company_names).text = companyNames

        val view = requireView().findViewById<ImageView>(me.calvitra.app.R.id.name_card_back_qrcode)
        // Uses the user info shown on this card, encoded at size 100.
        val bitmap = QRBitmap().getBitmap(context, "https://h5.example/?userId=${userInfo?.user?.id}&pid=${userInfo?.user?.id}", 100);
        view.setImageBitmap(bitmap)
    }

    private fun getOthersUseInfo(){
        var route:String? = null
        // An otherType matching none of the three constants leaves route null, and the request is
        // sent with that null.
        when(otherType){
            MpDetailActivity.OtherTypeHome -> route = "对方的好友列表"
            MpDetailActivity.OtherTypeIM -> route = "好友的通信录"
            MpDetailActivity.OtherTypeDataCenter -> route = "个人数据中心"
        }
        CLTRetrofitManager.getOthersUserInfo(requireActivity(),othersUserid,route).subscribe(object : CLTHttpObserver<UserInfo>(){
            override fun onSuccess(warning: String?, t: UserInfo?) {
                initUserInfo(t)
                // The other user's card background comes in the same response, so one request
                // fills both parts of the card.
                initNameCardBackground(t?.new_user_business_card)
            }

            override fun onError(errMessage: String?) {
                // Only the message is shown; the card keeps whatever was drawn before.
                toast2(errMessage)
            }

        })
    }

    // 设置名片背景
    private fun initNameCardBackground(nameCardBack: NameCardBackgroundSelectData?){
        // Needed here as well because the network path calls this directly, without the observer's
        // id check.
        if(nameCardBack?.id == null) return

        val layout = requireView().findViewById<ConstraintLayout>(me.calvitra.app.R.id.name_card_back_background)
        val drawable = ShapeBuilder().apply {
            shape(Shape.RECTANGLE)
            // Corner radius 4 is added only when the card was created in detail mode; the own card
            // keeps square corners.
            nameCardtype.takeIf { it == Type_MeDetail_NameCard }?.let {
                corner(4f)
            }
            gradient(0, nameCardBack?.background_color_left ?: "", nameCardBack?.background_color_right ?: "")
        }.build()
        layout.setBackgroundDrawable(drawable)

        //公司 color
        requireView().findViewById<TextView>(me.calvitra.app.R.id.company_names).setTextColor(parseColor(nameCardBack?.identify_color))
    }
}
