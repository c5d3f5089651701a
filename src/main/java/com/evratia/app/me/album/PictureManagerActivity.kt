/*
 * Shows a paged, pull-to-refresh list of pictures and sends state changes and deletions for single
 * items to the server. initView connects the adapter's update and delete callbacks to
 * updatePicState and deletePic, then loads the first page. A refresh goes through getNewData,
 * which resets the adapter before fetching, while load-more calls getData directly. getData relies
 * on paging state held by the adapter: isRefresh decides whether a response replaces or extends
 * the list, and currentPage advances only after a successful response. updatePicState signs its
 * request with a digest of its parameters sorted by key.
 */
package com.evratia.app.me.album

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evratia.R
import com.evratia.app.me.album.adapter.PictureManagerAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.circle.PictureManagerData
import com.daimajia.swipe.util.Attributes

import java.security.SecureRandom
import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_album_management.*
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.data.hashcode.HashManager
import me.calvitra.lib_core_ktx.toast2

class PictureManagerActivity : BaseActivity() {

    companion object {
        fun start(context: Context){
            context.startActivity(Intent(context, PictureManagerActivity::class.java))
        }
    }

    private lateinit var adapter: PictureManagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_management)
        initView()
        initData()
    }
    private fun initData() {

    }

    private fun initView() {
        picture_manager_rec.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Both callbacks ignore their first argument and act only on the item passed second.
        adapter = PictureManagerAdapter(
            update = { it1, it2 ->
                updatePicState(it2)
            },
            delete = { it1, it2 ->
                deletePic(it2)
            }
        )
        // Lets only one swipe row stay open at a time.
        adapter.mode = Attributes.Mode.Single
        picture_manager_rec.adapter = adapter
        refreshLayout.finishRefresh()
        getNewData()
        refreshLayout.setOnRefreshListener {
            getNewData()
        }
        refreshLayout.setOnLoadMoreListener {
            getData()
        }
    }

    private fun getNewData() {
       // The reset must happen before getData, because getData reads the adapter's page and
       // refresh flag to choose what to request and whether to replace the list.
       adapter.reset()
        getData()
    }

    private fun getData() {
        // currentPage is read when the request is made, so two load-more calls before a response
        // would both ask for the same page.
        CLTRetrofitManager.getPictureManagerList(this, adapter.currentPage).subscribe(object : CLTHttpObserver<List<PictureManagerData>>(){
            override fun onSuccess(warning: String?, t: List<PictureManagerData>?) {
               if (adapter.isRefresh){
                   adapter.setData(t)
                   adapter.isRefresh = false
                   refreshLayout.finishRefresh(true)
               }else{
                   adapter.addData(t)
                   refreshLayout.finishLoadMore(true)
               }
                // A null or empty page ends load-more for good. This check runs after the replace
                // or append, so an empty refresh also clears the list and disables further
                // loading.
                if ((t?.size ?: 0) <= 0){
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
                // The page advances after every success, including an empty one; onError leaves it
                // unchanged, so the next attempt requests the same page again.
                adapter.addPage()
            }

            override fun onError(errMessage: String) {
                toast2(errMessage)
                if (adapter.isRefresh){
                    refreshLayout.finishRefresh(false)
                }else{
                    refreshLayout.finishLoadMore(false)
                }
            }
        })
    }

    private fun updatePicState(data: PictureManagerData) {

        //签名参数
        val id = "${data.id}"
        val jurisdiction = "${data.jurisdiction}"
        // Unix time in whole seconds, so 1234567 ms becomes "1234". The same string is sent with
        // the request, so the server can recompute the signature.
        val time = "${System.currentTimeMillis() / 1000}"
        val rands = "${SecureRandom().nextDouble()}"

        // 参数按键排序拼接后取MD5
        val treeMap = TreeMap<String, String>()
        treeMap["id"] = id
        treeMap["jurisdiction"] = jurisdiction
        treeMap["time"] = time
        treeMap["rands"] = rands

        val sb = StringBuilder()
        for ((key, value) in treeMap) {
            sb.append("$key=$value")
            sb.append("&")
        }
        // Strips the separator left after the last pair. With all four keys set, the builder is
        // never empty and always ends in "&".
        if (sb.endsWith("&")) {
            sb.deleteCharAt(sb.length - 1)
        }
        val appssl = HashManager.getInstance().getMD5(sb.toString())
    //修改图片状态
        CLTRetrofitManager.updatePicState(this, data.id, data.jurisdiction, time, rands, appssl).subscribe(object : CLTHttpObserver<Any>(){
            override fun onSuccess(warning: String?, t: Any?) {

            }

            override fun onError(errMessage: String) {
                toast2(errMessage)
            }
        })
    }

    private fun deletePic(data: PictureManagerData) {
        CLTRetrofitManager.deletePic(this, data.id).subscribe(object : CLTHttpObserver<Any>(){
            override fun onSuccess(warning: String?, t: Any?) {

            }

            override fun onError(errMessage: String) {
                toast2(errMessage)
            }
        })
    }

}
