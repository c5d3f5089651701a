/*
 * Shows the fragment_audio_module layout and makes its audio_module_module text open
 * AudiopictureActivity when tapped; onCreate does nothing.
 */
package com.evratia.app.me.mp.nvip.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evratia.R
import com.evratia.app.me.mp.nvip.AudiopictureActivity

import me.calvitra.lib_base.common.BaseFragment

class NAudiomoduleFragment : BaseFragment() {
    override fun onCreate() {

    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_audio_module, container, false)
        return view
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The activity is started with the fragment's context at click time; requireContext throws
        // if the fragment is no longer attached by then.
        requireView().findViewById<TextView>(me.calvitra.app.R.id.audio_module_module).setOnClickListener{
            AudiopictureActivity.Companion.start(requireContext())
        }
    }
}
