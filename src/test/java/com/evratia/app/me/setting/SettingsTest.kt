/*
 * Drives the settings and "me" screens through Robolectric against the HTTP server that AppTest
 * provides, checking what each screen shows and what the server holds afterwards. Most tests log a
 * user in and launch a screen. They act through clicks, typing, dialogs and result intents, then
 * confirm the outcome through started activities, toasts, view state or a direct HTTP read.
 * Screens that read the stored phone or MainViewModel are reached after mainAs, so MainActivity
 * has loaded the user first. Private helpers supply layout passes, captcha sliding and picture
 * picking, and each test uses a fresh phone number where server state changes.
 */
package com.evratia.app.me.setting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.evratia.AppTest
import com.evratia.R
import com.evratia.app.login.LoginActivity
import com.evratia.app.me.me.herose.TodayHeroesListActivity
import com.evratia.app.me.my_creation.MyCreationActivity
import com.evratia.app.me.pay.my_wallet.MyWalletActivity
import com.evratia.app.me.my_creation.VideoDetailActivity
import com.evratia.app.me.share_vip.MyshareActivity
import com.evratia.app.me.share_vip.MysharelistActivity
import com.evratia.app.me.tool.MyVerifiedActivity
import com.evratia.app.me.using_help.DetailsActivity
import com.evratia.app.me.using_help.UsingHelpActivity
import com.evratia.app.me.vip_center.VipCenterActivity
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.widget.CLTWebViewActivity
import com.google.android.material.tabs.TabLayout
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

class SettingsTest : AppTest() {
    /**
     * A getter, so the application is fetched again on each access rather than captured when the
     * test instance is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A GET on the stand-in server as token's user: the whole body, or the answer's data object. */
    private fun page(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body()!!.string() }
    /**
     * The token travels as a query parameter, so path must carry no query of its own.
     * getJSONObject throws if the answer has no "data" object.
     */
    private fun data(path: String, token: String) = JSONObject(page(server.baseUrl() + path + "?token=" + token)).getJSONObject("data")

    /** The item views of a list after a layout pass. */
    private fun rows(rv: View): List<View> {
        // Without an exact measure and layout, a RecyclerView or pager has no attached children,
        // so the list below would be empty.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // A ViewPager2 keeps its items in an inner RecyclerView at child 0. Any other group,
        // including a plain ViewPager, is read directly.
        val list = if (rv is ViewPager2) rv.getChildAt(0) as ViewGroup else rv as ViewGroup
        // Only children attached within the 1920-pixel height are returned, so rows scrolled out
        // of that area are missing.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Returns the first laid-out row whose set_select_title equals title, and throws
     * NoSuchElementException when none does.
     */
    private fun Activity.rowTitled(list: Int, title: String) = rows(findViewById(list)).first { it.findViewById<TextView>(R.id.set_select_title).text == title }

    /** A new user with MainActivity alive, as the "me" tab reaches these screens; waits until it stored the phone. */
    private fun mainAs(phone: String): MainActivity {
        logIn(phone)
        val main = launch(MainActivity::class.java)
        // MainActivity fills CLTUserInfo asynchronously, and the screens opened next read the
        // phone from it.
        until("user info") { CLTUserInfo.getPhone() == phone }
        return main
    }

    /**
     * Launches with the very intent the previous screen started, so any extras it put there reach
     * the new activity.
     */
    private fun <T : Activity> follow(cls: Class<T>) = launch(cls, started(cls))

    /** Drags the slider of the open captcha dialog to position and lets go. */
    private fun slide(position: Int) {
        // The captcha must be the most recently shown dialog, or the lookup returns the wrong
        // window or null.
        val bar = ShadowDialog.getLatestDialog().findViewById<SeekBar>(R.id.huakuai_seekbar)
        bar.progress = position
        // Setting progress alone does not submit. The dialog acts on release, so the listener's
        // stop-tracking callback is called by hand.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
    }

    /** Picks a small picture in the camera/album menu the way the system picker returns it; waits for the copy. */
    private fun pickPicture(activity: Activity) {
        val menu = ShadowDialog.getLatestDialog().window!!.decorView
        // Depth-first search for a TextView whose text equals t exactly. It yields null when no
        // such view exists.
        fun View.withText(t: String): View? = if (this is TextView && text == t) this else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(t) } }
        // The !! fails the test if the menu has no album item.
        menu.withText("相册")!!.performClick()
        // A nanoTime name keeps the front and back picks from writing the same file.
        val f = File(app.cacheDir, "id${System.nanoTime()}.png")
        // An 8x8 PNG is enough to be a readable picture.
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Answers the activity's last startActivityForResult with RESULT_OK and a file URI, the
        // shape a system picker returns.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
        // The picked file is copied on a thread named "image-select". Once no such thread is
        // alive, the copy has finished.
        until("picture copied") { Thread.getAllStackTraces().keys.none { it.name == "image-select" && it.isAlive } }
        // Runs main-thread work that the copy posted, so the picture is shown before the next
        // click.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun logoutClearsTheStoredUserAndOpensLogin() {
        logIn()
        val settings = launch(MySettingActivity::class.java)
        // Sign-out must both start LoginActivity and clear the stored token.
        settings.click(R.id.btn_sign_out)
        started(LoginActivity::class.java)
        assertNull(CLTUserInfo.token)
    }

    @Test
    fun settingRowsOpenTheirScreens() {
        logIn()
        val settings = launch(MySettingActivity::class.java)
        // The order of the three rows is asserted, not just their presence.
        assertEquals(listOf("账号安全", "消息通知", "关于我们"), rows(settings.findViewById(R.id.set_up_rec)).map { it.findViewById<TextView>(R.id.set_select_title).text.toString() })
        settings.rowTitled(R.id.set_up_rec, "账号安全").performClick()
        started(AccountancyActivity::class.java)
        settings.rowTitled(R.id.set_up_rec, "消息通知").performClick()
        started(MagnificationActivity::class.java)
        settings.rowTitled(R.id.set_up_rec, "关于我们").performClick()
        started(AboutActivity::class.java)
    }

    @Test
    fun accountSecurityShowsTheUserAndOpensThePasswordScreen() {
        mainAs("13800000001")
        val account = launch(AccountancyActivity::class.java)
        // The nickname arrives asynchronously. The phone is masked in its middle four digits:
        // 13800000001 becomes 138****0001.
        until("nickname") { account.text(R.id.accountancy_nkname) == "林晓" }
        assertEquals("138****0001", account.text(R.id.accountancy_phone))
        account.click(R.id.accountancy_pwd)
        started(SetpwdActivity::class.java)
    }

    @Test
    fun aNewLoginPasswordLetsAPasswordLoginSucceed() {
        mainAs("13900017001")
        val account = launch(AccountancyActivity::class.java)
        account.click(R.id.accountancy_pwd)
        val setpwd = follow(SetpwdActivity::class.java)
        // The prompt masks the number the same way, 13900017001 becoming 139****7001.
        assertEquals("向139****7001发送验证码", setpwd.text(R.id.set_update_phone))
        setpwd.click(R.id.set_edit_smscheck_send)
        // Waits until the server reports a non-negative value for this captcha key, then slides to
        // exactly that value.
        until("captcha image") { server.captchaSlider("0.053918") >= 0 }
        slide(server.captchaSlider("0.053918"))
        toastSoon("短信发送成功")
        // Uses the code the server last sent to this number, so the reset is accepted.
        setpwd.type(R.id.reset_sms_code_update, server.lastSmsCode("13900017001"))
        setpwd.type(R.id.reset_password_update, "secret77")
        setpwd.type(R.id.reset_password_update2, "secret77")
        setpwd.click(R.id.btn_reset_pass_update)
        toastSoon("修改成功")
        assertTrue(setpwd.isFinishing)
        // a password login on the login screen now succeeds
        CLTUserInfo.token = null
        val login = launch(LoginActivity::class.java)
        // The agreement dialog is tapped only if it is showing. The safe calls let the test go on
        // when it is not.
        ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialog_agreement_ok)?.performClick()
        login.click(R.id.login_quick_login_other)
        // Runs work pending from the previous click before switching the login mode.
        ShadowLooper.idleMainLooper()
        login.click(R.id.login_sms_switch)
        login.type(R.id.login_sms_phone, "13900017001")
        login.type(R.id.login_sms_password, "secret77")
        login.click(R.id.login_sms_submit)
        started(MainActivity::class.java)
    }

    @Test
    fun setPasswordChecksItsFieldsAndTheCaptcha() {
        mainAs("13900017002")
        val setpwd = launch(SetpwdActivity::class.java)
        // Checks run in order: with every field empty, the missing code is reported first.
        setpwd.click(R.id.btn_reset_pass_update)
        assertEquals("× 请输入验证码", setpwd.text(R.id.login_reset_tip_update))
        setpwd.type(R.id.reset_sms_code_update, "123456")
        setpwd.type(R.id.reset_password_update, "abc12")
        setpwd.type(R.id.reset_password_update2, "abc12")
        setpwd.click(R.id.btn_reset_pass_update)
        // Five characters fail the length check even though both entries match.
        assertEquals("× 密码不能少于6位", setpwd.text(R.id.login_reset_tip_update))
        setpwd.type(R.id.reset_password_update, "abc123")
        setpwd.click(R.id.btn_reset_pass_update)
        // The first entry is now abc123 while the second is still abc12, so only the mismatch
        // remains.
        assertEquals("× 两次输入的密码不一致", setpwd.text(R.id.login_reset_tip_update))
        // a slider let go away from the hole is refused; the dialog stays with a new image and the slider back at 0
        setpwd.click(R.id.set_edit_smscheck_send)
        until("captcha image") { server.captchaSlider("0.053918") >= 0 }
        slide(0)
        toastSoon("验证失败, 请重试")
        assertEquals(0, ShadowDialog.getLatestDialog().findViewById<SeekBar>(R.id.huakuai_seekbar).progress)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theNotificationSwitchIsStoredAndReadBackOnReopen() {
        val token = logIn("13900017003")
        // Reads the server's notification flag: 1 after switching off, 0 after switching back on.
        fun stored() = JSONObject(page(server.baseUrl() + "sister/SetNotice/getStatus?token=$token")).getInt("data")
        val first = launch(MagnificationActivity::class.java)
        // public_parent shows once the server's initial state has been applied.
        until("server state: on") { first.findViewById<View>(R.id.public_parent).visibility == View.VISIBLE }
        first.click(R.id.public_parent)
        // The toggle shows at once on click, before the server has stored anything.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.hide_parent).visibility)
        until("stored off") { stored() == 1 }
        first.click(R.id.hide_parent)
        until("stored on again") { stored() == 0 }
        first.finish()
        val second = launch(MagnificationActivity::class.java)
        // A fresh screen must rebuild its state from the server's stored flag.
        until("reopened on") { second.findViewById<View>(R.id.public_parent).visibility == View.VISIBLE && second.findViewById<View>(R.id.hide_parent).visibility == View.INVISIBLE }
    }

    @Test
    fun aboutShowsTheVersionAndOpensTheAgreements() {
        val about = launch(AboutActivity::class.java)
        assertEquals("名片网1.0", about.text(R.id.about_version))
        val agreement = about.findViewById<TextView>(R.id.adout_agreement_text)
        // Spans come in text order: the first opens the user agreement and the second the privacy
        // agreement.
        val spans = (agreement.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        spans[0].onClick(agreement)
        assertTrue(started(CLTWebViewActivity::class.java).getStringExtra("url")!!.endsWith("/Useragreement"))
        spans[1].onClick(agreement)
        assertTrue(started(CLTWebViewActivity::class.java).getStringExtra("url")!!.endsWith("/Privacyagreement"))
    }

    @Test
    fun payPasswordChecksItsFieldsThenIsStoredWithTheSmsCode() {
        mainAs("13900017004")
        val token = CLTUserInfo.token!!
        launch(MyWalletActivity::class.java).click(R.id.update_password)
        val pay = follow(UpdatepwdActivity::class.java)
        // The phone appears only as a non-focusable hint, so it cannot be edited.
        assertEquals("13900017004", pay.findViewById<TextView>(R.id.reset_password_phone).hint.toString())
        assertFalse(pay.findViewById<TextView>(R.id.reset_password_phone).isFocusable)
        pay.click(R.id.login_edit_smscheck_send)
        toastSoon("短信发送成功")
        pay.type(R.id.reset_sms_code, "000000")
        pay.type(R.id.reset_password, "65432")
        pay.type(R.id.reset_password2, "65431")
        pay.click(R.id.btn_reset_pass)
        // The mismatch is reported before the length: 65432 against 65431.
        assertEquals("× 两次输入的密码不一致", pay.text(R.id.login_reset_tip))
        pay.type(R.id.reset_password2, "65432")
        pay.click(R.id.btn_reset_pass)
        // Both entries are 65432, five digits, so the six-digit rule fails next.
        assertEquals("× 请输入6位数字密码", pay.text(R.id.login_reset_tip))
        pay.type(R.id.reset_password, "654321")
        pay.type(R.id.reset_password2, "654321")
        pay.click(R.id.btn_reset_pass)
        // Local checks pass, so the wrong code 000000 reaches the server, which refuses it and
        // leaves the screen open.
        toastSoon("验证码错误或已过期")
        assertFalse(pay.isFinishing)
        pay.type(R.id.reset_sms_code, server.lastSmsCode("13900017004"))
        pay.click(R.id.btn_reset_pass)
        until("pay password saved") { pay.isFinishing }
        // The server marks a pay password as set only after the accepted code.
        assertEquals(1, data("user/baseinfo", token).getJSONObject("user_money").getInt("ispaypwd"))
    }

    @Test
    fun buyingTheChosenVipPlanOpensAnUnpaidOrderAndLeavesTheUserNonVip() {
        val token = logIn("13900017005")
        val vip = launch(VipCenterActivity::class.java)
        val plans = vip.findViewById<RecyclerView>(R.id.vip_select_rec)
        // Plans and benefits load asynchronously. Both lists must reach three items before any row
        // is touched.
        until("plans and benefits") { plans.adapter!!.itemCount == 3 && vip.findViewById<RecyclerView>(R.id.vip_right_rec).adapter!!.itemCount == 3 }
        assertEquals("立即开通VIP", rows(vip.findViewById(R.id.vip_card))[0].findViewById<TextView>(R.id.vip_card_time_over).text.toString())
        // The first plan, at 30.00, is selected by default. Tapping row index 1 moves the price to
        // 80.00.
        assertEquals("30.00", vip.text(R.id.vip_center_current_select_price))
        rows(plans)[1].findViewById<View>(R.id.vip_select_parent).performClick()
        assertEquals("80.00", vip.text(R.id.vip_center_current_select_price))
        vip.click(R.id.vip_center_buy)
        val order = started(CLTWebViewActivity::class.java).getStringExtra("url")!!
        assertTrue(page(order).contains("金额 80.00") && page(order).contains("未支付"))
        // The order page says unpaid, and membership stays off.
        assertEquals(0, data("BuyMember/memberInfo", token).getInt("is_vip"))
    }

    @Test
    fun verificationNeedsBothPhotosThenUploadsThemAndStaysPending() {
        val main = mainAs("13900017006")
        // Camera permission is granted up front so the picture menu can open.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Started from MainActivity as the me tab does. follow then launches with that intent.
        MyVerifiedActivity.start(main)
        val verified = follow(MyVerifiedActivity::class.java)
        // Submitting checks the front photo first, then the back.
        verified.click(R.id.btn_default)
        toastSoon("请选择身份证正面照")
        verified.click(R.id.image_card)
        pickPicture(verified)
        verified.click(R.id.btn_default)
        toastSoon("请选择身份证反面照")
        verified.click(R.id.image_ncard)
        pickPicture(verified)
        verified.click(R.id.btn_default)
        until("uploaded") { verified.isFinishing }
        val vm = ViewModelProvider(main).get(MainViewModel::class.java)
        // After upload, MainActivity's view model reports realNameState 2, the pending state.
        until("pending state") { vm.realNameState.value == 2 }
    }

    @Test
    fun myCreationsListsTheVideosAndItsDetailDeletesOne() {
        logIn("13800000001")
        val list = launch(MyCreationActivity::class.java)
        val rec = list.findViewById<RecyclerView>(R.id.my_creation_rec)
        until("my videos") { list.adapter.itemCount == 1 }
        val row = rows(rec)[0]
        assertEquals("产品发布会片段", row.findViewById<TextView>(R.id.creation_title).text.toString())
        row.performClick()
        // The click's intent is kept so the detail's result can be delivered against it later.
        val open = shadowOf(list).nextStartedActivityForResult.intent
        val played = ArrayList<DataSource>()
        // Records every data source the player is given, each reported as 1000 ms long.
        ShadowMediaPlayer.setMediaInfoProvider { played.add(it); ShadowMediaPlayer.MediaInfo(1000, 0) }
        val detail = launch(VideoDetailActivity::class.java, open)
        assertTrue(DataSource.toDataSource(server.baseUrl() + "seed/video1.mp4") in played)
        assertEquals("3", detail.text(R.id.tiktok_dianzan_count))
        assertEquals("12", detail.text(R.id.tiktok_look_count))
        detail.click(R.id.video_detail_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        toastSoon("删除成功")
        assertTrue(detail.isFinishing)
        // Hands the detail's result code to the list as the launcher would, with no data intent.
        shadowOf(list).receiveResult(open, shadowOf(detail).resultCode, null)
        until("list reloaded empty") { list.adapter.itemCount == 0 }
    }

    @Test
    fun heroesShowTodayAndYesterdayTabs() {
        val heroes = launch(TodayHeroesListActivity::class.java)
        val tabs = heroes.findViewById<TabLayout>(R.id.me_layout_tabn)
        assertEquals(listOf("今天", "昨天"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = heroes.findViewById<ViewPager>(R.id.me_layout_vpn)
        // Called only to lay the pager out so its fragments create their views.
        rows(pager)
        assertEquals(0, pager.currentItem)
        // Looked up by simple class name among the activity's fragments.
        val today = heroes.supportFragmentManager.fragments.first { it.javaClass.simpleName == "TodayHeroesFragment" }
        // The today page's view is a single TextView carrying the empty-list message.
        assertEquals("今天暂无上榜用户", (today.view as TextView).text.toString())
    }

    @Test
    fun helpAndShareScreensOpenTheirPages() {
        val help = launch(UsingHelpActivity::class.java)
        // Throws if the row is not among the laid-out rows.
        rows(help.findViewById(R.id.search_resource_rec)).first { it.findViewById<TextView>(R.id.using_select_title).text == "怎么上传视频？" }
            .findViewById<View>(R.id.Upload_select_parent).performClick()
        started(DetailsActivity::class.java)
        val share = launch(MyshareActivity::class.java)
        share.click(R.id.share_list)
        started(MysharelistActivity::class.java)
    }
}
