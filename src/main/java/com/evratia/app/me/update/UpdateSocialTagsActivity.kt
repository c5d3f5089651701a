/*
 * Lets the user pick social tags and hands them back to the caller. Tags fetched from the server
 * fill a four-column grid; tapping one appends it to the view model's userSelectLabel list, which
 * also backs the three-column grid of chosen tags. Both adapters read that one list, and each
 * one's callback refreshes the other grid. Leaving through finish returns the chosen names as a
 * comma-joined "result" extra.
 */
package com.evratia.app.me.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.update.adapter.SelectedLableAdapter
import com.evratia.app.me.update.adapter.UpdateLableAdapter
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserSocialLable
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core_ktx.toast2

class UpdateSocialTagsActivity : BaseActivity() {
    private lateinit var upadapter: UpdateLableAdapter
    private lateinit var adapter: SelectedLableAdapter
    private lateinit var viewModel: UpdateMpModel

    companion object {
        /**
         * Uses a result launcher because finish sets RESULT_OK with a "result" extra for that
         * launcher's callback.
         */
        fun start(context: Context, startActivity: ActivityResultLauncher<Intent>) {
            startActivity.launch(Intent(context, UpdateSocialTagsActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model owns userSelectLabel, so it must exist before initView gives that list to
        // the selected-tags adapter.
        viewModel =
            ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
                UpdateMpModel::class.java
            )
        setContentView(R.layout.activity_update_social_tags)
        initView()
        initData()

    }

    private fun initView() {
        findViewById<RecyclerView>(me.calvitra.app.R.id.lable_item_rec1).apply {
            layoutManager = GridLayoutManager(this@UpdateSocialTagsActivity, 3)
            // Inside apply a bare adapter would mean the RecyclerView's own property, so the
            // qualifier assigns the activity field; the grid gets it on the next statement.
            this@UpdateSocialTagsActivity.adapter = SelectedLableAdapter { _, _ ->
                // 这是选中的标签
                upadapter.notifyDataSetChanged()
            }
        }
        findViewById<RecyclerView>(me.calvitra.app.R.id.lable_item_rec1).adapter = adapter
        // The adapter is handed the view model's list itself, so tags appended by the other grid's
        // callback appear here after notifyDataSetChanged.
        adapter.setData(viewModel.userSelectLabel)
        findViewById<RecyclerView>(me.calvitra.app.R.id.lable_item_rec2).apply {
            layoutManager = GridLayoutManager(this@UpdateSocialTagsActivity, 4)
            upadapter = UpdateLableAdapter { _, item ->
                // 添加
                viewModel.userSelectLabel.add(item)
                this@UpdateSocialTagsActivity.adapter.notifyDataSetChanged()
            }
        }
        findViewById<RecyclerView>(me.calvitra.app.R.id.lable_item_rec2).adapter = upadapter
    }

    private fun initData() {
        getUpdateSocialLableData()
    }

    private fun getUpdateSocialLableData() {
        CLTRetrofitManager.getUpdateSocialLableData(this).subscribe(object :
            CLTHttpObserver<List<UserSocialLable>>() {
            override fun onSuccess(warning: String?, t: List<UserSocialLable>?) {
                upadapter.setData(t)
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }

        })
    }

    override fun finish() {
        val intent = Intent()
        var result = ""
        // Only entries with isSelect true are reported: for A (selected), B (not) and C (selected)
        // the loop builds "A,C," and the trim below gives "A,C"; with nothing selected the trim is
        // skipped.
        viewModel.userSelectLabel.filter { it.isSelect }.forEach {
            result += "${it.name},"
        }
        if (result.endsWith(",")) {
            result = result.substring(0, result.length - 1)
        }
        intent.putExtra("result", result)
        // RESULT_OK is set on every call to finish, whether or not the selection changed.
        setResult(RESULT_OK, intent)
        super.finish()
    }
}
