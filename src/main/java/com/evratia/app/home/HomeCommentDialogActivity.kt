/*
 * Shows a full-screen comment sheet for one circle post. The caller stores the post in the
 * companion's shared field and launches the activity through a result launcher, and every request
 * then reads that field's id. Comments load page by page into the adapter: a refresh starts over
 * and a load-more appends, and the adapter's isRefresh flag picks which branch onSuccess and
 * onError take. A custom keyboard view with an emoji page set collects the text. Sending posts the
 * comment, then reloads the list, appends a local copy to the shared post, bumps its count and
 * sets RESULT_OK so the caller can redraw.
 */
package com.evratia.app.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.home.adapter.CommentDialogAdapter
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.circle.CircleList
import com.evratia.main.net.bean.circle.HomeCommentDialogBean
import com.evratia.main.widget.comment_soft_keyboard.CLTCommontKeyBoard
import com.evratia.main.widget.comment_soft_keyboard.OnKeyBoardCloseCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sj.emoji.EmojiBean

import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.statusbar.StatusBarManager
import me.calvitra.lib_common_ui.emoji.filter.EmojiFilter
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_im.ui.layout.func.adapter.EmoticonsAdapter
import me.calvitra.lib_im.ui.layout.func.adapter.PageSetAdapter
import me.calvitra.lib_im.utils.EmojiPageSetEntityUtils

class HomeCommentDialogActivity: BaseActivity() {

    companion object{
        /**
         * Static, so it is shared with the launching code and outlives this activity; start
         * assigns the caller's reference, so the comment and count changes made in
         * addTempDataToList land on the caller's own object.
         */
        var commentData: CircleList? = null

        /** 这里用callback方式作为返回值 */
        fun start(context: Context, startActivity: ActivityResultLauncher<Intent>, data: CircleList?){
            // Must be set before launch, because onCreate leads straight to getData, which reads
            // commentData?.id; a null post sends a null id to every request.
            commentData = data
            startActivity.launch(Intent(context, HomeCommentDialogActivity::class.java))
        }
    }

    private lateinit var adapter: CommentDialogAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarManager().transparent(this, false)
        setContentView(R.layout.layout_dialog_comment)

        // The enter animation pairs with the exit animation set in finish, so both close buttons
        // and back use the same transition.
        overridePendingTransition(R.anim.home_publish_in, R.anim.home_publish_normal)

        initView()
        initData()
    }

    private fun initView() {
        findViewById<View>(R.id.comment_close).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.bottom_close).setOnClickListener { finish() }

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager

        // A like only sends the tapped item's id; nothing in the list is changed or reloaded
        // afterwards.
        adapter = CommentDialogAdapter { _, item ->
            // 点赞
            sendLinkeData(item.id)
        }
        recyclerView.adapter = adapter

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        // The first load starts here, after the adapter is assigned, since getNewData calls
        // adapter.reset on the lateinit field.
        getNewData()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getNewData()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            getData()
        }
    }

    private fun initData() {
        initEmoticons()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.home_publish_normal, R.anim.home_publish_out)
    }

    /**
     * Used for the first load, pull-to-refresh and after a posted comment; reset runs before
     * getData, which reads adapter.currentPage and adapter.isRefresh, so the reset state decides
     * the page requested and the branch taken.
     */
    private fun getNewData(){
        adapter.reset()
        getData()
    }

    private fun getData() {
        CLTRetrofitManager.getHomeCommentData(this, adapter.currentPage, commentData?.id).subscribe(object : CLTHttpObserver<HomeCommentDialogBean>(){

            override fun onSuccess(warning: String?, t: HomeCommentDialogBean?) {
                // The refresh branch replaces the list, clears isRefresh so later load-more
                // results append, and updates the header; a null count shows as "0条评论".
                if (adapter.isRefresh) {
                    adapter.setData(t?.lists)
                    adapter.isRefresh = false
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)

                    findViewById<TextView>(R.id.bottom_title).text = "${t?.count ?: 0}条评论"
                }else{
                    adapter.addData(t?.lists)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(true)
                }
                // A null or empty page, for example lists of size 0, ends load-more; this also
                // runs on the refresh path, so an empty first page disables load-more at once.
                if ((t?.lists?.size ?: 0) <= 0) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                }
                // The page advances after every successful response, including an empty one.
                adapter.addPage()
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
                // On failure only the active indicator is stopped as failed; the page and
                // isRefresh are untouched, so the next pull or scroll asks for the same page
                // again.
                if (adapter.isRefresh) findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                else findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
            }
        })
    }

    private fun initEmoticons(){
        val commontKeyBoard = findViewById<CLTCommontKeyBoard>(R.id.im_keyboard)

        // emoji 过滤器
        commontKeyBoard.getEtChat().addEmoticonFilter(EmojiFilter())

        val mPageSetAdapter = PageSetAdapter()
        EmojiPageSetEntityUtils.addEmojiPageSetEntity(this, mPageSetAdapter, object: EmoticonsAdapter.EmoticonClickListener<EmojiBean>{
            override fun onEmoticonClick(bean: EmojiBean?, type: Int, isDel: Boolean) {
                // The panel's delete key becomes a KEYCODE_DEL key-down on the input field, so it
                // erases as a backspace would at the cursor.
                if (isDel){
                    val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                    findViewById<CLTCommontKeyBoard>(R.id.im_keyboard).getEtChat().onKeyDown(KeyEvent.KEYCODE_DEL, event)
                }else{
                    if (null == bean) return
                    // Only text-type emoticon clicks insert anything; other types and blank emoji
                    // strings are ignored, and the text goes in at the selection start.
                    if (type == EmoticonsAdapter.EMOTICON_CLICK_TEXT) {
                        val emoji = bean.emoji
                        if (TextUtils.isEmpty(emoji)) return
                        val index: Int = commontKeyBoard.getEtChat().getSelectionStart()
                        val editable: Editable? = commontKeyBoard.getEtChat().getText()
                        editable?.insert(index, emoji) // 光标所在位置插入文字
                    }
                }
            }
        })

        findViewById<CLTCommontKeyBoard>(R.id.im_keyboard).setAdapter(mPageSetAdapter)

        // The soft keyboard closes before the text is checked, so blank input still closes it;
        // non-blank input is cleared before the request, so the typed text is gone even if posting
        // fails.
        commontKeyBoard.getBtnSend().setOnClickListener {
            findViewById<CLTCommontKeyBoard>(R.id.im_keyboard).OnSoftClose()

            val msgContent: String = findViewById<CLTCommontKeyBoard>(R.id.im_keyboard).getEtChat().getText().toString().trim()
            if (TextUtils.isEmpty(msgContent)) return@setOnClickListener
            findViewById<CLTCommontKeyBoard>(R.id.im_keyboard).getEtChat().setText("")

            sendCommentData(msgContent)
        }

        findViewById<CLTCommontKeyBoard>(R.id.im_keyboard).setOnKeyBoardCloseCallback(object : OnKeyBoardCloseCallback{
            override fun isClose(isClose: Boolean) {
                // When the keyboard view reports it has closed, it is reset.
                if (isClose) findViewById<CLTCommontKeyBoard>(R.id.im_keyboard).reset()
            }
        })
    }

    /** 点赞 */
    private fun sendLinkeData(id: Int?) {
        // A successful like is ignored; only errors surface, as a toast.
        CLTRetrofitManager.sendLinkeData(this, id).subscribe(object : CLTHttpObserver<Any>(){
            override fun onSuccess(warning: String?, t: Any?) {
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    private fun sendCommentData(msgContent: String) {
        CLTRetrofitManager.sendCommentData(this, commentData?.id, msgContent).subscribe(object : CLTHttpObserver<Any>(){
            override fun onSuccess(warning: String?, t: Any?) {
                // The list and the shared post change only after the server accepts the comment.
                addTempDataToList(msgContent)
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    /**
     * Reloads the list from the first page, then mirrors the comment into the shared post. The
     * time is in seconds, e.g. 12345678 ms becomes 12345. A null comment_count becomes 1.
     */
    private fun addTempDataToList(msgContent: String) {
        getNewData()

        commentData?.comment?.add(
            CircleList.Comment(
                System.currentTimeMillis() / 1000,
                msgContent,
                CLTUserInfo.headerPic,
                CLTUserInfo.nickName,
                null
            )
        )
        commentData?.let {
            it.comment_count = (it.comment_count ?: 0) + 1
        }

        // The result intent has no extras; the caller can see the change only through the shared
        // commentData.
        setResult(RESULT_OK, Intent())
    }

}
