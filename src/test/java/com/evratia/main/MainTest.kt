/*
 * Drives the main screen under Robolectric against the server at server.baseUrl(): the tab bar,
 * user and money loading, the app update dialog, the web page and its script bridge, the me tab's
 * tiles, counters and lists, the name card front and back, and the message badge. Helpers build on
 * one another. get and post call the server with CLTUserInfo.token, and main logs in, launches
 * MainActivity and waits for MainViewModel's data. meTab and laidOut lay the window out at a fixed
 * size so lists create their item views, and find, tap and item walk that view tree as a user
 * would see it. Most tests compare what a view or view model shows with what the server answers
 * for the same token.
 */
package com.evratia.main

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.evratia.AppTest
import com.evratia.R
import com.evratia.app.im.push_message.PushHelperActivity
import com.evratia.app.me.MeViewModel
import com.evratia.app.me.album.MyAlbumActivity
import com.evratia.app.me.data_center.DataCenterActivity
import com.evratia.app.me.red_envelope.RedevelopActivity
import com.evratia.app.me.setting.MySettingActivity
import com.evratia.app.me.tool.MyVerifiedActivity
import com.evratia.app.me.update.UpdateMpActivity
import com.evratia.app.me.updateh5.MpUpdateActivity
import com.evratia.app.me.vip_center.VipCenterActivity
import com.evratia.app.publish.PublishActivity
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.event.RefreshEvent
import com.evratia.main.widget.CLTWebViewActivity
import com.evratia.main.widget.CheckAppUpdate
import com.google.gson.Gson
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class MainTest : AppTest() {
    /**
     * One client serves get, post and the apk upload. Each call runs synchronously on the test
     * thread.
     */
    private val http = OkHttpClient()

    /** The server's answer for path with the logged-in user's token. */
    private fun get(path: String): JSONObject =
        http.newCall(Request.Builder().url(server.baseUrl() + path + (if ('?' in path) "&" else "?") + "token=" + CLTUserInfo.token).build()).execute()
            .use { JSONObject(it.body()!!.string()).getJSONObject("data") }

    /**
     * Unlike get, always appends "?token=", so path must carry no query of its own. The response
     * is closed unread, so a refused edit passes silently here and only the later wait on its
     * effect fails.
     */
    private fun post(path: String, form: FormBody) =
        http.newCall(Request.Builder().url(server.baseUrl() + path + "?token=" + CLTUserInfo.token).post(form).build()).execute().close()

    /**
     * The provider is scoped to the activity's ViewModelStore, so every call within one activity
     * returns the same MainViewModel instance.
     */
    private fun vm(main: MainActivity) = ViewModelProvider(main).get(MainViewModel::class.java)
    /**
     * Matches the tab view by its tag string and throws NoSuchElementException for an unknown tag.
     */
    private fun tab(main: MainActivity, tag: String) = main.tabs.first { it.tag == tag }
    /**
     * The fragment registered under tag in the view model. The !! fails the test if that slot's
     * fragment is still null.
     */
    private fun page(main: MainActivity, tag: String) = vm(main).fragments.first { it.tag == tag }.fragment!!

    /** MainActivity after login, once the user and money info have arrived. */
    private fun main(phone: String = "13800000001"): MainActivity {
        logIn(phone)
        val main = launch(MainActivity::class.java)
        // Returns only when both LiveData values are non-null, so callers can read them without
        // waiting again.
        until("user and money info") { vm(main).userInfo.value != null && vm(main).moneyInfo.value != null }
        return main
    }

    /** The me tab, shown and laid out (its lists create their item views). */
    private fun meTab(main: MainActivity): View {
        tab(main, "me").performClick()
        // Runs the main-thread work the click posted, such as the fragment switch, so the me page
        // is attached before the layout pass.
        ShadowLooper.idleMainLooper()
        return laidOut(main)
    }

    /**
     * Measures the window at exactly 1080x1920 and lays it out. Tests call it again after data
     * changes, so the lists create or update item views for data that arrived after the last pass.
     */
    private fun laidOut(a: Activity): View {
        val root = a.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return root
    }

    /**
     * Depth-first in child order, returning the first TextView whose text equals text exactly and
     * that isShown, meaning it and all its ancestors are visible. A label inside a GONE view is
     * skipped, and no match yields null.
     */
    private fun View.find(text: String): TextView? = when (this) {
        is TextView -> if (this.text.toString() == text && isShown) this else null
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    /**
     * Returns this view if it has a click listener, otherwise the first such descendant in
     * depth-first order, or null for a subtree without any.
     */
    private fun View.clickable(): View? = if (hasOnClickListeners()) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).clickable() } }

    /**
     * The newest dialog's window, measured at width 1080 and at most 1920 high, then laid out at
     * its own measured height. Lists inside a bottom sheet create their items only after this
     * pass.
     */
    private fun sheet(): View = ShadowDialog.getLatestDialog().window!!.decorView.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
    }

    /** Taps the tile (list item) showing text, as a finger on it would. */
    private fun View.tap(text: String) {
        // Fails with the missing text when no shown TextView matches.
        var v: View = find(text) ?: throw AssertionError("no tile $text")
        // Walks up from the label to the nearest ancestor with a click listener. If none exists,
        // the cast fails once the walk passes the decor view.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        // Lets the click's posted work run, so a started activity, dialog or toast can be checked
        // right after.
        ShadowLooper.idleMainLooper()
    }

    /** The tile of a RecyclerView item showing title. */
    private fun item(root: View, list: Int, title: String): View {
        // Only item views that exist after layout are searched, so the wanted item must fit inside
        // the laid-out height. first throws if none shows title.
        val rv = root.findViewById<RecyclerView>(list)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.find(title) != null }
    }

    /**
     * The im tab's first child is a FrameLayout whose second child is the badge TextView. A change
     * in that tab's layout breaks these casts.
     */
    private fun badge(main: MainActivity) = ((tab(main, "im").getChildAt(0) as FrameLayout).getChildAt(1) as TextView)

    @Test
    fun fiveTabsSwitchTheirPagesAndPublishOpensItsScreen() {
        logIn()
        // The controller is built directly rather than through launch so the test can destroy the
        // activity and check the static instance afterwards.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        assertSame(main, MainActivity.instance)
        // Tab order as MainActivity creates it: five tags, with publish in the middle.
        assertEquals(listOf("home", "contract", "publish", "im", "me"), main.tabs.map { it.tag })
        assertTrue(tab(main, "home").isSelected && page(main, "home").isVisible)
        tab(main, "contract").performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(tab(main, "contract").isSelected && page(main, "contract").isVisible)
        assertFalse(tab(main, "home").isSelected || page(main, "home").isVisible)
        tab(main, "publish").performClick()
        started(PublishActivity::class.java)
        assertTrue(tab(main, "contract").isSelected)
        controller.destroy()
        // Destroying the activity clears the static reference set on creation.
        assertNull(MainActivity.instance)
    }

    @Test
    fun userVipAndMoneyInfoComeFromTheServerAndRefreshEvent2ReloadsThem() {
        val main = main("13900000901")
        val me = get("user/baseinfo").getJSONObject("user")
        // The id cached in CLTUserInfo after login is the one the server reports for the same
        // token.
        assertEquals(me.getInt("id"), CLTUserInfo.id)
        assertEquals("13900000901", CLTUserInfo.phone)
        // A new user starts without VIP.
        assertEquals(false, vm(main).isVip.value)
        assertEquals(get("BuyMember/memberInfo").getString("red_env"), vm(main).moneyInfo.value!!.red_env)
        // the server's name changes and a paid page reports success: the user is read again
        post("useredit/setinfo", FormBody.Builder().add("user[nickname]", "新名字").build())
        // Marks the user VIP locally until one day from now, in epoch seconds (now/1000 + 86400).
        CLTUserInfo.isVip(1, System.currentTimeMillis() / 1000 + 86400)
        // Type 2 with a null payload makes MainActivity read the user again.
        EventBus.getDefault().post(RefreshEvent(2, null))
        until("user reloaded") { CLTUserInfo.nickName == "新名字" }
        assertFalse(CLTUserInfo.isVip())
    }

    @Test
    fun anOfferedNewerVersionIsDownloadedAndInstalled() {
        val main = main()
        // The file is 64 bytes with values 0 to 63 and is used only as download content.
        val apk = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "app.apk", RequestBody.create(MediaType.get("application/octet-stream"), ByteArray(64) { it.toByte() })).build()
        // The upload answers with the stored file's path as the "data" string, which then forms
        // the download url.
        val path = http.newCall(Request.Builder().url(server.baseUrl() + "upload/mpother?token=" + CLTUserInfo.token).post(apk).build()).execute()
            .use { JSONObject(it.body()!!.string()).getString("data") }
        // what versionController answers for a release with a higher version code, as the app reads it
        val answer = Gson().fromJson("""{"version_type":1,"upgrade_type":2,"version_code":999,"version_content":"修复问题","url":"${server.baseUrl()}$path"}""", Any::class.java)
        // The dialog shows version_content as its message and offers a negative button to
        // postpone.
        CheckAppUpdate().start(main, answer)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("修复问题", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("以后再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var install: Intent? = null
        // Each poll takes the next started intent off the queue and stops at the first
        // ACTION_VIEW, which comes once the download has finished.
        until("install") { install = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; install?.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // a version that is not newer offers nothing
        CheckAppUpdate().start(main, Gson().fromJson("""{"version_type":1,"upgrade_type":1,"version_code":0,"url":""}""", Any::class.java))
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun webPageCopiesItsLinkWithoutTheTokenAndItsBridgeDrivesTheMainScreen() {
        val main = main()
        // The token is part of the page url the app loads.
        val url = "${server.baseUrl()}seed/page?a=1&token=${CLTUserInfo.token}"
        val web = launch(CLTWebViewActivity::class.java, Intent(main, CLTWebViewActivity::class.java).putExtra("url", url))
        val webView = web.findViewById<WebView>(R.id.webview)
        // The web view loads the url as given, token included.
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        web.click(R.id.clt_mini_program_menu)
        sheet().tap("复制链接")
        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The copied link keeps a=1 but has the token parameter removed.
        assertEquals("${server.baseUrl()}seed/page?a=1", clip)
        // the page asks for the home tab "全部" (the last tab); a page of another site that it links to can't
        val bridge = shadowOf(webView).getJavascriptInterface("android")
        // getMethod finds only public methods. setAccessible(true) lets invoke run even when the
        // bridge class itself is not public.
        val lukeapp = bridge.javaClass.getMethod("lukeapp", String::class.java).apply { isAccessible = true }
        // While a page of another host is showing, toHome is ignored and the web screen stays
        // open.
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://other.example/page", null)
        lukeapp.invoke(bridge, """{"type":"toHome"}""")
        ShadowLooper.idleMainLooper()
        assertFalse(web.isFinishing)
        // Once a page of the server's own host starts, the same request closes the web screen, and
        // MainActivity shows the me tab and its page.
        shadowOf(webView).webViewClient.onPageStarted(webView, "${server.baseUrl()}seed/next", null)
        lukeapp.invoke(bridge, """{"type":"toHome"}""")
        ShadowLooper.idleMainLooper()
        assertTrue(web.isFinishing)
        assertTrue(tab(main, "me").isSelected && page(main, "me").isVisible)
    }

    @Test
    fun meTabShowsTheUserAndItsTilesOpenTheirScreens() {
        val main = main()
        val me = meTab(main)
        // The name in the card toolbar is the server's user name.
        assertEquals(get("user/baseinfo").getJSONObject("user").getString("name"), me.findViewById<TextView>(R.id.name_card_toolbar_user_name).text.toString())
        // The first money tile shows the server's red_env value as a string.
        assertEquals(get("BuyMember/memberInfo").getString("red_env"), item(me, R.id.me_mp_money, "红包余额").findViewById<TextView>(R.id.me_money_num).text.toString())
        // the cash amount shows under 领现金 alone
        assertEquals(listOf("领现金"), listOf("领现金", "诚聊宝", "带货中心", "发红包").filter { item(me, R.id.me_tools_rec, it).findViewById<View>(R.id.money_red).isShown })
        // Each tap starts one screen, and started checks it before the next tap.
        me.tap("红包余额"); started(RedevelopActivity::class.java)
        me.tap("相册视频"); started(MyAlbumActivity::class.java)
        me.tap("名片编辑"); started(MpUpdateActivity::class.java)
        me.tap("VIP会员"); started(VipCenterActivity::class.java)
        me.tap("实名认证"); started(MyVerifiedActivity::class.java)
        me.findViewById<View>(R.id.name_card_toolbar_setting).performClick(); started(MySettingActivity::class.java)
        me.tap("城市名片")
        // The city card page gets the user's token appended at the end of its url.
        assertTrue(started(CLTWebViewActivity::class.java).getStringExtra("url")!!.endsWith("token=${CLTUserInfo.token}"))
        me.tap("商业名片")
        // This tile opens nothing and shows a toast instead.
        toastSoon("功能暂未开通")
    }

    @Test
    fun lookedCountersShowTheServersNumbersAndATapClearsItsBadgeAndOpensTheDataCenter() {
        val main = main()
        var me = meTab(main)
        val info = get("BuyMember/memberInfo")
        // The counters arrive after the first layout, so each poll lays the window out again
        // before reading the visitor count.
        until("counters") { item(laidOut(main), R.id.looked_rec, "访客量").findViewById<TextView>(R.id.reminder_num).text.toString() == info.getInt("traffic").toString() }
        me = laidOut(main)
        // Each counter is paired with the server key of its unseen increase. 0 hides the "+n"
        // label, and 3 would show "+3".
        for ((title, key) in listOf("访客量" to "not_see_traffic_count", "收藏量" to "not_see_favorite_count", "点击量" to "not_see_likes_count")) {
            val add = item(me, R.id.looked_rec, title).findViewById<TextView>(R.id.add_reminder)
            if (info.getInt(key) == 0) assertEquals(View.GONE, add.visibility)
            else assertEquals("+" + info.getInt(key), add.text.toString())
        }
        assertEquals(info.getInt("favorite_count").toString(), item(me, R.id.looked_rec, "收藏量").findViewById<TextView>(R.id.reminder_num).text.toString())
        me.tap("收藏量")
        // The favorites counter opens the data center at index 2.
        assertEquals(2, started(DataCenterActivity::class.java).extras!!.get("index"))
        // Tapping the counter clears looked[1].add, the unseen increase of the second counter.
        assertEquals("", ViewModelProvider(main).get(MeViewModel::class.java).looked[1].add)
        // every counter opens the data center, the fourth (shares) too
        me.tap("分享量")
        started(DataCenterActivity::class.java)
    }

    @Test
    fun vipDecidesTheListsTheBannerAndThePushHelper() {
        val main = main()
        var me = meTab(main)
        // A non-VIP user sees the VIP tile marked as not opened.
        assertEquals("未开通", item(me, R.id.vip_rec, "VIP会员").find("未开通")!!.text.toString())
        assertEquals(listOf("红包余额", "红包券", "积分"), ViewModelProvider(main).get(MeViewModel::class.java).moneyMore.map { it.title })
        // Without VIP the money list has three entries, the same titles as moneyMore.
        assertEquals(3, me.findViewById<RecyclerView>(R.id.me_mp_money).adapter!!.itemCount)
        me.tap("推送助手")
        // For a non-VIP user, the push helper asks first, and confirming leads to the VIP center.
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        started(VipCenterActivity::class.java)
        // a VIP user (set here in the test) gets the VIP lists and the push helper
        CLTUserInfo.isVip(1, System.currentTimeMillis() / 1000 + 86400)
        // Setting the LiveData directly makes the me page redraw as VIP without a server round
        // trip.
        vm(main).isVip.value = true
        me = laidOut(main)
        // VIP adds a fourth money tile that shows the server's balance.
        assertEquals(4, me.findViewById<RecyclerView>(R.id.me_mp_money).adapter!!.itemCount)
        assertEquals(get("BuyMember/memberInfo").getString("balance"), item(me, R.id.me_mp_money, "余额").findViewById<TextView>(R.id.me_money_num).text.toString())
        assertTrue(item(me, R.id.vip_rec, "VIP会员").find("已开通") != null)
        me.tap("推送助手")
        started(PushHelperActivity::class.java)
    }

    @Test
    fun cardFrontShowsTheUserAndTheChosenBackgroundIsSaved() {
        val main = main("13900000902")
        val me = meTab(main)
        assertEquals("13900000902", me.findViewById<TextView>(R.id.user_phone).text.toString())
        // A user without a company sees this placeholder.
        assertEquals("未完善", me.findViewById<TextView>(R.id.company_name).text.toString())
        // the user adds an address and is read again: the hidden address shows
        assertEquals(View.GONE, me.findViewById<View>(R.id.user_address).visibility)
        post("useredit/setinfo", FormBody.Builder().add("user[address]", "深圳市,南山区").build())
        EventBus.getDefault().post(RefreshEvent(2, null))
        // After the reload the address view shows only the part before the first comma: "深圳市,南山区"
        // becomes "深圳市".
        until("address shown") { me.findViewById<View>(R.id.user_address).visibility == View.VISIBLE }
        assertEquals("深圳市", me.findViewById<TextView>(R.id.user_address).text.toString())
        me.findViewById<View>(R.id.company_name).performClick()
        started(UpdateMpActivity::class.java)
        me.findViewById<View>(R.id.change_background).performClick()
        // Backgrounds load into the dialog asynchronously. A null adapter counts as 0, so the wait
        // lasts until at least two exist.
        until("backgrounds") { (ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.background_rec).adapter?.itemCount ?: 0) > 1 }
        val sheet = sheet()
        // Picks the second background through its first clickable view. The choice lands in
        // nameCardBackground, read on the next line.
        sheet.findViewById<RecyclerView>(R.id.background_rec).getChildAt(1).clickable()!!.performClick()
        val picked = vm(main).nameCardBackground.value!!.id
        sheet.findViewById<View>(R.id.determine).performClick()
        // Confirming saves the template on the server. A user without new_user_business_card
        // yields null and keeps the wait going.
        until("template saved") { get("user/baseinfo").optJSONObject("new_user_business_card")?.getInt("id") == picked }
    }

    @Test
    fun cardBackShowsTheCompanyAndAQrCodeOfTheUser() {
        val main = main()
        val me = meTab(main)
        val user = get("user/baseinfo")
        assertEquals(user.getJSONObject("company").getString("name"), me.findViewById<TextView>(R.id.company_names).text.toString())
        // Reads the card back's QR bitmap pixels and decodes them with ZXing to get the encoded
        // text.
        val qr = (me.findViewById<ImageView>(R.id.name_card_back_qrcode).drawable as BitmapDrawable).bitmap
        val px = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, px)))).text
        val id = user.getJSONObject("user").getInt("id")
        // The user's id appears twice in the encoded link, as userId and as pid.
        assertEquals("https://h5.example/?userId=$id&pid=$id", text)
    }

    @Test
    fun imTabBadgeShowsTheServersUnreadCountBeforeTheTabIsOpened() {
        val main = main()
        val lists = get("v1/index/newslist").getJSONArray("lists")
        // The badge shows the sum of every conversation's uncount. Counts of 2 and 3 would show
        // "5".
        val unread = (0 until lists.length()).sumOf { lists.getJSONObject(it).getInt("uncount") }
        until("badge") { badge(main).text.toString() == unread.toString() }
        // The badge is visible only when that sum is above 0.
        assertEquals(if (unread > 0) View.VISIBLE else View.GONE, badge(main).visibility)
    }
}
