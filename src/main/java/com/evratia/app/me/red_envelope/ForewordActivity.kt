package com.evratia.app.me.red_envelope

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.evratia.R
import com.evratia.app.me.red_envelope.adapter.FloristAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import kotlinx.android.synthetic.main.activity_redenvelope_flow.*
import me.calvitra.lib_base.common.BaseActivity

class ForewordActivity : BaseActivity() {
    private lateinit var adapter: FloristAdapter

    private lateinit var viewModel: RedViewModel
    /**
     * The ViewModel is retained across configuration changes, so Flowlist comes from the same
     * RedViewModel after rotation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel =
            ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
                RedViewModel::class.java
            )
        // flow_rec is only reachable after this layout is set, so all view setup follows it.
        setContentView(R.layout.activity_redenvelope_flow)
        flow_rec.layoutManager = FlexboxLayoutManager(this@ForewordActivity)
        adapter = FloristAdapter()
        flow_rec.adapter = adapter
        // Shows Flowlist as it stands now; no request is made from this screen.
        adapter.setData(viewModel.Flowlist)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    ForewordActivity::class.java
                )
            )
        }
    }
}
