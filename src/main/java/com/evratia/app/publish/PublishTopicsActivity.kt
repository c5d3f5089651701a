/*
 * Shows the server's publish topics in a pull-to-refresh list that loads more on scroll, and
 * returns a tapped topic to the caller. Refresh, load-more and the first load all go through
 * getData. The adapter keeps the page number and an isRefresh flag, and getData reads them to
 * choose between replacing and appending. The same flag picks which refresh indicator to finish. A
 * typed tag is posted to the server and the list is then reloaded. Callers open this screen
 * through start so they get the chosen topic back.
 */
package com.evratia.app.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.publish.adapter.PublishTagsAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.circle.PublishTopic
import kotlinx.android.synthetic.main.activity_publish_topics.*
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core_ktx.toast2

/**
 * 描述: 主题列表
 */
class PublishTopicsActivity : BaseActivity() {
    /**
     * Holds the paging state (currentPage, isRefresh) that getData reads, besides the rows; it is
     * set in initView.
     */
    private lateinit var adapter: PublishTagsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_publish_topics)

        // The order matters: initData loads at once through the adapter, so calling it before
        // initView would touch the lateinit adapter before it is set and throw.
        initView()
        initData()
    }

    private fun initView() {
        publish_tags_rec.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // A tap on a row returns that row's data under the "result" key with RESULT_OK and closes
        // the screen; the second listener does nothing.
        adapter = PublishTagsAdapter({ view, data ->
            val intent = Intent().apply { putExtra("result", data) }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }, { _, _ -> })
        publish_tags_rec.adapter = adapter

        publish_create.setOnClickListener {
            val addNewTag = publish_edit_content.text.toString()
            // Only fully empty input is skipped; text of only spaces is not empty and is still
            // sent.
            if (TextUtils.isEmpty(addNewTag)) return@setOnClickListener

            addNewTag(addNewTag)
            // The field is cleared as soon as the request starts, before the server answers, so a
            // failed add does not bring the text back.
            publish_edit_content.setText("")
        }
    }

    private fun initData() {
        refreshLayout.setOnRefreshListener {
            getNewData()
        }
        refreshLayout.setOnLoadMoreListener {
            getData()
        }
        getNewData()
    }

    /**
     * Used for the first load, pull-to-refresh and after a tag is added; adapter.reset() runs
     * before the request, so getData starts from the adapter's reset state.
     */
    private fun getNewData() {
        adapter.reset()
        getData()
    }

    private fun getData() {
        // The page sent is adapter.currentPage, which moves on only in onSuccess, so a failed
        // load-more asks for the same page again next time.
        CLTRetrofitManager.getPublishTopic(this, adapter.currentPage).subscribe(object : CLTHttpObserver<List<PublishTopic>?>() {
            override fun onSuccess(warning: String?, t: List<PublishTopic>?) {
                // While isRefresh is set, the result replaces the list and the flag is cleared;
                // every later result is appended.
                if (adapter.isRefresh) {
                    adapter.setData(t)
                    adapter.isRefresh = false
                    refreshLayout.finishRefresh(true)
                } else {
                    adapter.addData(t)
                    refreshLayout.finishLoadMore(true)
                }
                // A null or empty page turns off further loading, but the page counter still moves
                // on.
                if ((t?.size ?: 0) <= 0) refreshLayout.finishLoadMoreWithNoMoreData()
                adapter.addPage()
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)

                // isRefresh is unchanged on error, so the indicator matching the request that
                // failed is the one finished.
                if (adapter.isRefresh) refreshLayout.finishRefresh(false)
                else refreshLayout.finishLoadMore(false)
            }
        })
    }

    private fun addNewTag(newTag: String) {
        CLTRetrofitManager.addNewTag(this, newTag).subscribe(object : CLTHttpObserver<Any?>() {
            override fun onSuccess(warning: String?, t: Any?) {
                // Reloads the list so the newly added tag shows up.
                getNewData()
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }


    companion object {
        /**
         * The caller must register the launcher itself; it reads the "result" extra when RESULT_OK
         * comes back.
         */
        fun start(context: Context, startActivity: ActivityResultLauncher<Intent>) {
            startActivity.launch(Intent(context, PublishTopicsActivity::class.java))
        }
    }
}
