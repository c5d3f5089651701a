/*
 * Shows a two-column grid of videos whose list comes from the MpDetailModel held by the host
 * activity. onCreate fetches the model, and initData binds the grid.
 */
package com.evratia.app.me.mp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.evratia.R
import com.evratia.app.me.mp.MpDetailModel
import com.evratia.app.me.mp.adapter.MpVideoAdapter
import kotlinx.android.synthetic.main.fragment_video.view.*
import me.calvitra.lib_base.common.BaseFragment

class VideoFragment : BaseFragment() {
    private lateinit var viewModel: MpDetailModel
    private lateinit var mpVideoAdapter: MpVideoAdapter
    override fun onCreate() {
        // The model is scoped to the activity, so every fragment that asks for it this way in the
        // same activity gets the same instance.
        viewModel = ViewModelProvider(requireActivity(),
                ViewModelProvider.AndroidViewModelFactory(requireActivity().application))
                .get(MpDetailModel::class.java)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.fragment_video, container, false)
    }
    override fun initData(savedInstanceState: Bundle?) {
        initView()
    }
    private fun initView() {
        view!!.video_rec.layoutManager = GridLayoutManager(requireContext(),2)
        mpVideoAdapter = MpVideoAdapter()
        view!!.video_rec.adapter = mpVideoAdapter
        // Passes whatever videoSelectData holds when initData runs; nothing here observes later
        // changes to it.
        mpVideoAdapter.setData(viewModel.videoSelectData)
    }
}
