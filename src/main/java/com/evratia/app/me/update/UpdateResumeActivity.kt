/*
 * Runs a screen where the user posts a picture-and-text entry or a video, with two tabbed
 * fragments and one submit button. onCreate gets a MainViewModel owned by MainActivity's current
 * instance, if there is one, and its own UpdateMpModel, then builds the pager. On submit,
 * sendUserInfoData collects the text, the uploaded picture URLs stored in view tags, the first
 * video's tag and the open flag, checks them and sends them through CLTRetrofitManager. On success
 * it sets updateUserInfo on the shared model and closes the screen.
 */
package com.evratia.app.me.update

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.evratia.R
import com.evratia.app.me.update.adapter.ResumeAdapter
import com.evratia.app.me.update.fragment.SendPicturesFragment
import com.evratia.app.me.update.fragment.SendVideoFragment
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager

import kotlinx.android.synthetic.main.activity_update_resume.*

import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.ui.adapter.ViewPagerAdapter
import me.calvitra.lib_core.ui.adapter.ViewPagerAdapter.ViewPagerBean
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.toast2

class UpdateResumeActivity : BaseActivity() {
    /**
     * Order matters here: sendUserInfoData finds the fragments by position, so index 0 must be the
     * pictures fragment and index 1 the video fragment.
     */
    private val fragments: ArrayList<ViewPagerBean> = arrayListOf()
    private lateinit var viewModel: UpdateMpModel
    private var baseModel: MainViewModel? = null
    private var adapter: ResumeAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainActivity.instance?.also {
            // Using MainActivity's instance as the owner makes this the same MainViewModel that
            // activity holds. If there is no instance, baseModel stays null and the success signal
            // is skipped.
            baseModel = ViewModelProvider(MainActivity.instance!!, ViewModelProvider.AndroidViewModelFactory(application)).get(
                MainViewModel::class.java)
        }
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
            UpdateMpModel::class.java)
        setContentView(R.layout.activity_update_resume)

        initView()
    }

    private fun initView() {
        fragments.add(ViewPagerBean(SendPicturesFragment(), "发图文"))
        fragments.add(ViewPagerBean(SendVideoFragment(), "发视频"))
        update_layout_vpn.adapter = ViewPagerAdapter(this, fragments)
        // With two pages, a limit of 2 keeps both fragments alive while the user switches tabs.
        update_layout_vpn.offscreenPageLimit = fragments.size
        update_layout_vpn.currentItem = 0
        update_layout_tabn.setupWithViewPager(update_layout_vpn)
        materialButton.setOnClickListener {
            sendUserInfoData()
        }
    }

    private fun sendUserInfoData() {
        val sendPicturesFragment = fragments.getOrNull(0)?.fragment as? SendPicturesFragment
        val sendVideoFragment = fragments.getOrNull(1)?.fragment as? SendVideoFragment
        val isOpen = viewModel.isOpen().value
        val intro = sendPicturesFragment?.content()

        // Every picture tag must be a String: a picture whose upload has not succeeded stops the save.
        if (sendPicturesFragment?.getPics()?.any { it.tag !is String } == true) return toast2("图片尚未上传完成")
        val introPicUrl = sendPicturesFragment?.getPics()?.map { it.tag as String }
        // A missing video, or a tag that is not a String, ends up as an empty string.
        var videoUrl = sendVideoFragment?.getVideo()?.firstOrNull()?.tag as? String
        videoUrl = videoUrl ?: ""

        if (!checkData(introPicUrl, videoUrl)) return

        val data = mutableMapOf<String, String>()
        // For example, two pictures produce the keys data[intro_pic][0] and data[intro_pic][1].
        introPicUrl?.forEachIndexed { index, url -> data["data[intro_pic][$index]"] = url }

        CLTRetrofitManager.sendUserInfoData(this, data, videoUrl, intro, isOpen)
            .subscribe(object : CLTHttpObserver<Any>() {
                override fun onSuccess(warning: String?, data: Any?) {
                    baseModel?.updateUserInfo?.value = true
                    finish()
                }

                override fun onError(errMessage: String?) {
                    toast2(errMessage)
                }
            })
    }

    private fun checkData(introPicUrl: List<String>?, videoUrl: String?): Boolean {
        // Only a non-null empty list fails here. A null list, meaning no pictures fragment was
        // found, passes the check.
        if (introPicUrl?.isEmpty() == true) return assertNoToast2("请上传图片")
        return true
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UpdateResumeActivity::class.java))
        }
    }
}
