/*
 * Robolectric tests for the card screens (MpDetailActivity and its fragments) and the template
 * editor, run against a local HTTP server. Each test logs in a seeded user, starts the card the
 * way the app does from MainActivity, then waits with until and frames for server data to reach
 * the fragments. The main looper is paused, so every wait has to pump frames, and list rows exist
 * only after the forced measure and layout pass in item. Besides checking the views, tests read
 * server state back through get with the logged-in token. ownVipCard also keeps MainActivity in
 * main for the later tab checks.
 */
package com.evratia.app.me.mp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.evratia.AppTest
import com.evratia.R
import com.evratia.app.me.MeNMpFragment
import com.evratia.app.me.album.PictureDetailActivity
import com.evratia.app.me.mp.fragment.CommerceFragment
import com.evratia.app.me.mp.fragment.DetailFragment
import com.evratia.app.me.mp.fragment.LeavingmessageFragment
import com.evratia.app.me.mp.nvip.HorizontalpictureActivity
import com.evratia.app.me.mp.nvip.NtemplateActivity
import com.evratia.app.me.mp.nvip.VideopictureActivity
import com.evratia.app.me.mp.nvip.GraphicpictureActivity
import com.evratia.app.me.mp.nvip.fragment.NDetailFragment
import com.evratia.app.me.mp.nvip.fragment.NPhotoFragment
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.event.RefreshEvent
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class MpTest : AppTest() {
    /**
     * A separate client used only by get and post, to seed or read server state alongside the
     * screens under test.
     */
    private val http = OkHttpClient()

    /** A GET / a form POST on the stand-in server as the user of token; the GET answers the whole envelope. */
    private fun get(path: String, token: String): JSONObject =
        http.newCall(Request.Builder().url(server.baseUrl() + path + "&token=" + token).build()).execute().use { JSONObject(it.body()!!.string()) }

    /**
     * get appends the token with "&", so its path must already hold a query; post appends it with
     * "?", so its path must hold none. The form is sent urlencoded, and the response is closed
     * without its status or body being read.
     */
    private fun post(path: String, form: String, token: String) =
        http.newCall(Request.Builder().url(server.baseUrl() + path + "?token=" + token)
            .post(okhttp3.RequestBody.create(okhttp3.MediaType.get("application/x-www-form-urlencoded"), form)).build()).execute().close()

    /** Lets frames, animations and delayed posts run (the looper is paused). */
    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** viewer opens userId's card from the main screen the way startFormOthers does, as from the address book. */
    private fun othersCard(viewer: String, userId: Int): MpDetailActivity {
        // logIn must run before MainActivity is launched, so the screen starts as the viewer.
        logIn(viewer)
        // startFormOthers is called on the launched MainActivity, so the card intent is recorded
        // there for started to pick up.
        MpDetailActivity.startFormOthers(launch(MainActivity::class.java), userId, MpDetailActivity.OtherTypeIM)
        // The card is built from the intent the app produced, not a hand-made one; frames lets its
        // first loads begin.
        return launch(MpDetailActivity::class.java, started(MpDetailActivity::class.java)).also { frames() }
    }

    /**
     * Set only by ownVipCard; a test that reads it without calling ownVipCard gets
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    /** phone's own card site while MainActivity is alive, with VIP status set by the test. */
    private fun ownVipCard(phone: String): MpDetailActivity {
        logIn(phone)
        main = launch(MainActivity::class.java)
        val vm = ViewModelProvider(main).get(MainViewModel::class.java)
        // VIP state is forced only after the user info has loaded, so the card opens with the
        // loaded user plus the VIP flags set below.
        until("own user info") { vm.userInfo.value != null }
        // The expiry is in epoch seconds, one day ahead: currentTimeMillis / 1000 + 86400.
        CLTUserInfo.isVip(1, System.currentTimeMillis() / 1000 + 86400)
        // The view model's flag is set too, beside CLTUserInfo, so code reading either one sees a
        // VIP.
        vm.isVip.value = true
        MpDetailActivity.start(main)
        return launch(MpDetailActivity::class.java, started(MpDetailActivity::class.java)).also { frames() }
    }

    /**
     * Fragments attach asynchronously inside the card, so each poll pumps frames before it looks.
     */
    private inline fun <reified T : Fragment> MpDetailActivity.part(): View {
        var f: T? = null
        // Takes the first attached fragment of type T; the loop ends only once that fragment has a
        // view.
        until("${T::class.java.simpleName}") { frames(); f = supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull(); f?.view != null }
        // f is non-null here because the loop above exits only when f?.view is non-null.
        return f!!.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Throws NullPointerException if the list has no adapter yet; waits that call count rely on
     * until retrying.
     */
    private fun View.count(id: Int) = findViewById<RecyclerView>(id).adapter!!.itemCount
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Item views of a list (a measure/layout pass creates them). */
    private fun RecyclerView.item(position: Int): View {
        // Scrolling first keeps the target position inside the 1080×1920 window laid out below.
        scrollToPosition(position)
        // Robolectric does not lay views out by itself, so this measure and layout pass is what
        // creates the view holders.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        // findViewHolderForAdapterPosition is null for a position that was not laid out, and the
        // !! then throws.
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The tests use these positions of the info list: 0 sends an SMS, 1 dials, 3 is the like
     * counter.
     */
    private fun infoItem(card: MpDetailActivity, position: Int) = card.findViewById<RecyclerView>(R.id.information_rec).item(position)

    @Test
    fun othersCardShowsTheirHeaderHomePageAndAlbum() {
        // User 2 views user 1's card.
        val card = othersCard("13800000002", 1)
        val header = card.part<MpMpFragment>()
        // The header fills in once the other user's info has arrived; the company and phone are
        // read after that.
        until("header") { header.text(R.id.user_names) == "林晓" }
        assertEquals("星河科技有限公司", header.text(R.id.company_names))
        assertEquals("13800000001", header.text(R.id.user_phones))
        // The same company name also appears in the MeNMpFragment part of the card.
        assertEquals("星河科技有限公司", card.part<MeNMpFragment>().text(R.id.company_names))
        // not VIP: the normal tabs; user 2 already keeps user 1, so the favourite button is gone
        assertTrue(card.findViewById<View>(R.id.normal).visibility == View.VISIBLE && card.findViewById<View>(R.id.vip).visibility == View.GONE)
        // The normal layout has two tabs; the VIP layout in
        // ownVipCardShowsOnlyPublicSectionsAndTheHonours has four.
        assertEquals(2, card.findViewById<TabLayout>(R.id.ui_layout_tab).tabCount)
        assertFalse(card.findViewById<View>(R.id.mp_wang_zonen).visibility == View.VISIBLE)
        val home = card.part<NDetailFragment>()
        // The home page counts as ready only when the area text and both model rows are present.
        until("home page") { home.text(R.id.hometown_area) == "海淀区" && home.count(R.id.modelrec) == 2 }
        val album = card.part<NPhotoFragment>()
        until("album") { album.count(R.id.ablbum_rec) == 1 }
        // Opening the first album picture starts PictureDetailActivity, with the card owner's id 1
        // in the "others" extra.
        album.findViewById<RecyclerView>(R.id.ablbum_rec).item(0).performClick()
        assertEquals(1, started(PictureDetailActivity::class.java).getIntExtra("others", -1))
    }

    /**
     * Collects the type of every RefreshEvent posted on the default EventBus. It has to be
     * registered before the click that posts and unregistered afterwards, or it would keep
     * receiving events in later tests.
     */
    class Refreshes { val got = ArrayList<Int>(); @Subscribe fun on(e: RefreshEvent) { got.add(e.type) } }

    @Test
    fun aLikeAndAFavouriteChangeWhatTheServerReturns() {
        // User 3 views user 2's card, so the like counter starts at 0.
        val card = othersCard("13800000003", 2)
        val token = CLTUserInfo.token!!
        until("counters") { infoItem(card, 3).findViewById<TextView>(R.id.icon_info_text).text == "0" }
        infoItem(card, 3).performClick()
        infoItem(card, 3).performClick() // once per display
        // Two clicks on the like counter raise it only once, from 0 to 1.
        assertEquals("1", infoItem(card, 3).findViewById<TextView>(R.id.icon_info_text).text.toString())
        val refreshes = Refreshes().also { EventBus.getDefault().register(it) }
        // The favourite click hides the favourite button at once and posts a RefreshEvent of type
        // 1.
        card.click(R.id.mp_wang_favoritesn)
        assertEquals(View.GONE, card.findViewById<View>(R.id.mp_wang_zonen).visibility)
        until("refresh event") { refreshes.got == listOf(1) }
        EventBus.getDefault().unregister(refreshes)
        // Reads likes_count, is_likes and is_favorite for user 2 from the server as user 3.
        val stored = { get("user/baseinfo?user_id=2", token).getJSONObject("data").getJSONObject("other").let { listOf(it.getInt("likes_count"), it.getInt("is_likes"), it.getInt("is_favorite")) } }
        // The server has to show the one like, the viewer's like and the viewer's favourite, all
        // as 1.
        until("like and favourite stored") { stored() == listOf(1, 1, 1) }
    }

    @Test
    fun phoneActionsFollowTheCardsPrivacyAndRefusalsAreShown() {
        // User 1 views user 2, whose phone is shown.
        val shown = othersCard("13800000001", 2)
        until("phone") { shown.part<MpMpFragment>().text(R.id.user_phones) == "13800000002" }
        infoItem(shown, 0).performClick()
        // The SMS row starts an smsto: intent with the shown number.
        assertEquals("smsto:13800000002", shadowOf(shown).nextStartedActivity.data.toString())
        infoItem(shown, 1).performClick()
        // The call row opens the dialer with ACTION_DIAL and a tel: URI, so no call is placed.
        shadowOf(shown).nextStartedActivity.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:13800000002", it.data.toString()) }
        val hidden = othersCard("13800000001", 3)
        // User 3's card shows the hidden-phone text in place of a number.
        until("hidden phone") { hidden.part<MpMpFragment>().text(R.id.user_phones) == "已隐藏" }
        infoItem(hidden, 0).performClick()
        toastSoon("该用户的电话信息已隐藏")
        // With the phone hidden, the SMS row only shows a toast and starts nothing.
        assertEquals(null, shadowOf(hidden).nextStartedActivity)
        // An unknown user id still opens the card; the server's refusal appears as a toast.
        othersCard("13800000001", 999)
        toastSoon("用户不存在")
    }

    @Test
    fun ownVipCardShowsOnlyPublicSectionsAndTheHonours() {
        // logIn returns the token the seeding posts need.
        val token = logIn("13800000001")
        // Both entries are posted with is_public=0, so the counts below hold only the seeded
        // public entries.
        post("useredit/background_education", "data[name]=清华大学&data[is_public]=0", token)
        post("useredit/auth_glory", "data[name]=内部嘉奖&data[is_public]=0", token)
        val card = ownVipCard("13800000001")
        // A VIP card shows the vip layout and hides the normal one.
        assertTrue(card.findViewById<View>(R.id.vip).visibility == View.VISIBLE && card.findViewById<View>(R.id.normal).visibility == View.GONE)
        val tabs = card.findViewById<TabLayout>(R.id.ui_layout_tab)
        assertEquals(listOf("官网", "带货", "相册", "留言"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val site = card.part<DetailFragment>()
        // The sections load asynchronously; the honours entry appears only once its data is there.
        until("sections") { site.count(R.id.educational_rec) == 1 && site.count(R.id.modelrec) == 2 && site.shown(R.id.personal_honor) }
        assertEquals(1, site.count(R.id.work_experience_rec))
        assertEquals(1, site.count(R.id.carproduction_rec))
        // The real-name and major sections stay hidden for this user.
        assertFalse(site.shown(R.id.real_parent) || site.shown(R.id.major_parent))
        assertEquals("产品咨询, 需求梳理", site.text(R.id.detail_provide))
        assertEquals("寻找优秀的UI设计师", site.text(R.id.I_need))
        assertEquals("海淀区", site.text(R.id.hometown_area))
        assertEquals(2, site.count(R.id.social_info_rec))
        site.findViewById<View>(R.id.personal_honor).performClick()
        val honours = launch(MpPersonalHonorActivity::class.java, started(MpPersonalHonorActivity::class.java))
        // One honour is listed: the private honour posted above is left out.
        until("honours") { honours.findViewById<RecyclerView>(R.id.item_rec).adapter!!.itemCount == 1 }
        // "my card" goes back to the Me tab of the main screen, "home" to the home tab
        val (home, me) = ViewModelProvider(main).get(MainViewModel::class.java).fragments.let { it[0].fragment!! to it[4].fragment!! }
        // The my-card button finishes the card and shows fragment 4 of MainViewModel.fragments,
        // the Me tab.
        card.click(R.id.my_mp_wang)
        until("Me tab") { card.isFinishing && me.isAdded && !me.isHidden }
        // A second card is started from the first and built from the recorded intent.
        MpDetailActivity.start(card)
        launch(MpDetailActivity::class.java, started(MpDetailActivity::class.java)).click(R.id.me_mp_goto_home)
        // Its home button hides the Me tab and shows fragment 0.
        until("home tab") { me.isHidden && !home.isHidden }
    }

    @Test
    fun goodsTabPagesUntilNoMore() {
        // User 2's own VIP card, on its goods tab.
        val goods = ownVipCard("13800000002").part<CommerceFragment>()
        until("goods") { goods.count(R.id.comm_rec) == 1 }
        assertEquals("品牌设计服务", goods.findViewById<RecyclerView>(R.id.comm_rec).item(0).findViewById<TextView>(R.id.comm_text).text.toString())
        val more = goods.findViewById<SmartRefreshLayout>(R.id.refreshLayout_commerce)
        // autoLoadMore returns true when it starts loading the next page.
        assertTrue(more.autoLoadMore())
        // Once page 2 comes back empty, the layout returns to None and refuses any further
        // load-more.
        until("page 2") { frames(); more.state == RefreshState.None && !more.autoLoadMore() } // page 2 is empty: no more data
        // The empty page adds nothing, so the single item from page 1 stays.
        assertEquals(1, goods.count(R.id.comm_rec))
    }

    @Test
    fun messageBoardPostsLikesAndLoadsTheNextPage() {
        // User 3 posts 20 messages to user 1 before the board opens.
        val other = logIn("13800000003")
        repeat(20) { post("MessageBoard/message", "to_unionid=1&content=留言$it", other) }
        val board = ownVipCard("13800000001").part<LeavingmessageFragment>()
        // The first page holds 20 rows, while the counter shows 21, so the board already held one
        // message before these.
        until("first page") { board.count(R.id.leave_massage_rec) == 20 }
        assertEquals("留言  21", board.text(R.id.leave_num_count))
        val more = board.findViewById<SmartRefreshLayout>(R.id.refreshLayout_leave)
        assertTrue(more.autoLoadMore())
        // The 21st message arrives with page 2, and the following empty page ends the paging.
        until("page 2") { frames(); board.count(R.id.leave_massage_rec) == 21 }
        until("no more") { frames(); more.state == RefreshState.None && !more.autoLoadMore() }
        assertEquals(21, board.count(R.id.leave_massage_rec))

        board.findViewById<View>(R.id.editText_ly_btn).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Releasing with an empty text is refused with a toast, and nothing is posted.
        dialog.findViewById<View>(R.id.leave_release_btn).performClick()
        toastSoon("请输入留言内容")
        board.findViewById<View>(R.id.editText_ly_btn).performClick()
        val form = ShadowDialog.getLatestDialog()
        form.findViewById<EditText>(R.id.text_content).setText(" 周末见 ")
        // The counter counts the raw text, spaces included: " 周末见 " is 3 characters plus 2 spaces,
        // which makes 5/100.
        assertEquals("5/100", form.findViewById<TextView>(R.id.text_num).text.toString())
        form.findViewById<View>(R.id.leave_release_btn).performClick()
        // A successful post raises the board counter from 21 to 22.
        until("posted message") { board.text(R.id.leave_num_count) == "留言  22" }
        val rows = board.findViewById<RecyclerView>(R.id.leave_massage_rec)
        // The new message is shown first and trimmed of its spaces.
        assertEquals("周末见", rows.item(0).findViewById<TextView>(R.id.leave_content).text.toString())
        rows.item(0).findViewById<View>(R.id.leave_look_icon).performClick()
        // The look icon raises the message's count from nothing to 1 on screen.
        assertEquals("1", rows.item(0).findViewById<TextView>(R.id.leave_look_num).text.toString())
        val token = CLTUserInfo.token!!
        // The like must also reach the server, as num 1 on the first message of page 1.
        until("like stored") { get("MessageBoard/messageList?user_id=1&pagenow=1", token).getJSONObject("data").getJSONArray("lists").getJSONObject(0).getInt("num") == 1 }
    }

    @Test
    fun templateEditorOpensTheModuleScreens() {
        // The editor is launched directly, with no login or intent.
        val editor = launch(NtemplateActivity::class.java)
        frames()
        val tabs = editor.findViewById<TabLayout>(R.id.ui_layout_template)
        // The editor has four module tabs.
        assertEquals(listOf("图片模块", "视频模块", "图文模块", "音频模块"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        editor.click(R.id.horizontal_picture_module)
        // Each module button starts its own screen; started fails the test if the matching intent
        // is missing.
        started(HorizontalpictureActivity::class.java)
        editor.click(R.id.graphic_module_module)
        started(GraphicpictureActivity::class.java)
        editor.click(R.id.video_picture_module)
        val video = launch(VideopictureActivity::class.java, started(VideopictureActivity::class.java))
        video.type(R.id.texe_num, "开场视频")
        // Typing 4 characters into the text field shows 4/100 in the counter.
        assertEquals("4/100", video.findViewById<TextView>(R.id.textnum).text.toString())
        // A freshly launched horizontal-picture screen already holds at least one row in its add
        // list.
        assertTrue(launch(HorizontalpictureActivity::class.java).findViewById<RecyclerView>(R.id.ablum_add_rec).adapter!!.itemCount >= 1)
    }
}
