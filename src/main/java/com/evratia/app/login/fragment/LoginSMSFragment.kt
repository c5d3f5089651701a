/*
 * Phone login by SMS code or by password. passMode decides which input row is shown, which field
 * is read and which request is sent. Before an SMS code is sent, the user must pass a slider
 * puzzle: an image is fetched and split into background and piece, and the seek position is sent
 * with the phone. Success starts the shared countdown in LoginViewModel; failure loads a new
 * puzzle. A successful login stores the token and phone, opens MainActivity and finishes the login
 * activity.
 */
package com.evratia.app.login.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation

import com.evratia.R
import com.evratia.app.login.LoginViewModel
import com.evratia.main.MainActivity
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.widget.SeekWinView
import com.google.android.material.button.MaterialButton

import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_core.app.phone.PhoneManager
import me.calvitra.lib_core.ui.dialog.Dialog
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.passwordHide
import me.calvitra.lib_core_ktx.passwordShow
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_core_ktx.visible
import me.calvitra.lib_okhttp.OKHttpManager
import me.calvitra.lib_okhttp.callback.IBitmapCallback

/**
 * 验证码 / 密码登录 (导航目的地 loginSMSFragment)
 */
class LoginSMSFragment : BaseFragment() {

    /**
     * Assigned in onCreate and must exist before initData reads its LiveData.
     */
    private lateinit var viewModel: LoginViewModel

    /** true: 密码登录, false: 验证码登录 */
    private var passMode = false

    override fun onCreate() {
        // 与其他登录页面共用 Activity 的 LoginViewModel (协议, 倒计时, 上次登录的手机号)
        viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(LoginViewModel::class.java)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View = inflater.inflate(R.layout.fragment_login_sms, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        val view = requireView()
        // Pre-filled once from viewModel.passWord's current value. The field does not observe
        // later changes.
        view.findViewById<EditText>(R.id.login_sms_phone).setText(viewModel.passWord.value ?: "")
        val agreement = view.findViewById<CheckBox>(R.id.login_sms_agreement)
        // The checkbox and viewModel.agreement mirror each other. A null value shows as unchecked.
        viewModel.agreement.observe(viewLifecycleOwner, Observer { agreement.isChecked = it == true })
        // The equality guard stops a change made by the observer from being written back to the
        // LiveData a second time.
        agreement.setOnCheckedChangeListener { _, checked -> if (viewModel.agreement.value != checked) viewModel.agreement.value = checked }
        // Drives the send button from the countdown. Example: 60 shows "60s" with the button
        // disabled; 0 or below restores the label and enables it.
        viewModel.countDownTime.observe(viewLifecycleOwner, Observer {
            val send = view.findViewById<MaterialButton>(R.id.login_sms_send)
            send.text = if (it > 0) "${it}s" else "获取验证码"
            send.isEnabled = it <= 0
        })
        view.findViewById<MaterialButton>(R.id.login_sms_send).setOnClickListener {
            // The phone is checked before the dialog opens and again in sendSMS, because the field
            // can change while the dialog is open.
            if (checkPhone(phone())) showHuakuaiDialog()
        }
        // When the value is true the password is shown and icon index 1 is used; false or null
        // hides it and uses index 0.
        viewModel.passLook1.observe(viewLifecycleOwner, Observer {
            val password = view.findViewById<EditText>(R.id.login_sms_password)
            if (it == true) password.passwordShow() else password.passwordHide()
            view.findViewById<ImageView>(R.id.login_sms_pass_look).setImageResource(viewModel.passLookIcon[if (it == true) 1 else 0].second)
        })
        // Toggles visibility, with null treated as hidden, so the first tap shows the password.
        view.findViewById<ImageView>(R.id.login_sms_pass_look).setOnClickListener { viewModel.passLook1.value = viewModel.passLook1.value != true }
        view.findViewById<TextView>(R.id.login_sms_switch).setOnClickListener { switchMode() }
        view.findViewById<TextView>(R.id.login_sms_forget).setOnClickListener {
            Navigation.findNavController(it).navigate(R.id.action_loginSMSFragment_to_resetPassFragment)
        }
        view.findViewById<MaterialButton>(R.id.login_sms_submit).setOnClickListener { login() }
    }

    /**
     * Leading and trailing whitespace is trimmed before any check or request.
     */
    private fun phone() = requireView().findViewById<EditText>(R.id.login_sms_phone).text.trim().toString()

    /**
     * The title names the current mode and the switch label names the other one. Only visibility
     * changes, so text already typed in either row is kept.
     */
    private fun switchMode() {
        passMode = !passMode
        val view = requireView()
        view.findViewById<TextView>(R.id.login_sms_title).text = if (passMode) "密码登录" else "验证码登录"
        view.findViewById<TextView>(R.id.login_sms_switch).text = if (passMode) "验证码登录" else "密码登录"
        if (passMode) {
            view.findViewById<View>(R.id.login_sms_code_row).gone()
            view.findViewById<View>(R.id.login_sms_pass_row).visible()
        } else {
            view.findViewById<View>(R.id.login_sms_pass_row).gone()
            view.findViewById<View>(R.id.login_sms_code_row).visible()
        }
    }

    /**
     * The empty check comes first so that empty input gets its own message rather than the format
     * message.
     */
    private fun checkPhone(phone: String): Boolean {
        if (TextUtils.isEmpty(phone)) return assertNoToast2("请输入手机号码")
        if (!PhoneManager().check(phone)) return assertNoToast2("请输入正确的手机号码")
        return true
    }

    /**
     * Checks run in order: phone, agreement, then the secret. The first failure shows its message
     * and stops. The secret is read from the password field or the code field according to
     * passMode, and the matching request is sent.
     */
    private fun login() {
        val phone = phone()
        if (!checkPhone(phone)) return
        if (viewModel.agreement.value != true) {
            toast2("请先阅读并同意用户协议和隐私政策")
            return
        }
        val secret = requireView().findViewById<EditText>(if (passMode) R.id.login_sms_password else R.id.login_sms_code).text.trim().toString()
        if (TextUtils.isEmpty(secret)) {
            toast2(if (passMode) "请输入密码" else "请输入验证码")
            return
        }
        val request = if (passMode) CLTRetrofitManager.sendPassLogin(this, phone, secret) else CLTRetrofitManager.sendSMSLogin(this, phone, secret)
        request.subscribe(object : CLTHttpObserver<String?>() {
            override fun onSuccess(warning: String?, t: String?) {
                // The response body is stored as the token, and the trimmed phone is saved through
                // setLoginPhone.
                CLTUserInfo.token = t
                CLTUserInfo.setLoginPhone(phone)
                startActivity(Intent(requireContext(), MainActivity::class.java))
                // Finishing the login activity keeps Back from returning to it from MainActivity.
                requireActivity().finish()
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    /**
     * These hold the most recent dialog's views so that the image callback, the seek listener and
     * the SMS response can reach them. Each showHuakuaiDialog call replaces them.
     */
    private var huakuaiWin: SeekWinView? = null
    private var huakuaiSeekbar: AppCompatSeekBar? = null
    private var huakuaiDialog: AlertDialog? = null

    /** 滑块验证, 通过后服务器发送短信验证码 */
    private fun showHuakuaiDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_huakuai, null, false)
        huakuaiWin = view.findViewById(R.id.huakuai_win)
        huakuaiSeekbar = view.findViewById(R.id.huakuai_seekbar)
        view.findViewById<ImageView>(R.id.huakuai_close).setOnClickListener { huakuaiDialog?.dismiss() }
        view.findViewById<ImageView>(R.id.huakuai_refresh).setOnClickListener { loadHuakuaiImage() }
        // The maximum of 240 matches the divisor below, so the window receives a fraction from 0
        // to 1. Example: progress 120 gives 0.5.
        huakuaiSeekbar?.max = 240
        huakuaiSeekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                huakuaiWin?.setProgress(progress / 240f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // Each release of the thumb sends one verification attempt with the current position.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                sendSMS(seekBar?.progress ?: 0)
            }
        })
        // The image request starts before the dialog is shown, and its callback fills the views
        // when it arrives.
        loadHuakuaiImage()
        huakuaiDialog = Dialog.instance().buildDialog(requireContext(), view, false)
        huakuaiDialog?.show()
    }

    private fun loadHuakuaiImage() {
        // 图片上三分之一是背景, 中间三分之一是滑块 (与找回密码页相同的 imgkey)
        OKHttpManager().getBitmap(CLTBaseUrlConfig.baseUrl + "pub/imgcode/imgkey/0.053918", object : IBitmapCallback {
            override fun onSuccess(code: Int, bitmap: Bitmap?) {
                if (bitmap == null) return
                // The view updates run through runOnUiThread. If the fragment no longer has an
                // activity, nothing is updated.
                activity?.runOnUiThread {
                    // Both crops use height / 3 with integer division. Example: a 300-pixel-tall
                    // image gives background rows 0–99 and piece rows 100–199, and the rest is not
                    // used.
                    huakuaiWin?.setSeekWinBackground(Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height / 3))
                    huakuaiWin?.setSeekWinForeground(Bitmap.createBitmap(bitmap, 0, bitmap.height / 3, bitmap.width, bitmap.height / 3))
                }
            }

            override fun onError(code: Int, message: String) {
                toast2("下载失败!")
            }
        })
    }

    private fun sendSMS(slider: Int) {
        val phone = phone()
        if (!checkPhone(phone)) return
        // The seek progress is divided by the fixed factor before sending, together with the same
        // key as the image URL.
        CLTRetrofitManager.sendSMSCode(this, phone, "0.053918", slider / 1.260869565217391)
            .subscribe(object : CLTHttpObserver<Any?>() {
                override fun onSuccess(warning: String?, t: Any?) {
                    huakuaiDialog?.dismiss()
                    toast2("短信发送成功")
                    // The countdown value is set to 60 before startCountDown runs. The observer in
                    // initData then disables the send button.
                    viewModel.countDownTime.value = 60
                    viewModel.startCountDown()
                }

                override fun onError(errMessage: String?) {
                    toast2(errMessage)
                    loadHuakuaiImage()
                    // Setting progress back to 0 also calls onProgressChanged, which moves the
                    // window back to the start for the new image.
                    huakuaiSeekbar?.progress = 0
                }
            })
    }
}
