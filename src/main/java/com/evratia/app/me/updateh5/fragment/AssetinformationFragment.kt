/*
 * Shows a user's real-estate and vehicle lists in two EmptyRecyclerViews and reloads each from the
 * server. initData must run first: it creates both adapters and then fetches both lists, whose
 * success callbacks write into those lateinit adapters. Tapping a list entry opens the matching
 * edit screen with that entry, and tapping a section heading opens it with none; both go through
 * one result launcher. When that screen returns result code 14, only the real-estate list is
 * fetched again, and code 15 refetches only the vehicle list.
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
import com.evratia.app.me.update.UpdateCarActivity
import com.evratia.app.me.update.UpdateRealActivity
import com.evratia.app.me.updateh5.adapter.EmptyAdapter
import com.evratia.app.me.updateh5.adapter.MpCarproductionAdapter
import com.evratia.app.me.updateh5.adapter.MpRealestateAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserCarproduction
import com.evratia.main.net.bean.userinfo.UserRealestate

import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_core.ui.recyclerview.EmptyRecyclerView
import me.calvitra.lib_core_ktx.toast2

class AssetinformationFragment : BaseFragment() {
    private lateinit var emptyRAdapter: EmptyAdapter
    private lateinit var realAdapter: MpRealestateAdapter
    private lateinit var emptyCAdapter: EmptyAdapter
    private lateinit var carAdapter: MpCarproductionAdapter
    private var mDatas: ArrayList<UserCarproduction.Lists> = arrayListOf()
    override fun onCreate() {}

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.fragment_asset_information, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<EmptyRecyclerView>(R.id.real_estate_rec).layoutManager = LinearLayoutManager(requireContext())
        // The click callback forwards its item to UpdateRealActivity and ignores the first
        // argument.
        realAdapter = MpRealestateAdapter { _, item ->
            UpdateRealActivity.start(requireContext(), startActivity, item)
        }
        // The tip says there is no real-estate information yet and asks the user to add some.
        emptyRAdapter = EmptyAdapter()
        emptyRAdapter.setTipContent("暂无房产信息,请添加")
        requireView().findViewById<EmptyRecyclerView>(R.id.real_estate_rec).emptyAdapter = emptyRAdapter
        requireView().findViewById<EmptyRecyclerView>(R.id.real_estate_rec).adapter = realAdapter

        carAdapter = MpCarproductionAdapter { _, item ->
            UpdateCarActivity.start(requireContext(), startActivity, item)
        }
        requireView().findViewById<EmptyRecyclerView>(R.id.car_production_rec).layoutManager = LinearLayoutManager(requireContext())
        emptyCAdapter = EmptyAdapter()
        emptyCAdapter.setTipContent("暂无车产信息,请添加")
        requireView().findViewById<EmptyRecyclerView>(R.id.car_production_rec).emptyAdapter = emptyCAdapter
        requireView().findViewById<EmptyRecyclerView>(R.id.car_production_rec).adapter = carAdapter

        // The headings open the edit screens without an entry, for adding a new one.
        requireView().findViewById<TextView>(R.id.real_estate).setOnClickListener {
            UpdateRealActivity.start(requireContext(), startActivity)
        }
        requireView().findViewById<TextView>(R.id.car_production).setOnClickListener {
            UpdateCarActivity.start(requireContext(), startActivity)
        }
        //获取数据
        getRealestateData()
        getCarproductioneData()
    }

    /**
     * This is registered as a property initializer, so it exists from construction, which the
     * Activity Result API needs before the fragment starts. Any result code other than 14 or 15
     * refreshes nothing.
     */
    private val startActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == 14) {
            //更新房产列表
            //获取数据
            getRealestateData()

        } else if (it.resultCode == 15) {
            //更新车产列表
            //获取数据
            getCarproductioneData()
        }
    }


    /**
     * Fetches the vehicle list and hands its non-null entries to carAdapter; a null response or
     * null list reaches setData as null. On error the message is shown as a toast and the list
     * stays as it was.
     */
    private fun getCarproductioneData() {
        CLTRetrofitManager.getCarproductioneData(this, null)
            .subscribe(object : CLTHttpObserver<UserCarproduction>() {
                override fun onSuccess(warning: String?, t: UserCarproduction?) {
                    carAdapter.setData(t?.lists?.filterNotNull())
                }

                override fun onError(errMessage: String?) {
                    this.toast2(errMessage)
                }
            })

    }

    /**
     * Follows the same pattern for real estate, except that the list is copied to a mutable list
     * without dropping null entries.
     */
    private fun getRealestateData() {
        CLTRetrofitManager.getRealestateData(this)
            .subscribe(object : CLTHttpObserver<UserRealestate>() {
                override fun onSuccess(warning: String?, t: UserRealestate?) {
                    realAdapter.setData(t?.lists?.toMutableList())
                }

                override fun onError(errMessage: String?) {
                    this.toast2(errMessage)
                }
            })
    }


}
