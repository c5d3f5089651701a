/*
 * Drives the contacts tab, the publish screen, the topics screen and the friend-circle composer
 * under Robolectric, against the server that AppTest starts. Most tests log in a new phone number,
 * so favourites, drafts and posts from one test do not show up in another. Each test acts through
 * the views as a person would. It then checks what the screen shows and what the server holds,
 * reading the server back through plain HTTP GETs with the logged-in token. Picker and camera
 * answers are handed back with receiveResult, and background answers are waited for with until.
 */
package com.evratia.app.contact_list

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.AppTest
import com.evratia.R
import com.evratia.app.publish.PublishActivity
import com.evratia.app.publish.PublishTopicsActivity
import com.evratia.app.publish.fragment.FragmentSendFriendsCircle
import com.evratia.main.MainActivity
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.widget.CLTWebViewActivity
import com.evratia.main.widget.PublishItemView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import me.calvitra.lib_base.widget.IndexBarView
import me.calvitra.lib_base.widget.picture_image.PictureSelectView
import me.calvitra.lib_core.data.file.FileManager
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.Duration

class ContactsPublishTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val http = OkHttpClient()

    /**
     * Appends the token as a query parameter, using & when the path already has a query:
     * "user/myfavorite" becomes "user/myfavorite?token=T" and "circle/circleindex?pagenow=1"
     * becomes "...pagenow=1&token=T". By default it uses the token that logIn stored, so it throws
     * before any login. The response is closed once its body is parsed.
     */
    private fun get(path: String, token: String = CLTUserInfo.token!!): JSONObject =
        http.newCall(Request.Builder().url(server.baseUrl() + path + (if ('?' in path) "&" else "?") + "token=$token").build()).execute()
            .use { JSONObject(it.body()!!.string()) }

    /**
     * An 11-digit number: "1371" plus the microsecond clock modulo 10,000,000, padded to 7 digits.
     * For example, 123456789 µs becomes "13713456789". The 1371 prefix keeps it apart from the
     * seeded 1380… numbers.
     */
    private fun newPhone() = "1371" + (System.nanoTime() / 1000 % 10_000_000).toString().padStart(7, '0')

    /** A new user (registered by logging in), optionally renamed; returns its id. */
    private fun newUser(nickname: String? = null): Int {
        // Logging in a number the server has not seen registers it; the new user's token is used
        // for both calls below.
        val token = logIn(newPhone())
        // The nickname is URL-encoded and sent as the user[nickname] query parameter.
        if (nickname != null) get("useredit/setinfo?user[nickname]=${Uri.encode(nickname)}", token)
        return get("user/baseinfo", token).getJSONObject("data").getJSONObject("user").getInt("id")
    }

    /** Logs a new user in, favourites the given users through the server, and opens the contacts tab of the main screen. */
    private fun contactsTab(vararg favourites: Int): MainActivity {
        // Each call logs in a new user, so the favourites added below belong to that user alone.
        logIn(newPhone())
        // Uses the default token, which is the one logIn has just stored.
        favourites.forEach { get("user/joinfavorite?to_user_id=$it") }
        val main = launch(MainActivity::class.java)
        // The tab is found by its tag, "contract", and not by its position.
        main.tabs.first { it.tag == "contract" }.performClick()
        // Runs the tab switch posted to the main looper before callers look up the tab's views.
        ShadowLooper.idleMainLooper()
        return main
    }

    /**
     * Measures the list 1080 px wide and to its current height (1920 px if it has none yet) and
     * lays it out, which binds the rows that fit. Only the attached children are returned, so rows
     * below that height are missing.
     */
    private fun laidOut(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rv.height.takeIf { it > 0 } ?: 1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** The text each contact row shows: a letter header, a nickname, or the count row. */
    private fun contactRows(main: Activity): List<String> = laidOut(main.findViewById(R.id.contract_list_rec)).map {
        (it.findViewById<TextView>(R.id.contract_list_title) ?: it.findViewById(R.id.contract_list_count)).text.toString()
    }

    /**
     * Requiring a swipe view means only contact rows can match, not letter headers or the count
     * row. first throws if no row with that nickname is laid out.
     */
    private fun rowOf(main: Activity, nickname: String): View =
        laidOut(main.findViewById(R.id.contract_list_rec)).first { it.findViewById<TextView>(R.id.contract_list_title)?.text == nickname && it.findViewById<View>(R.id.swipe) != null }

    /**
     * The ids found under data.lists of the logged-in user's favourites, in the server's order.
     */
    private fun favourites(): List<Int> = get("user/myfavorite").getJSONObject("data").getJSONArray("lists").let { l -> (0 until l.length()).map { l.getJSONObject(it).getInt("id") } }

    /**
     * Depth-first search for the first TextView whose whole text equals text.
     */
    private fun View.withText(text: String): View? {
        if (this is TextView && this.text.toString() == text) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
        return null
    }

    /**
     * Each call takes one intent off the application's queue of started activities, so repeated
     * calls walk through that queue.
     */
    private fun nextIntent(): Intent? = shadowOf(app).nextStartedActivity

    /** A small picture on disk, as the system picker would return it. */
    private fun pictureFile(): Uri {
        // A name based on nanoTime gives each call its own file in the cache directory; the
        // content is a plain 8×8 PNG.
        val f = File(app.cacheDir, "pick${System.nanoTime()}.png")
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    /** Chooses "相册" in the open camera/album menu and returns one picture from the system picker. */
    private fun pickFromAlbum(activity: Activity) {
        // The menu is the latest dialog; the view whose text is exactly "相册" is clicked, and !!
        // fails if the menu has no such entry.
        ShadowDialog.getLatestDialog().window!!.decorView.withText("相册")!!.performClick()
        // Reading this also takes the request off the queue, so each pick answers exactly one
        // request.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(pictureFile()))
    }

    /** Adds one picture to the publish grid as a person does: the add tile, the album, the picker. */
    private fun addPicture(publish: PublishActivity) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val grid = publish.findViewById<PictureSelectView>(me.calvitra.app.R.id.publish_image_rec)
        // Counting first lets the wait below require exactly one more picture, however many the
        // grid already holds.
        val before = grid.datas!!.size
        // The add tile is taken to be the last laid-out child of the grid.
        laidOut(grid).last().findViewById<View>(me.calvitra.lib_base.R.id.image_select_btn).performClick()
        pickFromAlbum(publish)
        // The picture reaches the grid asynchronously, so the test polls for it instead of
        // asserting at once.
        until("picture in the grid") { grid.datas!!.size == before + 1 }
    }

    private fun openPublish(): PublishActivity {
        val main = launch(MainActivity::class.java)
        // The tab starts PublishActivity with an intent. Robolectric does not start it, so the
        // test launches it by hand from the intent that was queued.
        main.tabs.first { it.tag == "publish" }.performClick()
        return launch(PublishActivity::class.java, started(PublishActivity::class.java))
    }

    /**
     * The clickable parent inside a PublishItemView row, which is what a tap on the row reaches.
     */
    private fun PublishActivity.row(id: Int) = findViewById<PublishItemView>(id).findViewById<View>(R.id.base_publish_parent)
    private fun PublishActivity.topicTag() = findViewById<PublishItemView>(me.calvitra.app.R.id.goto_topic).findViewById<TextView>(R.id.base_publish_rtags)

    /**
     * Titles keep the list's "# " prefix, e.g. "# 设计灵感".
     */
    private fun topicTitles(topics: PublishTopicsActivity) =
        laidOut(topics.findViewById(R.id.publish_tags_rec)).map { it.findViewById<TextView>(R.id.publish_tag).text.toString() }

    // ---- contacts tab ----

    @Test
    fun contactsAppearUnderTheirLettersWithACountRow() {
        // A nickname that begins with a digit, which the list is expected to file under "#".
        val other = newUser("8号")
        // Seeded users 2 and 3, plus the new user.
        val main = contactsTab(2, 3, other)
        // Waits for more than one row, so a list holding a single row does not count as loaded.
        until("contacts") { main.findViewById<RecyclerView>(R.id.contract_list_rec).adapter!!.itemCount > 1 }
        // The letter headers come first in order, then "#", then the count row: 3 favourites give
        // "3个联系人".
        assertEquals(listOf("C", "陈默", "W", "王芳", "#", "8号", "3个联系人"), contactRows(main))
        val chen = rowOf(main, "陈默")
        assertEquals("设计总监", chen.findViewById<TextView>(R.id.contract_list_position).text.toString())
        assertEquals("青木设计工作室", chen.findViewById<TextView>(R.id.contract_list_company).text.toString())
        chen.findViewById<View>(R.id.contract_list_parent).performClick()
        // The row opens the web card of user 2, the id the server gives 陈默.
        assertTrue(started(CLTWebViewActivity::class.java).getStringExtra("url")!!.contains("checkNameCard?userId=2&"))
    }

    @Test
    fun indexBarShowsTheLetterAndScrollsToItsHeader() {
        // Five more contacts add rows after the W header, so the list is long enough to scroll
        // that header to the top.
        val more = (1..5).map { newUser() }
        val main = contactsTab(2, 3, *more.toIntArray())
        until("contacts") { main.findViewById<RecyclerView>(R.id.contract_list_rec).adapter!!.itemCount > 1 }
        val rv = main.findViewById<RecyclerView>(R.id.contract_list_rec)
        laidOut(rv)
        val bar = main.findViewById<IndexBarView>(R.id.contract_list_index_bar)
        val gap = bar.height / 28 // the bar's whole-pixel slot per entry of ↑ A..Z #
        val t = SystemClock.uptimeMillis()
        // Slot 0 is ↑ and A is slot 1, so W, the 23rd letter, is slot 23; the touch lands at that
        // slot's middle.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.width / 2f, (gap * 23 + gap / 2).toFloat(), 0)) // "W"
        val tip = main.findViewById<TextView>(R.id.contract_list_tip)
        assertEquals("W", tip.text.toString())
        assertEquals(View.VISIBLE, tip.visibility)
        // Gives two seconds of looper time for the delayed scroll to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Rows are C, 陈默, W…, so the W header is at position 2.
        assertEquals(2, (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        // Lifting the finger hides the letter tip again.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.width / 2f, (gap * 23).toFloat(), 0))
        assertEquals(View.GONE, tip.visibility)
    }

    @Test
    fun deletingAContactRemovesItOnTheServerAndReloads() {
        val main = contactsTab(2, 3)
        until("contacts") { main.findViewById<RecyclerView>(R.id.contract_list_rec).adapter!!.itemCount > 1 }
        // The delete button sits inside 陈默's swipe row, which rowOf finds.
        rowOf(main, "陈默").findViewById<View>(R.id.pic_delete).performClick()
        // The list is fetched again from the server, so the test polls until only 王芳 and a count
        // of 1 remain.
        until("reloaded list") { contactRows(main) == listOf("W", "王芳", "1个联系人") }
        // The server now keeps only user 3 as a favourite.
        assertEquals(listOf(3), favourites())
    }

    @Test
    fun smsAndCallOpenTheSystemScreensUnlessThePhoneIsHidden() {
        val main = contactsTab(2, 3)
        until("contacts") { main.findViewById<RecyclerView>(R.id.contract_list_rec).adapter!!.itemCount > 1 }
        // Drains intents queued earlier, so each nextIntent below sees only the intent from the
        // click before it.
        while (nextIntent() != null) { }
        rowOf(main, "陈默").findViewById<View>(R.id.contract_sms).performClick()
        // 陈默's number goes into an smsto: URI for the message screen and a tel: URI for the
        // dialer.
        nextIntent()!!.let { assertEquals(Intent.ACTION_SENDTO, it.action); assertEquals("smsto:13800000002", it.dataString) }
        rowOf(main, "陈默").findViewById<View>(R.id.contract_call).performClick()
        nextIntent()!!.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:13800000002", it.dataString) }
        rowOf(main, "王芳").findViewById<View>(R.id.contract_call).performClick()
        // 王芳's number is hidden, so calling shows this toast.
        toastSoon("该用户的电话号码已隐藏")
        rowOf(main, "王芳").findViewById<View>(R.id.contract_sms).performClick()
        // Sending a message to 王芳 starts nothing at all.
        assertEquals(null, nextIntent())
    }

    @Test
    fun aNumberSearchFindsASeededUserAndFavouritingAddsItToTheList() {
        // Only 王芳 is a favourite, so 陈默 can be found only through the search.
        val main = contactsTab(3)
        until("contacts") { contactRows(main).isNotEmpty() }
        // Typing into the toolbar field shows the result panel at once, before the server answers.
        main.findViewById<View>(R.id.contract_list_search).findViewById<EditText>(R.id.ui_toolbar_content).setText("13800000002")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.contract_search_list_rec_parent).visibility)
        val results = main.findViewById<RecyclerView>(R.id.contract_search_list_rec)
        // Two items: the matching user and the trailing "没有更多了..." tip row.
        until("search result") { results.adapter!!.itemCount == 2 }
        val row = laidOut(results)[0]
        assertEquals("陈默", row.findViewById<TextView>(me.calvitra.app.R.id.clt_share_nickname).text.toString())
        assertEquals("真实姓名: 陈默", row.findViewById<TextView>(me.calvitra.app.R.id.clt_share_real_name).text.toString())
        assertEquals("没有更多了...", laidOut(results)[1].findViewById<TextView>(me.calvitra.app.R.id.search_tip_content).text.toString())
        row.findViewById<View>(me.calvitra.app.R.id.clt_share_fav).performClick()
        // The button label changes as soon as it is clicked; the contact list below updates once
        // the server has answered.
        assertEquals("已收藏", laidOut(results)[0].findViewById<TextView>(me.calvitra.app.R.id.clt_share_fav).text.toString())
        // The contact list reloads with 陈默 under C, and the count becomes 2.
        until("contact added") { contactRows(main) == listOf("C", "陈默", "W", "王芳", "2个联系人") }
        assertEquals(setOf(2, 3), favourites().toSet())
    }

    @Test
    fun searchRulesNoHitBlankInputAndARowThatOpensTheCard() {
        val main = contactsTab()
        val box = main.findViewById<View>(R.id.contract_list_search).findViewById<EditText>(R.id.ui_toolbar_content)
        val panel = main.findViewById<View>(R.id.contract_search_list_rec_parent)
        val results = main.findViewById<RecyclerView>(R.id.contract_search_list_rec)
        box.setText("19999999999")
        // A number with no match leaves only the tip row, which is why the count is then 1.
        until("empty answer") { laidOut(results).last().findViewById<TextView>(me.calvitra.app.R.id.search_tip_content).text == "没有更多了..." }
        assertEquals(1, results.adapter!!.itemCount)
        // Input made only of spaces hides the panel rather than searching.
        box.setText("  ")
        assertEquals(View.GONE, panel.visibility)
        box.setText("13800000003")
        until("search result") { results.adapter!!.itemCount == 2 }
        val row = laidOut(results)[0]
        assertEquals("域名: 100003.cards.example", row.findViewById<TextView>(me.calvitra.app.R.id.clt_share_lianghao).text.toString())
        // Clicking a result clears the box and hides the panel before the card opens.
        row.findViewById<View>(me.calvitra.app.R.id.clt_share_parent).performClick()
        assertEquals("", box.text.toString())
        assertEquals(View.GONE, panel.visibility)
        assertTrue(started(CLTWebViewActivity::class.java).getStringExtra("url")!!.contains("checkNameCard?userId=3&"))
    }

    @Test
    fun toolbarPopupOffersScanAddAndSync() {
        val main = contactsTab()
        // The toolbar's right image opens a PopupWindow.
        main.findViewById<View>(R.id.contract_list_toolbar).findViewById<View>(R.id.ui_toolbar_rimage).performClick()
        val pop = shadowOf(app).latestPopupWindow
        assertTrue(pop.isShowing)
        // The add-friend entry shows its toast and dismisses the popup.
        pop.contentView.findViewById<View>(R.id.pop_contract_add_friend).performClick()
        toastSoon("添加好友")
        assertFalse(pop.isShowing)
    }

    // ---- publishing ----

    @Test
    fun aPublishedPostWithAPictureAndTopicAppearsFirstInTheFeed() {
        logIn(newPhone())
        val publish = openPublish()
        addPicture(publish)
        publish.type(me.calvitra.app.R.id.publish_content, "今天的发布测试")
        // The topic row starts PublishTopicsActivity for a result, which the test launches by
        // hand.
        publish.row(me.calvitra.app.R.id.goto_topic).performClick()
        val topics = launch(PublishTopicsActivity::class.java, started(PublishTopicsActivity::class.java))
        until("topics") { topicTitles(topics).contains("# 设计灵感") }
        laidOut(topics.findViewById(R.id.publish_tags_rec)).first { it.findViewById<TextView>(R.id.publish_tag).text == "# 设计灵感" }
            .findViewById<View>(R.id.publish_tag).performClick()
        // Picking a tag finishes the topics screen with a result.
        assertTrue(topics.isFinishing)
        // The test hands the result back itself: the request comes from publish's queue, and the
        // code and data come from the finished topics screen.
        shadowOf(publish).receiveResult(shadowOf(publish).nextStartedActivityForResult.intent, shadowOf(topics).resultCode, shadowOf(topics).resultIntent)
        // The tag is shown as "#设计灵感", without the list's space after "#".
        assertEquals("#设计灵感", publish.topicTag().text.toString())
        // Clicking publish_content_camera sends the post; success shows 保存成功 and closes the
        // screen.
        publish.click(me.calvitra.app.R.id.publish_content_camera)
        toastSoon("保存成功")
        assertTrue(publish.isFinishing)
        // The first entry of page 1 is taken to be the post just sent.
        val first = get("circle/circleindex?pagenow=1").getJSONArray("data").getJSONObject(0)
        assertEquals("今天的发布测试", first.getJSONArray("content").getString(0))
        assertEquals(1, first.getJSONArray("picoll").length())
        // The topic is stored as its id string, "3" for 设计灵感.
        assertEquals("3", first.getString("topic"))
        // unionid is the id of the user who posted.
        assertEquals(get("user/baseinfo").getJSONObject("data").getJSONObject("user").getInt("id"), first.getInt("unionid"))
    }

    @Test
    fun aSavedDraftWithAStoreFillsTheFormAgainAndPublishingUsesIt() {
        logIn(newPhone())
        val publish = openPublish()
        addPicture(publish)
        publish.type(me.calvitra.app.R.id.publish_content, "草稿内容")
        // The store row opens a dialog for the store's name and address.
        publish.row(me.calvitra.app.R.id.goto_store).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        sheet.findViewById<EditText>(me.calvitra.app.R.id.publish_store_name).setText("小店")
        sheet.findViewById<EditText>(me.calvitra.app.R.id.publish_store_address).setText("https://shop.example/1")
        // The sheet is cancelled, not confirmed, yet the draft below still carries baby_title 小店.
        sheet.cancel()
        ShadowLooper.idleMainLooper()
        publish.click(me.calvitra.app.R.id.publish_save_draft)
        toastSoon("保存成功")
        // Saving a draft shows the same toast as publishing but leaves the screen open.
        assertFalse(publish.isFinishing)
        val draft = get("circletemporary/gettemporary").getJSONObject("data")
        assertEquals("小店", draft.getString("baby_title"))
        assertEquals(1, draft.getJSONArray("picoll").length())

        // A new publish screen loads the saved draft by itself; its picture now has a server URL,
        // because the draft stored the uploaded file.
        val again = launch(PublishActivity::class.java)
        val grid = again.findViewById<PictureSelectView>(me.calvitra.app.R.id.publish_image_rec)
        until("draft loaded") { grid.datas!!.size == 1 }
        assertTrue(grid.datas!![0].path.startsWith(server.baseUrl()))
        assertEquals("草稿内容", again.findViewById<EditText>(me.calvitra.app.R.id.publish_content).text.toString())
        again.row(me.calvitra.app.R.id.goto_store).performClick()
        assertEquals("https://shop.example/1", ShadowDialog.getLatestDialog().findViewById<EditText>(me.calvitra.app.R.id.publish_store_address).text.toString())
        // Publishing from the draft reuses the uploaded picture path and the store.
        again.click(me.calvitra.app.R.id.publish_content_camera)
        toastSoon("保存成功")
        val first = get("circle/circleindex?pagenow=1").getJSONArray("data").getJSONObject(0)
        assertEquals(draft.getJSONArray("picoll").getString(0), first.getJSONArray("picoll").getString(0))
        assertEquals("小店", first.getString("baby_title"))
        // Once the post is published, the draft endpoint returns an empty data object.
        assertEquals(0, get("circletemporary/gettemporary").getJSONObject("data").length())
    }

    /** Opens the camera/album menu of the publish grid and chooses item. */
    private fun chooseInGrid(publish: PublishActivity, item: String): Intent {
        // The permission is granted before the menu opens, as addPicture also does.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        laidOut(publish.findViewById(me.calvitra.app.R.id.publish_image_rec)).last().findViewById<View>(me.calvitra.lib_base.R.id.image_select_btn).performClick()
        ShadowDialog.getLatestDialog().window!!.decorView.withText(item)!!.performClick()
        // The request is taken off the activity's queue, so each call returns the intent its own
        // menu choice started.
        return shadowOf(publish).nextStartedActivityForResult.intent
    }

    @Test
    fun shrunkPhotosKeepTheTurnTheirExifTagGives() {
        logIn(newPhone())
        val publish = launch(PublishActivity::class.java)
        val grid = publish.findViewById<PictureSelectView>(me.calvitra.app.R.id.publish_image_rec)
        // Writes a 40×30 JPEG and tags it as rotated 90°, the way a phone camera marks a turned
        // shot.
        fun turned(file: File) = file.apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            ExifInterface(path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes() }
        }
        val pick = chooseInGrid(publish, "相册")
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(turned(File(app.cacheDir, "turned.jpg")))))
        until("the picked photo") { grid.datas!!.size == 1 }
        val shot = chooseInGrid(publish, "拍照")
        // Writes the photo to the file that EXTRA_OUTPUT names in the app's cache directory before
        // answering, as a camera app does; the result intent carries no data.
        turned(File(FileManager().getCacheDirectory(publish), shot.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!))
        shadowOf(publish).receiveResult(shot, Activity.RESULT_OK, Intent())
        until("the camera photo") { grid.datas!!.size == 2 }
        // Both grid files, the album pick and the camera shot, must still carry the rotate-90 tag.
        assertEquals(List(2) { ExifInterface.ORIENTATION_ROTATE_90 }, grid.datas!!.map { ExifInterface(it.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) })
    }

    @Test
    fun publishNeedsTextAndAPicture() {
        logIn(newPhone())
        val publish = launch(PublishActivity::class.java)
        // Publishing an empty form is refused with a toast first.
        publish.click(me.calvitra.app.R.id.publish_content_camera)
        toastSoon("请输入内容")
        publish.type(me.calvitra.app.R.id.publish_content, "只有文字")
        // With text but no picture, even saving a draft is refused, and nothing is stored on the
        // server.
        publish.click(me.calvitra.app.R.id.publish_save_draft)
        toastSoon("请选择图片")
        assertFalse(publish.isFinishing)
        assertEquals(0, get("circletemporary/gettemporary").getJSONObject("data").length())
    }

    @Test
    fun publishSlidesInAndOut() {
        logIn(newPhone())
        val publish = launch(PublishActivity::class.java)
        // Opening the screen uses the slide-in animation, and closing it uses the slide-out one.
        assertEquals(R.anim.home_publish_in, shadowOf(publish).pendingTransitionEnterAnimationResourceId)
        publish.click(me.calvitra.app.R.id.publish_close)
        assertTrue(publish.isFinishing)
        assertEquals(R.anim.home_publish_out, shadowOf(publish).pendingTransitionExitAnimationResourceId)
    }

    // ---- topics ----

    @Test
    fun topicsOpenWithTheFirstPageAndANewTopicJoinsIt() {
        logIn(newPhone())
        val topics = launch(PublishTopicsActivity::class.java)
        // These four topics are on the server's first page.
        until("first page") { topicTitles(topics).containsAll(listOf("# 职场分享", "# 创业故事", "# 设计灵感", "# 行业资讯")) }
        // A new title each run, e.g. "话题12345", well under the 20-character limit.
        val title = "话题" + System.nanoTime() % 100000
        topics.type(R.id.publish_edit_content, title)
        topics.click(R.id.publish_create)
        // The input is cleared at once; the new topic shows up only after the server answers.
        assertEquals("", topics.findViewById<EditText>(R.id.publish_edit_content).text.toString())
        until("new topic") { topicTitles(topics).contains("# $title") }
    }

    @Test
    fun topicRulesEmptySendsNothingTooLongIsRefusedAndTheLastPageEndsLoading() {
        logIn(newPhone())
        val topics = launch(PublishTopicsActivity::class.java)
        val rv = topics.findViewById<RecyclerView>(R.id.publish_tags_rec)
        until("first page") { rv.adapter!!.itemCount >= 4 }
        val count = rv.adapter!!.itemCount
        // A click with empty input sends nothing; the item count checked at the end is unchanged.
        topics.click(R.id.publish_create)
        // This title has 21 characters, one over the limit.
        topics.type(R.id.publish_edit_content, "这是一个非常非常非常非常非常长的话题标题啊")
        topics.click(R.id.publish_create)
        toastSoon("话题不能超过20个字")
        val refresh = topics.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Asks for the next page, which the server does not have; the footer then shows the
        // "nothing more" text and no rows are added.
        refresh.autoLoadMore()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val footer = refresh.refreshFooter!!.view.findViewById<TextView>(R.id.srl_classics_title)
        until("no more data") { footer.text == topics.getString(R.string.srl_footer_nothing) }
        assertEquals(count, rv.adapter!!.itemCount)
    }

    // ---- friend-circle composer (no screen opens it: hosted in a plain activity) ----

    @Test
    fun friendCircleComposerAddsTagChipsAndAlbumPictures() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment at once, so its views can be found right after this call.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, FragmentSendFriendsCircle.instance()).commitNow()
        host.type(R.id.publish_content_edt, "设计")
        // Entering the text turns it into a chip and clears the input.
        host.click(R.id.publish_content_enter)
        val chips = host.findViewById<RecyclerView>(R.id.publish_content_rec)
        assertEquals("设计", laidOut(chips)[0].findViewById<TextView>(me.calvitra.app.R.id.publish_content).text.toString())
        assertEquals("", host.findViewById<EditText>(R.id.publish_content_edt).text.toString())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Here publish_content_camera opens the camera/album menu that pickFromAlbum answers.
        host.click(R.id.publish_content_camera)
        pickFromAlbum(host)
        val grid = host.findViewById<RecyclerView>(R.id.publish_image_rec)
        // The picture arrives asynchronously; the grid reaches two items once it is in.
        until("picture added") { grid.adapter!!.itemCount == 2 }
    }
}
