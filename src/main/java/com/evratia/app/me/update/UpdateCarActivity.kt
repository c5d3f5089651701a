/*
 * An activity form for adding or editing a car record with a plate, brand, colour, visibility flag
 * and photos. The companion `start` overloads launch it with a "type" extra, and for editing also
 * a "data" extra. `onCreate` reads those extras before `initView` fills the fields and wires up
 * the buttons. Each photo is uploaded as soon as it is picked, and the server's reply is stored as
 * that image's tag. Saving validates the fields, requires every image to have a tag, posts the
 * form and then finishes with result 15; deleting posts `educationId` and does the same.
 */
package com.evratia.app.me.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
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
import com.evratia.main.net.bean.userinfo.UserCarproduction
import com.evratia.main.widget.WaitDialogUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import java.io.File
import java.util.LinkedHashMap
import me.calvitra.app.R
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.data.file.FileManager
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_image_select.ImageSelectView
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.enums.Type

/**
 * 汽车信息表单
 */
class UpdateCarActivity : BaseActivity() {

    /**
     * Kept as a field so the menu's click callback can dismiss the sheet it belongs to.
     */
    var dialog: BottomSheetDialog? = null
    private lateinit var adapter: PersonalInfoPicSelectAdapter
    /**
     * Defaults to add mode and is overwritten in `onCreate` from the "type" extra.
     */
    private var type: Int = TypeAdd
    private var data: UserCarproduction.Lists? = null
    lateinit var viewModel: UpdateMpModel

    private val fileManager = FileManager()
    /**
     * The record id sent by save and delete; it is only set in edit mode, so in add mode both
     * calls receive null.
     */
    private var educationId : Int? = null

    companion object {
        private var TypeAdd = 1 // 创建-汽车信息页面
        private var TypeEdit = 2 // 编辑-汽车信息页面

        /**
         * Launches add mode, so no "data" extra is attached.
         */
        fun start(context: Context, startActivity: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, UpdateCarActivity::class.java)
            intent.putExtra("type", getTypeAdd())
            startActivity.launch(intent)
        }

        /**
         * Launches edit mode; the record travels as a Serializable extra and `onCreate` reads it
         * back with `getSerializableExtra`.
         */
        fun start(
            context: Context,
            startActivity: ActivityResultLauncher<Intent>,
            data: UserCarproduction.Lists
        ) {
            val intent = Intent(context, UpdateCarActivity::class.java)
            intent.putExtra("data", data)
            intent.putExtra("type", TypeEdit)
            startActivity.launch(intent)
        }

        fun getTypeAdd() = TypeAdd
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.evratia.R.layout.activity_update_car)

        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(
            UpdateMpModel::class.java
        )

        // The safe cast leaves `data` null when no record was passed, as in add mode.
        data = intent.getSerializableExtra("data") as? UserCarproduction.Lists
        type = intent.getIntExtra("type", TypeAdd)

        initView()
    }

    private fun initView() {
        if (type == TypeAdd) {
            findViewById<MaterialButton>(R.id.car_save).setOnClickListener {
                saveCarData()
            }
            // New records start as public, so the label first shows 公开.
            viewModel.isOpen().value = 1
        } else if (type == TypeEdit) {
            findViewById<UpdateItemView>(R.id.number_plate).setContent(
                data?.plate
            )
            // Only a value of 1 shows as 公开; a null or any other `is_public` displays 保密 through
            // the observer below.
            viewModel.isOpen().value = data?.is_public
            findViewById<UpdateItemView>(R.id.brand).setContent(data?.brand)
            findViewById<UpdateItemView>(R.id.colour).setContent(data?.colour)
        }

        findViewById<TextView>(R.id.car_keep_secret).setOnClickListener {
            dialog = BottomDialog.instance().showMenu(
                this, arrayListOf("保密", "公开"),
                object : BottomDialog.OnMenuItemClick {
                    override fun onItemClick(data: MutableList<String>?, index: Int, item: String?) {
                        // The menu choice becomes the flag: 公开 gives 1 and any other item gives 0.
                        viewModel.isOpen().value = if (item == "公开") 1 else 0
                        dialog?.dismiss()
                    }
                }
            )
        }

        // The observer is the single place the label text is set, so every change to `isOpen`
        // updates it.
        viewModel.isOpen().observe(this, Observer {
            findViewById<TextView>(R.id.car_keep_secret)
                .setText(if (it == 1) "公开" else "保密")
        })

        // The callback receives each newly picked image and starts its upload, ignoring null. The
        // local val shadows the field, and `also` stores it in the field so `checkData` and
        // `saveCarData` can read it.
        val adapter = PersonalInfoPicSelectAdapter(
            this@UpdateCarActivity, Type.Images, 2
        ) { data ->
            if (data != null) uploadEducationalBImage(data)
        }.also { this.adapter = it }

        findViewById<ImageSelectView>(R.id.car_photo).apply {
            layoutManager = GridLayoutManager(this@UpdateCarActivity, 4)
            this.adapter = adapter
        }

        // Existing photos get the display URL of the file base URL plus the stored path, and a tag
        // equal to the raw path. For example, "a/b.jpg" shows from base + "a/b.jpg" and is tagged
        // "a/b.jpg", so it counts as already uploaded.
        data?.vehicle_pic?.let { item ->
            val imgs = item.map { pic ->
                ImageSelectBean(
                    CLTBaseUrlConfig.getFileUrl() + pic,
                    pic
                )
            }
            adapter.setData(imgs)
        }

        findViewById<MaterialButton>(R.id.car_save).setOnClickListener {
            saveCarData()
        }

        findViewById<MaterialButton>(R.id.car_delete).setOnClickListener {
            getCarDeleteData()
        }

        if (type == TypeEdit) {
            educationId = data?.id
        }

    }

    /**
     * 上传图片
     */
    private fun uploadEducationalBImage(data: ImageSelectBean) {
        val dialog = WaitDialogUtils(this)
        dialog.show()
        // The picked path is resolved through `fileManager` before the file is built for upload.
        val file = File(fileManager.checkFilePath(this, data.path))
        CLTRetrofitManager.uploadEducationalBImage(this, file)
            .subscribe(object : CLTHttpObserver<String>(
            ) {
                override fun onSuccess(warning: String?, t: String?) {
                    dialog.dismiss()
                    // The returned string becomes the image's tag, which is what save submits. On
                    // error the tag stays null, so save refuses until the image is replaced.
                    data.tag = t
                }

                override fun onError(errMessage: String?) {
                    dialog.dismiss()
                    toast2(errMessage)
                }
            })
    }

    /**
     * 保存车辆信息
     */
    private fun saveCarData() {
        if (!checkData()) return

        val plate = findViewById<UpdateItemView>(R.id.number_plate).getContent()
        val brand = findViewById<UpdateItemView>(R.id.brand).getContent()
        val colour = findViewById<UpdateItemView>(R.id.colour).getContent()

        val adapterData = adapter.getData()
        // A LinkedHashMap keeps the form keys in photo order.
        val imesTags = LinkedHashMap<String, String>()
        // Stops the save while any image has no tag, meaning its upload is still running or has
        // failed.
        if (adapterData?.any { it.tag == null } == true) {
            toast2("图片上传中或上传失败，请稍后重试")
            return
        }
        // Builds one field per photo, such as data[vehicle_pic][0] and data[vehicle_pic][1], each
        // holding that image's tag.
        adapterData?.forEachIndexed { index, data ->
            imesTags["data[vehicle_pic][$index]"] = data.tag as String
        }
        val isOpen = viewModel.isOpen().value
        // `status` is copied from the record being edited and is null in add mode.
        CLTRetrofitManager.saveCarData(
            this@UpdateCarActivity,
            educationId,
            plate,
            brand,
            colour,
            data?.status,
            imesTags,
            isOpen
        )
            .subscribe(object : CLTHttpObserver<Any>(
            ) {
                override fun onSuccess(warning: String?, t: Any?) {
                    // Result code 15 tells the launcher the record changed; delete returns the
                    // same code.
                    setResult(15)
                    finish()
                }

                override fun onError(errMessage: String?) {
                    toast2(errMessage)
                }
            })
    }

    /**
     * 验证数据
     */
    private fun checkData(): Boolean {
        // The checks run in the order plate, brand, colour, then photos, and return the result of
        // `assertNoToast2` for the first one that fails, so only that message is reported.
        if (TextUtils.isEmpty(findViewById<UpdateItemView>(R.id.number_plate).getContent()))
            return assertNoToast2("请填写车牌号")
        else if (TextUtils.isEmpty(findViewById<UpdateItemView>(R.id.brand).getContent()))
            return assertNoToast2("请填写品牌")
        else if (TextUtils.isEmpty(findViewById<UpdateItemView>(R.id.colour).getContent()))
            return assertNoToast2("请填写颜色")
        else if (adapter.getData().size <= 0)
            return assertNoToast2("请上传相关照片!")
        return true
    }

    /**
     * 删除车辆信息
     */
    private fun getCarDeleteData() {
        // Deletes by `educationId`, which is set only in edit mode.
        CLTRetrofitManager.getCarDeleteData(this@UpdateCarActivity, educationId)
            .subscribe(object : CLTHttpObserver<Any>(
            ) {
                override fun onSuccess(warning: String?, t: Any?) {
                    setResult(15)
                    finish()
                }

                override fun onError(errMessage: String?) {
                    toast2(errMessage)
                }
            })
    }

}
