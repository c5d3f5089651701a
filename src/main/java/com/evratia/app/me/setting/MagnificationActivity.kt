/*
 * Shows and toggles one on/off setting stored on the server, where status 0 means open and 1 means
 * closed. On create it fetches the current status and shows whichever of hide_parent or
 * public_parent matches it. Tapping the shown container flips isOpen, redraws the views and sends
 * the new status. isOpen is shared by the fetch, both click handlers and the error rollback, so a
 * tap before the fetch returns acts on the default false.
 */
package com.evratia.app.me.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.evratia.R
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core_ktx.toast2

class MagnificationActivity : BaseActivity() {
    companion object{
        fun start(context: Context) {
            context.startActivity(Intent(context, MagnificationActivity::class.java))
        }
    }
    private var isOpen:Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_magnification)
        initDate()
    }

    private fun initDate() {
        getMessagenotificationData()
        findViewById<ConstraintLayout>(R.id.hide_parent).setOnClickListener {
            isOpen = !isOpen
            // The view changes before the server replies. onError shows a toast and restores the
            // previous state.
            updateView(isOpen)
            // Open is sent as 0 and closed as 1, the same mapping the fetch reads.
            getUpdateData(if(isOpen) 0 else 1)
        }
        findViewById<ConstraintLayout>(R.id.public_parent).setOnClickListener {
            isOpen = !isOpen
            updateView(isOpen)
            getUpdateData(if(isOpen) 0 else 1)
        }
    }
    /**
     * Exactly one container is visible at a time; INVISIBLE keeps the hidden one's layout space.
     */
    fun updateView(isOpen: Boolean){
        if(isOpen){
            findViewById<ConstraintLayout>(R.id.hide_parent)?.visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.public_parent)?.visibility = View.VISIBLE
        }else{
            findViewById<ConstraintLayout>(R.id.hide_parent)?.visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.public_parent)?.visibility = View.INVISIBLE
        }
    }
    private fun getMessagenotificationData(){
        CLTRetrofitManager.getMessagenotificationData(this)
            .subscribe(object : CLTHttpObserver<Int>(){
                override fun onError(errMessage: String?) {
                    toast2(errMessage)
                }

                override fun onSuccess(warning: String?, t: Int?) {
                    // Any other value, including null, leaves isOpen as it was, but the views are
                    // still redrawn.
                    if (t != null && t == 0) {
                        isOpen = true
                    }else if(t != null && t == 1){
                        isOpen = false
                    }
                    updateView(isOpen)
                }
            })
    }
    private fun getUpdateData(status:Int?){
        CLTRetrofitManager.getUpdateData(this,status)
            .subscribe(object :CLTHttpObserver<Any>(){
                override fun onError(errMessage: String?) {
                    toast2(errMessage)
                    // status names the state that was just requested, so the opposite state is
                    // restored. For example, a tap from open sends 1, and on error isOpen becomes
                    // true again.
                    isOpen = status == 1
                    updateView(isOpen)
                }

                override fun onSuccess(warning: String?, t: Any?) {

                }
            })
    }
}
