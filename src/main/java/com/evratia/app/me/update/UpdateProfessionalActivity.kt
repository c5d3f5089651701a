/*
 * Runs a screen for adding or editing one professional certification entry: its name, start date,
 * public or private flag and certificate photos. onCreate reads the "data" and "type" extras, then
 * initView fills the fields in edit mode and wires every listener. Each picked photo is uploaded
 * at once, and the server's returned path is kept in that photo's tag. Save first validates with
 * checkData, then turns those tags into indexed form fields and submits them. The public or
 * private choice lives in the view model's isOpen LiveData, which the visibility label observes.
 */
package com.evratia.app.me.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.evratia.R
import com.evratia.app.me.update.adapter.PersonalInfoPicSelectAdapter
import com.evratia.app.me.update.update_mp.UpdateItemView
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserProfessionalcertification
import com.evratia.main.widget.WaitDialogUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import kotlinx.android.synthetic.main.activity_update_professional.*
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.data.file.FileManager
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core.ui.dialog.DatePickerDialogManager
import me.calvitra.lib_core.ui.dialog.enums.DatePickerType
import me.calvitra.lib_core_ktx.getLong
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.enums.Type

class UpdateProfessionalActivity : BaseActivity() {
    private val fileManager = FileManager()
    /**
     * Stays null in add mode, so save and delete then pass a null id.
     */
    private var data: UserProfessionalcertification.Lists? = null
    private lateinit var viewModel: UpdateMpModel
    var dialog: BottomSheetDialog? = null
    private var attest_status: Int? = null

    /**
     * Falls back to TypeAdd when the launching intent carries no "type" extra.
     */
    private var type: Int = TypeAdd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_professional)
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        )[UpdateMpModel::class.java]

        // Using as? leaves data null when the extra is missing or has another type, so the fields
        // stay blank.
        data = intent.getSerializableExtra("data") as? UserProfessionalcertification.Lists
        type = intent.getIntExtra("type", TypeAdd)

        initView()
    }

    private fun initView() {
        when (type) {
            TypeAdd -> {
                attest_save.setOnClickListener { getProfessionalData() }

                viewModel.apply {
                    // New entries start as public (1).
                    isOpen().value = 1
                }
            }
            TypeEdit -> {
                attest_name.content = data?.name
                viewModel.isOpen().value = data?.is_public
                // start_time is in seconds and is multiplied by 1000 for formatting; for example,
                // 1600000000 becomes 1600000000000 ms. With no start_time the field shows an empty
                // string.
                attest_time.content = data?.start_time?.let {
                    DateManager.getInstance().timestamp2Date(FormatRule.Date, it * 1000)
                } ?: ""
                // The tag keeps the raw seconds that getProfessionalData sends, so the text is
                // only for display.
                attest_time.tag = data?.start_time
            }
        }

        delete_attest.setOnClickListener {
            sendProfessionalDeleteData()
        }

        attest_time.setOnClickListener {
            DatePickerDialogManager().show(
                this,
                DatePickerType.HOLO,
                object : DatePickerDialogManager.OnDatePickerCallback {
                    override fun onDatePicker(year: Int, month: Int, day: Int) {
                        // Numbers are shown unpadded as the picker delivers them, for example
                        // 2021-3-5.
                        attest_time.content = "$year-$month-$day"
                        // getTime's milliseconds are divided by 1000 so the tag holds seconds,
                        // like the value set in edit mode.
                        attest_time.tag = DateManager.getInstance().getTime(year, month, day, 0, 0, 0) / 1000
                    }
                })
        }

        attest_keep_secret.setOnClickListener {
            dialog = BottomDialog.instance().showMenu(this,
                arrayListOf("保密", "公开"),
                object : BottomDialog.OnMenuItemClick {
                    override fun onItemClick(list: MutableList<String>?, pos: Int, title: String?) {
                        // Any title other than "公开" stores 0.
                        viewModel.isOpen().value = if (title == "公开") 1 else 0
                        dialog?.dismiss()
                    }
                })
        }

        viewModel.isOpen().observe(this, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                // A null value, or any value other than 1, shows the private label.
                attest_keep_secret.text = if (t != 1) "保密" else "公开"
            }
        })

        attest_rec.apply {
            this.setLayoutManager(GridLayoutManager(this@UpdateProfessionalActivity, 4))
            // The activity's adapter field is assigned here. The callback uploads each non-null
            // selected image.
            this@UpdateProfessionalActivity.adapter = PersonalInfoPicSelectAdapter(
                this@UpdateProfessionalActivity,
                Type.Images,
                2
            ) {
                it?.let {
                    uploadEducationalBImage(it)
                }
            }
            // Inside apply, the bare name adapter resolves to the RecyclerView's own property, so
            // this line hands it the activity's adapter.
            adapter = this@UpdateProfessionalActivity.adapter
        }

        data?.certificate_pic?.let {
            val list = arrayListOf<ImageSelectBean>()
            it.forEach {
                // The file base URL is prefixed to each stored relative path.
                list.add(ImageSelectBean(CLTBaseUrlConfig.getFileUrl() + it, it))
            }
            adapter.data = list
        }

        attest_save.setOnClickListener { getProfessionalData() }
    }


    /**
     * Assigned in initView; reading it earlier throws.
     */
    private lateinit var adapter: PersonalInfoPicSelectAdapter

    private fun uploadEducationalBImage(imageSelectBean: ImageSelectBean) {
        val loading = WaitDialogUtils(this)
        loading.show()
        val file = File(fileManager.checkFilePath(this, imageSelectBean.path))
        CLTRetrofitManager.uploadEducationalBImage(this, file)
            .subscribe(object : CLTHttpObserver<String?>() {
                override fun onSuccess(warning: String?, data: String?) {
                    loading.dismiss()
                    // getProfessionalData requires a String tag on every photo. A photo whose
                    // upload failed or is still running therefore blocks saving.
                    imageSelectBean.tag = data
                }

                override fun onError(errMessage: String?) {
                    loading.dismiss()
                    toast2(errMessage)
                }
            })
    }


    private fun getProfessionalData() {
        if (!checkData())
            return

        val name = attest_name.content
        // Falls back to 0 when the tag holds no number.
        val startTime = attest_time.tag.getLong() ?: 0
        val data = adapter.data
        val datas = mutableMapOf<String, String>()
        // Keys follow list position; for example, two photos give data[certificate_pic][0] and
        // data[certificate_pic][1]. The return inside this inline forEachIndexed leaves
        // getProfessionalData entirely, so no request is sent.
        data?.forEachIndexed { index, bean ->
            val tag = bean.tag as? String
            if (tag == null) {
                toast2("照片尚未上传成功")
                return
            }
            datas["data[certificate_pic][$index]"] = tag
        }
        // May be null if the LiveData was never set.
        val isOpen = viewModel.isOpen().value
        CLTRetrofitManager.getProfessionalData(this,
            name,
            startTime,
            datas,
            attest_status,
            isOpen,
            this.data?.id)
            .subscribe(object : CLTHttpObserver<Any?>() {
                override fun onSuccess(warning: String?, value: Any?) {
                    // Save and delete both report result code 4 before closing.
                    setResult(4)
                    finish()
                }

                override fun onError(errMessage: String?) {
                    toast2(errMessage)
                }

            })
    }

    /**
     * Checks run in the order name, date, then photo count. The first failing check returns
     * assertNoToast2's result for its message.
     */
    private fun checkData(): Boolean {
        if (TextUtils.isEmpty(attest_name.content))
            return assertNoToast2("请填写职业认证名称")
        if (TextUtils.isEmpty(attest_time.content))
            return assertNoToast2("请填写认证时间")
        // This only counts photos; whether they finished uploading is checked in
        // getProfessionalData.
        if (adapter.data.size <= 0)
            return assertNoToast2("请上传相关照片")
        return true
    }


    private fun sendProfessionalDeleteData() {
        CLTRetrofitManager.sendProfessionalDeleteData(this, data?.id)
            .subscribe(object : CLTHttpObserver<Any?>() {
                override fun onSuccess(warning: String?, value: Any?) {
                    setResult(4)
                    finish()
                }

                override fun onError(errMessage: String?) {
                    toast2(errMessage)
                }
            })
    }

    companion object {
        const val TypeAdd = 1
        const val TypeEdit = 2

        /**
         * Opens the screen in edit mode for an existing entry.
         */
        fun start(context: Context, startActivity: ActivityResultLauncher<Intent>, data: UserProfessionalcertification.Lists) {
            startActivity.launch(Intent(context, UpdateProfessionalActivity::class.java).apply {
                putExtra("data", data)
                putExtra("type", TypeEdit)
            })
        }

        /**
         * Opens the screen in add mode with no entry, so data stays null.
         */
        fun start(context: Context, startActivity: ActivityResultLauncher<Intent>) {
            startActivity.launch(Intent(context, UpdateProfessionalActivity::class.java).apply {
                putExtra("type", TypeAdd)
            })
        }
    }
}
