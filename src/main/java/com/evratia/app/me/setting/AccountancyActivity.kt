/*
 * Shows account settings: the nickname, a masked phone number, and rows that open the profile and
 * password screens. User info comes from MainViewModel scoped to MainActivity.instance, so this
 * screen shares that activity's data. When there is no instance, mpViewModel stays null and the
 * labels are never filled.
 */
package com.evratia.app.me.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.evratia.R
import com.evratia.app.me.update.UpdateMpActivity
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import me.calvitra.lib_base.common.BaseActivity

class AccountancyActivity : BaseActivity() {

    private var mpViewModel: MainViewModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (MainActivity.instance != null)
            mpViewModel = ViewModelProvider(MainActivity.instance!!,
                ViewModelProvider.AndroidViewModelFactory(application)).get(
                MainViewModel::class.java
            )
        setContentView(R.layout.activity_accountancy)
        initView()
        initData()
    }

    private fun initView() {
        // The nickname row and the phone row both open UpdateMpActivity, and the password row
        // opens SetpwdActivity.
        findViewById<ConstraintLayout>(me.calvitra.app.R.id.accountancy_nknamename_parent).setOnClickListener {
            UpdateMpActivity.start(this)
        }

        findViewById<ConstraintLayout>(me.calvitra.app.R.id.accountancy_phoneone_parent).setOnClickListener {
            UpdateMpActivity.start(this)
        }

        findViewById<ConstraintLayout>(me.calvitra.app.R.id.accountancy_pwd).setOnClickListener {
            SetpwdActivity.start(this)
        }
    }

    private fun initData() {
        mpViewModel?.userInfo?.observe(this) {
            findViewById<TextView>(me.calvitra.app.R.id.accountancy_nkname).text = it.user?.nickname
            val phone = it.user?.phone
            // Keeps the first three characters and everything after the seventh, with four
            // asterisks between them, so 13812345678 becomes 138****5678. A null phone shows an
            // empty label.
            findViewById<TextView>(me.calvitra.app.R.id.accountancy_phone).text = if (phone == null) "" else "${phone.take(3)}****${phone.drop(7)}"
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AccountancyActivity::class.java))
        }
    }

}
