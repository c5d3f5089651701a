/*
 * Lists three permission rows, each showing whether its Android permission is held, and requests
 * that permission when a row is tapped. onCreate gets SettingViewModel before initView runs,
 * because initView uses it. initView attaches the adapter to the RecyclerView, fills
 * viewModel.autnoritySelectData with one SetSelectBean per permission and passes that list to the
 * adapter. When a permission is granted, the callback finds the bean by title, checks the
 * permission again, sets its content to "允许访问" or "申请权限" and redraws the tapped row.
 */
package com.evratia.app.me.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import com.evratia.app.me.my_video.adapter.MySettingAdapter
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.utils.getCheckPermission
import me.calvitra.lib_permission.Permission
import me.calvitra.lib_permission.PermissionCallback

class AuthorityActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AuthorityActivity::class.java))
        }
    }

    private lateinit var viewModel:SettingViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[SettingViewModel::class.java]
        setContentView(R.layout.activity_authority)
        initView()
    }
    private lateinit var adapter:MySettingAdapter
    private fun initView() {
        // Rows are dispatched by their title text, so a title other than the three literals does
        // nothing. Each callback overrides only onGranted, so a row's text is rewritten only after
        // a grant.
        adapter = MySettingAdapter{ position,data->
            when(data.title){
                "位置"->Permission.request(this,object : PermissionCallback(){
                    override fun onGranted() {
                        //ACCESS_FINE_LOCATION
                        viewModel.autnoritySelectData.filter { it.title.equals("位置") }.apply {
                            if(isNotEmpty())
                                this[0].content = if(getCheckPermission("android.permission.ACCESS_FINE_LOCATION")) "允许访问" else "申请权限"
                        }
                        adapter.notifyItemChanged(position)
                    }
                },"android.permission.ACCESS_FINE_LOCATION")
                "相机"->Permission.request(this,object : PermissionCallback(){
                    override fun onGranted() {
                        viewModel.autnoritySelectData.filter { it.title.equals("相机") }.apply {
                            if(isNotEmpty())
                                this[0].content = if(getCheckPermission("android.permission.CAMERA")) "允许访问" else "申请权限"
                        }
                        adapter.notifyItemChanged(position)
                    }
                },"android.permission.CAMERA")
                "相册"->Permission.request(this,object : PermissionCallback(){
                    override fun onGranted() {
                        viewModel.autnoritySelectData.filter { it.title.equals("相册") }.apply {
                            if(isNotEmpty())
                                // The "相册" row is backed by WRITE_EXTERNAL_STORAGE, both here and
                                // when the list is first built.
                                this[0].content = if(getCheckPermission("android.permission.WRITE_EXTERNAL_STORAGE")) "允许访问" else "申请权限"
                        }
                        adapter.notifyItemChanged(position)
                    }
                },"android.permission.WRITE_EXTERNAL_STORAGE")
            }
        }
        findViewById<RecyclerView>(R.id.authoriry_rec).apply {
            layoutManager = LinearLayoutManager(this@AuthorityActivity,LinearLayoutManager.VERTICAL,false)
            adapter = this@AuthorityActivity.adapter
        }
        // The ViewModel outlives a recreated activity, so clearing first keeps the list at exactly
        // three rows when initView runs again. The order of the adds below fixes the positions
        // that notifyItemChanged receives.
        viewModel.autnoritySelectData.clear()
        viewModel.autnoritySelectData.add(SettingViewModel.SetSelectBean("位置",if(getCheckPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) "允许访问" else "申请权限"))
        viewModel.autnoritySelectData.add(SettingViewModel.SetSelectBean("相机",if(getCheckPermission(android.Manifest.permission.CAMERA)) "允许访问" else "申请权限"))
        // The negated check gives the same mapping as the two rows above it.
        viewModel.autnoritySelectData.add(SettingViewModel.SetSelectBean("相册",if(!getCheckPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) "申请权限" else "允许访问"))
        adapter.setData(viewModel.autnoritySelectData)
    }
}
