/*
 * Shows a profile detail page with a template list and a hometown card, for either the signed-in
 * user or another user. A type of 2 means another user: templates are requested with othersUserid,
 * and the hometown card is filled from a separate user-info request. For other types, templates
 * are the user's own and the card follows the userInfo LiveData shared through MainViewModel.
 * Arguments from instance are read in onCreate, the list and click handlers are set up in
 * initView, and requests are sent from initData.
 */
package com.evratia.app.me.mp.nvip.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.mp.MpDetailActivity
import com.evratia.app.me.mp.adapter.MpTemplateModelAdapter
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserInfo
import com.evratia.main.net.bean.userinfo.UserTemplatemanagement

import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_base.ui.expandable_textview.ExpandableTextView
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.toast2

class NDetailFragment : BaseFragment(){
    private lateinit var tempadapter: MpTemplateModelAdapter
    private var type: Int = 0
    private var othersUserid:Int? = null
    /**
     * Only a default; onCreate overwrites it with the bundle value.
     */
    private var otherType = 10

    companion object{
        /**
         * A null others is stored as 0, so onCreate reads othersUserid back as 0, not null. For
         * example, instance(2, null, 1) later requests templates and user info for ID 0.
         */
        fun instance(type:Int,others: Int?, otherType:Int) = NDetailFragment().apply{
            var bundle = Bundle()
            bundle.putInt("type",type)
            bundle.putInt("others",others ?: 0)
            bundle.putInt("otherType",otherType)
            arguments = bundle
        }
    }
    private var mpViewModel: MainViewModel? = null

    override fun onCreate() {
        arguments?.apply {
            type = getInt("type")
            othersUserid = getInt("others")
            otherType = getInt("otherType")
        }

        // The ViewModel is scoped to MainActivity, so this fragment sees the same userInfo as the
        // activity. If no MainActivity instance exists, mpViewModel stays null and the observer in
        // initView is never registered.
        MainActivity.instance?.run{
            mpViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(MainViewModel::class.java)
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view =  inflater.inflate(R.layout.fragment_detail_module, container, false)

        return view
    }

    /**
     * Order matters: initView creates tempadapter before initData starts the request whose success
     * callback fills it.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    //初始化Rec
    private fun initView() {
        requireView().findViewById<RecyclerView>(me.calvitra.app.R.id.modelrec).layoutManager = LinearLayoutManager(requireContext())
        tempadapter = MpTemplateModelAdapter()
        requireView().findViewById<RecyclerView>(me.calvitra.app.R.id.modelrec).adapter = tempadapter
        mpViewModel?.userInfo?.observe(this, object : Observer<UserInfo>{
            override fun onChanged(info: UserInfo?) {
                // For another user's page the card is filled by getOthersUseInfo, so the signed-in
                // user's info is ignored here.
                if (type == 2) return
                initUserInfoView(info)
            }
        })

        requireView().findViewById<TextView>(me.calvitra.app.R.id.view_all).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<ExpandableTextView>(me.calvitra.app.R.id.hometown_intro).action()
                // currentExpand holds the state before this click. Starting from false, the first
                // click shows the up icon with the collapse label, and the second restores the
                // down icon with the view-all label.
                if (!currentExpand){

                    requireView().findViewById<TextView>(me.calvitra.app.R.id.view_all).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.icon_me_mp_top,0)
                    requireView().findViewById<TextView>(me.calvitra.app.R.id.view_all).setText("收起")

                }else{
                    requireView().findViewById<TextView>(me.calvitra.app.R.id.view_all).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.icon_me_mp_down,0)
                    requireView().findViewById<TextView>(me.calvitra.app.R.id.view_all).setText("查看全部")
                }
                currentExpand = !currentExpand
            }
        })
    }

    //获取数据
    private fun initData() {
        getTemplatemanagementData()
        if (type == 2){ // 查询别人
            getOthersUseInfo()
        }
    }
    private var currentExpand = false
    private fun initUserInfoView(info: UserInfo?) {
        // A null name, like the fields below, falls back to an empty string.
        requireView().findViewById<TextView>(me.calvitra.app.R.id.hometown_area).text = info?.hometown?.addre?.name ?: ""
        requireView().findViewById<ExpandableTextView>(me.calvitra.app.R.id.hometown_intro).setContent(info?.hometown?.addre?.detailed?.intro?.intro?.getOrNull(0)?.value ?: "")
        requireView().findViewById<TextView>(me.calvitra.app.R.id.Address).text = info?.hometown?.address ?: ""
        // The card is made visible first so that a later update with data can show a card an
        // earlier empty update hid.
        requireView().findViewById<ConstraintLayout>(me.calvitra.app.R.id.hometown).visibility = View.VISIBLE
        // The card is hidden when name, pic and code are all null or empty. Any one of them keeps
        // it shown unless is_public is 0.
        if (TextUtils.isEmpty(info?.hometown?.addre?.name) && TextUtils.isEmpty(info?.hometown?.pic) && TextUtils.isEmpty(info?.hometown?.code)){
            gone(requireView().findViewById<ConstraintLayout>(me.calvitra.app.R.id.hometown))
        }
        requireView().findViewById<ConstraintLayout>(me.calvitra.app.R.id.city_card).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // A missing code is sent as 0 in the page query, together with the current token.
                com.evratia.main.widget.CLTWebViewActivity.start(requireContext(), "https://hometown.example/?code=${info?.hometown?.code ?: 0}&token=${CLTUserInfo.token}")
            }
        })
        if (info?.hometown?.is_public == 0) {
            gone(requireView().findViewById<ConstraintLayout>(me.calvitra.app.R.id.hometown))
        }
    }

    //请求模板数据
    private fun getTemplatemanagementData(){
        // Null asks for the signed-in user's templates; only type 2 passes the other user's ID.
        val other = if (type == 2) othersUserid else null
        CLTRetrofitManager.getTemplatemanagementData(this, other).subscribe(object : CLTHttpObserver<List<UserTemplatemanagement>>(){
            override fun onSuccess(warning: String?, t: List<UserTemplatemanagement>?) {
                tempadapter.setData(t)
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    private fun getOthersUseInfo(){
        // Translates otherType into a route label sent with the request; any unmatched value sends
        // null.
        val route = when(otherType){
            MpDetailActivity.OtherTypeHome -> "对方的好友列表"
            MpDetailActivity.OtherTypeIM -> "好友的通信录"
            MpDetailActivity.OtherTypeDataCenter -> "个人数据中心"
            else -> null
        }
        CLTRetrofitManager.getOthersUserInfo(requireActivity(),othersUserid,route).subscribe(object : CLTHttpObserver<UserInfo>(){
            override fun onSuccess(warning: String?, t: UserInfo?) {
                // The response can arrive after the view is destroyed, where requireView in
                // initUserInfoView would throw, so the result is dropped.
                if (view == null) return
                initUserInfoView(t)
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }
}
