/*
 * Shows the photos held by the activity's MpDetailModel in a two-column grid. The model is fetched
 * in onCreate and scoped to the activity, so this fragment reads the same instance as the hosting
 * activity and its other fragments use. initData then builds the grid.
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
import com.evratia.app.me.mp.adapter.MpPhotoAdapter

import kotlinx.android.synthetic.main.fragment_photo.*

import me.calvitra.lib_base.common.BaseFragment

/**
 * 相册
 */
class PhotoFragment : BaseFragment() {
    private lateinit var mpPhotoAdapter: MpPhotoAdapter
    private lateinit var viewModel: MpDetailModel

    override fun onCreate() {
        viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(MpDetailModel::class.java)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_photo, container, false)
        return view
    }

    override fun initData(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        photo_rec.layoutManager=GridLayoutManager(requireContext(),2)
        mpPhotoAdapter = MpPhotoAdapter()
        photo_rec.adapter=mpPhotoAdapter
        // The adapter receives photoSelectData only once here. Later changes to that field do not
        // appear unless setData is called again.
        mpPhotoAdapter.setData(viewModel.photoSelectData)
    }
}
