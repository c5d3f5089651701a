/*
 * Shows the video template layout and makes its one video entry open VideopictureActivity;
 * onCreate does nothing, and the listener is set in initData, once the view from initView exists
 * so requireView succeeds.
 */
package com.evratia.app.me.mp.nvip.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evratia.R
import com.evratia.app.me.mp.nvip.VideopictureActivity
import me.calvitra.lib_base.common.BaseFragment

class NVideomoduleFragment : BaseFragment() {
    override fun onCreate() {
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_video_module, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.video_picture_module).setOnClickListener {
            VideopictureActivity.start(requireContext())
        }
    }

}
