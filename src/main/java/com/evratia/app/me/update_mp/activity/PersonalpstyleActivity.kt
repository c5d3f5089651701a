/*
 * Lets the user pick photos for a personal style, upload each one, and then submit the set under a
 * style id. onCreate wires up the view models, LiveData observers and click and select listeners,
 * and each of them receives this activity; the companion functions do the network work.
 * uploadImage runs for one selected image and shows a loading dialog that its callback receives.
 * submitStyleData reads the tags held by the selected beans and the style id from UpdateMpModel.
 */
package com.evratia.app.me.update_mp.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.main.common.StyleViewModel
import app.main.common.util.LoadingDialog
import app.main.ui.screens.account.update.KeepClickListener
import app.main.ui.screens.account.update.PersonalStyleObserver
import app.main.ui.screens.account.update.PhotoSelectListener
import app.main.ui.screens.account.update.SaveClickListener
import app.main.ui.screens.account.update.StyleDataObserver
import app.main.ui.screens.account.update.SubmitCallback
import app.main.ui.screens.account.update.UpdateMpModel
import app.main.ui.screens.account.update.UploadCallback
import com.evratia.R
import com.evratia.main.MainActivity
import com.evratia.main.net.CLTRetrofitManager
import common.lib.base.ui.BaseActivity
import common.lib.image.ImageFileHelper
import common.lib.storage.config.files.FileConfig
import kotlinx.android.synthetic.main.activity_personal_pstyle.*
import me.calvitra.lib_image_select.bean.ImageSelectBean
import java.io.File

class PersonalpstyleActivity : BaseActivity() {
    /**
     * Scoped to MainActivity.instance so it is shared with that activity; it stays null when no
     * instance exists, and then no style observer is attached.
     */
    var styleViewModel: StyleViewModel? = null

    lateinit var viewModel: UpdateMpModel

    /**
     * Turns a selected bean's path into the file path that uploadImage sends.
     */
    val pathResolver = ImageFileHelper(FileConfig.DEFAULT)
    var photoLoader: d.j.a.b.r.a? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_pstyle)


        MainActivity.instance?.let {
            styleViewModel = ViewModelProvider(it, ViewModelProvider.AndroidViewModelFactory(application))[StyleViewModel::class.java]
        }
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[UpdateMpModel::class.java]

        LoadingDialog(this)

        styleViewModel?.styleLiveData?.observe(this, PersonalStyleObserver(this))

        keep_personal_style.setOnClickListener(KeepClickListener(this))

        viewModel.styleId.observe(this, StyleDataObserver(this))

        style_photo.setOnSelectListener(PhotoSelectListener(this))

        personal_style_save.setOnClickListener(SaveClickListener(this))
    }

    companion object {
        /**
         * 上传风格图片
         */
        @JvmStatic
        fun uploadImage(activity: PersonalpstyleActivity, bean: ImageSelectBean) {
            val loading = LoadingDialog(activity)
            loading.showLoading()

            val file = File(activity.pathResolver.getFilePath(bean.path))
            CLTRetrofitManager.uploadPersonalpstyleImage(activity, file).d(UploadCallback(loading, bean))
        }

        /**
         * 设置新风格, 使用风格Id
         */
        @JvmStatic
        fun submitStyleData(activity: PersonalpstyleActivity) {
            val pictureSelectView = activity.style_photo
            val datas = pictureSelectView.getDatas()
            val map = mutableMapOf<String, String>()
            // Each item is cast to ImageSelectBean and its tag to String, so an item that doesn't
            // match throws; two selected images give keys data[value][0] and data[value][1].
            datas?.forEachIndexed { index, any -> any as ImageSelectBean
                map["data[value][${index}]"] = any.tag as String
            }
            // Null if the LiveData has not yet received a value.
            val style_id = activity.viewModel.styleId.value
            CLTRetrofitManager.sendPersonalStyleData(activity, map, style_id).d(SubmitCallback(activity))
        }
    }
}
