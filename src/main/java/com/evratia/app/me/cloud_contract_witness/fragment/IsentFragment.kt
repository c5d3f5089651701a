/*
 * Fills one list tab from a CloudcontractModel and opens BasicInformationActivity when a matching
 * row is tapped. onCreate takes the model from the activity's ViewModelStore, so the sibling
 * fragments in the same activity share one instance. initView inflates the layout. initData then
 * builds the adapter, attaches it and loads viewModel.isentsMore.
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
import com.evratia.app.me.cloud_contract_witness.adapter.InsertAdapter

import me.calvitra.lib_base.common.BaseFragment

class IsentFragment : BaseFragment() {
    private lateinit var viewModel: CloudcontractModel
    private lateinit var isentdapter: InsertAdapter
    override fun onCreate() {
        // The activity is the owner, not this fragment, so the model outlives this fragment's own
        // lifecycle and its data is shared across tabs.
        viewModel = ViewModelProvider(requireActivity() as ViewModelStoreOwner, ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(
            CloudcontractModel::class.java)
    }

    /**
     * 转为视图
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.fragment_i_sent, container, false)
    }

    override fun initData(bundle: Bundle?) {
        // Rows are matched on the exact text of the tapped item's second value. Any text other
        // than the single literal below falls through and does nothing.
        isentdapter=InsertAdapter{position,item->
            when(item.second){
                "职业经历见证"->{
                    BasicInformationActivity.start(requireContext())
                }
            }
        }
        // requireView throws if no view exists, so initData must run after initView's view has
        // been created.
        requireView().findViewById<RecyclerView>(me.calvitra.app.R.id.isent_rec).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(me.calvitra.app.R.id.isent_rec).adapter=isentdapter
        // The adapter starts empty; rows appear only once this list is handed over.
        isentdapter.setData(viewModel.isentsMore)
    }
}
