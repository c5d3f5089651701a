/*
 * Lets the user add a new honor record or edit an existing one, with a name, a date, a public or
 * secret flag and certificate photos. The companion's start methods put a mode and, when editing,
 * the record into the intent; onCreate reads them back and initView fills the form from them. Each
 * photo uploads as soon as it is picked and keeps the server's reply in its tag. Saving checks the
 * form, turns those tags into form fields and sends them along with the name, date and flag.
 * Saving and deleting both finish with result code 12.
 */
package com.evratia.app.me.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.evratia.app.me.update.adapter.PersonalInfoPicSelectAdapter
import com.evratia.app.me.update.update_mp.UpdateItemView
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserHonor
import com.evratia.main.widget.WaitDialogUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import java.io.File
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.data.file.FileManager
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core.ui.dialog.DatePickerDialogManager
import me.calvitra.lib_core.ui.dialog.enums.DatePickerType
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.getLong
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_image_select.ImageSelectView
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.enums.Type

/**
 * The form's fields are read back from the views at save time, not kept in properties.
 */
class UpdatePersonalActivity : BaseActivity(){
    lateinit var viewModel: UpdateMpModel

    private var type = TypeAdd
    /**
     * Set only in edit mode. In add mode it stays null, and null is what saving and deleting send.
     */
    private var educationId: Int? = null
    private var data: UserHonor.Lists? = null
    /**
     * Kept in a field so that the menu callback can dismiss the sheet it belongs to.
     */
    var dialog: BottomSheetDialog? = null
    private val fileManager = FileManager()
    private lateinit var adapter : PersonalInfoPicSelectAdapter

    companion object {
        private var TypeAdd = 1
        private var TypeEdit = 2

        fun start(context: Context, startActivity: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, UpdatePersonalActivity::class.java)
            intent.putExtra("type", TypeAdd)
            startActivity.launch(intent)
        }

        /**
         * The record goes into the intent as an extra, and onCreate reads it back with
         * getSerializableExtra.
         */
        fun start(context: Context, startActivity: ActivityResultLauncher<Intent>, data: UserHonor.Lists) {
            val intent = Intent(context, UpdatePersonalActivity::class.java)
            intent.putExtra("data", data)
            intent.putExtra("type", TypeEdit)
            startActivity.launch(intent)
        }

        fun getTypeAdd() = TypeAdd

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.evratia.R.layout.activity_update_personal)

        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(UpdateMpModel::class.java)

        // The safe cast yields null when the extra is missing, which is always the case in add
        // mode.
        data = intent.getSerializableExtra("data") as? UserHonor.Lists
        // If the intent carries no type, the screen falls back to add mode.
        type = intent.getIntExtra("type", TypeAdd)

        initView()
    }

    private fun initView() {
        if (type == TypeAdd) {
            findViewById<MaterialButton>(me.calvitra.app.R.id.honor_save).setOnClickListener { saveHonorData() }
            // New records start out public (1).
            viewModel.isOpen().value = 1
        }else if (type == TypeEdit) {
            findViewById<UpdateItemView>(me.calvitra.app.R.id.honor_name).setContent(data?.name)
            // is_public may be null, and the observer shows null as "保密".
            viewModel.isOpen().value = data?.is_public
            // start_time is multiplied by 1000 before formatting; for example, 1000 becomes
            // 1000000. The tag keeps the unscaled value for upload.
            findViewById<UpdateItemView>(me.calvitra.app.R.id.honor_time).setContent(data?.start_time?.let { DateManager.getInstance().timestamp2Date(FormatRule.Date, it * 1000) })
            findViewById<UpdateItemView>(me.calvitra.app.R.id.honor_time).tag = data?.start_time
        }

        findViewById<UpdateItemView>(me.calvitra.app.R.id.honor_time).setOnClickListener {
            DatePickerDialogManager().show(this@UpdatePersonalActivity, DatePickerType.HOLO) { year, month, day ->
                findViewById<UpdateItemView>(me.calvitra.app.R.id.honor_time).setContent("${year}-${month}-${day}")
                // Dividing by 1000 keeps the tag on the same scale as start_time, which is
                // multiplied by 1000 for display.
                findViewById<UpdateItemView>(me.calvitra.app.R.id.honor_time).tag = DateManager.getInstance().getTime(year, month, day, 0, 0, 0)/1000   // 用于上传时给服务器传递时间戳的
            }
        }
        findViewById<TextView>(me.calvitra.app.R.id.honor_keep_secret).setOnClickListener {
            // Picking "公开" stores 1. Any other choice stores 0.
            dialog = BottomDialog.instance().showMenu(this, arrayListOf("保密", "公开")) { _, _, content ->
                viewModel.isOpen().value = if (content == "公开") 1 else 0
                dialog?.dismiss()
            }
        }
        // Any value other than 1, null included, shows "保密".
        viewModel.isOpen().observe(this) {
            findViewById<TextView>(me.calvitra.app.R.id.honor_keep_secret).text = if (it != null && it == 1) "公开" else "保密"
        }

        //照片选择控件
        findViewById<ImageSelectView>(me.calvitra.app.R.id.honor_photo).setLayoutManager(GridLayoutManager(this@UpdatePersonalActivity, 4))
        // When the adapter passes a null bean, nothing happens. Otherwise the picked image uploads
        // immediately.
        adapter = PersonalInfoPicSelectAdapter(this@UpdatePersonalActivity, Type.Images, 2){
            uploadEducationalBImage(it ?: return@PersonalInfoPicSelectAdapter)
        }
        findViewById<ImageSelectView>(me.calvitra.app.R.id.honor_photo).setAdapter(adapter)
        // Each stored path is prefixed with the file base URL for display, and the raw path is
        // passed as the second argument.
        data?.certificate_pic?.let { paths -> adapter.setData(paths.map { ImageSelectBean(CLTBaseUrlConfig.getFileUrl() + it,it) }) }

        findViewById<MaterialButton>(me.calvitra.app.R.id.honor_save).setOnClickListener { saveHonorData() }
        findViewById<MaterialButton>(me.calvitra.app.R.id.personal_delete).setOnClickListener { sendPersonalDeleteData() }
        if (type == TypeEdit) {
            // Only edit mode has an id, so only edit mode targets an existing record.
            educationId = data?.id
        }
    }

    /**
     * Shows a wait dialog, resolves the path with FileManager and uploads the file. On success the
     * returned string goes into the bean's tag, which saving later sends. On error the tag is left
     * as it was, so checkData rejects the photo.
     */
    private fun uploadEducationalBImage(data: ImageSelectBean) {
        val dialog = WaitDialogUtils(this)
        dialog.show()
        val file = File(fileManager.checkFilePath(this, data.path))
        CLTRetrofitManager.uploadEducationalBImage(this, file).subscribe(object : CLTHttpObserver<String?>() {
            override fun onSuccess(warning: String?, t: String?) {
                dialog.dismiss()
                data.tag = t
            }
            override fun onError(errMessage: String?) {
                dialog.dismiss()
                toast2(errMessage)
            }
        })
    }

    /**
     * 保存信息
     */
    private fun saveHonorData() {
        // Stops at the first failed check, so nothing is sent.
        if (!checkData()) return
        val honorName = findViewById<UpdateItemView>(me.calvitra.app.R.id.honor_name).content
        // If there is no tag or it cannot be read as a long, 0 is sent.
        val timeStamp = findViewById<UpdateItemView>(me.calvitra.app.R.id.honor_time).tag.getLong() ?: 0L
        val adapterData = adapter.getData()
        val map = mutableMapOf<String, String>()
        // Each photo becomes an indexed field; two photos give data[certificate_pic][0] and
        // data[certificate_pic][1]. The cast holds because checkData has already rejected every
        // photo whose tag is not a String.
        adapterData?.forEachIndexed { index, data -> map["data[certificate_pic][${index}]"] = data.tag as String }
        val isOpen = viewModel.isOpen().value
        // isOpen may be null if no value was ever set.
        CLTRetrofitManager.saveHonorData(this, honorName, timeStamp, map, 4, isOpen, educationId).subscribe(object : CLTHttpObserver<Any?>() {
            override fun onSuccess(warning: String?, t: Any?) {
                // Result code 12 tells the launching screen that something changed.
                setResult(12)
                finish()
            }
            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    /**
     * 检查数据
     */
    private fun checkData(): Boolean {
        // Checks run in order: name, time, photo count, then upload status. The first failure
        // returns whatever assertNoToast2 returns.
        if (TextUtils.isEmpty(findViewById<UpdateItemView>(me.calvitra.app.R.id.honor_name).content)) return assertNoToast2("请输入荣誉名称")
        if (TextUtils.isEmpty(findViewById<UpdateItemView>(me.calvitra.app.R.id.honor_time).content)) return assertNoToast2("请填写获奖时间")
        if (adapter.getData().size <= 0) return assertNoToast2("请上传相关照片!")
        // A photo whose upload has not succeeded has no String tag.
        if (adapter.getData().any { it.tag !is String }) return assertNoToast2("照片未上传成功，请重新选择")
        return true
    }

    /**
     * 删除
     */
    private fun sendPersonalDeleteData() {
        // In add mode educationId is null, and that null is what gets sent.
        CLTRetrofitManager.sendPersonalDeleteData(this, educationId).subscribe(object : CLTHttpObserver<Any?>() {
            override fun onSuccess(warning: String?, t: Any?) {
                setResult(12)
                finish()
            }
            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }
}
