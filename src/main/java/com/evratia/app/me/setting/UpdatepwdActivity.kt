/*
 * Screen for setting a login password or a payment password, with the mode picked by the "type"
 * extra. onCreate gets a LoginViewModel, inflates the layout and reads the mode, then initView
 * wires the views to the view model's LiveData. The countdown value drives the send-code button,
 * and passLook1 and passLook2 show or mask the two password fields. Tapping send-code starts a
 * 60-second countdown and requests an SMS code. Tapping confirm runs the matching submit path, and
 * in pay mode checkPayData must pass before the code and password are sent.
 */
package com.evratia.app.me.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.evratia.R
import com.evratia.app.login.LoginViewModel
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.google.android.material.button.MaterialButton

import me.calvitra.app.R as AppR
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.utils.canEdit
import me.calvitra.lib_common_ui.toolbar.ToolBarView
import me.calvitra.lib_core.date.Timer
import me.calvitra.lib_core_ktx.toast2

class UpdatepwdActivity : BaseActivity() {

    /**
     * Stays null until onCreate. Every branch below treats any value other than TypePay, including
     * an unknown number, as login mode.
     */
    private var type: Int? = null

    /**
     * Assigned in onCreate before initView reads it, so initView must not run earlier.
     */
    private lateinit var viewModel: LoginViewModel

    companion object {
        //设置登录密码 1  设置支付密码 2
        const val TypeNormal = 1
        const val TypePay = 2

        /**
         * Both launchers put the same "type" key that onCreate reads. onCreate defaults to
         * TypeNormal, so an intent without the extra also opens in login mode.
         */
        fun start(context: Context) {
            val intent = Intent(context, UpdatepwdActivity::class.java)
            intent.putExtra("type", TypeNormal)
            context.startActivity(intent)
        }
        fun startPayPassword(context: Context) {
            val intent = Intent(context, UpdatepwdActivity::class.java)
            intent.putExtra("type", TypePay)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider is keyed to this activity, so it hands back the same LoginViewModel after a
        // configuration change instead of building a new one.
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        )[LoginViewModel::class.java]

        setContentView(R.layout.fragment_login_reset_pass)
        // getIntExtra returns a plain Int, so type is non-null from here on and the null checks
        // below never take the null path.
        type = intent.getIntExtra("type", TypeNormal)
        initView()
    }

    private fun initView() {

        if (type == null || type != TypePay) {
            findViewById<ToolBarView>(AppR.id.reset_pass_toolbar).setTitle("设置/修改密码")
        } else {
            findViewById<ToolBarView>(AppR.id.reset_pass_toolbar).setTitle("编辑支付密码")

        }
        if (type != null && type == TypePay) {

            // In pay mode the phone field is locked and its hint shows the stored phone, or
            // nothing when CLTUserInfo has none.
            findViewById<EditText>(AppR.id.reset_password_phone).canEdit(false)
            findViewById<EditText>(AppR.id.reset_password_phone).hint = CLTUserInfo.getPhone() ?: ""
        }
        // The timer is set here, before any click can call startCountDown.
        viewModel.timer = Timer(this)
        // A positive value shows the seconds left and disables the button, so 60 shows "60" and
        // greyed out. Zero or below restores the label and enables it.
        viewModel.countDownTime.observe(this, object : Observer<Int> {
            override fun onChanged(integer: Int?) {
                if (integer!! > 0) {
                    findViewById<MaterialButton>(AppR.id.login_edit_smscheck_send).text =
                        integer.toString()
                    findViewById<MaterialButton>(AppR.id.login_edit_smscheck_send).isEnabled = false
                } else {
                    findViewById<MaterialButton>(AppR.id.login_edit_smscheck_send).text = "发送验证码"
                    findViewById<MaterialButton>(AppR.id.login_edit_smscheck_send).isEnabled = true
                }
            }
        })

        findViewById<MaterialButton>(AppR.id.login_edit_smscheck_send).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // setValue reaches the active observer at once, so the button is disabled before
                // the request goes out. The countdown runs whether or not the request later
                // succeeds.
                viewModel.countDownTime.value = 60
                viewModel.startCountDown()

                if (type == null || type != TypePay) {
                    sendSMS()
                } else {
                    sendPayPasswordSMS()
                }
            }
        }
        )

        findViewById<ImageView>(AppR.id.login_edit_smscheck_look).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // "value == false" flips false to true and true to false. A value never set before
                // (null) becomes false, so the first tap may leave the field masked.
                viewModel.passLook1.value = viewModel.passLook1.value == false
            }
        })

        findViewById<ImageView>(AppR.id.login_edit_smscheck_look2).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.passLook2.value = viewModel.passLook2.value == false
            }
        })

        // Both branches keep TYPE_CLASS_NUMBER so the numeric keyboard stays. Only the variation
        // switches between showing the text and masking it.
        viewModel.passLook1.observe(this, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                if (value) {
                    findViewById<ImageView>(AppR.id.login_edit_smscheck_look).setImageResource(R.mipmap.icon_login_pass_look)
                    findViewById<AppCompatEditText>(AppR.id.reset_password).inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    findViewById<ImageView>(AppR.id.login_edit_smscheck_look).setImageResource(R.mipmap.icon_login_pass)
                    findViewById<AppCompatEditText>(AppR.id.reset_password).inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                }
            }
        })
        // Same toggle as above, applied to the confirmation field and its eye icon.
        viewModel.passLook2.observe(this, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                if (value) {
                    findViewById<ImageView>(AppR.id.login_edit_smscheck_look2).setImageResource(R.mipmap.icon_login_pass_look)
                    findViewById<AppCompatEditText>(AppR.id.reset_password2).inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    findViewById<ImageView>(AppR.id.login_edit_smscheck_look2).setImageResource(R.mipmap.icon_login_pass)
                    findViewById<AppCompatEditText>(AppR.id.reset_password2).inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                }
            }
        })

        findViewById<MaterialButton>(AppR.id.btn_reset_pass).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(v: View?) {
                if (type == null || type != TypePay) {
                    sendResetData()
                } else {
                    sendResetPayData()
                }
            }
        })

    }

    private fun sendPayPasswordSMS() {
        // The result only produces a toast. The countdown started by the click keeps running on
        // success and on error.
        CLTRetrofitManager.sendPassWordSMSCode(this).subscribe(object : CLTHttpObserver<Any>() {
            override fun onSuccess(warning: String?, t: Any?) {
                toast2("短信发送成功")
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    private fun sendSMS() {
    }

    private fun sendResetData() {

    }

    private fun sendResetPayData() {
        // On failure checkPayData has already written the reason into the tip view, so nothing
        // more is shown here.
        if (!checkPayData()) {
            return
        }
        val code = findViewById<AppCompatEditText>(AppR.id.reset_sms_code).text?.trim()?.toString()
        // Only the first password is sent. The confirmation field is used only by checkPayData to
        // check that the two entries match.
        val odd_password = findViewById<AppCompatEditText>(AppR.id.reset_password).text?.trim()?.toString()

        CLTRetrofitManager.sendResetPayData(
            this@UpdatepwdActivity,
            code,
            odd_password
        ).subscribe(object : CLTHttpObserver<Any>() {
            // The screen closes only on success. On error it stays open with the server message,
            // so the user can retry without retyping.
            override fun onSuccess(warning: String?, t: Any?) {
                finish()
            }

            override fun onError(errMessage: String?) {
                toast2( errMessage)
            }
        })
    }
    private fun checkPayData() : Boolean {
        // Clears any earlier message so an old tip does not stay visible after the user corrects
        // the input.
        findViewById<TextView>(AppR.id.login_reset_tip).text = ""
        // Checks run in order and stop at the first failure: code, password, confirmation, match,
        // then length. For example, "12345" typed in both fields passes the first four checks and
        // fails on length.
        if ((findViewById<AppCompatEditText>(AppR.id.reset_sms_code).text?.trim()?.length ?: 0) <= 0) {
            return assetNoText(findViewById<TextView>(AppR.id.login_reset_tip), "× 请输入短信验证码")
        }
        if ((findViewById<AppCompatEditText>(AppR.id.reset_password).text?.trim()?.length ?: 0) <= 0) {
            return assetNoText(findViewById<TextView>(AppR.id.login_reset_tip), "× 密码不能为空")
        }
        if ((findViewById<AppCompatEditText>(AppR.id.reset_password2).text?.trim()?.length ?: 0) <= 0) {
            return assetNoText(findViewById<TextView>(AppR.id.login_reset_tip), "× 确认密码不能为空")
        }

        if (findViewById<AppCompatEditText>(AppR.id.reset_password).text?.trim().toString() != findViewById<AppCompatEditText>(AppR.id.reset_password2)?.text?.trim().toString()) {
            return assetNoText(findViewById<TextView>(AppR.id.login_reset_tip), "× 两次输入的密码不一致")
        }
        // Counts trimmed characters, so exactly six are required. Whether they are digits rests on
        // the numeric input type set above.
        if ((findViewById<AppCompatEditText>(AppR.id.reset_password).text?.trim()?.length ?: 0)  != 6) {
            return assetNoText(findViewById<TextView>(AppR.id.login_reset_tip), "× 请输入6位数字密码")
        }
        // The Boolean from assetNoText is ignored here. The call only blanks the tip before
        // reporting success.
        assetNoText(findViewById<TextView>(AppR.id.login_reset_tip), "")
        return true
    }

    // Shows the given tip and reports the check as failed
    private fun assetNoText(textview: TextView, content: String) : Boolean {
        textview.text = content
        return false
    }
}
