/*
 * Shows the activity_joincompany screen and, when submitapplication is called, builds and shows a
 * dialog from activity_update_authority whose texts, visibility and colour are set in code.
 * Tapping the dialog's tis_update view dismisses the dialog and then finishes this activity, so
 * both close together.
 */
package com.evratia.app.me.business_card

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.evratia.R

import me.calvitra.app.R.id.tips2_title
import me.calvitra.app.R.id.tips_back
import me.calvitra.app.R.id.tips_content
import me.calvitra.app.R.id.tis_update
import me.calvitra.lib_base.common.BaseActivity

class JoincompanyActivity : BaseActivity() {
    companion object {
        /**
         * The Intent carries no new-task flag, so callers are expected to pass an Activity
         * context.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, JoincompanyActivity::class.java))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_joincompany)
        initView()

    }

    private fun initView()
    {

    }

    fun submitapplication(view: View) {
        // lateinit lets the click listener below capture alertDialog before it is assigned; a tap
        // can only arrive after show(), by which point it has been set.
        lateinit var alertDialog: AlertDialog
        val builder: AlertDialog.Builder
        val viewDialog =
            LayoutInflater.from(this).inflate(R.layout.activity_update_authority, null)
        viewDialog.findViewById<TextView>(tis_update).setOnClickListener {
            alertDialog.dismiss()
            finish()
        }
        val tips2Title = viewDialog.findViewById<TextView>(tips2_title)
        tips2Title.setVisibility(View.GONE)
        val tipsupdate = viewDialog.findViewById<TextView>(tis_update)
        tipsupdate.setText("返回")
        // 0xFFFF6C00 is an ARGB Long with full alpha; toInt() is needed because 4294929408 exceeds
        // Int.MAX_VALUE, and it wraps to -37888, which holds the same 32 bits.
        viewDialog.findViewById<TextView>(tis_update).setTextColor(0xFFFF6C00.toInt())
        val tipsBack = viewDialog.findViewById<TextView>(tips_back)
        tipsBack.setText("返回个人中心")
        val tipsContent = viewDialog.findViewById<TextView>(tips_content)
        tipsContent.setText("提交成功，企业管理员快马加鞭的\n审核！")
        // The builder is created only after every view inside viewDialog is configured, so the
        // dialog shows the final texts.
        builder = AlertDialog.Builder(this)
        builder.setView(viewDialog)
        alertDialog = builder.create()
        alertDialog.show()


    }
}
