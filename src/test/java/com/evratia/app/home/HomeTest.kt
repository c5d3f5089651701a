/*
 * Robolectric tests drive the home screen, its recommend feed, the comment sheet, the comment
 * keyboard and the search screens against a test server, then read the server's JSON back over
 * OkHttp to check that likes, visits and comments were stored. A test first gets a token from
 * logIn, usually through home(), and keeps it in the token field; get appends that token to each
 * request, so get, serverPost and serverComment only work after a login. View helpers lay a
 * RecyclerView out before reading rows so that view holders exist. texts() gathers the text of a
 * whole view tree for loose checks.
 */
package com.evratia.app.home

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.evratia.AppTest
import com.evratia.R
import com.evratia.app.home.adapter.CommentAdapter
import com.evratia.app.home.adapter.HomeRecommendAdapter
import com.evratia.app.home.search.GlobalSearchActivity
import com.evratia.app.home.search.GlobalSearchResourceActivity
import com.evratia.app.home_2.SearchAllActivity
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.widget.AutoRollView
import com.evratia.main.widget.CLTWebViewActivity
import com.evratia.main.widget.comment_soft_keyboard.CLTCommentSoftKeyboardActivity
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import me.calvitra.lib_core.ui.recyclerview.EmptyRecyclerView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

class HomeTest : AppTest() {
    /**
     * One client serves every call from get, and each request runs synchronously on the test
     * thread through execute.
     */
    private val http = OkHttpClient()
    /**
     * Set by home() or directly from logIn(). It is read by get and by the expected web URLs, so
     * reading it in a test that never logged in throws UninitializedPropertyAccessException.
     */
    private lateinit var token: String

    /** The server's answer to a GET made with the logged-in user's token. */
    private fun get(path: String): JSONObject =
        http.newCall(Request.Builder().url("${server.baseUrl()}$path&token=$token").build()).execute().use { JSONObject(it.body()!!.string()) }

    /**
     * Finds a post in the first page of circle/circleIndex; first throws NoSuchElementException
     * when the id is not on that page. Every path handed to get already carries a query, because
     * get joins the token with an ampersand.
     */
    private fun serverPost(id: Int): JSONObject = get("circle/circleIndex?pagenow=1").getJSONArray("data").let { a ->
        (0 until a.length()).map { a.getJSONObject(it) }.first { it.getInt("id") == id }
    }

    /**
     * Same lookup for a comment, taken from data.lists of the post's first comment page; a comment
     * missing from that page makes first throw.
     */
    private fun serverComment(postId: Int, id: Int): JSONObject = get("Circle/commentList?circle_id=$postId&pagenow=1").getJSONObject("data").getJSONArray("lists").let { a ->
        (0 until a.length()).map { a.getJSONObject(it) }.first { it.getInt("id") == id }
    }

    /** The main screen after a login (user 1, 林晓); its first tab is home, which opens on the recommend page. */
    private fun home(): MainActivity {
        // The token is stored before the activity starts, so the server reads in the test carry
        // this user's login.
        token = logIn()
        return launch(MainActivity::class.java)
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 1920 with EXACTLY specs. Without a layout
     * pass the RecyclerView has created no view holders, and findViewHolderForAdapterPosition
     * returns null. apply returns the same list, so calls can be chained.
     */
    private fun RecyclerView.lay() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Both text helpers use the lookup without a null check, so a missing id fails with a
     * NullPointerException rather than an empty string.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Lays the list out again before each lookup. A position that has no bound holder after
     * layout, including -1 from feedPosition, fails on the !! here.
     */
    private fun RecyclerView.row(position: Int) = lay().findViewHolderForAdapterPosition(position)!!.itemView

    /** The recommend feed's page list, once the first page arrived. */
    private fun feed(main: MainActivity): RecyclerView {
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0, and the feed helpers
        // read rows and the adapter from it.
        val pager = main.findViewById<ViewPager2>(R.id.home_recommend)
        // The check passes once at least one post is bound; a pager with no adapter yet counts as
        // zero.
        until("the feed") { (pager.adapter?.itemCount ?: 0) > 0 }
        return pager.getChildAt(0) as RecyclerView
    }

    /**
     * Index of the post in the adapter's data list, or -1 when it is absent, which then makes row
     * fail.
     */
    private fun feedPosition(feed: RecyclerView, postId: Int) = (feed.adapter as HomeRecommendAdapter).mDatas.indexOfFirst { it.id == postId }
    private fun card(feed: RecyclerView, postId: Int) = feed.row(feedPosition(feed, postId))

    /** Taps a card's comment icon and opens the comment sheet the way the feed asks for it. */
    private fun commentSheet(main: MainActivity, postId: Int): Pair<Intent, HomeCommentDialogActivity> {
        card(feed(main), postId).findViewById<View>(R.id.home_pinglun_icon).performClick()
        // The intent the feed started is captured and launched as the sheet itself, so the sheet
        // gets the same extras. The intent is also returned so a test can later hand a result back
        // for it.
        val asked = started(HomeCommentDialogActivity::class.java)
        return asked to launch(HomeCommentDialogActivity::class.java, asked)
    }

    private fun pullUp(refresh: SmartRefreshLayout) {
        // autoLoadMore only starts the footer. Moving the main looper on by two seconds lets the
        // animation, and the load it triggers, run.
        refresh.autoLoadMore()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun homeOpensOnRecommendRestylesPerPageAndItsSearchIconShowsTheContactsTab() {
        val main = home()
        val tabs = main.findViewById<TabLayout>(R.id.home_tab)
        val icon = main.findViewById<ImageView>(R.id.home_global_search)
        // Tab 0 is the city page and tab 1 is recommend, and the outer pager opens at index 1.
        assertEquals(listOf("城市", "推荐"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(1, main.findViewById<ViewPager>(R.id.home_viewpager).currentItem)
        tabs.getTabAt(0)!!.select()
        // Each tab sets its own search icon resource and status bar style: the city tab sets the
        // light status bar flag, and recommend clears it again.
        assertEquals(R.mipmap.icon_home_card_search_b, shadowOf(icon.drawable).createdFromResId)
        assertTrue(main.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        tabs.getTabAt(1)!!.select()
        assertEquals(R.mipmap.icon_home_card_search, shadowOf(icon.drawable).createdFromResId)
        assertEquals(0, main.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        // Clicking the search icon switches MainViewModel's fragments. After the looper idles,
        // index 1 is visible and index 0 is hidden.
        main.click(R.id.home_global_search)
        ShadowLooper.idleMainLooper()
        val pages = ViewModelProvider(main).get(MainViewModel::class.java).fragments
        assertTrue(pages[1].fragment!!.isVisible)
        assertTrue(pages[0].fragment!!.isHidden)
    }

    @Test
    fun cityPageListsTheCitiesAndOpensTheirWebPages() {
        val main = home()
        main.findViewById<TabLayout>(R.id.home_tab).getTabAt(0)!!.select()
        val cities = main.findViewById<RecyclerView>(R.id.home_city_rec)
        // The seeded server returns exactly three cities on the first page.
        until("the cities") { cities.adapter!!.itemCount == 3 }
        val first = cities.row(0)
        assertEquals("深圳", first.text(R.id.home_city_name))
        assertEquals("南山区", first.text(R.id.home_city_guanxia))
        // A city row opens the web screen with the city's code and the user token in its url
        // extra. The toolbar content view of the local search bar opens the city search page in
        // the same way.
        first.performClick()
        assertEquals("https://city.app.example/?code=440305&token=$token", started(CLTWebViewActivity::class.java).getStringExtra("url"))
        main.findViewById<View>(R.id.home_local_search).findViewById<View>(R.id.ui_toolbar_content).performClick()
        assertEquals("https://city.example/citySearch?token=$token", started(CLTWebViewActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun feedShowsThePublicPostsAndALikeIsCountedOnTheServer() {
        val feed = feed(home())
        assertEquals(3, feed.adapter!!.itemCount) // the seed's post 204 is private
        val card = card(feed, 202)
        assertEquals("本周在广州参加行业展会。", card.text(R.id.expandabel))
        assertEquals("王芳", card.text(R.id.home_card_name))
        // The count is read before tapping, so the expected values are relative to whatever the
        // server holds at the start.
        val likes = serverPost(202).getInt("likes_count")
        card.findViewById<View>(R.id.home_look_icon).performClick()
        // The card's number is checked straight after the click, but the stored count only inside
        // until.
        assertEquals("${likes + 1}", card.text(R.id.home_like_num))
        until("the like stored") { serverPost(202).getInt("likes_count") == likes + 1 }
        assertEquals(1, serverPost(202).getInt("is_like"))
        // A second tap on the same icon takes the like back, and both the card and the server
        // return to the starting count.
        card.findViewById<View>(R.id.home_look_icon).performClick()
        assertEquals("$likes", card.text(R.id.home_like_num))
        until("the like withdrawn") { serverPost(202).getInt("likes_count") == likes }
    }

    @Test
    fun aCardShowsItsPicturesAndLatestCommentsAndOpensTheAuthorsCard() {
        val feed = feed(home())
        // Post 203's card shows its latest comment somewhere in its view tree.
        assertTrue(texts(card(feed, 203)).contains("说得好!"))
        val card = card(feed, 201)
        // Post 201 has two pictures, so the page label starts at one of two.
        assertEquals("1/2", card.text(R.id.image_page))
        card.findViewById<View>(R.id.name_card_image).performClick()
        // Tapping the picture opens a dialog whose last text is the same page label.
        assertEquals("1/2", texts(ShadowDialog.getLatestDialog().window!!.decorView).last())
        card.findViewById<View>(R.id.name_card_goto_detail).performClick()
        assertEquals("https://cards.example/checkNameCard?userId=2&token=$token", started(CLTWebViewActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun aStoppedCommentRollResumesAndACardBoundToAPostWithoutCommentsRollsNoneOfTheLastOnes() {
        val feed = feed(home())
        // A roll view built outside the feed with two comments; only the second element of each
        // pair is asserted.
        val roll = AutoRollView(feed.context).apply { setAdapter(CommentAdapter().apply { mDatas = listOf("" to "一", "" to "二") }) }
        roll.start()
        ShadowLooper.idleMainLooper()
        // Stopping and then starting again must still leave both comments shown.
        roll.stop()
        roll.start()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("一", "二"), texts(roll))
        // the row of post 203 bound again to it as the server may send it, without a comment list
        val adapter = feed.adapter as HomeRecommendAdapter
        val position = feedPosition(feed, 203)
        val holder = feed.lay().findViewHolderForAdapterPosition(position) as HomeRecommendAdapter.RecyclerHolder
        // The entry is swapped for a copy with no comment list and bound straight into the held
        // view holder, so the holder and its roll view are reused as they are.
        adapter.mDatas[position] = adapter.mDatas[position].copy(comment = null)
        adapter.onBindViewHolder(holder, position)
        // Restarting the reused roll view must not bring back the comment bound earlier.
        holder.image_comment.restart()
        ShadowLooper.idleMainLooper()
        assertFalse(texts(holder.itemView).contains("说得好!"))
    }

    @Test
    fun pullingDownReloadsTheFeedFromTheServer() {
        val main = home()
        val feed = feed(main)
        val likes = serverPost(202).getInt("likes_count")
        get("circle/likes?circle_id=202") // liked meanwhile on another phone
        (main.findViewById<View>(R.id.home_recommend).parent as SmartRefreshLayout).autoRefresh()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        until("the reloaded count") { card(feed, 202).text(R.id.home_like_num) == "${likes + 1}" }
        get("circle/likes?circle_id=202")
    }

    @Test
    fun turningToACardCountsAVisitOnTheServer() {
        val main = home()
        val feed = feed(main)
        val visits = serverPost(201).getInt("visit_count")
        // Jumping to the post's page without smooth scrolling is what triggers the visit. The card
        // then shows the new count once the server has stored it.
        main.findViewById<ViewPager2>(R.id.home_recommend).setCurrentItem(feedPosition(feed, 201), false)
        until("the visit stored") { serverPost(201).getInt("visit_count") == visits + 1 }
        assertEquals("${visits + 1}", card(feed, 201).text(R.id.home_look_num))
    }

    @Test
    fun commentSheetListsThePostsCommentsAndSendsOneThatTheFeedCounts() {
        val main = home()
        val before = serverPost(203).getInt("comment_count")
        val (asked, sheet) = commentSheet(main, 203)
        val list = sheet.findViewById<RecyclerView>(R.id.recyclerView)
        // The title is built from the comment count the server returns, so it doubles as a sign
        // that the list has loaded.
        until("the comments") { sheet.text(R.id.bottom_title) == "${before}条评论" }
        assertEquals(before, list.adapter!!.itemCount)
        // The text is padded with spaces; the comment listed afterwards is expected without them.
        sheet.type(R.id.keyboard_et_chat, " 很有启发 ")
        sheet.click(R.id.keyboard_send)
        until("the new comment listed") { sheet.text(R.id.bottom_title) == "${before + 1}条评论" }
        // The new comment appears at row 0, above the older ones, under the logged-in user's name,
        // with today's date from the device clock as its time prefix.
        assertEquals("很有启发", list.row(0).text(R.id.comment_dialog_content))
        assertEquals("林晓", list.row(0).text(R.id.comment_dialog_title))
        assertTrue(list.row(0).text(R.id.comment_dialog_time).startsWith(SimpleDateFormat("yyyy-MM-dd").format(Date())))
        // The sheet sets RESULT_OK. Passing that result back to the main screen for the captured
        // intent is what raises the count on the feed card.
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).resultCode)
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, Intent())
        assertEquals("${before + 1}", card(feed(main), 203).text(R.id.home_pinglun_num))
        assertEquals(before + 1, serverPost(203).getInt("comment_count"))
    }

    @Test
    fun aCommentLikeIsCountedOnTheServer() {
        val (_, sheet) = commentSheet(home(), 203)
        val list = sheet.findViewById<RecyclerView>(R.id.recyclerView)
        until("the comments") { list.adapter!!.itemCount > 0 }
        val row = list.row(list.adapter!!.itemCount - 1) // the seed's comment 301 is the oldest
        assertEquals("说得好!", row.text(R.id.comment_dialog_content))
        // Comment likes live in likes_num, while post likes live in likes_count.
        val likes = serverComment(203, 301).getInt("likes_num")
        row.findViewById<View>(R.id.comment_dialog_like).performClick()
        // As with posts, the row's number changes at once and the server is checked afterwards.
        assertEquals("${likes + 1}", row.text(R.id.comment_dialog_like_num))
        until("the comment like stored") { serverComment(203, 301).getInt("likes_num") == likes + 1 }
        row.findViewById<View>(R.id.comment_dialog_like).performClick()
        until("the comment like withdrawn") { serverComment(203, 301).getInt("likes_num") == likes }
    }

    @Test
    fun emoticonPanelInsertsAndDeletesEmojiAtTheCursor() {
        val (_, sheet) = commentSheet(home(), 203)
        val input = sheet.findViewById<EditText>(R.id.keyboard_et_chat)
        val panel = sheet.findViewById<ViewPager>(R.id.keyboard_panel)
        // The cursor sits before the existing character, so the emoji must be inserted at index 0
        // rather than appended.
        input.setText("好")
        input.setSelection(0)
        sheet.click(R.id.keyboard_emoticon)
        assertEquals(View.VISIBLE, panel.visibility)
        // The panel is laid out by hand at 1080 by 600 so that its first page exists as child 0.
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        panel.layout(0, 0, 1080, 600)
        val page = panel.getChildAt(0) as RecyclerView
        page.row(0).performClick()
        assertEquals("\uD83D\uDE00好", input.text.toString())
        page.row(page.adapter!!.itemCount - 1).performClick() // the delete key
        // The delete key removes both UTF-16 chars of the inserted emoji, leaving only the
        // original character.
        assertEquals("好", input.text.toString())
        sheet.click(R.id.keyboard_emoticon)
        // A second tap on the emoticon button hides the panel again with GONE.
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun commentKeyboardScreenReturnsTheTypedText() {
        val keyboard = launch(CLTCommentSoftKeyboardActivity::class.java)
        // The result extra holds the text without its surrounding spaces, and the screen finishes
        // itself with RESULT_OK.
        keyboard.type(R.id.keyboard_et_chat, " 拍得真好 ")
        keyboard.click(R.id.keyboard_send)
        assertTrue(keyboard.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(keyboard).resultCode)
        assertEquals("拍得真好", shadowOf(keyboard).resultIntent.getStringExtra("result"))
    }

    @Test
    fun globalSearchKeepsTheHistoryAndOpensTheResults() {
        // buildActivity keeps the controller so the screen can be paused and resumed later.
        val screen = Robolectric.buildActivity(GlobalSearchActivity::class.java).setup()
        val search = screen.get()
        val box = search.findViewById<EditText>(R.id.ui_toolbar_content)
        box.setText("8001")
        // The search action, not a button, starts the results screen and clears the box.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = started(GlobalSearchResourceActivity::class.java)
        assertEquals("", box.text.toString())
        // The history list is only checked after a pause and resume cycle, and by then it holds
        // the one search.
        screen.pause().resume()
        val chips = search.findViewById<RecyclerView>(R.id.global_search_content)
        assertEquals(1, chips.adapter!!.itemCount)
        val chip = chips.row(0).findViewById<TextView>(R.id.search_history_content)
        assertEquals("8001", chip.text.toString())
        chip.performClick()
        // A history entry starts the results screen again with the stored text in searchContent.
        assertEquals("8001", started(GlobalSearchResourceActivity::class.java).getStringExtra("searchContent"))
        // The results screen is launched with the intent captured from the first search. It fills
        // its own box and lists ten resources.
        val resources = launch(GlobalSearchResourceActivity::class.java, results)
        assertEquals("8001", resources.findViewById<EditText>(R.id.ui_toolbar_content).text.toString())
        assertEquals(10, resources.findViewById<RecyclerView>(R.id.search_resource_rec).adapter!!.itemCount)
        search.click(R.id.global_search_clear)
        // The clear button empties the history list that is still on screen.
        assertEquals(0, chips.adapter!!.itemCount)
    }

    @Test
    fun searchAllListsTheMatchesOfEachTabAndOpensACard() {
        // Logs in without opening the main screen, because this test starts the search screen
        // directly with its content and types extras.
        token = logIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchAllActivity::class.java).putExtra("content", "设计").putExtra("types", 0)
        val search = launch(SearchAllActivity::class.java, intent)
        val tabs = search.findViewById<TabLayout>(R.id.search_details_tab)
        val list = search.findViewById<EmptyRecyclerView>(R.id.search_details_list)
        // Both the result rows and the three tabs come from the server, so the check waits for
        // both.
        until("the results and tabs") { search.detailsAdapter.itemCount == 1 && tabs.tabCount == 3 }
        assertEquals(listOf("全部", "图文", "名片"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val row = list.row(0)
        assertEquals("陈默", row.text(R.id.search_details_title))
        row.performClick()
        assertEquals("https://cards.example/checkNameCard?userId=2&token=$token", started(CLTWebViewActivity::class.java).getStringExtra("url"))
        tabs.getTabAt(1)!!.select() // 图文: no post mentions it
        // An empty result switches the list to its emptyAdapter, compared by identity.
        until("the empty tab") { list.adapter === list.emptyAdapter }
    }

    // ---- rules and error paths ----

    @Test
    fun cityListAndFeedStopLoadingMoreAtAnEmptyPage() {
        val main = home()
        val feed = feed(main)
        // The feed's refresh layout is the pager's parent, while the city list's refresh layout is
        // the list's parent.
        val feedRefresh = main.findViewById<View>(R.id.home_recommend).parent as SmartRefreshLayout
        pullUp(feedRefresh)
        // Once load more comes back empty, the footer shows its nothing-more text and the counts
        // stay at three.
        until("no more posts") { noMore(feedRefresh) }
        assertEquals(3, feed.adapter!!.itemCount)
        main.findViewById<TabLayout>(R.id.home_tab).getTabAt(0)!!.select()
        val cities = main.findViewById<RecyclerView>(R.id.home_city_rec)
        until("the cities") { cities.adapter!!.itemCount == 3 }
        val cityRefresh = cities.parent as SmartRefreshLayout
        pullUp(cityRefresh)
        until("no more cities") { noMore(cityRefresh) }
        assertEquals(3, cities.adapter!!.itemCount)
    }

    /**
     * Looks for the library's srl_footer_nothing string anywhere under the layout, which is how
     * the footer reports that nothing more is coming.
     */
    private fun noMore(refresh: SmartRefreshLayout) = texts(refresh).contains(refresh.context.getString(R.string.srl_footer_nothing))
    /**
     * Collects text depth first. EditText counts because it extends TextView, and any other view
     * without children adds nothing.
     */
    private fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    @Test
    fun blankCommentsAreNotSent() {
        val main = home()
        val before = serverPost(203).getInt("comment_count")
        val (_, sheet) = commentSheet(main, 203)
        until("the comments") { sheet.text(R.id.bottom_title) == "${before}条评论" }
        // Spaces alone must count as blank.
        sheet.type(R.id.keyboard_et_chat, "   ")
        sheet.click(R.id.keyboard_send)
        Thread.sleep(500) // time for a request, had one been sent: the server would refuse it with a toast
        ShadowLooper.idleMainLooper()
        // No toast may appear anywhere in this test, and the server count must stay unchanged.
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(before, serverPost(203).getInt("comment_count"))
        val keyboard = launch(CLTCommentSoftKeyboardActivity::class.java)
        keyboard.type(R.id.keyboard_et_chat, "  ")
        keyboard.click(R.id.keyboard_send)
        // The keyboard screen stays open on blank text, unlike the padded text in the keyboard
        // test above.
        assertFalse(keyboard.isFinishing)
    }

    @Test
    fun refusedAnswersAreShownToTheUser() {
        val main = home()
        // commentData is set on the class itself before launch. The sheet is then started without
        // an intent, with an id the server does not know.
        HomeCommentDialogActivity.commentData = (feed(main).adapter as HomeRecommendAdapter).mDatas[0].copy(id = 99999) // a post deleted meanwhile
        launch(HomeCommentDialogActivity::class.java)
        toastSoon("动态不存在")
        // Empty search content is refused with its own message.
        launch(SearchAllActivity::class.java, Intent(RuntimeEnvironment.getApplication(), SearchAllActivity::class.java).putExtra("content", "").putExtra("types", 0))
        toastSoon("请输入搜索内容")
    }

    @Test
    fun searchBoxTakesDigitsOnlyAndItsClearIconFollowsTheText() {
        val search = launch(GlobalSearchActivity::class.java)
        val box = search.findViewById<EditText>(R.id.ui_toolbar_content)
        val clear = search.findViewById<ImageView>(R.id.ui_toolbar_voice)
        // The box accepts digits only, and its clear icon stays INVISIBLE while the text is blank,
        // even when the text is only spaces.
        assertEquals(InputType.TYPE_CLASS_NUMBER, box.inputType)
        assertEquals(View.INVISIBLE, clear.visibility)
        box.setText("  ")
        assertEquals(View.INVISIBLE, clear.visibility)
        box.setText("12")
        assertEquals(View.VISIBLE, clear.visibility)
        // The clear icon empties the box and hides itself again.
        clear.performClick()
        assertEquals("", box.text.toString())
        assertEquals(View.INVISIBLE, clear.visibility)
        // The right toolbar text closes the search screen.
        search.click(R.id.ui_toolbar_rtext)
        assertTrue(search.isFinishing)
    }
}
