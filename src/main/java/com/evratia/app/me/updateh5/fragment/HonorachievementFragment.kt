/*
 * Shows the user's major achievements and personal honors in two EmptyRecyclerViews, each paired
 * with an EmptyAdapter that carries a tip text. initData fills the lateinit adapter fields, hooks
 * up the edit screens and then fetches both lists through CLTRetrofitManager. Each successful
 * response is pushed into its adapter, and each failure only toasts the message. The item
 * callbacks and the two header views open edit activities through one shared launcher, and the
 * result code decides which list is reloaded. Fetches and launcher callbacks touch the adapters,
 * so they must run after initData.
 */
package com.evratia.app.me.updateh5.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager

import com.evratia.R
import com.evratia.app.me.update.UpdateMajorActivity
import com.evratia.app.me.update.UpdatePersonalActivity
import com.evratia.app.me.updateh5.adapter.EmptyAdapter
import com.evratia.app.me.updateh5.adapter.MpHonorAdapter
import com.evratia.app.me.updateh5.adapter.MpMajorAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserAchievement
import com.evratia.main.net.bean.userinfo.UserHonor

import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_core.ui.recyclerview.EmptyRecyclerView
import me.calvitra.lib_core_ktx.toast2

class HonorachievementFragment : BaseFragment() {
    private lateinit var majorAdapter : MpMajorAdapter
    private lateinit var honordapter : MpHonorAdapter
    private lateinit var emptyMAdapter : EmptyAdapter
    private lateinit var emptyHAdapter : EmptyAdapter

    // Result code 12 reloads the honors, 13 reloads the achievements
    private val startActivity = this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == 12) getHonorData()
        else if (it.resultCode == 13) getAchievementData()
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View = inflater.inflate(R.layout.fragment_honor_achievement, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<EmptyRecyclerView>(R.id.update_major_achievements).run {
            layoutManager = LinearLayoutManager(requireContext())
            // The adapter hands over the item's data, and launching through the shared launcher is
            // what lets a save come back as a reload.
            majorAdapter = MpMajorAdapter { position, datas -> UpdateMajorActivity.start(requireContext(), startActivity, datas) }
            emptyMAdapter = EmptyAdapter()
            emptyMAdapter.setTipContent("暂无主要成就,请添加")
            emptyAdapter = emptyMAdapter
            adapter = majorAdapter
        }

        requireView().findViewById<EmptyRecyclerView>(R.id.update_honor).run {
            layoutManager = LinearLayoutManager(requireContext())
            honordapter = MpHonorAdapter { position, datas -> UpdatePersonalActivity.start(requireContext(), startActivity, datas) }
            emptyHAdapter = EmptyAdapter()
            emptyHAdapter.setTipContent("暂无个人荣誉,请添加")
            emptyAdapter = emptyHAdapter
            adapter = honordapter
        }

        // Opens the edit screen with no entry passed, unlike the item callbacks above.
        requireView().findViewById<TextView>(R.id.personal_honor).setOnClickListener {
            UpdatePersonalActivity.start(requireContext(), startActivity)
        }

        requireView().findViewById<TextView>(R.id.major_achievements).setOnClickListener {
            UpdateMajorActivity.start(requireContext(), startActivity)
        }

        // Both requests are started together and may finish in either order, since each one
        // updates only its own adapter.
        getAchievementData()
        getHonorData()
    }

    override fun onCreate() {

    }

    private fun getHonorData(){
        CLTRetrofitManager.getHonorData(this).subscribe(object : CLTHttpObserver<UserHonor>(){
            override fun onSuccess(warning: String?, data: UserHonor?) {
                // A null body yields a null lists, which is handed to setData unchanged.
                honordapter.setData(data?.lists)
            }

            override fun onError(errMessage: String?) {
                // On failure the adapter keeps whatever it showed before.
                toast2(errMessage)
            }
        })
    }

    private fun getAchievementData(){
        CLTRetrofitManager.getAchievementData(this, null).subscribe(object : CLTHttpObserver<UserAchievement>(){
            override fun onSuccess(warning: String?, data: UserAchievement?) {
                // Null entries are dropped, so [a, null, b] becomes [a, b]; a null lists stays
                // null.
                majorAdapter.setData(data?.lists?.filterNotNull())
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }
}
