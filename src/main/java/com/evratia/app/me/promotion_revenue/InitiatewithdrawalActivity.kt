/*
 * Runs a two-step withdrawal confirmation. txapplication shows a dialog whose amount and day range
 * are coloured, and its confirm button dismisses that dialog and calls determine. determine then
 * shows a second dialog with the transparent style, and tapping its panel closes the activity.
 * Only the first dialog is kept in a field, so the confirm handler can dismiss it; the second is
 * created and shown without a reference.
 */
package com.evratia.app.me.promotion_revenue

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.evratia.R
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.data.StringManager

class InitiatewithdrawalActivity : BaseActivity() {

    /**
     * Set only in txapplication. It is null until then, so the safe calls do nothing before the
     * first dialog exists.
     */
    private var dialog : AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_initiate_withdrawal)
    }

    /**
     * The View parameter is never read.
     */
    fun txapplication(view: View){
        val tips = LayoutInflater.from(this).inflate(R.layout.item_tx, null)
        // The back text finishes the whole activity instead of only dismissing the dialog.
        tips.findViewById<TextView>(me.calvitra.app.R.id.tips_back).setOnClickListener { finish() }
        tips.findViewById<TextView>(me.calvitra.app.R.id.determine).setOnClickListener {
            dialog?.dismiss()
            determine()
        }
        val text = tips.findViewById<TextView>(me.calvitra.app.R.id.tips_content)
        // Each color call pairs a substring of the sentence with an ARGB colour, here the amount
        // and the working-day range.
        text.text = StringManager.Text("确认要提现100.00元，确认后1-3个工作日通过微信服务号下发给您；请留意微信红包！")
            .color("100.00元", 0xFFFF6C00.toInt()).color("1-3个", 0xFFFF6C00.toInt()).build()

        val builder = AlertDialog.Builder(this)
        builder.setView(tips)
        dialog = builder.create()
        dialog?.show()
    }

    fun determine(){
        val view = LayoutInflater.from(this).inflate(R.layout.item_determine,null)
        // Tapping the success panel ends the activity without dismissing this dialog first.
        view.findViewById<ConstraintLayout>(me.calvitra.app.R.id.successful_application).setOnClickListener {
            finish()
        }
        val text = view.findViewById<TextView>(me.calvitra.app.R.id.determine_conent)
        text.text = StringManager.Text("系统将在3-5个工作日进行审核并结算").color("3-5个工作日",0xFFEF4A2E.toInt()).build()
        val builder = AlertDialog.Builder(this, R.style.Core_Transparent_Dialog)
        builder.setView(view)
        builder.create().show()
    }

    companion object {
        fun start(context: Context){
            context.startActivity(Intent(context, InitiatewithdrawalActivity::class.java))
        }
    }
}
