/*
 * Decides whether the login screen is needed: if both a mingPianUrl and a token are already stored
 * it forwards to MainActivity and finishes, otherwise it gives the view model a Timer and, on
 * first install, shows an agreement dialog. onCreate builds the view model before the layout, then
 * runs initView and initData in that order. initData requests the base URLs and copies four of
 * them into CLTBaseUrlConfig. The dialog's buttons and links report back through
 * viewModel.agreement and CLTWebViewActivity.
 */
package com.evratia.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider

import com.evratia.R
import com.evratia.main.MainActivity
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.BaseUrl
import com.evratia.main.widget.CLTWebViewActivity

import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.data.StringManager
import me.calvitra.lib_core.date.Timer
import me.calvitra.lib_core.ui.dialog.Dialog
import me.calvitra.lib_core_ktx.toast

class LoginActivity: BaseActivity() {
    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets this be launched from a Context that is not an Activity,
         * such as the application context.
         */
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    private lateinit var viewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The AndroidViewModelFactory is needed because LoginViewModel takes the Application in
        // its constructor; the provider is scoped to this activity, so the same instance survives
        // configuration changes.
        val viewModelProvider = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
        viewModel = viewModelProvider.get(LoginViewModel::class.java)
        setContentView(R.layout.activity_login)
        initView()
        initData()
    }

    private fun initView() {
        // Login is skipped only when both values are non-empty; mingPianUrl is filled by
        // initData's success callback on an earlier launch.
        if (!CLTBaseUrlConfig.mingPianUrl.isNullOrEmpty() && !CLTUserInfo.token.isNullOrEmpty()) {
            startActivity(Intent(this@LoginActivity, MainActivity::class.java))
            finish()
            // This return leaves only initView, so onCreate still calls initData after finish().
            return
        }

        // The timer is attached only on the login path; until then startCountDown does nothing
        // because timer is null.
        viewModel.timer = Timer(this)

        if (CLTUserInfo.isFirstInstall) {
            agreementDialog()
            // The flag is cleared as soon as the dialog is shown, so it appears once whichever
            // button is pressed later.
            CLTUserInfo.isFirstInstall = false
        }
    }

    private fun initData() {
        CLTRetrofitManager
            .getBaseUrl(this)
            .subscribe(object : CLTHttpObserver<BaseUrl?>() {
                override fun onSuccess(warning: String?, t: BaseUrl?) {
                    // A null response or missing field stores an empty string, which keeps the
                    // mingPianUrl check in initView from passing.
                    CLTBaseUrlConfig.fileUrl = t?.tranurl ?: ""
                    CLTBaseUrlConfig.chengLiaoMaiUrl = t?.marketin ?: ""
                    CLTBaseUrlConfig.mingPianUrl = t?.mp ?: ""
                    CLTBaseUrlConfig.cityMingPianUrl = t?.citymp ?: ""
                }

                override fun onError(errMessage: String?) {
                    toast(errMessage)
                }
            })
    }

    /**
     * Kept as a field so the button listeners can dismiss the dialog; it stays null until
     * agreementDialog() builds it.
     */
    private var agreementDialog: AlertDialog? = null
    private fun agreementDialog() {
        val context = this@LoginActivity
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null, false)
        val cancelView: TextView = view.findViewById(R.id.dialog_agreement_cancel)
        val okView: TextView = view.findViewById(R.id.dialog_agreement_ok)
        val contentView: TextView = view.findViewById(R.id.dialog_agreement_content)

        contentView.text = ""
        // Both buttons close the dialog and record the choice: cancel stores false, ok stores
        // true.
        cancelView.setOnClickListener {
            agreementDialog?.dismiss()
            viewModel.agreement.value = false
        }
        okView.setOnClickListener {
            agreementDialog?.dismiss()
            viewModel.agreement.value = true
        }

        StringManager.Text.setTextClickable(contentView)
        // Both bracketed phrases are colored with the opaque ARGB red 0xffcc0000, and each opens
        // its own page in CLTWebViewActivity.
        contentView.text = StringManager.Text("请您务必审慎阅读, 充分理解 \"用户协议\" 和 \"隐私政策\" 各条款, 包括但不限于: 为了向您提供即时通讯, 内容分享等服务, 我们需要收集您的设备信息, 操作日志等个人信息并管理您的授权. 您可以阅读 <用户协议> 和 <隐私政策> 了解详细信息. 如您同意, 请点击 \"同意\" 开始接受我们的服务.")
            .color("<用户协议>", 0xffcc0000.toInt())
            .color("<隐私政策>", 0xffcc0000.toInt())
            .click("<用户协议>") {
                CLTWebViewActivity.start(this@LoginActivity, "https://portal.example/Useragreement")
            }
            .click("<隐私政策>") {
                CLTWebViewActivity.start(this@LoginActivity, "https://portal.example/Privacyagreement")
            }.build()

        // The field is assigned before show(), so it is already set when either button listener
        // runs.
        agreementDialog = Dialog.instance().buildDialog(context, view, false)
        agreementDialog?.show()
    }

}
