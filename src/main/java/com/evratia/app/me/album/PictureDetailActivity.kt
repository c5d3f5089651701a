/*
 * Shows album pictures as a vertical pager whose list is owned by an AlbumViewModel scoped to the
 * calling activity, so both screens see the same items. onCreate picks that model before initView,
 * because the adapter is filled from viewModel.picList right away. Each page's callbacks send a
 * like, a view, or open the comment keyboard; the comment result updates the shared item locally
 * and then posts it. Pulling up loads the next server page into the same model and refreshes the
 * adapter.
 */
package com.evratia.app.me.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evratia.app.home.HomeRecManager
import com.evratia.app.me.album.adapter.PictureDetailAdapter
import com.evratia.app.me.mp.MpDetailActivity
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.circle.PicListDetail
import com.evratia.main.widget.comment_soft_keyboard.CLTCommentSoftKeyboardActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import me.calvitra.app.R
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_common_ui.toolbar.ToolBarView
import me.calvitra.lib_core_ktx.add
import me.calvitra.lib_core_ktx.toast2

class PictureDetailActivity : BaseActivity() {

    companion object {
        /**
         * Opens the viewer with type 1 (own album) when the caller does not need a result back.
         */
        fun start(context: Context, position: Int?){
            val intent = Intent(context, PictureDetailActivity::class.java)
            intent.putExtra("type", 1)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }

        /**
         * Same as the plain start, but goes through the caller's launcher so the caller's result
         * callback runs when this screen closes.
         */
        fun start(context: Context, startActivity: ActivityResultLauncher<Intent>, position: Int?){
            val intent = Intent(context, PictureDetailActivity::class.java)
            intent.putExtra("type", 1)
            intent.putExtra("position", position)
            startActivity.launch(intent)
        }

        /**
         * Type 2 also carries the other user's id, which getData later sends so that further pages
         * come from that user's album.
         */
        fun startOthers(context: Context, startActivity: ActivityResultLauncher<Intent>, position: Int?, othersUserid: Int?){
            val intent = Intent(context, PictureDetailActivity::class.java)
            intent.putExtra("type", 2)
            intent.putExtra("position", position)
            intent.putExtra("others", othersUserid)
            startActivity.launch(intent)
        }
    }

    /**
     * Values stored in the "type" extra; onCreate and getData compare against them.
     */
    private val TypeNormal = 1
    private val TypeOthers = 2

    private var type = TypeNormal
    /**
     * Index of the first page shown; it is handed to setCurrentItem in initView.
     */
    private var position: Int = 0

    /** 若是查看其他人主页的相册 */
    private var othersUserid: Int? = null

    private lateinit var adapter: PictureDetailAdapter
    private lateinit var viewModel: AlbumViewModel

    /**
     * The RecyclerView inside ViewPager2, found as its first child; startAnimation searches its
     * attached children for the selected page.
     */
    private var mViewPagerImpl: RecyclerView? = null
    /**
     * Index of the page whose animation started last; the idle-scroll handler passes it to
     * HomeRecManager.stopTask.
     */
    @JvmField
    var mCurPos = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.evratia.R.layout.activity_picture_detail)

        type = intent.getIntExtra("type", TypeNormal)
        // If an extra is missing, the type defaults to TypeNormal and the position to 0.
        position = intent.getIntExtra("position", 0)

        // A missing extra gives -1, so othersUserid is non-null from here on; getData reads it
        // only for TypeOthers.
        othersUserid = intent.getIntExtra("others", -1)

        // The pager reads viewModel.picList, so MyAlbumActivity or MpDetailActivity must be alive
        // when this opens. The list is shared with the caller's AlbumViewModel, and if both are
        // alive, MpDetailActivity's model is used only for TypeOthers.
        if (MyAlbumActivity.instance != null){
            // Example: when both callers are alive and type is 1, this model is kept, because the
            // next check is false.
            viewModel = ViewModelProvider(MyAlbumActivity.instance!!, ViewModelProvider.AndroidViewModelFactory(application)).get(AlbumViewModel::class.java)
        }
        // This replaces the choice above for type 2, or when only MpDetailActivity is alive.
        if (MpDetailActivity.instance != null && (type == TypeOthers || MyAlbumActivity.instance == null)){
            viewModel = ViewModelProvider(MpDetailActivity.instance!!, ViewModelProvider.AndroidViewModelFactory(application)).get(AlbumViewModel::class.java)
        }

        initView()
        initData()
    }

    private fun initView(){
        findViewById<ToolBarView>(R.id.picture_detail_toolbar).setTitle("相册详情")

        // The three callbacks handle like, view and comment. The comment callback stores the page
        // index so that the result callback can find the same item.
        adapter = PictureDetailAdapter({ position, picListDetail ->
            updateLikeData(picListDetail)
        }, { position, picListDetail ->
            lookData(picListDetail)
        }, { position, picListDetail ->
            commitPosition = position
            // Uses the launcher registered as a field, so the keyboard's text comes back to
            // onActivityResult below.
            CLTCommentSoftKeyboardActivity.start(this, startActivity)
        })

        findViewById<ViewPager2>(R.id.picture_detail_rec).adapter = adapter
        // Later pages go into viewModel (setData/addData), followed by notifyDataSetChanged,
        // rather than another setData call.
        adapter.setData(viewModel.picList)
        // Passing false jumps straight to the page without a smooth scroll.
        findViewById<ViewPager2>(R.id.picture_detail_rec).setCurrentItem(position, false);
        findViewById<ViewPager2>(R.id.picture_detail_rec).orientation = ViewPager2.ORIENTATION_VERTICAL
        // Keeps up to 4 pages on each side attached, which widens the set of children
        // startAnimation can find.
        findViewById<ViewPager2>(R.id.picture_detail_rec).offscreenPageLimit = 4

        findViewById<ViewPager2>(R.id.picture_detail_rec).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                // Posted so it runs after layout, when the selected page's holder is an attached
                // child.
                findViewById<ViewPager2>(R.id.picture_detail_rec).post(Runnable { startAnimation(position) })
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_IDLE){
                    // Stops the task for mCurPos, the page animated last, once scrolling settles.
                    HomeRecManager.stopTask(mCurPos)
                }
            }
        })
        val childAt = findViewById<ViewPager2>(R.id.picture_detail_rec).getChildAt(0)
        // The cast assumes ViewPager2's child 0 is its internal RecyclerView.
        mViewPagerImpl = childAt as RecyclerView

        // Pull-to-refresh is turned off, so only load-more triggers getData.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { getData() }
    }

    /**
     * Matches holders by layoutPosition. If the page is not attached, nothing restarts and mCurPos
     * keeps its old value. Every child's tag must be a MyItemHolder, or the cast throws.
     */
    fun startAnimation(position: Int) {
        if (mViewPagerImpl != null) {
            val childCount: Int = mViewPagerImpl!!.getChildCount()
            for (i in 0 until childCount) {
                val view = mViewPagerImpl!!.getChildAt(i)
                val myItemHolder =  view.tag as PictureDetailAdapter.MyItemHolder
                if (myItemHolder.layoutPosition == position) {
                    myItemHolder.image_barrage.restart()
                    myItemHolder.picture_detail_vp.startLoop()
                    mCurPos = position
                    break
                }
            }
        }
    }

    private fun updateLikeData(picListDetail: PicListDetail){
        // Sends the like; a success is ignored and the item's local state is not changed here.
        CLTRetrofitManager.updateLikeData(this, picListDetail.id).subscribe(object : CLTHttpObserver<Any?>(){
            override fun onSuccess(warning: String?, t: Any?) {

            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every HomeRecManager task, not only the one for mCurPos.
        HomeRecManager.clearTask()
    }

    private fun lookData(picListDetail: PicListDetail) {
        // Reports that the picture was viewed; only a failure is shown, as a toast.
        CLTRetrofitManager.lookData(this, picListDetail.id).subscribe(object : CLTHttpObserver<Any?>(){
            override fun onSuccess(warning: String?, t: Any?) {

            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    private fun getData(){
        // A null userid requests the current user's own pictures.
        val userid = if (type == TypeOthers) othersUserid else null
        CLTRetrofitManager.getPicListData(this, userid, viewModel.currentPage).subscribe(object : CLTHttpObserver<List<PicListDetail>>(){
            override fun onSuccess(warning: String?, t: List<PicListDetail>?) {
                // When isRefresh is set, the list is replaced and the flag cleared; otherwise the
                // results are appended after the existing items.
                if (adapter.isRefresh){
                    viewModel.setData(t)
                    adapter.notifyDataSetChanged()
                    adapter.isRefresh = false
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                }else{
                    viewModel.addData(t)
                    adapter.notifyDataSetChanged()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(true)
                }

                // Example: a page with 0 items, or a null result, marks the end, so load-more
                // stops.
                if ((t?.size ?: 0) <= 0) findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()

                // The page counter advances after every success, including an empty one.
                viewModel.addPage()
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)

                // Ends whichever indicator is active as failed, so the spinner does not keep
                // running.
                if (adapter.isRefresh) findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                else findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
            }
        })
    }

    private fun sendCommitData(content: String?, detail: PicListDetail?) {
        // A null detail sends a null id with the comment text.
        CLTRetrofitManager.sendCommitData(this, detail?.id, content)
            .subscribe(object : CLTHttpObserver<Any?>() {
                override fun onSuccess(warning: String?, t: Any?) {
                }

                override fun onError(errMessage: String?) {
                    toast2(errMessage)
                }
            })
    }

    //=================================================
    //======================提交评论======================
    //=================================================
    private var commitPosition = -1;
    /**
     * Registered during construction, which the Activity Result API requires to happen before the
     * activity is started.
     */
    private val startActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), object : ActivityResultCallback<ActivityResult>{
        override fun onActivityResult(result: ActivityResult) {
            // A cancelled keyboard leaves the data untouched and sends nothing.
            if (result.resultCode != Activity.RESULT_OK) return

            val data = result.data
            val commitContent = data?.getStringExtra("result")

            // If no comment was started, commitPosition stays -1 and getOrNull returns null, so
            // nothing local changes, but the request is still sent with a null id.
            val picListDetail = viewModel.picList.getOrNull(commitPosition)
            // A null count stays null; otherwise it is increased by 1 through the add extension.
            picListDetail?.comment_count = picListDetail?.comment_count?.add(1)
            // The local comment uses 0 and empty fields, together with the user's avatar, so it
            // can show before the server replies.
            picListDetail?.comment?.add(PicListDetail.Comment(0, commitContent, CLTUserInfo.getHeaderPic(CLTUserInfo), "", 0))
            adapter.notifyDataSetChanged()

            sendCommitData(commitContent, picListDetail)
        }
    })

    private fun initData(){
    }

}
