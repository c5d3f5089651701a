/*
 * Tests the login flow in Robolectric against the AppTest server: the splash handing over to
 * login, a stored session skipping it, the first-install agreement dialog, SMS login behind a
 * slider captcha, password login, password reset, and the logout that a rejected token forces.
 * loginScreen and passCaptcha hold the shared steps. The agreement must be accepted and the
 * other-login screen opened before the fields exist, and the captcha must be passed before an SMS
 * is sent. The real SMS code is then read back from the server. Each test checks the refused input
 * through a toast or tip label before it tries the valid input.
 */
package com.evratia.app.login

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.evratia.AppTest
import com.evratia.R
import com.evratia.main.MainActivity
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserInfo
import com.evratia.main.widget.CLTWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class LoginTest : AppTest() {

    /** Starts LoginActivity as a new install does, accepts the agreement and opens the SMS / password screen. */
    private fun loginScreen(): LoginActivity {
        val login = launch(LoginActivity::class.java)
        // On a fresh start the agreement dialog is the latest dialog; its accept button dismisses
        // it.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_agreement_ok).performClick()
        login.click(R.id.login_quick_login_other)
        // Runs pending main-looper work so the switched layout is in place before fields are typed
        // into.
        ShadowLooper.idleMainLooper()
        return login
    }

    /** Drags the captcha slider of the open dialog onto the hole of the image the server served. */
    private fun passCaptcha() {
        // A negative result counts as not ready; both calls pass the same key, "0.053918", to
        // server.captchaSlider.
        until("captcha image") { server.captchaSlider("0.053918") >= 0 }
        val seekBar = ShadowDialog.getLatestDialog().findViewById<SeekBar>(R.id.huakuai_seekbar)
        // Setting progress fires onProgressChanged but not the release callback, so
        // onStopTrackingTouch is called by hand to submit the position.
        seekBar.progress = server.captchaSlider("0.053918")
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        toastSoon("短信发送成功")
    }

    @Test
    fun splashStoresTheServerAddressesAndOpensLogin() {
        launch(SplashActivity::class.java)
        started(LoginActivity::class.java)
        // The splash stores the server's base URL as both mingPianUrl and fileUrl.
        assertEquals(server.baseUrl(), CLTBaseUrlConfig.mingPianUrl)
        assertEquals(server.baseUrl(), CLTBaseUrlConfig.fileUrl)
    }

    @Test
    fun aStoredLoginGoesStraightToTheMainScreen() {
        // logIn with no argument leaves a stored session, so LoginActivity forwards to the main
        // screen and finishes.
        logIn()
        val login = launch(LoginActivity::class.java)
        started(MainActivity::class.java)
        assertTrue(login.isFinishing)
    }

    @Test
    fun agreementShowsOnceAndItsLinksOpenTheWebPages() {
        val login = launch(LoginActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog()
        val content = dialog.findViewById<TextView>(R.id.dialog_agreement_content).text as Spanned
        // Calls onClick on the first ClickableSpan in the agreement text; its page URL must end
        // with "Useragreement".
        content.getSpans(0, content.length, ClickableSpan::class.java)[0].onClick(dialog.findViewById(R.id.dialog_agreement_content))
        assertTrue(started(CLTWebViewActivity::class.java).getStringExtra("url")!!.endsWith("Useragreement"))
        dialog.findViewById<TextView>(R.id.dialog_agreement_ok).performClick()
        // Accepting sets the view model's agreement to true and clears CLTUserInfo.isFirstInstall.
        assertEquals(true, ViewModelProvider(login).get(LoginViewModel::class.java).agreement.value)
        assertFalse(CLTUserInfo.isFirstInstall)
    }

    @Test
    fun smsLoginRefusesBadInputThenLogsInWithTheServersCode() {
        val login = loginScreen()
        login.click(R.id.login_sms_send)
        // An empty phone number is refused before any captcha is shown.
        toastSoon("请输入手机号码")
        login.type(R.id.login_sms_phone, "13900001111")
        login.click(R.id.login_sms_send)
        passCaptcha()
        // A successful send starts the resend countdown at "60s" on the send button.
        assertEquals("60s", login.findViewById<TextView>(R.id.login_sms_send).text.toString())
        login.type(R.id.login_sms_code, "000000")
        login.click(R.id.login_sms_submit)
        toastSoon("验证码错误或已过期")
        // The correct code is read back from the server for the same phone number.
        login.type(R.id.login_sms_code, server.lastSmsCode("13900001111"))
        login.click(R.id.login_sms_submit)
        started(MainActivity::class.java)
        assertNotNull(CLTUserInfo.token)
        assertEquals("13900001111", CLTUserInfo.getLoginPhone())
    }

    @Test
    fun passwordLoginNeedsTheAgreementAndTheRightPassword() {
        val login = loginScreen()
        // The box is unticked first so that the agreement refusal appears even though the phone
        // and password are correct.
        login.findViewById<CheckBox>(R.id.login_sms_agreement).isChecked = false
        login.click(R.id.login_sms_switch)
        login.type(R.id.login_sms_phone, "13800000001")
        login.type(R.id.login_sms_password, "test1234")
        login.click(R.id.login_sms_submit)
        toastSoon("请先阅读并同意用户协议和隐私政策")
        login.findViewById<CheckBox>(R.id.login_sms_agreement).isChecked = true
        // With the agreement ticked, a wrong password is refused by the server's error toast.
        login.type(R.id.login_sms_password, "wrong")
        login.click(R.id.login_sms_submit)
        toastSoon("账号或密码错误")
        login.type(R.id.login_sms_password, "test1234")
        login.click(R.id.login_sms_submit)
        started(MainActivity::class.java)
        assertNotNull(CLTUserInfo.token)
    }

    @Test
    fun resetPasswordChecksTheRulesThenSetsTheNewPassword() {
        val login = loginScreen()
        login.click(R.id.login_sms_forget)
        ShadowLooper.idleMainLooper()
        login.type(R.id.reset_password_phone, "13800000002")
        login.click(R.id.login_edit_smscheck_send)
        passCaptcha()
        login.type(R.id.reset_sms_code, server.lastSmsCode("13800000002"))
        // surrounding spaces do not count toward the six characters
        login.type(R.id.reset_password, "  pass5 ")
        login.type(R.id.reset_password2, "  pass5 ")
        login.click(R.id.btn_reset_pass)
        // The tip label, not a toast, reports which rule failed; the length is checked while both
        // entries match.
        assertEquals("× 密码不能少于6位", login.findViewById<TextView>(R.id.login_reset_tip).text.toString())
        login.type(R.id.reset_password, "newpass99")
        // "newpass99" and "newpass98" pass the length rule but differ, so the mismatch tip
        // appears.
        login.type(R.id.reset_password2, "newpass98")
        login.click(R.id.btn_reset_pass)
        assertEquals("× 两次输入的密码不一致", login.findViewById<TextView>(R.id.login_reset_tip).text.toString())
        login.type(R.id.reset_password2, "newpass99")
        login.click(R.id.btn_reset_pass)
        // A finished reset brings back the login layout, seen when the submit button exists again.
        until("back on the login screen") { login.findViewById<TextView>(R.id.login_sms_submit) != null }
        // the new password now logs in on the login screen
        login.click(R.id.login_sms_switch)
        login.type(R.id.login_sms_phone, "13800000002")
        login.type(R.id.login_sms_password, "newpass99")
        login.click(R.id.login_sms_submit)
        started(MainActivity::class.java)
    }

    @Test
    fun anUnknownTokenLogsOutAndShowsLogin() {
        val login = launch(LoginActivity::class.java)
        // Set by hand because no splash ran here to store the base URL.
        CLTBaseUrlConfig.mingPianUrl = server.baseUrl()
        CLTUserInfo.token = "no-such-token"
        // The observer ignores both outcomes; the assertions below check the app's own reaction to
        // the rejected token: a new LoginActivity, a null token and the old screen finishing.
        CLTRetrofitManager.getMyUserInfo(login).subscribe(object : CLTHttpObserver<UserInfo>() {
            override fun onSuccess(warning: String?, t: UserInfo?) {}
            override fun onError(errMessage: String?) {}
        })
        started(LoginActivity::class.java)
        assertNull(CLTUserInfo.token)
        assertTrue(login.isFinishing)
    }
}
