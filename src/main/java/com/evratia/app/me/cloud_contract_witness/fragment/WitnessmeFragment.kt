/*
 * Shows a vertical list of witness entries from an activity-scoped CloudcontractModel and, when an
 * entry is tapped, opens the detail screen that matches its label. initData needs two things from
 * earlier steps: viewModel, which onCreate sets, and the view from initView, because it finds the
 * RecyclerView through requireView(). Labels are matched by exact string, so the list data and the
 * when branches must stay in step.
 */
package com.evratia.app.me.cloud_contract_witness.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.cloud_contract_witness.CloudcontractModel
import com.evratia.app.me.cloud_contract_witness.ProfessionActivity
import com.evratia.app.me.cloud_contract_witness.WorkdetailsActivity
import com.evratia.app.me.cloud_contract_witness.adapter.WitnessmeAdapter
import me.calvitra.lib_base.common.BaseFragment

class WitnessmeFragment : BaseFragment() {

    private lateinit var witnessadapter: WitnessmeAdapter
    private lateinit  var viewModel: CloudcontractModel

    override fun onCreate() {
        // The provider is scoped to the host activity, so any fragment of that activity that
        // requests CloudcontractModel this way gets the same instance and the same witnessmeMore
        // list.
        viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(CloudcontractModel::class.java)
    }

    override fun initView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        return layoutInflater.inflate(R.layout.fragment_witness_me, container, false)
    }



    override fun initData(savedInstanceState: Bundle?) {
        // The listener dispatches on item.second only and ignores position. A label that matches
        // no branch does nothing on tap, so changing a label in the model data quietly disables
        // its navigation. One label opens ProfessionActivity, and each of the others calls a
        // different WorkdetailsActivity entry point.
        witnessadapter = WitnessmeAdapter(listener = { position, item ->
            when(item.second){
                "王小明的主要成就见证" -> {
                    WorkdetailsActivity.startMajorachievements(requireContext())
                }
                "王小明的教育经历见证" -> {
                    WorkdetailsActivity.startEducationalexperience(requireContext())
                }
                "王小明的社交信息见证" -> {
                    WorkdetailsActivity.startSocialinformation(requireContext())
                }
                "王小明的职业经历见证" -> {
                    ProfessionActivity.start(requireContext())
                }
                "王小明的个人形象见证" -> {
                    WorkdetailsActivity.startPersonalimage(requireContext())
                }
                "王小明的个人荣誉见证" -> {
                    WorkdetailsActivity.startPersonalhonorInfo(requireContext())
                }
                "王小明的家乡信息见证" -> {
                    WorkdetailsActivity.startHometownInformation(requireContext())
                }
                "王小明的培训经历见证" -> {
                    WorkdetailsActivity.startTrainingexperience(requireContext())
                }
                "王小明的房产信息见证" -> {
                    WorkdetailsActivity.startRealestateInfo(requireContext())
                }
                "王小明的车产信息见证" -> {
                    WorkdetailsActivity.startFormCarInfo(requireContext())
                }
            }
        })
        // The layout manager is set before the adapter, so the list can lay out as soon as it has
        // data.
        requireView().findViewById<RecyclerView>(R.id.witness_rec).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.witness_rec).adapter = witnessadapter
        // The rows come from the shared view model. For a tap to do anything, each row's second
        // value must equal one of the strings in the when above.
        witnessadapter.setData(viewModel.witnessmeMore)

    }




}
