/*
 * Lets the signed-in user reset their password with an SMS code that is sent only after a slider
 * image check. Tapping the send button opens a dialog in which dragging a slider moves a window
 * over an image fetched from the server; releasing the slider sends its position with the SMS
 * request. A successful send starts a 60-second countdown held in LoginViewModel, and the button
 * stays disabled while that value is positive. Submitting runs checkData on the code and both
 * password fields before the reset request, and the screen closes on success.
 */
package com.evratia.app.me.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.evratia.R
import com.evratia.app.login.LoginViewModel
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.widget.SeekWinView
import com.evratia.main.widget.WaitDialogUtils
import com.luck.picture.lib.thread.PictureThreadUtils
import kotlinx.android.synthetic.main.set_update_pwd.*
import me.calvitra.lib_core.app.phone.PhoneManager
import me.calvitra.lib_core.date.Timer
import me.calvitra.lib_core.ui.dialog.Dialog
import me.calvitra.lib_core_ktx.passwordHide
import me.calvitra.lib_core_ktx.passwordShow
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_okhttp.OKHttpManager
import me.calvitra.lib_okhttp.callback.IBitmapCallback
import me.calvitra.lib_base.common.BaseActivity

class SetpwdActivity : BaseActivity() {

    companion object {
        fun start(context: Context){
            context.startActivity(Intent(context, SetpwdActivity::class.java))
        }
    }

    private lateinit var viewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application)).get(LoginViewModel::class.java)
        // The timer is assigned here, before any click can trigger startCountDown, which is only
        // called after a successful SMS send.
        viewModel.timer = Timer(this)
        // The layout must be set before initView, because the synthetic view properties look up
        // views in the inflated layout.
        setContentView(R.layout.set_update_pwd)
        initView()
    }

    private fun initView() {
        // The phone number is passed through PhoneManager().hint before display, so the label
        // shows its result rather than the raw stored number.
        set_update_phone.text = "向${PhoneManager().hint(CLTUserInfo.getPhone(CLTUserInfo))}发送验证码"

        // Any value above zero shows as a seconds label with the button disabled; zero or below
        // restores the label and re-enables it, so the countdown alone decides when another code
        // can be requested.
        viewModel.countDownTime.observe(this, Observer {
            if (it > 0) {
                set_edit_smscheck_send.text = "${it}s"
                set_edit_smscheck_send.isEnabled = false
            } else {
                set_edit_smscheck_send.text = "获取验证码"
                set_edit_smscheck_send.isEnabled = true
            }
        })
        //发送验证码
        set_edit_smscheck_send.setOnClickListener {
            showHuakuaiDialog()
        }
        //submit
        btn_reset_pass_update.setOnClickListener {
            sendResetPassData()
        }

        // Applies the initial hidden state, since passLook starts false.
        passwordLook()
        //看密码
        set_edit_smscheck_look.setOnClickListener {
            // Both eye icons flip the same flag, so the two password fields are always shown or
            // hidden together.
            passLook = !passLook
            passwordLook()
        }

        set_edit_smscheck_look2.setOnClickListener {
            passLook = !passLook
            passwordLook()
        }
    }

    private var passLook = false
    private fun passwordLook() {
        if (passLook) {
            set_edit_smscheck_look.setImageResource(R.mipmap.icon_login_pass_look)
            set_edit_smscheck_look2.setImageResource(R.mipmap.icon_login_pass_look)

            //密码可见
            reset_password_update.passwordShow()
            reset_password_update2.passwordShow()
        } else {
            set_edit_smscheck_look.setImageResource(R.mipmap.icon_login_pass)
            set_edit_smscheck_look2.setImageResource(R.mipmap.icon_login_pass)

            //密码不可见
            reset_password_update.passwordHide()
            reset_password_update2.passwordHide()
        }
    }

    /**
     * These are replaced each time the dialog opens, because showHuakuaiDialog inflates a fresh
     * view on every tap.
     */
    private var huakuaiDialog: AlertDialog? = null
    private var huakuai_seekbar: AppCompatSeekBar? = null
    private var huakuai_win: SeekWinView? = null
    @SuppressLint("InflateParams")
    private fun showHuakuaiDialog() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.layout_huakuai, null, false)
        this.huakuai_seekbar = contentView.findViewById(me.calvitra.app.R.id.huakuai_seekbar)
        this.huakuai_win = contentView.findViewById(me.calvitra.app.R.id.huakuai_win)
        //关闭
        val huakuai_close = contentView.findViewById<ImageView>(me.calvitra.app.R.id.huakuai_close)
        huakuai_close.setOnClickListener {
            huakuaiDialog?.dismiss()
        }
        //刷新图片
        val huakuai_refresh = contentView.findViewById<ImageView>(me.calvitra.app.R.id.huakuai_refresh)
        huakuai_refresh.setOnClickListener {
            setBackgroudBitmap(huakuai_win)
        }

        //设置seekbar
        huakuai_seekbar?.max = 240
        // The slider range is 0 to 240, scaled to a 0..1 fraction for the window; progress 120
        // gives 0.5.
        huakuai_seekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                huakuai_win?.setProgress(progress / 240f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The position is sent only on release, not while dragging; a null seekBar sends
                // 0.
                sendSMS(seekBar?.progress ?: 0)
            }
        })

        setBackgroudBitmap(huakuai_win)


        // The image request has already started, so the picture may arrive after the dialog is
        // shown.
        huakuaiDialog = Dialog.instance().buildDialog(this, contentView, false)
        huakuaiDialog?.show()
    }

    private fun setBackgroudBitmap(huakuai_win: SeekWinView?) {
        //下载图片
        val url = CLTBaseUrlConfig.getBaseUrl(CLTBaseUrlConfig) + "pub/imgcode/imgkey/0.053918"

        OKHttpManager().getBitmap(url, object : IBitmapCallback{
            override fun onSuccess(code: Int, bitmap: Bitmap?) {
                // A null bitmap leaves the window unchanged with no message; only onError shows a
                // toast.
                bitmap?:return
                // 上三分之一为背景, 中间三分之一为滑块
                PictureThreadUtils.runOnUiThread {
                    // Integer division picks the bands: for a 300×270 image, height/3 is 90, so
                    // the background is rows 0–89 and the slider piece rows 90–179, and the bottom
                    // band is not used.
                    huakuai_win?.setSeekWinBackground(oneThirdBitmap(bitmap, 0, 0, bitmap.width, bitmap.height/3))
                    huakuai_win?.setSeekWinForeground(oneThirdBitmap(bitmap, 0, bitmap.height/3, bitmap.width, bitmap.height/3))
                    huakuai_win?.invalidate()
                }
            }

            override fun onError(code: Int, desc: String) {
                toast2("下载失败!")
            }
        })
    }

    internal fun oneThirdBitmap(source: Bitmap, startRow: Int, startCol: Int, width: Int, height: Int): Bitmap {

        // startRow is passed as the x offset and startCol as the y offset of createBitmap.
        return Bitmap.createBitmap(source, startRow, startCol, width, height)
    }

    /**
     * 发送短信
     * @param xposition 滑到的x轴坐标
     */
    private fun sendSMS(xposition: Int) {
        // The slider value is divided by this constant before sending; progress 240 becomes about
        // 190.3. The same literal also appears in the image URL.
        CLTRetrofitManager.sendResetSMSCode(this, CLTUserInfo.getPhone(CLTUserInfo) ?: "", "0.053918",
                xposition.toDouble() / 1.260869565217391).subscribe(object : CLTHttpObserver<Any>() {
            override fun onSuccess(warning: String?, t: Any?) {
                huakuaiDialog?.dismiss()  // 消掉弹框

                toast2("短信发送成功")
                // 开启倒计时
                viewModel.countDownTime.setValue(60)
                // The value is set to 60 first, so the observer disables the button at once.
                viewModel.startCountDown()
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
                // On failure a new image is loaded, and resetting progress to 0 also calls
                // onProgressChanged, which moves the window back to the start.
                setBackgroudBitmap(huakuai_win)
                huakuai_seekbar?.progress = 0
            }
        })
    }

    /**
     * 修改密码
     */
    private fun sendResetPassData() {
        // Nothing is sent, and no wait dialog is shown, unless every field rule passes.
        if (!checkData()) return

        val phone = CLTUserInfo.getPhone(CLTUserInfo) ?: ""
        val smsCode = reset_sms_code_update.text?.trim().toString()
        val password = reset_password_update.text?.trim().toString()
        // The wait dialog is dismissed on both the success and error paths, so it cannot stay on
        // screen after the response.
        val waitDialog = WaitDialogUtils(this)
        waitDialog.show()
        CLTRetrofitManager.sendResetPassData(this, phone, smsCode, password)
            .subscribe(object : CLTHttpObserver<Any>(){
                override fun onSuccess(warning: String?, t: Any?) {
                    waitDialog.dismiss()
                    toast2("修改成功")
                    finish()
                }

                override fun onError(errMessage: String?) {
                    waitDialog.dismiss()
                    toast2(errMessage)
                }
            })

    }

    //检查数据规则
    private fun checkData(): Boolean {
        // The tip is cleared first, so a message left from an earlier failed attempt does not
        // remain.
        login_reset_tip_update.setText("")

        // Checks run in a fixed order and stop at the first failure, so only one message is ever
        // shown.
        if (TextUtils.isEmpty(reset_sms_code_update.text?.trim())) {
            return assetNoText(login_reset_tip_update, "× 请输入验证码")
        }

        if (TextUtils.isEmpty(reset_password_update.text?.trim())) {
            return assetNoText(login_reset_tip_update, "× 密码不能为空")
        }
        if (TextUtils.isEmpty(reset_password_update2.text?.trim())) {
            return assetNoText(login_reset_tip_update, "× 确认密码不能为空")
        }

        // The length counts the trimmed text, so spaces around the password do not count toward the
        // six characters.
        if (reset_password_update.text?.trim()?.length ?: 0 < 6) {
            // For example, the code "1234" with "abc" in both password fields passes the empty
            // checks and stops here, because 3 is less than 6.
            return assetNoText(login_reset_tip_update, "× 密码不能少于6位")
        }
        // Both sides are trimmed before comparing, so surrounding spaces do not cause a mismatch.
        if (reset_password_update.text?.trim().toString() != reset_password_update2?.text?.trim().toString()) {
            return assetNoText(login_reset_tip_update, "× 两次输入的密码不一致")
        }

        // The false result is ignored here; the call only clears the tip.
        assetNoText(login_reset_tip_update, "")
        return true
    }

    /**
     * Always returns false, so each failing check can show its message and return in one
     * statement.
     */
    private fun assetNoText(textview: TextView, content: String): Boolean {
        textview.setText(content)
        return false
    }
}
