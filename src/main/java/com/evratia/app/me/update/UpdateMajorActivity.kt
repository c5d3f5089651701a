/*
 * Lets the user add or edit one achievement entry (name, content, link, visibility and photos),
 * then save it to or delete it from the server. onCreate reads the entry and the mode from the
 * intent, and initView fills the fields, wires the buttons and sets up the photo grid. Each photo
 * is uploaded as soon as it is picked, and the returned server path is kept in its ImageSelectBean
 * tag. saveMajorData validates the form through checkData, then sends those tags together with the
 * visibility held in UpdateMpModel.isOpen. A successful save or delete ends the screen with result
 * code 13.
 */
package com.evratia.app.me.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.evratia.app.me.update.adapter.PersonalInfoPicSelectAdapter
import com.evratia.app.me.update.update_mp.UpdateItemView
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserAchievement
import com.evratia.main.widget.WaitDialogUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import java.io.File
import me.calvitra.app.R
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.data.file.FileManager
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_image_select.ImageSelectView
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.enums.Type

class UpdateMajorActivity : BaseActivity() {

    private lateinit var viewModel: UpdateMpModel
    /**
     * Mode flag, either TypeAdd or TypeEdit, taken from the "type" extra in onCreate.
     */
    private var type = TypeAdd
    /**
     * Entry being edited; it is null when the extra is missing or has another type.
     */
    private var data : UserAchievement.Lists? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.evratia.R.layout.activity_update_major)

        // The ViewModel is scoped to this activity, and its isOpen LiveData drives the visibility
        // label.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(UpdateMpModel::class.java)

        val dataTmp = intent.getSerializableExtra("data")
        // An extra of any other type is treated as having no entry.
        data = if (dataTmp is UserAchievement.Lists) dataTmp else null

        // Falls back to add mode when the extra is absent.
        type = intent.getIntExtra("type", UpdatePersonalActivity.getTypeAdd())

        initView()
    }

    private var dialog: BottomSheetDialog? = null
    private val fileManager = FileManager()
    private var educationId: Int? = null // 编辑时使用, 添加时为null
    private lateinit var adapter: PersonalInfoPicSelectAdapter

    private fun initView() {

        // Add mode starts as public (1), while edit mode copies the entry's is_public value and
        // prefills the text fields.
        if(type == TypeAdd) {
            findViewById<MaterialButton>(R.id.major_save).setOnClickListener { saveMajorData() }
            viewModel.isOpen.value = 1

        }else if(type == TypeEdit){ // 编辑
            findViewById<UpdateItemView>(R.id.major_name).content = data?.name
            viewModel.isOpen.value = data?.is_public
            findViewById<UpdateItemView>(R.id.major_content).content = data?.descs
            findViewById<UpdateItemView>(R.id.major_link).content = data?.link
        }

        // The menu lists 保密 first and 公开 second; choosing 公开 stores 1 and any other choice stores
        // 0.
        findViewById<TextView>(R.id.major_keep_secret).setOnClickListener { dialog = BottomDialog.instance().showMenu(this, arrayListOf("保密", "公开"), object: BottomDialog.OnMenuItemClick{
            override fun onItemClick(content: MutableList<String>?, position: Int, select: String?) {
                viewModel.isOpen.value = if(select == "公开") 1 else 0
                dialog?.dismiss()}
        }) }

        viewModel.isOpen.observe(this, object : Observer<Int>{
            override fun onChanged(value: Int?) {
                // Only the value 1 shows 公开; 0 or null shows 保密.
                findViewById<TextView>(R.id.major_keep_secret).text = if(value == 1) "公开" else "保密"
            }
        })

        findViewById<ImageSelectView>(R.id.major_photo).layoutManager = GridLayoutManager(this, 4)
        // Each picked image that arrives non-null is uploaded immediately.
        adapter = PersonalInfoPicSelectAdapter(this, Type.Images, 2) {
            if (it != null) uploadEducationalBImage(it)
        }

        findViewById<ImageSelectView>(R.id.major_photo).adapter = adapter
        // Existing photos are displayed from the file base URL plus their stored path, and that
        // path becomes the tag so the photo needs no new upload; for example, path "a/b.jpg"
        // displays base + "a/b.jpg" with tag "a/b.jpg".
        data?.pic?.let {

            adapter.setData(ArrayList<ImageSelectBean>(it.size).apply {
                it.forEach { item -> this.add(ImageSelectBean("${CLTBaseUrlConfig.getFileUrl()}$item", item)) }
            })
        }
        findViewById<MaterialButton>(R.id.major_save).setOnClickListener { saveMajorData() }

        findViewById<MaterialButton>(R.id.major_delete).setOnClickListener { sendMajorDeleteData() }
        // Both delete and save send this id; in add mode it stays null.
        if(type == TypeEdit) educationId = data?.id
    }

    /** 上传图片 */
    private fun uploadEducationalBImage(data: ImageSelectBean) {
        // The wait dialog stays up until the upload succeeds or fails.
        val dialog = WaitDialogUtils(this).apply { show() }
        val image = File(fileManager.checkFilePath(this@UpdateMajorActivity, data.path))
        CLTRetrofitManager.uploadEducationalBImage(this, image)
                .subscribe(object : CLTHttpObserver<String>(){
                    override fun onSuccess(warning: String?, t: String?) {
                        dialog.dismiss()
                        // Stores the server path for the image; saveMajorData refuses to send
                        // while any photo's tag is not a String, so a photo whose upload failed
                        // blocks saving.
                        data.tag = t
                    }

                    override fun onError(errMessage: String?) {
                        dialog.dismiss()
                        toast2(errMessage)
                    }
                })
    }

    /** 保存专修数据 */
    private fun saveMajorData() {
        if(!checkData()) return

        val majorName = findViewById<UpdateItemView>(R.id.major_name).content
        val majorLink = findViewById<UpdateItemView>(R.id.major_link).content
        val majorContent = findViewById<UpdateItemView>(R.id.major_content).content
        val data = adapter.data
        val pic = LinkedHashMap<String, String>()
        // Form keys follow display order, so two photos give data[pic][0] and data[pic][1], and
        // LinkedHashMap keeps that order. One photo without a tag aborts the whole save with a
        // toast.
        if (data != null) for (i in data.indices) {
            pic["data[pic][${i}]"] = data[i].tag as? String ?: run {
                toast2("照片上传未完成，请重新上传!")
                return
            }
        }
        // This can be null when the edited entry had no is_public value.
        val majorVisibility = viewModel.isOpen.value

        CLTRetrofitManager.saveMajorData(this, majorName, majorLink, majorContent, pic, 4, majorVisibility, educationId)
                .subscribe(object : CLTHttpObserver<Any>(){
                    override fun onSuccess(warning: String?, t: Any?) {
                        // Result code 13 is delivered to the launcher that was passed to start.
                        setResult(13)
                        finish()
                    }

                    override fun onError(errMessage: String?) {
                        toast2(errMessage)
                    }

                })
    }

    /** 保存前数据校验 */
    private fun checkData(): Boolean {
        // The checks run in order and stop at the first failure, returning whatever assertNoToast2
        // gives after it shows its message.
        if (findViewById<UpdateItemView>(R.id.major_name).content.isNullOrEmpty()) return assertNoToast2("请填写成就名称")
        if (findViewById<UpdateItemView>(R.id.major_content).content.isNullOrEmpty()) return assertNoToast2("请填写成就内容")
        if (findViewById<UpdateItemView>(R.id.major_link).content.isNullOrEmpty()) return assertNoToast2("请填写链接")
        if (findViewById<UpdateItemView>(R.id.major_link).content?.startsWith("https://") != true && findViewById<UpdateItemView>(R.id.major_link).content?.startsWith("http://") != true) return assertNoToast2("请输入正确的链接!")
        // At least one photo is required.
        if (adapter.data.size <= 0) return assertNoToast2("请上传相关照片!")
        return true
    }

    // 删除
    private fun sendMajorDeleteData() {
        // In add mode educationId is null and is passed along unchanged.
        CLTRetrofitManager.sendMajorDeleteData(this, educationId).subscribe(object:CLTHttpObserver<Any>(){
            override fun onSuccess(warning: String?, t: Any?) {
                setResult(13)
                finish()
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }

        })
    }

    companion object{
        /**
         * These modes are passed through the "type" extra.
         */
        private var TypeAdd = 1
        private var TypeEdit = 2

        /**
         * Opens the screen in edit mode with the given entry.
         */
        fun start(context: Context, startActivity: ActivityResultLauncher<Intent>, data: UserAchievement.Lists) {
            val intent = Intent(context, UpdateMajorActivity::class.java)
            intent.putExtra("data", data)
            intent.putExtra("type", TypeEdit)
            startActivity.launch(intent)
        }

        /**
         * Opens the screen in add mode with no entry.
         */
        fun start(context: Context, startActivity: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, UpdateMajorActivity::class.java)
            intent.putExtra("type", getTypeAdd())
            startActivity.launch(intent)
        }

        fun getTypeAdd(): Int {
            return TypeAdd
        }
    }
}
