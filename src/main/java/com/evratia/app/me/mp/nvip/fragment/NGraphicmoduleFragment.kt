/*
 * Shows the fragment_graphic_module layout and puts a list backed by a GraphicAdapter into
 * graphic_res. It also makes the graphic_module_module text open GraphicpictureActivity. All setup
 * happens in initData and reads the layout through requireView, which throws if no view has been
 * created.
 */
package com.evratia.app.me.mp.nvip.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.mp.nvip.GraphicpictureActivity
import com.evratia.app.me.mp.nvip.adapter.GraphicAdapter

import me.calvitra.lib_base.common.BaseFragment

class NGraphicmoduleFragment : BaseFragment() {
    override fun onCreate() {

    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_graphic_module, container, false)
        return view
    }

    /**
     * Assigned in initData; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mgraphicAdapter: GraphicAdapter
    override fun initData(savedInstanceState: Bundle?) {
        // LinearLayoutManager with only a context lays rows out vertically.
        requireView().findViewById<RecyclerView>(me.calvitra.app.R.id.graphic_res).layoutManager = LinearLayoutManager(requireContext())
        mgraphicAdapter = GraphicAdapter()
        requireView().findViewById<RecyclerView>(me.calvitra.app.R.id.graphic_res).adapter = mgraphicAdapter
        requireView().findViewById<TextView>(me.calvitra.app.R.id.graphic_module_module).setOnClickListener {
            GraphicpictureActivity.Companion.start(requireContext()) // 跳转
        }
    }
}
