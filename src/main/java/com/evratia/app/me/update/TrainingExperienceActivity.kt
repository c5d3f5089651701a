/*
 * Lets the user add or edit one training-experience record: institution name, start and stop
 * dates, description, a public/secret flag and certificate photos. Callers open it through the
 * companion start functions with an ActivityResultLauncher, and the "type" extra picks add or edit
 * mode. Edit mode fills the views from a record passed as a Serializable extra. Date pickers store
 * epoch seconds in the date views' tags, and each picked photo is uploaded at once with the
 * server's reply kept in its bean tag. Save reads those tags after validation; a successful save
 * or delete sets result code 3 and finishes.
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
import com.evratia.main.net.bean.userinfo.UserTrainingExperience
import com.evratia.main.widget.WaitDialogUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import java.io.File
import me.calvitra.app.R
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.widget.picture_image.PictureSelectView
import me.calvitra.lib_core.data.file.FileManager
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core.ui.dialog.DatePickerDialogManager
import me.calvitra.lib_core.ui.dialog.enums.DatePickerType
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.getLong
import me.calvitra.lib_core_ktx.getToArray
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.enums.Type

class TrainingExperienceActivity : BaseActivity() {
    /**
     * Holds the isOpen LiveData, where 1 means public and 0 means secret; the label observer in
     * initView reads it.
     */
    private lateinit var viewModel: UpdateMpModel

    companion object{
        //添加
        val typeAdd: Int
            get() = Companion.TypeAdd
        /**
         * These values (1 and 2) travel in the "type" extra, and onCreate falls back to TypeAdd
         * when the extra is missing.
         */
        private var TypeAdd = 1
        private var TypeEdit = 2

        /**
         * Add mode sends no "data" extra, so data stays null and educationId is never set.
         */
        fun start(context: Context,startActivity: ActivityResultLauncher<Intent>) {
            val intent = Intent(context,TrainingExperienceActivity::class.java)
            intent.putExtra("type",typeAdd)
            startActivity.launch(intent)
        }

        /**
         * Edit mode passes the record so onCreate can read it back with getSerializableExtra.
         */
        fun start(context: Context,startActivity: ActivityResultLauncher<Intent>,data : UserTrainingExperience.Lists) {
            val intent = Intent(context,TrainingExperienceActivity::class.java)
            intent.putExtra("data",data)
            intent.putExtra("type", TypeEdit)
            startActivity.launch(intent)
        }
    }

    private var data: UserTrainingExperience.Lists? = null
    private var type = TypeAdd
    private val fileManager = FileManager()

    /**
     * Kept in a field so the menu's item callback can dismiss the sheet it belongs to.
     */
    var dialog: BottomSheetDialog?=null

    private lateinit var adapter: PersonalInfoPicSelectAdapter

    /**
     * Set only in edit mode from the record id, and sent with both the save and delete requests.
     */
    private var educationId:String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.evratia.R.layout.activity_training_experience)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(
            application
        )).get(UpdateMpModel::class.java)

        // The safe cast gives null when the extra is missing or holds another type.
        data = intent.getSerializableExtra("data") as? UserTrainingExperience.Lists
        type = intent.getIntExtra("type", TypeAdd)
        initView()
    }

    private fun initView() {
        // Add mode hides delete and starts the record as public.
        if (type == TypeAdd) {
            findViewById<MaterialButton>(R.id.delete_institution).gone()
            findViewById<MaterialButton>(R.id.institution_save).setOnClickListener { getTrainingexperienceData() }
            viewModel.isOpen().value = 1
        } else if (type == TypeEdit) {
            findViewById<UpdateItemView>(R.id.institution_name).setContent(data?.name)
            // is_public is copied as is and may be null, which the label observer shows as secret.
            viewModel.isOpen().value = data?.is_public
            // start_time is in seconds, so it is scaled to milliseconds for formatting, e.g.
            // 1600000000 becomes 1600000000000; a null time shows an empty string.
            findViewById<UpdateItemView>(R.id.institution_start_time).setContent((data?.start_time?.times(1000)?.let {
                DateManager.getInstance().timestamp2Date(FormatRule.Date,
                    it)
            }) ?: "")
            // The tag keeps the raw seconds so an unchanged date is sent back exactly as it came.
            findViewById<UpdateItemView>(R.id.institution_start_time).tag = data?.start_time
            findViewById<UpdateItemView>(R.id.institution_stop_time).setContent((data?.stop_time?.times(1000)?.let {
                DateManager.getInstance().timestamp2Date(FormatRule.Date,
                    it)
            }) ?: "")
            findViewById<UpdateItemView>(R.id.institution_stop_time).tag = data?.stop_time
            findViewById<UpdateItemView>(R.id.experience_content).setContent(data?.content)
            findViewById<MaterialButton>(R.id.delete_institution).setOnClickListener {
                sendTrainingDeleteData()
                // 删除
            }
        }
        // Each pick overwrites both the shown text and the tag, and the tag holds getTime's
        // milliseconds divided by 1000 to match the server's seconds.
        findViewById<UpdateItemView>(R.id.institution_start_time).setOnClickListener {
            DatePickerDialogManager().show(this, DatePickerType.HOLO,
                object : DatePickerDialogManager.OnDatePickerCallback {
                    override fun onDatePicker(year: Int, month: Int, day: Int) {
                        findViewById<UpdateItemView>(R.id.institution_start_time).setContent(("$year-$month-$day"))
                        findViewById<UpdateItemView>(R.id.institution_start_time).tag = DateManager.getInstance()
                            .getTime(year, month, day, 0, 0, 0) / 1000
                    }
                })
        }
        findViewById<UpdateItemView>(R.id.institution_stop_time).setOnClickListener {
            DatePickerDialogManager().show(this, DatePickerType.HOLO,
                object : DatePickerDialogManager.OnDatePickerCallback {
                    override fun onDatePicker(year: Int, month: Int, day: Int) {
                        findViewById<UpdateItemView>(R.id.institution_stop_time).setContent(("$year-$month-$day"))
                        findViewById<UpdateItemView>(R.id.institution_stop_time).tag = DateManager.getInstance()
                            .getTime(year, month, day, 0, 0, 0) / 1000
                    }
                })
        }
        // Choosing "公开" sets 1 and any other item sets 0; the observer then updates the label.
        findViewById<TextView>(R.id.institution_keep_secret).setOnClickListener {
            dialog = BottomDialog.instance().showMenu(
                this,arrayListOf("保密","公开"),object : BottomDialog.OnMenuItemClick{
                    override fun onItemClick(
                        menus: List<String>,
                        position: Int,
                        textItem: String,
                    ) {
                        viewModel.isOpen().value = if (textItem == "公开") 1 else 0
                        dialog?.dismiss()
                    }

                }
            )
        }
        viewModel.isOpen().observe(this, {
            // Only the value 1 shows "公开"; 0 and null both show "保密".
            findViewById<TextView>(R.id.institution_keep_secret).text = if (it == 1) "公开" else "保密"
        })
        // Certificate photos are laid out four per row.
        findViewById<PictureSelectView>(R.id.experience_institution_certificate).setLayoutManager(
            GridLayoutManager(this,4))
        // The callback gets the picked image; null is ignored and anything else is uploaded at
        // once.
        adapter = PersonalInfoPicSelectAdapter(this, Type.Images,2) {
            if (it == null) return@PersonalInfoPicSelectAdapter
            uploadEducationalBImage(it)
        }
        findViewById<PictureSelectView>(R.id.experience_institution_certificate).setAdapter(adapter)
        if (data != null) {
            // Existing pictures become beans whose display path is the file base URL plus the
            // stored relative path.
            data!!.certificate_pic?.getToArray()?.let {
                adapter.setData(it.map { data -> ImageSelectBean(CLTBaseUrlConfig.run { fileUrl } + data, data) })
            }
        }

        findViewById<MaterialButton>(R.id.institution_save).setOnClickListener {
            // 保存操作
            getTrainingexperienceData()
        }
        if(type == TypeEdit){
            // With a null record this gives the text of null, not a null value.
            educationId = data?.id.toString()
        }
    }

    // 上传图片
    private fun uploadEducationalBImage(bean: ImageSelectBean) {
        // The wait dialog stays up until the upload callback runs.
        val waitDialog = WaitDialogUtils(this)
        waitDialog.show()
        val file = File(fileManager.checkFilePath(this, bean.path))
        CLTRetrofitManager.uploadEducationalBImage(this, file)
            .subscribe(object : CLTHttpObserver<String>() {
                override fun onSuccess(warning: String?, data: String) {
                    waitDialog.dismiss()
                    // The server's string is stored on the bean, and save sends this tag for each
                    // picture.
                    bean.tag = data
                }

                override fun onError(errMessage: String) {
                    waitDialog.dismiss()
                    // On failure the tag stays unset, so save will refuse until the photo is
                    // picked again.
                    toast2(errMessage)
                }
            })
    }

    /**
     * Reads the current view contents, checks that every photo has been uploaded, then submits.
     * Edit mode sends educationId.
     */
    private fun getTrainingexperienceData() {
        if (!checkData()) return
        val name = findViewById<UpdateItemView>(R.id.institution_name).content
        // A date tag that getLong cannot read is sent as 0.
        val startTime = findViewById<UpdateItemView>(R.id.institution_start_time).tag.getLong() ?: 0
        val stopTime = findViewById<UpdateItemView>(R.id.institution_stop_time).tag.getLong() ?: 0
        val picture = adapter.data
        // Keys follow the form-field pattern, e.g. the second photo becomes
        // "data[certificate_pic][1]".
        val mapPic : MutableMap<String,String> = mutableMapOf<String,String>()
        if (picture != null) {
            for ((index,value) in picture.withIndex()){
                val tag = value.tag as? String
                // One photo without an upload result stops the whole save, and nothing is sent.
                if (tag == null) {
                    toast2("请上传相关照片")
                    return
                }
                mapPic["data[certificate_pic][${index}]"] = tag
            }
        }
        val trainingExperienceData = findViewById<UpdateItemView>(R.id.experience_content).content
        // May be null if the record came without is_public.
        val isOpen = viewModel.isOpen().value
        CLTRetrofitManager.getTrainingexperienceData(this,name,startTime,stopTime
            ,mapPic
            ,trainingExperienceData ,isOpen,educationId)
            .subscribe(object :  CLTHttpObserver<Any>(){
                override fun onSuccess(warning: String?, data: Any) {
                    // Result code 3 goes back to the launcher, and the same code is used after
                    // delete.
                    setResult(3)
                    finish()
                }

                override fun onError(errMessage: String) {
                    toast2(errMessage)
                }

            })
    }

    /**
     * Checks run top to bottom and stop at the first empty field. That branch's value comes from
     * assertNoToast2 with its message, and true is returned only when all checks pass.
     */
    private fun checkData(): Boolean {
        return when {
            TextUtils.isEmpty(findViewById<UpdateItemView>(R.id.institution_name).content) -> assertNoToast2(
                "请填写培训机构")
            TextUtils.isEmpty(findViewById<UpdateItemView>(R.id.institution_start_time).content) -> assertNoToast2(
                "请填写开始时间")
            TextUtils.isEmpty(findViewById<UpdateItemView>(R.id.institution_stop_time).content) -> assertNoToast2(
                "请填写结束时间")
            TextUtils.isEmpty(findViewById<UpdateItemView>(R.id.experience_content).content) -> assertNoToast2(
                "请填写内容描述")
            // At least one picture is required, but its upload state is checked only later, in
            // save.
            adapter.data!!.size <= 0 -> assertNoToast2("请上传相关照片")
            else -> true
        }
    }

    /**
     * Deletes the record named by educationId, which is set only in edit mode, where the delete
     * button is wired.
     */
    private fun sendTrainingDeleteData(){
        CLTRetrofitManager.sendTrainingDeleteData(this,educationId)
            .subscribe(object : CLTHttpObserver<Any>(){
                override fun onSuccess(warning: String?, data: Any) {
                    setResult(3)
                    finish()
                }

                override fun onError(errMessage: String) {
                    toast2(errMessage)
                }

            })
    }
}
