/*
 * Provides the screen for adding or editing one honor record: a name, an award time, a public flag
 * and a grid of certificate photos. onCreate takes the record and the mode from the Intent. In
 * edit mode it shows the stored start time as a formatted date and keeps the raw value in the time
 * field's tag. It then attaches the listeners, the public-flag observer and the photo adapter. The
 * companion functions upload one picked image, and validate the form before passing the name, the
 * tag's time value, the photo paths, the flag and the id to CLTRetrofitManager.saveHonorData.
 */
package com.evratia.app.me.update_mp.activity

import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.evratia.R
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserHonor

import shared.app.ui.me.profile.update.ProfessionalViewModel
import shared.app.ui.me.profile.update.adapter.CertificatePhotoAdapter
import shared.app.ui.me.profile.update.HonorKeepSecretClickListener
import shared.app.ui.me.profile.update.HonorPhotoCallback
import shared.app.ui.me.profile.update.HonorPublicStateObserver
import shared.app.ui.me.profile.update.HonorTimeClickListener
import shared.app.ui.me.profile.update.SaveHonorCallback
import shared.app.ui.me.profile.update.UploadHonorImageCallback
import shared.app.common.config.UploadPathHelper
import shared.app.common.dialog.LoadingDialog
import shared.tools.android.ext.ViewUtils
import shared.widget.dialog.base.progress.ProgressDialog

import java.io.File

import kotlinx.android.synthetic.main.activity_update_personal.*

import me.calvitra.lib_image_select.bean.ImageSelectBean

import base.lib.ui.activity.BaseActivity
import base.lib.data.file.config.FileConfig
import base.lib.data.time.format.DateFormatHelper
import base.lib.data.time.pattern.DateFormat
import base.lib.image.ImageFileHelper
import base.lib.media.type.MediaType

import unnamed.HonorActionClickListener

class UpdatePersonalActivity : BaseActivity() {

    lateinit var viewModel: ProfessionalViewModel
    lateinit var progressDialog: ProgressDialog
    private val pathResolver = ImageFileHelper(FileConfig.DEFAULT)

    /**
     * Defaults to 1, which equals ADD, so a missing "type" extra means add mode.
     */
    private var mode: Int = 1
    /**
     * Filled only in edit mode; for a new honor it is sent as null.
     */
    private var itemId: Int? = null
    private lateinit var adapter: CertificatePhotoAdapter
    private var editingItem: UserHonor.Lists? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_personal)

        viewModel = ViewModelProvider(viewModelStore, ViewModelProvider.AndroidViewModelFactory(
            application)).get(ProfessionalViewModel::class.java)//获取viewModel

        editingItem = intent.getSerializableExtra("data") as? UserHonor.Lists
        mode = intent.getIntExtra("type",1)

        // A mode other than 1 or 2 leaves the delete button shown and publicStatus unset here.
        if(mode == addType){//添加个人荣誉
            ViewUtils.hide(personal_delete)
            viewModel.publicStatus.setValue(1)
        }else if(mode == editType){//修改个人荣誉
            honor_name.content = editingItem?.name
            viewModel.publicStatus.setValue(editingItem?.is_public)
            var time: String? = null
            // The value is multiplied by 1000 before formatTs. For example, 1600000000 becomes
            // 1600000000000, and that is what gets formatted.
            if(editingItem != null && editingItem!!.start_time != null){
                var data = editingItem!!.start_time!! * 1000
                time = DateFormatHelper.formatTs(DateFormat.Date, data)
            }
            // With no start_time, time stays null and the field is left empty.
            honor_time.content = time ?: ""
            // The tag keeps the unscaled start_time, and submission reads the time back from this
            // tag rather than from the shown text.
            honor_time.tag = editingItem?.start_time
        }

        // This save listener is replaced later in onCreate, since a View keeps one click listener.
        honor_save.setOnClickListener(HonorActionClickListener(0, this))
        personal_delete.setOnClickListener(HonorActionClickListener(1, this))
        honor_time.setOnClickListener(HonorTimeClickListener(this))
        honor_keep_secret.setOnClickListener(HonorKeepSecretClickListener(this))
        viewModel.publicStatus.observe(this, HonorPublicStateObserver(this))

        //初始化个人荣誉试图photo
        honor_photo.layoutManager = GridLayoutManager(this@UpdatePersonalActivity, 4)
        adapter = CertificatePhotoAdapter(this@UpdatePersonalActivity, MediaType.Images, 2,
            HonorPhotoCallback(this@UpdatePersonalActivity)
        )
        honor_photo.adapter = adapter
        // Prefills whenever the extra has certificate_pic, regardless of mode. Each bean pairs
        // baseImgUrl plus the path with the raw path.
        editingItem?.certificate_pic?.let {
            //现将ulrlist装换成ImageSelectBean
            var beanlist = mutableListOf<ImageSelectBean>()
            it.forEach {
                beanlist.add(ImageSelectBean(UploadPathHelper.baseImgUrl + it,it))
            }
            adapter.setData(beanlist)
        }

        // The listener that honor_save keeps: action 2.
        honor_save.setOnClickListener(HonorActionClickListener(2,this))

        if(mode == editType){
            itemId = editingItem?.id
        }
    }

    companion object{
        internal val ADD = 1
        internal val EDIT = 2

        val addType:Int
            get() = ADD

        val editType:Int
            get() = EDIT

        /**
         * 上传图片
         */
        fun uploadPersonalImage(
            activity: UpdatePersonalActivity,
            mediaBean: ImageSelectBean
        ) {
            // The loading dialog is shown first and handed to UploadHonorImageCallback along with
            // the bean.
            val dialog = LoadingDialog(activity)
            dialog.show()

            // The picked path is resolved through pathResolver before the File is built.
            val file = File(activity.pathResolver.resolve(mediaBean.path))
            CLTRetrofitManager.uploadEducationalBImage(activity,file)
                .subscribe(UploadHonorImageCallback(dialog,mediaBean))
        }

        /**
         * 提交表单
         */
        fun submitPersonalForm(activity: UpdatePersonalActivity){
            //判断表单的值
            if(TextUtils.isEmpty(activity.honor_name.content)){
                ViewUtils.showToast(activity, "请输入荣誉名称")
                return
            }
            // Only the shown text is checked here; the value sent comes from the tag.
            if(TextUtils.isEmpty(activity.honor_time.content)){
                ViewUtils.showToast(activity, "请填写获奖时间")
                return
            }
            // Empty branch: at least one photo is required.
            if(activity.adapter.items.size > 0){

            }else{
                ViewUtils.showToast(activity, "请上传相关照片!")
                return
            }

            //设置装裱参数
            var honorName = activity.honor_name.content
            // If the tag gives no Long, 0 is sent as the time.
            var startTime = ViewUtils.asLong(activity.honor_time.tag) ?: 0L
            val map = mutableMapOf<String, String>()
            var i = 0
            // Keys are numbered in adapter order, such as data[certificate_pic][0] and
            // data[certificate_pic][1]; each item's tag must be a String, or the cast throws.
            activity.adapter.items?.forEach {
                map["data[certificate_pic][${i++}]"] = it.tag as String
            }
            // Passes the current publicStatus value and itemId unchanged, so the id is null for a
            // new honor.
            CLTRetrofitManager.saveHonorData(activity,honorName, startTime,map,4,activity.viewModel.publicStatus.value,activity.itemId)
                .subscribe(SaveHonorCallback(activity))
        }

    }

}
