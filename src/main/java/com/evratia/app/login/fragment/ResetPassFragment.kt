/*
 * Runs a password-reset screen where the user enters a phone number, passes a slider check in a
 * popup to get an SMS code, and then submits that code with a new password typed twice. The
 * screen's send button checks the phone number and opens the huakuai dialog. Releasing that
 * dialog's seek bar calls sendSMS. On success it closes the dialog and starts a 60-second
 * countdown in LoginViewModel, whose countDownTime LiveData sets the send button's label and
 * enabled state. The reset button runs checkData, which writes the first failed rule into a tip
 * TextView, before sendResetPassData posts the request.
 */
package com.evratia.app.login.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation

import com.evratia.R
import com.evratia.app.login.LoginViewModel
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.widget.SeekWinView
import com.evratia.main.widget.WaitDialogUtils
import com.google.android.material.button.MaterialButton
import com.luck.picture.lib.thread.PictureThreadUtils

import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_common_ui.toolbar.OnToolBarCallback
import me.calvitra.lib_common_ui.toolbar.ToolBarView
import me.calvitra.lib_core.app.impl.TextWatcherImpl
import me.calvitra.lib_core.app.pattern.PatternCheck
import me.calvitra.lib_core.app.pattern.RegularType
import me.calvitra.lib_core.app.phone.PhoneManager
import me.calvitra.lib_core.date.Timer
import me.calvitra.lib_core.ui.dialog.Dialog
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.passwordHide
import me.calvitra.lib_core_ktx.passwordShow
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_core_ktx.visible
import me.calvitra.lib_okhttp.OKHttpManager
import me.calvitra.lib_okhttp.callback.IBitmapCallback

class ResetPassFragment : BaseFragment(){

    /**
     * Obtained with this fragment as the owner, so the instance, including its timer and
     * countDownTime, is scoped to this fragment rather than shared with the activity.
     */
    private lateinit var viewModel: LoginViewModel

    override fun onCreate() {
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(LoginViewModel::class.java)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View? = inflater.inflate(R.layout.fragment_login_reset_pass, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        // The timer is placed on the view model before any views are wired, so it exists before
        // sendSMS can reach startCountDown.
        viewModel.timer = Timer(this)
        initView()
    }

    private fun initView() {
        requireView().findViewById<ToolBarView>(R.id.reset_pass_toolbar).setTitle("找回密码")
        requireView().findViewById<ToolBarView>(R.id.reset_pass_toolbar).setOnToolBarCallback(object : OnToolBarCallback{
            override fun onReturn(): Boolean {
                // Leaving this screen is done by popping the navigation back stack from the
                // toolbar's own view.
                Navigation.findNavController(requireView().findViewById(R.id.reset_pass_toolbar)).popBackStack()
                return true
            }
        })
        requireView().findViewById<MaterialButton>(R.id.btn_reset_pass).setOnClickListener { sendResetPassData() }
        // Any positive count, for example 42, shows "42s" and disables sending. Zero or below
        // restores the original label and enables the button again.
        viewModel.countDownTime.observe(this, Observer {
            // 倒计时的显示
            if (it > 0) {
                requireView().findViewById<MaterialButton>(R.id.login_edit_smscheck_send).text = "${it}s"
                requireView().findViewById<MaterialButton>(R.id.login_edit_smscheck_send).isEnabled = false
            }else{
                requireView().findViewById<MaterialButton>(R.id.login_edit_smscheck_send).text = "获取验证码"
                requireView().findViewById<MaterialButton>(R.id.login_edit_smscheck_send).isEnabled = true
            }
        })
        requireView().findViewById<MaterialButton>(R.id.login_edit_smscheck_send).setOnClickListener {
            // An empty or invalid number only shows a toast, so the slider dialog never opens for
            // it.
            if (!checkSMS(requireView().findViewById<EditText>(R.id.reset_password_phone).text.toString())) return@setOnClickListener
            showHuakuaiDialog()
        }
        // Clearing the code field sets its length to 0, which makes the watcher below hide this
        // clear icon again.
        requireView().findViewById<ImageView>(R.id.login_edit_smscheck_close).setOnClickListener { requireView().findViewById<AppCompatEditText>(R.id.reset_sms_code).setText("") }
        requireView().findViewById<AppCompatEditText>(R.id.reset_sms_code).addTextChangedListener(object : TextWatcherImpl(){
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as length 0, so the icon is hidden.
                if ((s?.length?:0) > 0) requireView().findViewById<ImageView>(R.id.login_edit_smscheck_close).visible()
                else requireView().findViewById<ImageView>(R.id.login_edit_smscheck_close).gone()
            }
        })
        // Applies the starting state, in which passLook is false and both password fields are
        // masked.
        passwordLook()
        requireView().findViewById<ImageView>(R.id.login_edit_smscheck_look).setOnClickListener {
            // Both eye icons flip the same flag, so the two password fields are always shown or
            // hidden together.
            passLook = !passLook
            passwordLook()
        }
        requireView().findViewById<ImageView>(R.id.login_edit_smscheck_look2).setOnClickListener {
            passLook = !passLook
            passwordLook()
        }
    }

    /**
     * When false, both password fields are masked and both icons show the closed image.
     */
    private var passLook = false
    private fun passwordLook() {
        if (passLook) {
            requireView().findViewById<ImageView>(R.id.login_edit_smscheck_look).setImageResource(R.mipmap.icon_login_pass_look)
            requireView().findViewById<ImageView>(R.id.login_edit_smscheck_look2).setImageResource(R.mipmap.icon_login_pass_look)
            requireView().findViewById<AppCompatEditText>(R.id.reset_password).passwordShow()
            requireView().findViewById<AppCompatEditText>(R.id.reset_password2).passwordShow()
        } else {
            requireView().findViewById<ImageView>(R.id.login_edit_smscheck_look).setImageResource(R.mipmap.icon_login_pass)
            requireView().findViewById<ImageView>(R.id.login_edit_smscheck_look2).setImageResource(R.mipmap.icon_login_pass)
            requireView().findViewById<AppCompatEditText>(R.id.reset_password).passwordHide()
            requireView().findViewById<AppCompatEditText>(R.id.reset_password2).passwordHide()
        }
    }

    /**
     * Checks the untrimmed text with PhoneManager, while checkData uses PatternCheck on trimmed
     * text. On failure it returns whatever assertNoToast2 gives back for the message.
     */
    private fun checkSMS(phone: String): Boolean {
        if (TextUtils.isEmpty(phone)) return assertNoToast2("请输入手机号码")
        if (!PhoneManager().check(phone)) return assertNoToast2("请输入正确的手机号码")
        return true
    }

    /**
     * These fields let the seek-bar callbacks and sendSMS's error path reach the current dialog's
     * views. Each call to showHuakuaiDialog overwrites them.
     */
    private var huakuai_seekbar: AppCompatSeekBar? = null
    private var huakuai_win: SeekWinView? = null;private var huakuaiDialog: AlertDialog? = null
    private fun showHuakuaiDialog() {
        // A fresh view is inflated with no parent every time the dialog opens.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_huakuai, null, false)
        huakuai_seekbar = view.findViewById(R.id.huakuai_seekbar)
        huakuai_win = view.findViewById(R.id.huakuai_win)
        var huakuai_close = view.findViewById<ImageView>(R.id.huakuai_close);huakuai_close.setOnClickListener { huakuaiDialog?.dismiss() }

        // Refresh fetches a new image for the same window without resetting the seek bar.
        view.findViewById<ImageView>(R.id.huakuai_refresh).setOnClickListener { setBackgroudBitmap(huakuai_win) }

        // With a maximum of 240, progress/240f maps the bar onto the range 0 to 1, so 120 gives
        // 0.5 and 240 gives 1.0.
        huakuai_seekbar?.max = 240
        huakuai_seekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                huakuai_win?.setProgress(progress/240f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // The SMS request starts only when the user lets go, and it uses the final progress. A
            // null seekBar sends 0.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                sendSMS(seekBar?.progress?:0)
            }
        })

        setBackgroudBitmap(huakuai_win)

        huakuaiDialog = Dialog.instance().buildDialog(requireContext(), view, false)
        huakuaiDialog?.show()
    }

    private fun setBackgroudBitmap(huakuai_win: SeekWinView?) {
        // The image is loaded from baseUrl plus a fixed path. That path ends in the same literal,
        // 0.053918, that sendSMS passes to sendResetSMSCode.
        OKHttpManager().getBitmap(CLTBaseUrlConfig.run { baseUrl } + "pub/imgcode/imgkey/0.053918", object : IBitmapCallback{
            override fun onSuccess(code: Int, bitmap: Bitmap?) {
                // A null bitmap returns early and silently, leaving the current images in place.
                if (bitmap == null) return

                // The views are updated on the UI thread. The top third of the image becomes the
                // background and the second third the foreground. For example, a 300x450 image
                // gives two 300x150 slices starting at y=0 and y=150, and the bottom third is not
                // used.
                PictureThreadUtils.runOnUiThread(Runnable {
                    huakuai_win?.setSeekWinBackground(oneThirdBitmap(bitmap, 0, 0, bitmap.width, bitmap.height/3))
                    huakuai_win?.setSeekWinForeground(oneThirdBitmap(bitmap, 0, bitmap.height/3, bitmap.width, bitmap.height/3))
                    huakuai_win?.invalidate()
                })
            }
            override fun onError(code: Int, message: String) { toast2("下载失败!") }
        })
    }
    /**
     * x1 and y1 are passed to Bitmap.createBitmap as width and height, not as end coordinates.
     */
    fun oneThirdBitmap(bitmap: Bitmap, x: Int, y: Int, x1: Int, y1: Int) = Bitmap.createBitmap(bitmap, x, y, x1, y1)

    private fun sendSMS(slider: Int) {
        val phone = requireView().findViewById<EditText>(R.id.reset_password_phone).text.toString()
        if (!checkSMS(phone)) return
        // The slider value is divided by a fixed factor. For example, 240 becomes about 190.3 and
        // 120 becomes about 95.2.
        CLTRetrofitManager.sendResetSMSCode(this, phone, "0.053918", slider/1.260869565217391)
            .subscribe(object : CLTHttpObserver<Any>(){
                override fun onSuccess(warning: String, t: Any) {
                    huakuaiDialog?.dismiss()
                    toast2("短信发送成功")
                    // The count is set to 60 before startCountDown is called.
                    viewModel.countDownTime.value = 60 // 倒计时一分钟
                    viewModel.startCountDown()
                }
                override fun onError(errMessage: String) {
                    toast2(errMessage)
                    // After a failure the image is reloaded and the bar goes back to 0. Setting
                    // progress in code triggers onProgressChanged but not onStopTrackingTouch, so
                    // no new send starts until the user slides again.
                    setBackgroudBitmap(huakuai_win)
                    huakuai_seekbar?.progress = 0
                }
            })
    }

    private fun sendResetPassData() {
        if (!checkData()) return

        // These values are sent trimmed, matching the trimmed text that checkData has already
        // checked.
        val phone = requireView().findViewById<EditText>(R.id.reset_password_phone).text.trim().toString()
        val smscode = requireView().findViewById<AppCompatEditText>(R.id.reset_sms_code).text?.trim().toString()
        val newPass = requireView().findViewById<AppCompatEditText>(R.id.reset_password).text?.trim().toString()

        // The wait dialog is dismissed on both the success path and the error path.
        val waitDialog = WaitDialogUtils(requireContext())
        waitDialog.show()
        CLTRetrofitManager.sendResetPassData(this, phone, smscode, newPass)
            .subscribe(object : CLTHttpObserver<Any>(){
                override fun onSuccess(warning: String, t: Any) {
                    waitDialog.dismiss()
                    // A successful reset returns to the previous destination.
                    Navigation.findNavController(requireView().findViewById(R.id.btn_reset_pass)).popBackStack()
                }
                override fun onError(errMessage: String) {
                    waitDialog.dismiss()
                    toast2(errMessage)
                }
            })
    }

    private fun checkData(): Boolean {
        // Any earlier message is cleared before the rules run again.
        requireView().findViewById<TextView>(R.id.login_reset_tip).text = ""
        // The checks run in order: phone, code, password, length, confirmation, then match. The
        // first one that fails writes its message and ends the method with false.
        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.reset_password_phone).text.trim())) return requireView().findViewById<TextView>(R.id.login_reset_tip).assetNoText("× 请输入手机号")
        if (!PatternCheck().check(RegularType.MobilePhone, requireView().findViewById<EditText>(R.id.reset_password_phone).text.trim().toString())) return requireView().findViewById<TextView>(R.id.login_reset_tip).assetNoText("× 请输入正确的手机号")
        if (TextUtils.isEmpty(requireView().findViewById<AppCompatEditText>(R.id.reset_sms_code).text?.trim())) return requireView().findViewById<TextView>(R.id.login_reset_tip).assetNoText("× 请输入验证码")
        if (TextUtils.isEmpty(requireView().findViewById<AppCompatEditText>(R.id.reset_password).text?.trim())) return requireView().findViewById<TextView>(R.id.login_reset_tip).assetNoText("× 密码不能为空")
        // This length is measured on trimmed text, like the emptiness check above and the
        // comparison below.
        if ((requireView().findViewById<AppCompatEditText>(R.id.reset_password).text?.trim()?.length?:0) < 6) return requireView().findViewById<TextView>(R.id.login_reset_tip).assetNoText("× 密码不能少于6位")
        if (TextUtils.isEmpty(requireView().findViewById<AppCompatEditText>(R.id.reset_password2).text?.trim())) return requireView().findViewById<TextView>(R.id.login_reset_tip).assetNoText("× 确认密码不能为空")
        // Both passwords are compared as trimmed strings.
        if (requireView().findViewById<AppCompatEditText>(R.id.reset_password).text?.trim().toString() != requireView().findViewById<AppCompatEditText>(R.id.reset_password2)?.text?.trim().toString()) return requireView().findViewById<TextView>(R.id.login_reset_tip).assetNoText("× 两次输入的密码不一致")
        // Clears the tip on success. The false that assetNoText returns is ignored here.
        requireView().findViewById<TextView>(R.id.login_reset_tip).assetNoText("")
        return true
    }

    /**
     * Sets the text and always returns false, so each failed check in checkData can show its
     * message and exit in one return statement.
     */
    private fun TextView.assetNoText(content: String): Boolean{
        text = content
        return false
    }

}
