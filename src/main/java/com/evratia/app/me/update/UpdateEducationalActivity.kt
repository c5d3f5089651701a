/*
 * Lets the user add a new education entry, or edit or delete an existing one, with school, degree,
 * dates, description, visibility and certificate photos, and sends the form through
 * CLTRetrofitManager. A caller opens it through a companion start method with an
 * ActivityResultLauncher. The intent's "type" extra picks add or edit mode, and in edit mode the
 * "data" extra fills the form. The picked dates are kept as second timestamps in the date views'
 * tags, and the public flag is kept in the UpdateMpModel LiveData. Each photo's tag becomes a
 * String once its upload returns. Save runs checkData and then submits; a successful save or
 * delete sets RESULT_OK and finishes.
 */
package com.evratia.app.me.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.evratia.R
import com.evratia.app.me.update.adapter.PersonalInfoPicSelectAdapter
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserBackgroundEducation
import com.evratia.main.net.bean.userinfo.UserEducationSchool
import com.evratia.main.widget.WaitDialogUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.util.LinkedHashMap
import kotlinx.android.synthetic.main.activity_update_educational.*
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.data.file.FileManager
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core.ui.dialog.DatePickerDialogManager
import me.calvitra.lib_core.ui.dialog.enums.DatePickerType
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.getLong
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.enums.Type

class UpdateEducationalActivity: BaseActivity() {
    /**
     * Holds the bottom menu that is open, so the item callback can dismiss it; the degree menu and
     * the visibility menu both use it.
     */
    var dialog: BottomSheetDialog? = null
    private val fileManager = FileManager()
    lateinit var viewModel: UpdateMpModel

    /**
     * Entry that fills the form in edit mode; it stays null in add mode.
     */
    private var data: UserBackgroundEducation.Lists? = null
    private var type = TypeAdd
    /**
     * Passed to both save and delete; it stays null in add mode and is set from data.id at the end
     * of initView in edit mode.
     */
    private var educationId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_educational)

        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(UpdateMpModel::class.java)
        // The safe cast yields null instead of throwing when the extra is absent or of another
        // type.
        data = intent.getSerializableExtra("data") as? UserBackgroundEducation.Lists
        type = intent.getIntExtra("type", TypeAdd)
        initView()
    }

    private lateinit var adapter: PersonalInfoPicSelectAdapter
    private fun initView() {
        // Add mode hides the delete action and makes the entry public (1) by default.
        if (type == TypeAdd){
            delete_this_data.gone()
            school_save.setOnClickListener { sendEducationBData() }
            viewModel.isOpen().value = 1
        }else if (type == TypeEdit){
            school_name.setContent(data?.name)
            // Degree codes 1 to 8 map to labels in the same order as the menu list in the click
            // handler below and the reverse mapping in sendEducationBData, so all three must
            // change together; any other code shows an empty label, which checkData rejects.
            shool_education.setContent(when(data?.education){
                1 -> "小学"
                2 -> "初中"
                3 -> "高中"
                4 -> "中专"
                5 -> "大专"
                6 -> "本科"
                7 -> "硕士"
                8 -> "博士"
                else -> ""
            })
            viewModel.isOpen().value = data?.is_public
            // start_time is in seconds, so it is multiplied by 1000 for formatting (1000000000
            // becomes 1000000000000 ms); the tag keeps the raw seconds, so an unchanged date is
            // sent back as it was.
            school_start_time.setContent(data?.start_time?.let { DateManager.getInstance().timestamp2Date(FormatRule.Date, it * 1000) } ?: "")
            school_start_time.tag = data?.start_time
            school_stop_time.setContent(data?.stop_time?.let { DateManager.getInstance().timestamp2Date(FormatRule.Date, it * 1000) } ?: "")
            school_stop_time.tag = data?.stop_time
            school_content.setContent(data?.content)
            delete_this_data.setOnClickListener { sendEducationBDeleteData() }
        }

        shool_education.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val list = arrayListOf("小学", "初中", "高中","中专","大专", "本科", "硕士","博士")
                dialog = BottomDialog.instance().showMenu(this@UpdateEducationalActivity, list, object : BottomDialog.OnMenuItemClick{
                    override fun onItemClick(t: MutableList<String>, position: Int, item: String) {
                        shool_education.setContent(item)
                        dialog?.dismiss()
                    }
                })
            }
        })

        // the tag holds the picked date as a timestamp in seconds
        school_start_time.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                DatePickerDialogManager().show(this@UpdateEducationalActivity, DatePickerType.HOLO, object : DatePickerDialogManager.OnDatePickerCallback{
                    override fun onDatePicker(year: Int, month: Int, day: Int) {
                        school_start_time.setContent("${year}-${month}-${day}")
                        // getTime returns milliseconds here and is divided by 1000 to match the
                        // seconds stored by the edit prefill.
                        school_start_time.tag = DateManager.getInstance().getTime(year, month, day, 0, 0, 0)/1000
                    }
                })
            }
        })
        school_stop_time.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                DatePickerDialogManager().show(this@UpdateEducationalActivity, DatePickerType.HOLO, object : DatePickerDialogManager.OnDatePickerCallback{
                    override fun onDatePicker(year: Int, month: Int, day: Int) {
                        school_stop_time.setContent("${year}-${month}-${day}")
                        school_stop_time.tag = DateManager.getInstance().getTime(year, month, day, 0, 0, 0)/1000
                    }
                })
            }
        })
        school_keep_secret.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val list = arrayListOf("保密", "公开")
                dialog = BottomDialog.instance().showMenu(this@UpdateEducationalActivity, list, object : BottomDialog.OnMenuItemClick{
                    override fun onItemClick(t: MutableList<String>, position: Int, item: String) {
                        // Only "公开" maps to 1 and the other item maps to 0; the observer below
                        // then relabels the view.
                        viewModel.isOpen().value = if (item == "公开") 1 else 0
                        dialog?.dismiss()
                    }
                })
            }
        })

        // The label follows the LiveData, so both the prefill and the menu picks update it; any
        // value other than 1, including null, shows "保密".
        viewModel.isOpen().observe(this, Observer {
            school_keep_secret.text = if (it == 1) "公开" else "保密"
        })

        school_education_certificate.layoutManager = GridLayoutManager(this, 4)
        // Four-column photo grid; the callback receives each newly picked image, and a null pick
        // is ignored.
        adapter = PersonalInfoPicSelectAdapter(this, Type.Images, 2) {
            uploadEducationalBImage(it ?: return@PersonalInfoPicSelectAdapter)
        }
        school_education_certificate.adapter = adapter

        // Existing certificates are shown with the file base URL prefixed to each stored path.
        data?.certificate_pic?.let { pics ->
            adapter.setData(pics.map { ImageSelectBean("${CLTBaseUrlConfig.getFileUrl(CLTBaseUrlConfig)}${it}", it) })
        }

        school_save.setOnClickListener { sendEducationBData() }

        if (type == TypeEdit) educationId = data?.id.toString()

        // The school name comes from the search screen, and its result arrives through the
        // startActivity launcher.
        school_name.setOnClickListener { EducationalSearchBarActivity.start(this, startActivity) }
    }

    private fun uploadEducationalBImage(data: ImageSelectBean) {
        val waitDialogUtils = WaitDialogUtils(this)
        waitDialogUtils.show()
        // The picked path is resolved through FileManager before the file is uploaded.
        val file = File(fileManager.checkFilePath(this, data.path))
        CLTRetrofitManager.uploadEducationalBImage(this, file).subscribe(object : CLTHttpObserver<String>(){
            override fun onSuccess(warning: String, t: String?) {
                waitDialogUtils.dismiss()
                // The returned string is stored in the image's tag, and checkData treats a String
                // tag as a finished upload; on error the tag is left as it was.
                data.tag = t
            }
            override fun onError(errMessage: String?) {
                waitDialogUtils.dismiss()
                toast2(errMessage)
            }
        })
    }

    private fun sendEducationBData() {
        if (!checkData()) return
        // Maps labels back to codes, so an unknown label gives 0.
        val shoolEducation = when(shool_education.getContent()){
            "小学" -> 1
            "初中" -> 2
            "高中" -> 3
            "中专" -> 4
            "大专" -> 5
            "本科" -> 6
            "硕士" -> 7
            "博士" -> 8
            else -> 0
        }
        val name = school_name.getContent()
        // Reads the seconds held in the tags and falls back to 0; checkData checks only the shown
        // text, not the tag.
        val startTime = school_start_time.tag.getLong() ?: 0L
        val stopTime = school_stop_time.tag.getLong() ?: 0L
        val certificatePic = adapter.data
        // LinkedHashMap keeps photo order in the indexed keys; two photos give
        // data[certificate_pic][0] and data[certificate_pic][1], and the cast relies on checkData
        // having required String tags.
        val files = LinkedHashMap<String, String>()
        certificatePic?.forEachIndexed { index, imageSelectBean ->
            files["data[certificate_pic][${index}]"] = imageSelectBean.tag as String
        }
        val content = school_content.getContent()
        // Is 1 or 0 after any menu pick; in edit mode it is whatever is_public held.
        val isPublic = viewModel.isOpen().value
        CLTRetrofitManager.getEducationBData(this, name, shoolEducation, startTime, stopTime, files, content, isPublic, educationId).subscribe(object : CLTHttpObserver<Any>(){
            override fun onSuccess(warning: String, t: Any?) {
                // RESULT_OK reaches the launcher that started this screen.
                setResult(RESULT_OK)
                finish()
            }
            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    private fun checkData(): Boolean {
        // Checks run in form order, and the first empty field shows its message and returns the
        // result of assertNoToast2.
        if (TextUtils.isEmpty(school_name.getContent())) return assertNoToast2("请填写学校名称")
        if (TextUtils.isEmpty(shool_education.getContent())) return assertNoToast2("请填写学历")
        if (TextUtils.isEmpty(school_start_time.getContent())) return assertNoToast2("请填写开始时间")
        if (TextUtils.isEmpty(school_stop_time.getContent())) return assertNoToast2("请填写结束时间")
        if (TextUtils.isEmpty(school_content.getContent())) return assertNoToast2("请填写内容描述")
        // Elvis binds tighter than <=, so both a null list and an empty list fail this check.
        if (adapter.data?.size ?: 0 <= 0) return assertNoToast2("请上传相关照片")
        // Blocks saving while any photo's tag is not yet a String, meaning its upload has not
        // returned.
        if (adapter.data?.any { it.tag !is String } == true) return assertNoToast2("照片尚未上传完成")
        return true
    }

    private fun sendEducationBDeleteData() {
        CLTRetrofitManager.sendEducationBDeleteData(this, educationId).subscribe(object : CLTHttpObserver<Any>(){
            override fun onSuccess(warning: String, t: Any?) {
                setResult(RESULT_OK)
                finish()
            }
            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the activity is started, as the Activity Result API requires.
     */
    private val startActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        // RESULT_OK from the search screen deletes the current entry; result code 3 carries the
        // chosen UserEducationSchool under "result".
        if (it.resultCode == RESULT_OK) sendEducationBDeleteData()
        else if (it.resultCode == 3){
            // If the extra is missing or of another type, `also` still runs and setContent
            // receives null.
            it.data?.getSerializableExtra("result")?.let { it as? UserEducationSchool }.also {
                school_name.setContent(it?.name)
            }
        }
    }

    companion object {
        private var TypeAdd: Int = 1
        private var TypeEdit: Int = 2

        /**
         * Opens the screen in add mode with no prefill data.
         */
        fun start(context: Context, launcher: ActivityResultLauncher<Intent>){
            val intent = Intent(context, UpdateEducationalActivity::class.java)
            intent.putExtra("type", TypeAdd)
            launcher.launch(intent)
        }

        /**
         * Opens the screen in edit mode; the entry travels as a Serializable extra, matching
         * getSerializableExtra in onCreate.
         */
        fun start(context: Context, launcher: ActivityResultLauncher<Intent>, data: UserBackgroundEducation.Lists){
            val intent = Intent(context, UpdateEducationalActivity::class.java)
            intent.putExtra("data", data)
            intent.putExtra("type", TypeEdit)
            launcher.launch(intent)
        }
    }
}
