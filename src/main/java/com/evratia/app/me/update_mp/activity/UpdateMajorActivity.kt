/*
 * Provides the screen for adding or editing one achievement record: a name, a description, a link,
 * a public flag and up to a grid of certificate photos. onCreate reads the record and the mode
 * from the Intent, fills the fields in edit mode, and wires the click listeners, the observer of
 * the view model's public flag, and the photo adapter. The companion functions take the activity
 * as an argument. They reach its private members to upload one picked image, and to check the form
 * and send it to CLTRetrofitManager.saveMajorData.
 */
package com.evratia.app.me.update_mp.activity

import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.evratia.R
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserAchievement

import shared.app.ui.me.profile.update.ProfessionalViewModel
import shared.app.ui.me.profile.update.adapter.CertificatePhotoAdapter
import shared.app.ui.me.profile.update.MajorKeepSecretClickListener
import shared.app.ui.me.profile.update.MajorPhotoCallback
import shared.app.ui.me.profile.update.MajorPublicStateObserver
import shared.app.ui.me.profile.update.SaveMajorCallback
import shared.app.ui.me.profile.update.UploadMajorImageCallback
import shared.app.common.config.UploadPathHelper
import shared.app.common.dialog.LoadingDialog
import shared.tools.android.ext.ViewUtils
import shared.widget.dialog.base.progress.ProgressDialog

import java.io.File

import kotlinx.android.synthetic.main.activity_update_major.*

import me.calvitra.lib_image_select.bean.ImageSelectBean

import base.lib.ui.activity.BaseActivity
import base.lib.data.file.config.FileConfig
import base.lib.image.ImageFileHelper
import base.lib.media.type.MediaType

import unnamed.MajorActionClickListener

class UpdateMajorActivity : BaseActivity() {

    lateinit var viewModel: ProfessionalViewModel
    lateinit var progressDialog: ProgressDialog
    private val pathResolver = ImageFileHelper(FileConfig.DEFAULT)

    /**
     * Defaults to 1, which equals ADD, so an Intent without a "type" extra opens the screen in add
     * mode.
     */
    private var mode: Int = 1
    /**
     * Stays null unless the mode is edit, so an add submission sends a null id to saveMajorData.
     */
    private var itemId: Int? = null
    private lateinit var adapter: CertificatePhotoAdapter
    private var editingItem: UserAchievement.Lists? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_major)

        viewModel = ViewModelProvider(viewModelStore, ViewModelProvider.AndroidViewModelFactory(
            application)).get(ProfessionalViewModel::class.java)//获取viewModel

        // The safe cast yields null when the extra is missing or of another type; every later use
        // of editingItem goes through ?. for that reason.
        editingItem = intent.getSerializableExtra("data") as? UserAchievement.Lists
        mode = intent.getIntExtra("type",1)

        // A mode other than 1 or 2 runs neither branch, so the delete button stays visible and
        // publicStatus is not set here.
        if(mode == addType){//添加科研成果
            ViewUtils.hide(major_delete)
            viewModel.publicStatus.setValue(1)
        }else if(mode == editType){//修改科研成果
            major_name.content = editingItem?.name
            viewModel.publicStatus.setValue(editingItem?.is_public)
            major_content.content = editingItem?.descs
            major_link.content = editingItem?.link
        }

        // A View holds one click listener, so the action-2 listener set on major_save later in
        // onCreate replaces this one.
        major_save.setOnClickListener(MajorActionClickListener(0, this))
        major_delete.setOnClickListener(MajorActionClickListener(1, this))
        major_keep_secret.setOnClickListener(MajorKeepSecretClickListener(this))
        viewModel.publicStatus.observe(this, MajorPublicStateObserver(this))

        //初始化科研成果试图photo
        major_photo.layoutManager = GridLayoutManager(this@UpdateMajorActivity, 4)
        adapter = CertificatePhotoAdapter(this@UpdateMajorActivity, MediaType.Images, 2,MajorPhotoCallback(this@UpdateMajorActivity))
        major_photo.adapter = adapter
        // Runs whenever a "data" record with pics is present, whatever the mode. Each stored path
        // becomes a bean holding the full URL, made by prefixing UploadPathHelper.baseImgUrl,
        // together with the raw path.
        editingItem?.pic?.let {
            //现将ulrlist装换成ImageSelectBean
            var beanlist = mutableListOf<ImageSelectBean>()
            it.forEach {
                beanlist.add(ImageSelectBean(UploadPathHelper.baseImgUrl + it,it))
            }
            adapter.setData(beanlist)
        }

        // This is the listener that major_save keeps, so save clicks reach
        // MajorActionClickListener with action 2.
        major_save.setOnClickListener(MajorActionClickListener(2,this))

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
        fun uploadMajorImage(
            activity: UpdateMajorActivity,
            mediaBean: ImageSelectBean
        ) {
            // The dialog is shown before the upload starts and is handed to the callback together
            // with the bean.
            val dialog = LoadingDialog(activity)
            dialog.show()

            // The picked path goes through pathResolver first, and the File is built from the
            // resolved path.
            val file = File(activity.pathResolver.resolve(mediaBean.path))
            CLTRetrofitManager.uploadEducationalBImage(activity,file)
                .subscribe(UploadMajorImageCallback(dialog,mediaBean))
        }

        /**
         * 提交表单
         */
        fun submitMajorForm(activity: UpdateMajorActivity){
            //判断表单的值
            if(TextUtils.isEmpty(activity.major_name.content)){
                ViewUtils.showToast(activity, "请填写成就名称")
                return
            }
            if(TextUtils.isEmpty(activity.major_content.content)){
                ViewUtils.showToast(activity, "请填写成就内容")
                return
            }
            if(TextUtils.isEmpty(activity.major_link.content)){
                ViewUtils.showToast(activity, "请填写链接")
                return
            }
            if(activity.major_link.content!=null
                    &&!activity.major_link.content!!.startsWith("https://")){
                if(activity.major_link.content!=null
                        &&!activity.major_link.content!!.startsWith("http://")){
                    ViewUtils.showToast(activity, "请输入正确的链接!")
                    return
                }
            }
            // The empty branch means at least one photo is required to go on.
            if(activity.adapter.items.size > 0){

            }else{
                ViewUtils.showToast(activity, "请上传相关照片!")
                return
            }

            //设置装裱参数
            var majorName = activity.major_name.content
            var majarLink = activity.major_link.content
            var majorContent = activity.major_content.content
            val map = mutableMapOf<String, String>()
            // Items are numbered in adapter order. Two photos tagged "x.jpg" and "y.jpg" give
            // data[pic][0]=x.jpg and data[pic][1]=y.jpg.
            var i = 0
            activity.adapter.items?.forEach {
                // Each item's tag must be a String, or the cast throws.
                map["data[pic][${i++}]"] = it.tag as String
            }
            // Sends the current publicStatus value and itemId as they stand; itemId is null for a
            // new record.
            CLTRetrofitManager.saveMajorData(activity,majorName,majarLink,majorContent,map,4,activity.viewModel.publicStatus.value,activity.itemId)
                .subscribe(SaveMajorCallback(activity))
        }

    }

}
