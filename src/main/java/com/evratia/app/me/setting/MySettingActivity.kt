/*
 * Shows a settings screen as a vertical list built from the view model's setSelectData, and opens
 * another screen based on the tapped row's title. The cache-clearing row instead shows a
 * confirmation dialog. Confirming clears the cache through the shared FileManager, and
 * updateCacheView then writes the new size into that row and refreshes it. The sign-out button
 * clears stored user info, logs out through AppManager and opens the login screen.
 */
package com.evratia.app.me.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.login.LoginActivity
import com.evratia.app.me.my_video.adapter.MySettingAdapter
import com.evratia.main.common.CLTUserInfo
import com.google.android.material.button.MaterialButton
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.app.base.AppManager
import me.calvitra.lib_core.data.file.FileManager
import me.calvitra.lib_core.ui.dialog.Dialog

class MySettingActivity: BaseActivity() {

    private lateinit var adapter: MySettingAdapter
    private lateinit var viewModel: SettingViewModel
    /**
     * One FileManager serves both the clearing and the size reading, so the size shown is from the
     * same helper that cleared it.
     */
    val cache = FileManager()

    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context, MySettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist before initView runs, because the row click handler,
        // updateCacheView and setData all read setSelectData from it.
        viewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory(
                application
            )
        ).get(SettingViewModel::class.java)
        setContentView(R.layout.activity_set_up)
        initView()
    }

    private fun initView() {
        // Titles are matched as exact strings, so a row whose title is not listed does nothing
        // when tapped; the position argument is not used.
        adapter = MySettingAdapter { position, data ->
            when (data.title) {
                "设置修改密码" -> UpdatepwdActivity.start(this)

                "账号安全" -> AccountancyActivity.start(this)

                "系统权限管理" -> AuthorityActivity.start(this)

                "消息通知" -> MagnificationActivity.start(this)

                "清除缓存" -> {
                    @SuppressLint("MissingInflatedId") val contentView = LayoutInflater.from(this).inflate(R.layout.activity_update_authority, null, false)
                    contentView.findViewById<TextView>(me.calvitra.app.R.id.tips2_title).text = "是否清除缓存!"
                    contentView.findViewById<TextView>(me.calvitra.app.R.id.tips2_title).setTextColor(0xFF666666.toInt())
                    contentView.findViewById<TextView>(me.calvitra.app.R.id.tips_content).visibility = View.GONE
                    contentView.findViewById<TextView>(me.calvitra.app.R.id.tis_update).text = "确定"
                    contentView.findViewById<TextView>(me.calvitra.app.R.id.tips_title).text = "清除缓存"
                    val dialog = Dialog.instance().buildDialog(this, contentView, true)
                    dialog.show()
                    contentView.findViewById<TextView>(me.calvitra.app.R.id.tips_back).setOnClickListener {
                        dialog.dismiss()
                    }
                    contentView.findViewById<TextView>(me.calvitra.app.R.id.tis_update).setOnClickListener {
                        dialog.dismiss()
                        // Clearing comes before updateCacheView so that the recomputed size
                        // reflects the emptied cache.
                        cache.clearCache(this)
                        Toast.makeText(this,"清除缓存成功", Toast.LENGTH_SHORT).show()
                        updateCacheView()
                    }
                }

                "投诉与举报"-> ComplaintsActivity.start(this)

                "注销用户"-> UnregisterActivity.start(this)

                "关于我们"-> AboutActivity.start(this)
            }

        }
        // Runs before setData, so the cache row already carries its formatted size when the
        // adapter first receives the list.
        updateCacheView()
        findViewById<RecyclerView>(me.calvitra.app.R.id.set_up_rec).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        findViewById<RecyclerView>(me.calvitra.app.R.id.set_up_rec).adapter = adapter
        adapter.setData(viewModel.setSelectData)
        findViewById<MaterialButton>(me.calvitra.app.R.id.btn_sign_out).setOnClickListener{
            // User info is cleared and the app logged out before the login screen is opened.
            CLTUserInfo.clear()
            AppManager.loginOut()
            LoginActivity.start(this)
        }
    }

    /** 更新缓存大小 **/
    fun updateCacheView(){
        // Only the first row with the cache-clearing title is updated; if none matches, no content
        // changes.
        val listNotEmpty = viewModel.setSelectData.filter { it.title == "清除缓存" }
        if (listNotEmpty.isNotEmpty()){
            val opm = listNotEmpty[0]
            opm.content = cache.getFormatSize(cache.getCacheSize(this))
        }
        // Refreshes only position 1, so the cache row is expected at index 1 of setSelectData.
        adapter.notifyItemChanged(1)
    }
}
