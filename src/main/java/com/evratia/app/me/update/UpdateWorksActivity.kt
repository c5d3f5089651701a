/*
 * Shows a form for adding or editing one work-experience entry and returns RESULT_OK to the
 * caller's launcher once the server accepts a save or delete. The companion's start overloads
 * choose the mode through the "type" extra, and the edit overload also passes the entry to
 * prefill. The picked dates live in each date view's tag as seconds. The public/secret flag lives
 * in the ViewModel's isOpen LiveData, which drives its label. Saving runs checkData before it
 * sends the request, and the position is picked on MpSearchCategoryActivity and returned as a
 * UserCategoryItem.
 */
package com.evratia.app.me.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.evratia.app.me.update.update_mp.UpdateItemView
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserCategoryItem
import com.evratia.main.net.bean.userinfo.UserWorkExperience
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import me.calvitra.app.R
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.date.DateManager
import me.calvitra.lib_core.date.enums.FormatRule
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core.ui.dialog.DatePickerDialogManager
import me.calvitra.lib_core.ui.dialog.enums.DatePickerType
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.getLong
import me.calvitra.lib_core_ktx.toast2

class UpdateWorksActivity: BaseActivity() {

    companion object {
        /**
         * The values are sent as the "type" extra; onCreate falls back to TypeAdd when the extra
         * is missing.
         */
        private var TypeAdd = 1
        private var TypeEdit = 2

        fun start(context: Context, launcher: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, UpdateWorksActivity::class.java)
            intent.putExtra("type", TypeAdd)
            launcher.launch(intent)
        }

        /**
         * Edit mode also needs the entry itself, passed as a Serializable "data" extra for
         * initView to prefill from.
         */
        fun start(context: Context, launcher: ActivityResultLauncher<Intent>, data: UserWorkExperience.Lists) {
            val intent = Intent(context, UpdateWorksActivity::class.java)
            intent.putExtra("data", data)
            intent.putExtra("type", TypeEdit)
            launcher.launch(intent)
        }
    }

    lateinit var viewModel: UpdateMpModel
    private var data: UserWorkExperience.Lists? = null
    private var type = TypeAdd
    /**
     * Set only in edit mode, from the entry's department; in add mode it stays null when sent.
     */
    private var deptId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.evratia.R.layout.activity_update_works)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(UpdateMpModel::class.java)
        // The as? cast yields null in add mode, so later reads of data and data?.id are null
        // there.
        data = intent.getSerializableExtra("data") as? UserWorkExperience.Lists
        type = intent.getIntExtra("type", TypeAdd)
        initView()
    }

    private fun initView() {
        if (type == TypeAdd) {
            /**点击上传*/
            findViewById<MaterialButton>(R.id.company_save).setOnClickListener {
                getWorkExperienceListData()
            }
            // New entries start as public (1).
            viewModel.isOpen().value = 1
        } else if (type == TypeEdit) {
            findViewById<UpdateItemView>(R.id.company_name).setContent(data?.name)
            // The observer below shows the public label only for 1, so 0 or a null is_public shows
            // the secret label.
            viewModel.isOpen().value = data?.is_public
            // Stored times are in seconds, hence the *1000 before formatting, e.g. 1600000000
            // becomes 1600000000000; a null time shows as empty text.
            findViewById<UpdateItemView>(R.id.company_start_time).setContent(data?.start_time?.let { DateManager.getInstance().timestamp2Date(FormatRule.Date, it * 1000) } ?: "")
            // The raw seconds value is kept in the tag because save reads times from the tags, not
            // from the displayed text.
            findViewById<UpdateItemView>(R.id.company_start_time).tag = data?.start_time
            findViewById<UpdateItemView>(R.id.company_stop_time).setContent(data?.stop_time?.let { DateManager.getInstance().timestamp2Date(FormatRule.Date, it * 1000) } ?: "")
            findViewById<UpdateItemView>(R.id.company_stop_time).tag = data?.stop_time
            findViewById<UpdateItemView>(R.id.company_content).setContent(data?.content)
            findViewById<UpdateItemView>(R.id.company_position).setContent(data?.position)
        }
        /**开始时间*/
        findViewById<UpdateItemView>(R.id.company_start_time).setOnClickListener {
            DatePickerDialogManager().show(this, DatePickerType.HOLO){year, month, day ->
                findViewById<UpdateItemView>(R.id.company_start_time).setContent("$year-$month-$day")
                // Dividing by 1000 keeps the tag in the same seconds unit that the prefill reads
                // back by multiplying by 1000.
                findViewById<UpdateItemView>(R.id.company_start_time).tag = DateManager.getInstance().getTime(year, month, day, 0, 0, 0) / 1000
            }
        }

        /**结束时间*/
        findViewById<UpdateItemView>(R.id.company_stop_time).setOnClickListener {
            DatePickerDialogManager().show(this, DatePickerType.HOLO){year, month, day ->
                findViewById<UpdateItemView>(R.id.company_stop_time).setContent("$year-$month-$day")
                findViewById<UpdateItemView>(R.id.company_stop_time).tag = DateManager.getInstance().getTime(year, month, day, 0, 0, 0) / 1000
            }
        }

        /**保密/公开*/
        findViewById<TextView>(R.id.company_keep_secret).setOnClickListener {
            // The dialog is kept in a field so the item callback can dismiss it, and the picked
            // label s is mapped back to 1 or 0.
            dialog = BottomDialog.instance().showMenu(this, arrayListOf("保密", "公开")){_, _, s ->
                viewModel.isOpen().value = if (s == "公开") 1 else 0
                dialog?.dismiss()
            }
        }
        // Every change to isOpen, whether from a prefill, the default or the menu, updates the
        // label through this observer.
        viewModel.isOpen().observe(this, Observer {
            if (it == 1) {
                findViewById<TextView>(R.id.company_keep_secret).text = "公开"
            } else findViewById<TextView>(R.id.company_keep_secret).text = "保密"
        })
        /**点击保存*/
        findViewById<MaterialButton>(R.id.company_save).setOnClickListener {
            getWorkExperienceListData()
        }

        /**删除*/
        findViewById<MaterialButton>(R.id.works_delete).setOnClickListener {
            sendWorkDeleteData()
        }

        if (type == TypeEdit) {
            deptId = data?.department.toString()
        }
        /**职位*/
        findViewById<UpdateItemView>(R.id.company_position).setOnClickListener {
            // The result is handled by the startActivity launcher below.
            MpSearchCategoryActivity.start(this, startActivity)
        }

    }
    /**
     * The launcher is registered in a property initializer so registration happens before the
     * activity starts, as the Activity Result API requires.
     */
    private val startActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        // Only result code 3 is accepted; the position text is updated but deptId is not changed.
        if (it.resultCode == 3) {
            val userCateGoryItem = it.data?.getSerializableExtra("result") as? UserCategoryItem
            findViewById<UpdateItemView>(R.id.company_position).setContent(userCateGoryItem?.name)
        }
    }

    var dialog: BottomSheetDialog? = null

    /**编辑工作经验*/
    private fun getWorkExperienceListData() {
        if (!checkData()) return
        // Used for both add and edit: in add mode data?.id is null, otherwise it is the existing
        // entry's id.
        CLTRetrofitManager.getWorkExperienceListData(
            this,
            data?.id,
            findViewById<UpdateItemView>(R.id.company_name).getContent(),  // name
            findViewById<UpdateItemView>(R.id.company_position).getContent(),            // position
            getLong(findViewById<UpdateItemView>(R.id.company_start_time).tag) ?: 0L,  // start_time
            getLong(findViewById<UpdateItemView>(R.id.company_stop_time).tag) ?: 0L,   // stop_time
            deptId,                                          // department 所属部门
            findViewById<UpdateItemView>(R.id.company_content).getContent(),// content
            viewModel.isOpen().value   // is_public
        )
                .subscribe(object : CLTHttpObserver<Any?>() {
                    // The caller sees RESULT_OK through its launcher and can reload its list.
                    override fun onSuccess(warning: String?, baseBean: Any?) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onError(errMessage: String?) {
                        toast2(this, errMessage)
                    }
                })
    }

    /**检查数据*/
    private fun checkData(): Boolean {
        // Fields are checked in form order and only the first empty one is reported; its
        // assertNoToast2 result becomes the return value, so the save stops unless that call
        // returns true.
        if (TextUtils.isEmpty(findViewById<UpdateItemView>(R.id.company_name).getContent())) {
            return assertNoToast2(this@UpdateWorksActivity, "请填写公司名称")
        }
        if (TextUtils.isEmpty(findViewById<UpdateItemView>(R.id.company_position).getContent())) {
            return assertNoToast2(this@UpdateWorksActivity, "请填写职位")
        }
        // This checks the displayed text, not the tag, so a time is judged present by its text
        // alone.
        if (TextUtils.isEmpty(findViewById<UpdateItemView>(R.id.company_start_time).getContent())) {
            return assertNoToast2(this@UpdateWorksActivity, "请填写开始时间")
        }
        if (TextUtils.isEmpty(findViewById<UpdateItemView>(R.id.company_stop_time).getContent())) {
            return assertNoToast2(this@UpdateWorksActivity, "请填写结束时间")
        }
        if (TextUtils.isEmpty(findViewById<UpdateItemView>(R.id.company_content).getContent())) {
            return assertNoToast2(this@UpdateWorksActivity, "请填写内容描述")
        }
        return true
    }

    /**删除工作经验*/
    private fun sendWorkDeleteData() {
        // In add mode data is null, so this sends a null id.
        CLTRetrofitManager.sendWorkDeleteData(this, data?.id)
                .subscribe(object : CLTHttpObserver<Any?>() {
                    override fun onSuccess(warning: String?, baseBean: Any?) {
                        // As with a save, success returns RESULT_OK and closes the screen; failure
                        // only shows the server message.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onError(errMessage: String?) {
                        toast2(this, errMessage)
                    }
                })
    }
}
