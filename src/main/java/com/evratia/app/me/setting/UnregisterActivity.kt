/*
 * Shows the account-cancellation screen. A tap on the main button sets the view model's unregister
 * state to 1 and opens a confirmation dialog. An observer on that state swaps the button's text
 * and background to the matching register entry. A separate text view opens a notice dialog. Both
 * dialogs are stored in the one dialog field, which each close button dismisses.
 */
package com.evratia.app.me.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.evratia.R
import com.google.android.material.button.MaterialButton

import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_common_ui.toolbar.ToolBarView

class UnregisterActivity : BaseActivity() {

    private lateinit var viewModel: SettingViewModel
    private lateinit var dialog: androidx.appcompat.app.AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this activity, so its state survives a configuration change,
        // but a newly started screen begins again at 0.
        viewModel = ViewModelProvider(this,ViewModelProvider.AndroidViewModelFactory(application)).get(SettingViewModel::class.java)
        setContentView(R.layout.activity_unregister)
        // initView must run after setContentView because it looks up views in that layout.
        initView()
    }

    //静态的跳转，简洁化
    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context,UnregisterActivity::class.java))
        }
    }

    private fun initView() {
        findViewById<ToolBarView>(me.calvitra.app.R.id.reset_pass_toolbar).setTitle("申请注销")
        // LiveData delivers its current value on observe, so the button shows register entry 0 at
        // once. After a tap, the value 1 shows entry 1.
        viewModel.unregister.observe(this, Observer {
            findViewById<MaterialButton>(me.calvitra.app.R.id.complats_succeed).setBackgroundResource(viewModel.register.get(it).second) //第几个按钮
            findViewById<MaterialButton>(me.calvitra.app.R.id.complats_succeed).text = viewModel.register.get(it).first
        })
        findViewById<MaterialButton>(me.calvitra.app.R.id.complats_succeed).setOnClickListener {
            applybtn()
        }
        findViewById<TextView>(me.calvitra.app.R.id.important).setOnClickListener {
            btn()
        }
    }

    //弹出温馨提示对话框
    private fun btn() {
        val inflate: View = LayoutInflater.from(this).inflate(R.layout.activity_important, null)
        // The listener reads dialog only when tapped, which is after the assignment below, so the
        // lateinit field is set by then.
        inflate.findViewById<Button>(me.calvitra.app.R.id.tips_finish).setOnClickListener {
            dialog.dismiss()
        }
        val builder = AlertDialog.Builder(this)
        builder.setView(inflate)
        builder.create()
        dialog = builder.show()
    }

    //标记为注销审核中，并弹出申请成功对话框
    private fun applybtn() {
        // Setting the value on the main thread calls the active observer straight away, so the
        // button changes before the dialog appears.
        viewModel.unregister.value = 1
        val inflate: View = LayoutInflater.from(this).inflate(R.layout.activity_tips_apply, null)
        inflate.findViewById<TextView>(me.calvitra.app.R.id.tips_apply_finish).setOnClickListener {
            dialog.dismiss()
        }
        val builder = AlertDialog.Builder(this)
        builder.setView(inflate)
        builder.create()
        dialog = builder.show()
    }
}
