/*
 * Tests the album, picture detail and data-center screens in Robolectric against the AppTest
 * server. Setup skips the UI: get sends authenticated GETs straight to the server, checks code 0
 * and returns data. The helpers built on it publish posts, read a user's id and list posts, so
 * each test seeds its own users and posts. The tests then check what the screens show and, by
 * reading the server back, what they stored. Lists bind their rows through a forced layout pass,
 * and SmartRefreshLayout pulls run by moving the main looper's clock forward. The album starts the
 * detail screen for a result, so its intent is kept in detailAsked and answered later with
 * receiveResult.
 */
package com.evratia.app.me.album

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evratia.AppTest
import com.evratia.R
import com.evratia.app.me.business_card.JoincompanyActivity
import com.evratia.app.me.business_card.MyBusinessmanActivity
import com.evratia.app.me.cloud_contract_witness.BasicInformationActivity
import com.evratia.app.me.cloud_contract_witness.CloudcontractActivity
import com.evratia.app.me.cloud_contract_witness.ProfessionActivity
import com.evratia.app.me.cloud_contract_witness.ReportdeductionActivity
import com.evratia.app.me.cloud_contract_witness.SystembonusActivity
import com.evratia.app.me.cloud_contract_witness.UseguideActivity
import com.evratia.app.me.cloud_contract_witness.WorkdetailsActivity
import com.evratia.app.me.album.adapter.PictureDetailAdapter
import com.evratia.app.me.data_center.DataCenterActivity
import com.evratia.app.me.data_center.fragment.DataCenterFavoritedFragment
import com.evratia.app.me.data_center.fragment.DataCenterLikedFragment
import com.evratia.app.me.data_center.fragment.DataCenterLookedFragment
import com.evratia.app.me.data_center.fragment.DataCenterLookedOpusFragment
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.bean.circle.PicListDetail
import com.evratia.main.widget.CLTWebViewActivity
import com.evratia.main.widget.comment_soft_keyboard.CLTCommentSoftKeyboardActivity
import com.evratia.main.widget.comment_soft_keyboard.CLTCommontKeyBoard
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import me.calvitra.lib_common_ui.toolbar.ToolBarView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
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
import java.net.URLEncoder
import java.time.Duration

class AlbumDataCenterTest : AppTest() {
    private val http = OkHttpClient()
    /**
     * A getter, so RuntimeEnvironment.getApplication is read again on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The server's data for a plain request (query in path) with token. */
    private fun get(path: String, token: String): Any {
        // The token is joined with & when the path already has a query and with ? otherwise, e.g.
        // "circle/ulist1?pagesize=50" ends in "pagesize=50&token=…".
        val url = server.baseUrl() + path + (if ('?' in path) "&" else "?") + "token=" + token
        http.newCall(Request.Builder().url(url).build()).execute().use {
            val r = JSONObject(it.body()!!.string())
            // A code other than 0 throws IllegalStateException with the whole reply as its
            // message.
            check(r.getInt("code") == 0) { r.toString() }
            // data may be a JSONObject or a JSONArray; each caller casts it to the type it
            // expects.
            return r.get("data")
        }
    }

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
    private fun userId(token: String) = (get("user/baseinfo", token) as JSONObject).getJSONObject("user").getInt("id")
    /**
     * The text is URL-encoded as one content[] entry; extra is raw query text such as "&topic=3"
     * and is appended unchanged.
     */
    private fun publish(token: String, text: String, extra: String = "") = get("circle/sendcirle?content[]=${enc(text)}$extra", token)
    /**
     * myPosts lists the token owner's own posts, while postsOf asks for another user's posts with
     * the viewer's token, which is how privacy is checked.
     */
    private fun myPosts(token: String) = get("circle/ulist1?pagesize=50", token) as JSONArray
    private fun postsOf(id: Int, token: String) = get("circle/ulist1?unionid=$id&pagesize=50", token) as JSONArray
    /**
     * Takes each post's first content entry, which the posts in these tests use as their title.
     */
    private fun JSONArray.titles() = (0 until length()).map { getJSONObject(it).getJSONArray("content").getString(0) }

    /** Lays out a list so that its rows exist, and gives the row views. */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // Walks adapter positions and drops those with no bound holder, so the views come back in
        // adapter order and only for rows that fit 1920 pixels.
        return (0 until rv.adapter!!.itemCount).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Pulls up the list's refresh layout as a person does and lets the animation run. */
    private fun pull(layout: SmartRefreshLayout, up: Boolean) {
        // autoLoadMore and autoRefresh start the same animations a drag would, so the clock must
        // move on before and after each pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the last finish animation ends
        if (up) layout.autoLoadMore() else layout.autoRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    private fun openAlbum(): MyAlbumActivity {
        val album = launch(MyAlbumActivity::class.java, Intent(app, MyAlbumActivity::class.java))
        // The wait holds once the first page has bound at least one post.
        until("album rows") { album.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount > 0 }
        return album
    }

    // ---------------------------------------------------------------- album

    @Test
    fun albumShowsMyPostsPagedAndStopsAtTheEnd() {
        val token = logIn("13911150001")
        // Eleven posts, with page size ten, leave one post for page 2; the last one is published
        // with two pictures.
        for (n in 1..10) publish(token, "帖子$n")
        publish(token, "帖子11", "&picoll1[]=seed/a.png&picoll1[]=seed/b.png")
        val album = openAlbum()
        val rv = album.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(10, rv.adapter!!.itemCount)
        val first = rows(rv)[0]
        // Newest first: the eleventh post heads the list, and its count shows its two pictures.
        assertEquals("帖子11", first.text(R.id.album_title))
        assertEquals("2", first.text(R.id.album_count))
        val refresh = album.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        pull(refresh, up = true)
        until("page 2") { rv.adapter!!.itemCount == 11 }
        assertEquals("帖子1", rows(rv)[10].text(R.id.album_title))
        pull(refresh, up = true) // an empty page: no more data
        // The footer title must switch to the library's srl_footer_nothing string.
        until("no more") { refresh.refreshFooter!!.view.findViewById<TextView>(R.id.srl_classics_title).text.toString() == album.getString(R.string.srl_footer_nothing) }
        // a refresh starts again at page 1 and replaces the list
        publish(token, "帖子12")
        pull(refresh, up = false)
        until("refreshed") { rows(rv)[0].text(R.id.album_title) == "帖子12" }
        // The count falls from 11 back to 10, since a refresh loads only page 1 of what are now
        // twelve posts.
        assertEquals(10, rv.adapter!!.itemCount)
    }

    @Test
    fun managementMakesOnePostPrivateAndDeletesAnother() {
        // A second user acts as the viewer: a private post must drop out of what that user
        // receives.
        val other = logIn("13911150002")
        val token = logIn("13911150003")
        val me = userId(token)
        publish(token, "公开的")
        publish(token, "要删除的")
        publish(token, "要保密的")
        val album = openAlbum()
        // The toolbar's right-hand text opens the manager.
        album.click(R.id.ui_toolbar_rtext)
        val manager = launch(PictureManagerActivity::class.java, started(PictureManagerActivity::class.java))
        val rv = manager.findViewById<RecyclerView>(R.id.picture_manager_rec)
        until("manager rows") { rv.adapter!!.itemCount == 3 }
        // Newest first, so the last published post is row 0, and its toggle shows it as public.
        val secret = rows(rv)[0]
        assertEquals("要保密的", secret.text(R.id.pic_title))
        assertEquals("公开", secret.text(R.id.pic_update))
        secret.findViewById<View>(R.id.pic_update).performClick()
        // Seen by the other user, the private post is missing and the other two keep their order.
        until("private on the server") { postsOf(me, other).titles() == listOf("要删除的", "公开的") }
        assertEquals("保密", rows(rv)[0].text(R.id.pic_update))
        // Row 1 is the post to delete; it leaves the local list and the server list.
        rows(rv)[1].findViewById<View>(R.id.pic_delete).performClick()
        until("deleted on the server") { myPosts(token).titles() == listOf("要保密的", "公开的") }
        assertEquals(listOf("要保密的", "公开的"), rows(rv).map { it.text(R.id.pic_title) })
        // the toggle goes back: public again
        rows(rv)[0].findViewById<View>(R.id.pic_update).performClick()
        until("public again") { postsOf(me, other).titles() == listOf("要保密的", "公开的") }
    }

    /**
     * Keeps the intent the album started for a result, so a test can answer it later with
     * receiveResult.
     */
    private lateinit var detailAsked: Intent

    /** Opens the detail pager at row position of the album, as a tap on the grid does. */
    private fun openDetail(album: MyAlbumActivity, position: Int): PictureDetailActivity {
        rows(album.findViewById(R.id.recyclerView))[position].findViewById<View>(R.id.picture_list_parent).performClick()
        // The album starts the detail for a result, so its intent is taken from
        // nextStartedActivityForResult.
        detailAsked = shadowOf(album).nextStartedActivityForResult.intent
        assertEquals(PictureDetailActivity::class.java.name, detailAsked.component!!.className)
        return launch(PictureDetailActivity::class.java, detailAsked)
    }

    private fun page(detail: PictureDetailActivity, position: Int): View {
        val pager = detail.findViewById<ViewPager2>(R.id.picture_detail_rec)
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 1920)
        // ViewPager2's first child is its inner RecyclerView; !! throws if the page at position
        // was not bound by the layout pass.
        return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun detailOpensAtTheTappedPostAndStoresALikeAndAComment() {
        val visitor = logIn("13911150004")
        val token = logIn("13911150005")
        publish(token, "第二条")
        publish(token, "第一条")
        // Newest-first index 1 is the post published first; the visitor's visit gives it a look
        // count of 1.
        val secondId = myPosts(token).getJSONObject(1).getInt("id")
        get("CircleTemporary/addCircleVisit?circle_id=$secondId", visitor)
        val album = openAlbum()
        val detail = openDetail(album, 1)
        // The pager opens at the tapped grid position.
        assertEquals(1, detail.findViewById<ViewPager2>(R.id.picture_detail_rec).currentItem)
        var shown = page(detail, 1)
        assertEquals("1", shown.text(R.id.look_num))
        // The like count changes on screen at once, and the server's is_likes follows later.
        shown.findViewById<View>(R.id.like_num).performClick()
        assertEquals("1", shown.text(R.id.like_num))
        until("like stored") { myPosts(token).getJSONObject(1).getInt("is_likes") == 1 }
        // the comment goes through the comment keyboard screen
        shown.findViewById<View>(R.id.picture_comment).performClick()
        // The comment button starts the keyboard screen for a result; the test launches it with
        // that intent and hands its result back by hand.
        val ask = shadowOf(detail).nextStartedActivityForResult.intent
        val keyboard = launch(CLTCommentSoftKeyboardActivity::class.java, ask)
        val board = keyboard.findViewById<CLTCommontKeyBoard>(R.id.soft_keyboard)
        board.getEtChat().setText("拍得真好")
        board.getBtnSend().performClick()
        assertTrue(keyboard.isFinishing)
        // Passing the keyboard's result code and intent to the detail is what makes the page show
        // the new comment.
        shadowOf(detail).receiveResult(ask, shadowOf(keyboard).resultCode, shadowOf(keyboard).resultIntent)
        shown = page(detail, 1)
        assertEquals("1", shown.text(R.id.commit_num))
        until("comment stored") { myPosts(token).getJSONObject(1).getJSONArray("comment").optJSONObject(0)?.getString("content") == "拍得真好" }
        // back in the album the grid shows the like
        shadowOf(album).receiveResult(detailAsked, Activity.RESULT_CANCELED, null)
        assertEquals("1", rows(album.findViewById(R.id.recyclerView))[1].text(R.id.album_num))
    }

    /**
     * Collects the text of every TextView in the tree, depth first; other views add nothing.
     */
    private fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    @Test
    fun aPageBoundAgainToAPostWithoutTopicsOrCommentsShowsNoneOfTheLastOnes() {
        val token = logIn("13911150009")
        // Topic 3 and one comment give the page a topic name and a comment to show.
        publish(token, "有话题", "&topic=3")
        get("circle/comment?circle_id=${myPosts(token).getJSONObject(0).getInt("id")}&content=${enc("好看")}", token)
        val detail = openDetail(openAlbum(), 0)
        val pager = detail.findViewById<ViewPager2>(R.id.picture_detail_rec)
        val holder = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0) as PictureDetailAdapter.MyItemHolder
        // restart reruns image_barrage on the holder's current data; idling the looper lets its
        // posted work add views.
        holder.image_barrage.restart()
        ShadowLooper.idleMainLooper()
        assertTrue(texts(page(detail, 0)).containsAll(listOf("设计灵感", "好看")))
        // the same post as the server may send it, with neither list
        val bare = Gson().fromJson(myPosts(token).getJSONObject(0).toString(), PicListDetail::class.java).copy(topic_text = null, comment = null)
        (pager.adapter as PictureDetailAdapter).setData(listOf(bare))
        // The layout pass rebinds the captured holder with the bare post.
        page(detail, 0)
        holder.image_barrage.restart()
        ShadowLooper.idleMainLooper()
        // Neither the topic name nor the old comment may remain after the rebind.
        assertFalse(texts(page(detail, 0)).any { it == "设计灵感" || it == "好看" })
    }

    @Test
    fun likeTogglesBackAndGoodsOpenTheirLink() {
        val token = logIn("13911150006")
        publish(token, "带商品", "&baby_title=${enc("设计服务")}&baby_url=${enc("https://shop.example/item/1")}")
        // Published last, so position 0 has no goods and the goods post is at position 1.
        publish(token, "没商品")
        val detail = openDetail(openAlbum(), 0)
        val plain = page(detail, 0)
        assertEquals(View.GONE, plain.findViewById<View>(R.id.goods_parent).visibility)
        plain.findViewById<View>(R.id.like_num).performClick()
        until("liked") { myPosts(token).getJSONObject(0).getInt("likes_count") == 1 }
        // A second tap undoes the like, bringing the count back to 0 on screen and on the server.
        plain.findViewById<View>(R.id.like_num).performClick()
        assertEquals("0", plain.text(R.id.like_num))
        until("unliked") { myPosts(token).getJSONObject(0).getInt("likes_count") == 0 }
        // Switched without smooth scrolling, so page 1 is bound by the next layout.
        detail.findViewById<ViewPager2>(R.id.picture_detail_rec).setCurrentItem(1, false)
        val goods = page(detail, 1)
        assertEquals("设计服务", goods.text(R.id.goods_name))
        goods.findViewById<View>(R.id.goods_parent).performClick()
        assertEquals("https://shop.example/item/1", started(CLTWebViewActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun detailLoadsTheNextPageIntoTheAlbumsList() {
        val token = logIn("13911150007")
        // Eleven posts: the album loads ten, position 9 is the second post published, and pulling
        // up in the detail loads page 2.
        for (n in 1..11) publish(token, "帖子$n")
        val album = openAlbum()
        val detail = openDetail(album, 9)
        assertEquals("帖子2", page(detail, 9).findViewById<TextView>(R.id.picture_detail_expand).text.toString())
        pull(detail.findViewById(R.id.refreshLayout), up = true)
        val pager = detail.findViewById<ViewPager2>(R.id.picture_detail_rec)
        until("page 2 in the detail") { pager.adapter!!.itemCount == 11 }
        // The detail appends the new page to the album's own list too, so both adapters reach 11.
        assertEquals(11, album.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun theScreensNothingOpensShowTheirSampleData() {
        fun items(a: Activity, id: Int) = a.findViewById<RecyclerView>(id).adapter!!.itemCount
        // No login or server data are set up; the counts match the lists these screens fill on
        // their own.
        assertEquals(13, items(launch(AlbummanagementActivity::class.java), R.id.picture_manager_rec))
        launch(AddAlbumActivity::class.java)
        val cards = launch(MyBusinessmanActivity::class.java)
        assertEquals(10, items(cards, R.id.business_rec))
        // The first card row opens the join screen, whose submit shows a tips dialog.
        rows(cards.findViewById(R.id.business_rec))[0].findViewById<View>(R.id.business_parent).performClick()
        launch(JoincompanyActivity::class.java, started(JoincompanyActivity::class.java)).click(R.id.join_company_submit)
        assertEquals("提交成功，企业管理员快马加鞭的\n审核！", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tips_content).text.toString())
        val cloud = launch(CloudcontractActivity::class.java)
        assertEquals(4, cloud.findViewById<TabLayout>(R.id.data_center_tab).tabCount)
        assertEquals(10, items(cloud, R.id.witness_rec))
        assertEquals(8, items(launch(ProfessionActivity::class.java), R.id.profession_list_rec))
        assertEquals(10, items(launch(UseguideActivity::class.java), R.id.use_guide_rec))
        launch(SystembonusActivity::class.java)
        launch(ReportdeductionActivity::class.java)
        val basic = launch(BasicInformationActivity::class.java)
        basic.click(R.id.revocation_witness_btn)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.revocation_success_parent).performClick()
        assertEquals("见证已撤销", basic.findViewById<TextView>(R.id.revocation_witness_content).text.toString())
        // Each start helper of the companion is called with cloud as context, and the screen it
        // opens is launched so its toolbar title can be collected.
        val c = WorkdetailsActivity.Companion
        val titles = listOf(c::startFormCarInfo, c::startRealestateInfo, c::startPersonalhonorInfo, c::startEducationalexperience, c::startMajorachievements,
            c::startTrainingexperience, c::startSocialinformation, c::startHometownInformation, c::startPersonalimage, c::start).map {
            it(cloud)
            launch(WorkdetailsActivity::class.java, started(WorkdetailsActivity::class.java)).findViewById<ToolBarView>(R.id.cloud_title).title
        }
        // Only the first nine titles are compared; the tenth, from the plain start, is opened but
        // not checked.
        assertEquals(listOf("车产信息详情", "房产信息详情", "个人荣誉详情", "教育经历详情", "主要成就详情", "培训经历详情", "社交信息详情", "家乡信息详情", "个人形象详情"), titles.take(9))
    }

    // ---------------------------------------------------------------- data center

    /** A fresh user whom a visited and liked and b favourited and saw a post of; the app is logged in as that user. Gives a's id. */
    private fun visitedUser(n: Int): Int {
        // The phone numbers depend on n, so each test gets its own a, b and owner; the last logIn
        // leaves the app logged in as the owner.
        val a = logIn("139111502${n}1")
        val b = logIn("139111502${n}2")
        val token = logIn("139111502${n}3")
        val me = userId(token)
        publish(token, "作品")
        val post = myPosts(token).getJSONObject(0).getInt("id")
        get("user/baseinfo?user_id=$me&route_path=${enc("名片夹")}", a)
        get("CircleTemporary/addCircleVisit?circle_id=$post", b)
        get("user/joinfavorite?to_user_id=$me", b)
        get("user/joinuserlikes?to_user_id=$me", a)
        // Only a's id is returned; the app session stays with the owner.
        return userId(a)
    }

    /** DataCenterActivity as its start(ctx, index) helper opens it. */
    private fun openDataCenter(index: Int): DataCenterActivity {
        // index chooses the tab that opens first.
        val dc = launch(DataCenterActivity::class.java, Intent(app, DataCenterActivity::class.java).putExtra("index", index))
        until("counts") { dc.findViewById<TextView>(R.id.mp_looked_count).text != "0" }
        return dc
    }

    private fun dot(dc: Activity, tab: Int) =
        dc.findViewById<TabLayout>(R.id.data_center_tab).getTabAt(tab)!!.customView!!.findViewById<View>(R.id.tab_layout_point).visibility

    @Test
    fun dataCenterShowsTheServersCountsAndClearsTheOpenedTabsDot() {
        visitedUser(1)
        val token = CLTUserInfo.token!!
        // Read before opening, because opening tab 2 marks favourites as seen on the server.
        val held = get("DataCenter/dataCenter", token) as JSONObject
        val dc = openDataCenter(2)
        val shown = listOf(R.id.mp_looked_count, R.id.mp_today_namecard_looked_count, R.id.mp_picturelooked_count, R.id.mp_favorites, R.id.mp_like, R.id.mp_share)
            .map { dc.findViewById<TextView>(it).text.toString() }
        // Each server field lines up one to one with the view at the same place in shown.
        val want = listOf("traffic", "current_day_traffic_count", "circle_total_visit_count", "favorite_count", "likes_count", "shares").map { held.getInt(it).toString() }
        assertEquals(want, shown)
        // After visitedUser, the visit, today's visit, post visit, favourite and like counts are
        // each 1, and shares are 0.
        assertEquals(listOf("1", "1", "1", "1", "1", "0"), shown)
        // Opening at tab 2 reports favourites as seen and hides only that tab's dot; the other
        // three stay visible.
        until("favourites seen") { (get("DataCenter/dataCenter", token) as JSONObject).getInt("not_see_favorite_count") == 0 }
        until("dot of tab 2 cleared") { dot(dc, 2) != View.VISIBLE }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), listOf(0, 1, 3).map { dot(dc, it) })
        assertEquals(2, dc.findViewById<androidx.viewpager.widget.ViewPager>(R.id.data_center_vp).currentItem)
    }

    @Test
    fun selectingATabWithADotReportsThatKindSeen() {
        visitedUser(2)
        val token = CLTUserInfo.token!!
        val dc = openDataCenter(0)
        // Opening at tab 0 reports visits as seen on the server.
        until("visits seen") { (get("DataCenter/dataCenter", token) as JSONObject).getInt("not_see_traffic_count") == 0 }
        val tabs = dc.findViewById<TabLayout>(R.id.data_center_tab)
        // Clicking tab 3 hides its dot at once and reports likes as seen.
        tabs.getTabAt(3)!!.view.performClick()
        assertTrue(dot(dc, 3) != View.VISIBLE)
        until("likes seen") { (get("DataCenter/dataCenter", token) as JSONObject).getInt("not_see_likes_count") == 0 }
        // the favourites were not looked at
        assertEquals(1, (get("DataCenter/dataCenter", token) as JSONObject).getInt("not_see_favorite_count"))
        assertEquals(View.VISIBLE, dot(dc, 2))
    }

    private inline fun <reified F : androidx.fragment.app.Fragment> list(dc: DataCenterActivity): RecyclerView {
        // single requires exactly one attached fragment of type F; requireView throws if that
        // fragment has no view.
        val rv = dc.supportFragmentManager.fragments.filterIsInstance<F>().single().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        until("rows of ${F::class.simpleName}") { rv.adapter!!.itemCount > 0 }
        return rv
    }

    @Test
    fun theFourTabsListWhoVisitedFavouritedAndLikedMe() {
        visitedUser(3)
        val dc = openDataCenter(0)
        // a appears in the looked tab with one card view and the "名片夹" source, b in the post-visit
        // and favourite tabs, and a again in the likes tab.
        val looked = rows(list<DataCenterLookedFragment>(dc)).single()
        assertEquals("用户0231", looked.text(R.id.data_center_date_title))
        assertEquals("查看了1次您的名片网", looked.text(R.id.data_center_date_content))
        assertEquals("查看来源: 名片夹", looked.text(R.id.data_center_from))
        assertEquals("用户0232", rows(list<DataCenterLookedOpusFragment>(dc)).single().text(R.id.data_center_date_title))
        val fav = rows(list<DataCenterFavoritedFragment>(dc)).single()
        assertEquals(listOf("用户0232", "收藏了您的名片"), listOf(fav.text(R.id.data_center_date_title), fav.text(R.id.data_center_date_content)))
        val liked = rows(list<DataCenterLikedFragment>(dc)).single()
        assertEquals(listOf("用户0231", "点赞了您的名片"), listOf(liked.text(R.id.data_center_date_title), liked.text(R.id.data_center_date_content)))
    }

    @Test
    fun onlyAVipSeesTheDetailAndOpensTheVisitorsCard() {
        val liker = visitedUser(4)
        // Without VIP, the row hides its detail view and a click starts no activity.
        val plain = rows(list<DataCenterFavoritedFragment>(openDataCenter(0))).single()
        assertEquals(View.GONE, plain.findViewById<View>(R.id.data_center_detail).visibility)
        plain.findViewById<View>(R.id.data_center_date_parent).performClick()
        assertNull(shadowOf(app).nextStartedActivity)
        // VIP is set with the given second argument, and a new data center is opened so the rows
        // bind with it.
        CLTUserInfo.isVip(1, 4102444800L)
        val dc = openDataCenter(0)
        val row = rows(list<DataCenterLikedFragment>(dc)).single()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.data_center_detail).visibility)
        row.findViewById<View>(R.id.data_center_date_parent).performClick()
        val url = started(CLTWebViewActivity::class.java).getStringExtra("url")!!
        // The card page URL must end with the liker's id followed by the current token.
        assertTrue(url, url.endsWith("checkNameCard?userId=$liker&token=" + CLTUserInfo.token))
    }
}
