/*
 * Opens a screen with a text field and a counter that tracks its length; onCreate inflates the
 * layout, then initView attaches the watcher.
 */
package com.evratia.app.me.mp.nvip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.evratia.R
import kotlinx.android.synthetic.main.video_picture_module.*
import me.calvitra.lib_base.common.BaseActivity

class VideopictureActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            // No intent flags are added, so the context must be an Activity.
            context.startActivity(Intent(context, VideopictureActivity::class.java))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_picture_module)
        initView()
    }
    private fun initView() {
        texe_num.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Only the after-change hook acts. It rebuilds the counter as length/100, so an
            // emptied field shows 0/100.
            override fun afterTextChanged(s: Editable?) {
                textnum.text = texe_num.text.length.toString()+"/"+100

            }
        })
    }
}
