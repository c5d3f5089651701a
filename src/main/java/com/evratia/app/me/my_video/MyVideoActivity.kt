/*
 * Shows a video list screen with a toolbar. onCreate inflates the layout, then initView sets the
 * toolbar title and a right-hand button. That button's text takes the theme accent colour and
 * shows a toast when tapped. initView also attaches a vertical list driven by MyVideoAdapter. The
 * companion start helper opens the screen from any context.
 */
package com.evratia.app.me.my_video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.my_video.adapter.MyVideoAdapter
import kotlinx.android.synthetic.main.activity_me_my_video.*
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_common_ui.toolbar.OnToolBarCallback
import me.calvitra.lib_core.app.color.ColorManager
import me.calvitra.lib_core_ktx.toast

class MyVideoActivity : BaseActivity() {

    private lateinit var adapter: MyVideoAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me_my_video)

        initView()
        initData()
    }

    private fun initView() {
        my_video_toolbar.setTitle("我的视频")
        my_video_toolbar.setRText("发布")
        // The toolbar's right-hand text view is found by its ui_toolbar_rtext id inside the
        // toolbar layout, then tinted with the accent colour from ColorManager.
        my_video_toolbar.findViewById<TextView>(R.id.ui_toolbar_rtext)
            .setTextColor(ColorManager(this).getColorAccent())
        // Tapping the right-hand button shows a toast with the same label as the button; nothing
        // else happens here.
        my_video_toolbar.setOnToolBarCallback(object : OnToolBarCallback {
            override fun onRightButton() {
                toast("发布")
            }
        })

        my_video_rec.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Assigned before initData runs, since the lateinit field throws if it is read while
        // unset.
        adapter = MyVideoAdapter()
        my_video_rec.adapter = adapter
    }

    private fun initData() {


    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyVideoActivity::class.java))
        }
    }
}
