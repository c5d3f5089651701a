/*
 * Tests the instant-message screens in Robolectric against the AppTest server: the im tab's
 * conversation list and badge, one-to-one chats, official notices, in-site messages, the VIP-gated
 * push helper, choosing recipients and the paged sent list. Messages between users are made by
 * push, which posts to the server over OkHttp as the sender, so the order is logIn(sender), push,
 * then logIn(receiver). Screens opened through their static start helpers are read back with
 * started and then launched with that same intent. rows forces a layout pass so that list rows
 * exist before any assertion reads them. Most pushed texts end in System.nanoTime so that a run
 * matches only its own message.
 */
package com.evratia.app.im

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.evratia.AppTest
import com.evratia.R
import com.evratia.app.im.local_message.LocalMessageActivity
import com.evratia.app.im.push_message.PushHelperActivity
import com.evratia.app.im.push_message.PushIMDetailActivity
import com.evratia.app.im.push_message.PushMessageListActivity
import com.evratia.app.im.push_message.PushOfficialReceiveActivity
import com.evratia.app.im.push_message.PushReceiveActivity
import com.evratia.app.im.push_message.PushSelectUserActivity
import com.evratia.app.im.push_message.adapter.PushReceiveAdapter
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.TabIndicatorView
import com.evratia.main.common.CLTUserInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

class ImTest : AppTest() {
    /** A screen to start others from (IMFragment starts them from MainActivity). */
    private fun screen() = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The id comes from the lib_common_ui R class, not the app's R; every toolbar title check in
     * this class goes through it.
     */
    private val toolbarTitle = me.calvitra.lib_common_ui.R.id.ui_toolbar_title

    /** Sends a push as the holder of token through the server, as another phone would. */
    private fun push(token: String, to: String, text: String) {
        // funionid is the recipient's user id as a string, such as "1" or "2"; types is "1" for
        // every push sent here.
        val body = FormBody.Builder().add("funionid", to).add("contents", text).add("types", "1").build()
        // The path is appended straight to baseUrl, so baseUrl must end with a slash; the token
        // goes in the query and the fields go in the form body.
        val req = Request.Builder().url(server.baseUrl() + "v1/UserNews/sendNews?token=$token").post(body).build()
        // check throws IllegalStateException unless the reply's code is 0, so a refused push fails
        // here and not later as a missing row; use closes the response.
        OkHttpClient().newCall(req).execute().use { check(JSONObject(it.body()!!.string()).getInt("code") == 0) }
    }

    /** The item views of a list, after a layout pass. */
    private fun rows(list: RecyclerView): List<View> {
        // Exact 1080 by 1920 specs give the list a size without a window, so the layout binds only
        // as many rows as fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // childCount counts laid-out children, not adapter items, so a long list yields only the
        // rows that fit.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The number a badge shows (0 when hidden). */
    private fun TextView.count() = if (visibility == View.VISIBLE) text.toString().toInt() else 0

    /**
     * Depends on TabIndicatorView's layout: the badge is the second child of its first child, and
     * any change to that nesting breaks the cast.
     */
    private fun TabIndicatorView.badge() = (getChildAt(0) as ViewGroup).getChildAt(1) as TextView

    /** The user's conversation with user rid, opened as the im tab opens it; its rows once loaded. */
    private fun conversation(rid: Int, title: String, last: String? = null): List<View> {
        // Passes 1, the other user's rid, the logged-in user's CLTUserInfo.headerPic and a seed
        // avatar path for rid, with the title last.
        PushReceiveActivity.start(screen(), 1, rid, CLTUserInfo.headerPic, "seed/avatar$rid.png", title)
        // Launching with the captured intent gives the chat screen the same extras the helper put
        // in.
        val chat = launch(PushReceiveActivity::class.java, started(PushReceiveActivity::class.java))
        assertEquals(title, chat.findViewById<TextView>(toolbarTitle).text.toString())
        val list = chat.findViewById<RecyclerView>(R.id.push_list)
        // Holds once the last row's content text exists and, when last is given, equals it. While
        // no row is bound, the ?. chain gives null, and null == true is false.
        until("conversation rows") { rows(list).lastOrNull()?.text(R.id.im_detail_content_text)?.let { last == null || it == last } == true }
        return rows(list)
    }

    /**
     * Only TextLeftHolder rows count as left, meaning the other side; any other holder type counts
     * as right.
     */
    private fun isLeft(row: View) = (row.parent as RecyclerView).getChildViewHolder(row) is PushReceiveAdapter.TextLeftHolder

    @Test
    fun imTabCountsUnreadConversationsAndOpensEachKind() {
        val text = "J13 " + System.nanoTime()
        // The sender logs in and pushes to user 1 first; the receiver logs in afterwards, so the
        // push is still unread when the tab opens.
        push(logIn("13800000002"), "1", text)
        logIn("13800000001")
        val main = launch(MainActivity::class.java)
        val imTab = main.tabs.first { it.tag == "im" }
        imTab.performClick()
        lateinit var list: RecyclerView
        // The list is looked up inside the condition because the im fragment's view may not exist
        // yet after the tab click; returning false keeps the wait going.
        until("conversation with the new push") { list = main.findViewById(R.id.im_conversation_list) ?: return@until false; rows(list).any { it.text(R.id.im_conversation_content) == text } }
        // The tab badge must equal the sum of the row badges, with hidden ones counting 0; rows
        // showing 2 and 1 must give a badge of 3.
        val total = rows(list).sumOf { it.findViewById<TextView>(R.id.im_conversation_unread).count() }
        assertEquals(total, imTab.badge().count())
        val chen = rows(list).first { it.text(R.id.im_conversation_title) == "陈默" }
        val chenUnread = chen.findViewById<TextView>(R.id.im_conversation_unread).count()
        // The push just sent makes this at least 1; the exact number depends on seed data, so it
        // is not fixed.
        assertTrue(chenUnread >= 1)

        // Opening a conversation hides that row's unread mark and lowers the tab badge by the same
        // amount.
        chen.performClick()
        val chat = started(PushReceiveActivity::class.java)
        // The intent carries the other user's id under rid and the display name under title.
        assertEquals(2, chat.getIntExtra("rid", -1))
        assertEquals("陈默", chat.getStringExtra("title"))
        assertEquals(View.GONE, rows(list).first { it.text(R.id.im_conversation_title) == "陈默" }.findViewById<View>(R.id.im_conversation_unread).visibility)
        assertEquals(total - chenUnread, imTab.badge().count())

        // The notices row opens PushOfficialReceiveActivity instead of the chat screen, with the
        // same rid and title extras.
        rows(list).first { it.text(R.id.im_conversation_title) == "官方通知" }.performClick()
        val notices = started(PushOfficialReceiveActivity::class.java)
        assertEquals(9, notices.getIntExtra("rid", -1))
        assertEquals("官方通知", notices.getStringExtra("title"))
    }

    @Test
    fun aConversationShowsTheOtherSideLeftAndOwnMessagesRightOldestFirst() {
        val text = "J14 " + System.nanoTime()
        // The other user pushes to user 2, so this conversation ends with an incoming message.
        push(logIn("13800000001"), "2", text)
        logIn("13800000002")
        // Waiting for the pushed text to be the last row also shows that the list runs oldest
        // first.
        val rows = conversation(1, "林晓", text)
        val first = rows.first()
        // The first row is a message the logged-in user sent, so it is a right-side row with its
        // time label shown.
        assertEquals("林经理您好, 新版设计稿已发邮箱。", first.text(R.id.im_detail_content_text))
        assertFalse(isLeft(first))
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.item_im_time).visibility)
        // The newly pushed text arrives from the other side, so its row is on the left.
        assertTrue(isLeft(rows.last()))
        // less than 12 hours after the row before it: no time label
        assertEquals(View.GONE, rows.last().findViewById<View>(R.id.item_im_time).visibility)
    }

    @Test
    fun officialNoticesShowTextRowsAndCards() {
        logIn("13800000001")
        // Started through the screen's own helper and launched with the captured intent, as
        // conversation does for chats.
        PushOfficialReceiveActivity.start(screen(), 3, 9, "官方通知")
        val notices = launch(PushOfficialReceiveActivity::class.java, started(PushOfficialReceiveActivity::class.java))
        assertEquals("官方通知", notices.findViewById<TextView>(toolbarTitle).text.toString())
        val list = notices.findViewById<RecyclerView>(R.id.push_list)
        // The seed holds exactly two notices; the destructuring relies on rows giving the text row
        // first and then the card.
        until("notices") { list.adapter!!.itemCount == 2 }
        val (text, card) = rows(list)
        assertEquals("系统将于今晚 23:00 维护 30 分钟。", text.text(R.id.item_im_content))
        assertEquals("欢迎使用", card.text(R.id.im_receive_title))
        assertEquals("完善名片资料, 让更多人认识你。", card.text(R.id.im_receive_content))
        // The card's detail lines are views added inside im_receive_contents; the first one holds
        // a title and text pair.
        val line = card.findViewById<ViewGroup>(R.id.im_receive_contents).getChildAt(0)
        assertEquals("提示:", line.text(R.id.im_receive_content_title))
        assertEquals("进入我的-编辑名片", line.text(R.id.im_receive_content_text))
        // the card has no url: no "view detail" row
        assertEquals(View.GONE, card.findViewById<View>(R.id.im_receive_goto_detail).visibility)
    }

    @Test
    fun inSiteMessagesShowTheirRows() {
        // No login is done here; ten rows come back only because all ten fit in the 1920-pixel
        // layout.
        val local = launch(LocalMessageActivity::class.java)
        assertEquals("站内消息", local.findViewById<TextView>(toolbarTitle).text.toString())
        assertEquals(10, rows(local.findViewById(R.id.local_message_list)).size)
    }

    @Test
    fun pushHelperIsForVipsAndLeadsToTheSentListAndANewPush() {
        logIn("13800000001")
        val main = launch(MainActivity::class.java)
        val vm = ViewModelProvider(main).get(MainViewModel::class.java)
        // Waits until isVip is no longer null, so the VIP-gated row is clicked only after user
        // info has loaded.
        until("user info") { vm.isVip.value != null }
        main.tabs.first { it.tag == "me" }.performClick()
        // Runs pending main-looper work so the me fragment and its service list are created.
        ShadowLooper.idleMainLooper()
        val services = main.findViewById<RecyclerView>(R.id.me_service_rec)
        // Looks the row up by its label and clicks its parent view; each call lays the list out
        // again.
        fun helper() = rows(services).first { it.text(me.calvitra.app.R.id.icon_service_text) == "推送助手" }
            .findViewById<View>(me.calvitra.app.R.id.me_service_parent).performClick()
        helper()
        // A user who is not VIP gets an AlertDialog and no new screen.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("您还不是诚聊通VIP用户, 暂不能使用该功能! 是否前往开通诚聊通VIP!", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.dismiss()

        // The second argument is now plus 3600 seconds in epoch seconds; after this the same click
        // opens the hub.
        CLTUserInfo.isVip(1, System.currentTimeMillis() / 1000 + 3600)
        helper()
        val hub = launch(PushHelperActivity::class.java, started(PushHelperActivity::class.java))
        // The hub's two buttons lead to the sent list and to choosing recipients.
        hub.click(R.id.push_message_list)
        started(PushMessageListActivity::class.java)
        hub.click(R.id.push_message_push)
        started(PushSelectUserActivity::class.java)
    }

    @Test
    fun aPushToTwoChosenFriendsShowsInTheSentListAndInBothConversations() {
        logIn("13800000001")
        val text = "周五下午三点开会 " + System.nanoTime()
        val pick = launch(PushSelectUserActivity::class.java)
        val friends = pick.findViewById<RecyclerView>(R.id.push_select_rec)
        until("contacts") { friends.adapter!!.itemCount >= 2 }
        // Only the two named contacts are ticked; each checkbox click toggles that row's choice.
        rows(friends).filter { it.text(R.id.push_user_name) in listOf("陈默", "王芳") }
            .forEach { it.findViewById<CheckBox>(R.id.push_user_select).performClick() }
        pick.click(R.id.push_user_goto_im)
        val compose = launch(PushIMDetailActivity::class.java, started(PushIMDetailActivity::class.java))
        // Moving on to compose finishes the picker.
        assertTrue(pick.isFinishing)
        assertEquals("您将发消息给2个朋友", compose.findViewById<TextView>(R.id.push_im_detail_num).text.toString())
        // The names are compared as a set because the order of the comma-joined list is not fixed.
        assertEquals(setOf("陈默", "王芳"), compose.findViewById<TextView>(R.id.push_im_detail_where).text.split(", ").toSet())
        // Content made only of spaces is refused with a toast, so the screen stays on compose.
        compose.type(R.id.push_im_detail_edit, "   ")
        compose.click(R.id.push_im_detail_send)
        toastSoon("请输入推送内容.")
        compose.type(R.id.push_im_detail_edit, text)
        compose.click(R.id.push_im_detail_send)

        // A successful send finishes compose and opens the sent list.
        val sent = launch(PushMessageListActivity::class.java, started(PushMessageListActivity::class.java))
        assertTrue(compose.isFinishing)
        val list = sent.findViewById<RecyclerView>(R.id.recyclerView)
        // Newest first: the push just sent must be the first row.
        until("the sent push") { rows(list).firstOrNull()?.text(R.id.push_list_receiver_content) == text }
        assertEquals("2位收件人:", rows(list).first().text(R.id.push_list_receiver_num))
        assertEquals(setOf("陈默", "王芳"), rows(list).first().text(R.id.push_list_receiver_name).split(", ").toSet())

        // Each recipient logs in and must see the push as the last, incoming row of their
        // conversation with user 1.
        for (phone in listOf("13800000002", "13800000003")) {
            logIn(phone)
            assertTrue(isLeft(conversation(1, "林晓", text).last()))
        }
    }

    @Test
    fun choosingRecipientsNeedsOneAndSelectAllFollowsTheRows() {
        logIn("13800000001")
        val pick = launch(PushSelectUserActivity::class.java)
        val friends = pick.findViewById<RecyclerView>(R.id.push_select_rec)
        until("contacts") { friends.adapter!!.itemCount >= 2 }
        val all = pick.findViewById<CheckBox>(R.id.push_user_check_all)
        // Going on with nothing ticked is refused with a toast.
        pick.click(R.id.push_user_goto_im)
        toastSoon("您至少选择一个用户")

        // Ticking every row turns select-all on, unticking one turns it off, and clicking
        // select-all ticks every row again.
        rows(friends).forEach { it.findViewById<CheckBox>(R.id.push_user_select).performClick() }
        assertTrue(all.isChecked)
        rows(friends).first().findViewById<CheckBox>(R.id.push_user_select).performClick()
        assertFalse(all.isChecked)
        all.performClick()
        assertTrue(rows(friends).all { it.findViewById<CheckBox>(R.id.push_user_select).isChecked })

        // the filter narrows the rows; the choice still holds every selected friend
        val contacts = friends.adapter!!.itemCount
        pick.type(R.id.push_user_filter, "陈")
        assertEquals(listOf("陈默"), rows(friends).map { it.text(R.id.push_user_name) })
        pick.click(R.id.push_user_goto_im)
        // The data extra is a serializable ArrayList with one entry per chosen user.
        assertEquals(contacts, (started(PushIMDetailActivity::class.java).getSerializableExtra("data") as ArrayList<*>).size)
    }

    @Test
    fun theSentListPagesTenAtATimeUntilNoMore() {
        // A separate account is used so that the eleven pushes below make up its whole sent list.
        val token = logIn("13970840001")
        repeat(11) { push(token, "3", "J18 $it") }
        val sent = launch(PushMessageListActivity::class.java)
        val list = sent.findViewById<RecyclerView>(R.id.recyclerView)
        val refresh = sent.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        until("first page") { list.adapter!!.itemCount == 10 }
        // Newest first: the eleventh push, "J18 10", heads the first page of ten.
        assertEquals("J18 10", rows(list).first().text(R.id.push_list_receiver_content))
        // a person pulls up; the footer's animations run on the looper clock
        fun loadMore() {
            // autoLoadMore returns true only when a load-more actually starts.
            assertTrue(refresh.autoLoadMore())
            // Each check moves the looper clock forward 200 ms until the layout is back in
            // RefreshState.None.
            until("load more answered") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); refresh.state == RefreshState.None }
        }
        loadMore()
        // The second page adds the one remaining push.
        assertEquals(11, list.adapter!!.itemCount)
        loadMore()
        // The load before this one found an empty page, so no further load-more starts and the
        // count stays 11.
        assertFalse(refresh.autoLoadMore())
        assertEquals(11, list.adapter!!.itemCount)
    }
}
