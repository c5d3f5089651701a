/*
 * Shows a screen with a vertical list backed by MyAudioAdapter. onCreate inflates the layout, then
 * initView sets up the list's layout manager and adapter, and after that initData runs. Other
 * screens open it through the companion start helper.
 */
package com.evratia.app.me.my_audio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.my_audio.adapter.MyAudioAdapter
import kotlinx.android.synthetic.main.activity_my_audio.*
import me.calvitra.lib_base.common.BaseActivity

class MyAudioActivity : BaseActivity() {

    private lateinit var adapter: MyAudioAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_audio)

        initView()
        initData()
    }

    private fun initView() {

        my_audio_rec.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // adapter is lateinit, so it must be assigned before anything reads it; onCreate calls
        // initView before initData, so it exists by then.
        adapter = MyAudioAdapter()

        my_audio_rec.adapter = adapter

    }

    private fun initData() {

    }

    companion object {
        /**
         * Builds an explicit Intent from the caller's context and starts this activity with no
         * extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MyAudioActivity::class.java))
        }
    }
}
