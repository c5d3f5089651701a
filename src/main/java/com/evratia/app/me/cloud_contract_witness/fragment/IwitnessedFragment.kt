/*
 * Fills the witnessed-items tab from the activity-scoped CloudcontractModel and opens
 * BasicInformationActivity for one specific row. onCreate fetches the shared model. initView
 * inflates the tab layout. initData creates the adapter, sets a vertical LinearLayoutManager on
 * the RecyclerView and loads viewModel.iWitnessMore into it.
 */
package com.evratia.app.me.cloud_contract_witness.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.cloud_contract_witness.BasicInformationActivity
import com.evratia.app.me.cloud_contract_witness.CloudcontractModel
import com.evratia.app.me.cloud_contract_witness.adapter.IwitnessedAdapter

import me.calvitra.lib_base.common.BaseFragment

class IwitnessedFragment : BaseFragment() {
    private lateinit var viewModel: CloudcontractModel
    private lateinit var iwitnessadapter: IwitnessedAdapter
    override fun onCreate() {
        // Scoping to requireActivity means every fragment of this activity reads the same model
        // instance and the same lists.
        viewModel = ViewModelProvider(requireActivity() as ViewModelStoreOwner, ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(
            CloudcontractModel::class.java)
    }

    /**
     * 转为视图
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.fragment_i_witnessed, container, false)
    }

    override fun initData(bundle: Bundle?) {
        // Matches on the exact text of the tapped item's second value. A row is clickable in
        // effect only if its text equals this one literal character for character.
        iwitnessadapter=IwitnessedAdapter{position,item->
            when(item.second){
                "我见证了张三的基本信息"->{
                    BasicInformationActivity.start(requireContext())
                }
            }
        }
        // Uses requireView, which throws if the view is absent, so this must run after initView.
        requireView().findViewById<RecyclerView>(me.calvitra.app.R.id.iwitness_rec).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(me.calvitra.app.R.id.iwitness_rec).adapter=iwitnessadapter
        // The list is handed over once here. Later changes reach the screen only through another
        // setData call.
        iwitnessadapter.setData(viewModel.iWitnessMore)
    }
}
