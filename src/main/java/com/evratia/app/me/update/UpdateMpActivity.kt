/*
 * Edits the signed-in user's profile and submits it. The form is filled from the userInfo LiveData
 * of a MainViewModel scoped to the running MainActivity. Birthday, address and company position
 * are chosen through a date picker, a four-level address dialog and MpSearchCategoryActivity. The
 * avatar is uploaded as soon as an image is picked. userArea and addressPicked let a chosen
 * address survive later userInfo emissions until sendMpData posts every field together.
 */
package com.evratia.app.me.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider

import com.evratia.app.me.update.update_mp.UpdateItemView
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.LocationData
import com.evratia.main.net.bean.userinfo.UserCategoryItem
import com.google.android.material.button.MaterialButton

import java.io.File

import me.calvitra.app.R
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_common_ui.more_select.BottomMoreSelectDialog
import me.calvitra.lib_common_ui.more_select.bean.MoreSelectData
import me.calvitra.lib_common_ui.more_select.bean.MoreSelectData.ChildData
import me.calvitra.lib_common_ui.more_select.callback.MoreSelectListener
import me.calvitra.lib_core.ui.dialog.DatePickerDialogManager
import me.calvitra.lib_core.ui.dialog.enums.DatePickerType
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.toast2

class UpdateMpActivity : BaseActivity() {
    /**
     * Stays null when MainActivity.instance is null, and then every ?. call on it does nothing: no
     * form prefill, no refresh flag after saving, and no avatar refresh.
     */
    private var mpViewModel: MainViewModel? = null

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, UpdateMpActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * setContentView must run before initView and initData, because both look up views by id and
     * initData's observer writes into them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.evratia.R.layout.activity_update_mp)
        // The ViewModel is requested with MainActivity as the owner, so this screen reads and
        // writes the same userInfo and updateUserInfo instances that MainActivity holds.
        MainActivity.instance?.run { mpViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this@UpdateMpActivity.application)).get(MainViewModel::class.java) }

        initView()
        initData()
    }

    private fun initView() {
        findViewById<UpdateItemView>(R.id.update_birthday).setOnClickListener {
            DatePickerDialogManager().show(this@UpdateMpActivity, DatePickerType.HOLO, object : DatePickerDialogManager.OnDatePickerCallback {
                override fun onDatePicker(year: Int, month: Int, day: Int) {
                    // Month and day are not zero-padded, so single-digit values appear as one
                    // digit in the stored text.
                    findViewById<UpdateItemView>(R.id.update_birthday).setContent("$year-$month-$day")
                }
            })
        }
        findViewById<UpdateItemView>(R.id.update_address).setOnClickListener {
            // The dialog is kept in addressDialog because the network callback in getLocationData
            // and completedAddressSelected both act on it after this listener has returned.
            addressDialog = BottomMoreSelectDialog(this@UpdateMpActivity).setTitle("请选择地址")
                    .setTitleData(arrayListOf(MoreSelectData("请选择国家", null), MoreSelectData("请选择省份", null), MoreSelectData("请选择城市", null), MoreSelectData("请选择地区", null)))
                    .setMoreSelectListener(object : MoreSelectListener {
                        // level is passed through unchanged so the fetched list is later placed
                        // into the same column by setChildData.
                        override fun getChildList(level: Int, parent: MoreSelectData?, selectedData: MoreSelectData?) {
                            // top level (nothing selected yet) loads with id 0
                            getLocationData(level, (selectedData?.currentSelect?.tag as? LocationData)?.id ?: 0)
                        }

                        override fun onChildClick(level: Int, selected: ChildData?, clickPosition: Int, parent: MoreSelectData?, completed: Boolean) {
                            // When the dialog reports completion on a click, the address is
                            // committed without another fetch. Otherwise the next level arrives
                            // through getChildList.
                            if (completed) completedAddressSelected()
                        }
                    })
            addressDialog?.showAllWith()
        }
        findViewById<MaterialButton>(R.id.mp_button).setOnClickListener { sendMpData() }
        // The upload starts right away on selection, separate from the Save button.
        findViewById<UpdateItemView>(R.id.update_icon).setOnImageSelectListener(object : UpdateItemView.OnImageSelectListener {
            override fun onImageSelect(imageFilePath: String) {
                loadHeaderImage(imageFilePath)
            }
        })
        findViewById<UpdateItemView>(R.id.company_position).setOnClickListener {
            MpSearchCategoryActivity.start(this@UpdateMpActivity, startActivity)
        }
    }

    /**
     * Declared as a property so registration happens while the activity is being constructed.
     * Registering after the activity has started is rejected by the Activity Result API.
     */
    private val startActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        when (it.resultCode) {
            Activity.RESULT_OK -> sendMpData()
            // Result code 3 carries a UserCategoryItem under the "result" extra. Only its name is
            // shown, and it is sent later as the position text.
            3 -> {
                val resultBean = it.data?.getSerializableExtra("result") as? UserCategoryItem
                findViewById<UpdateItemView>(R.id.company_position).setContent(resultBean?.name)
            }
        }
    }

    /**
     * Area id sent with the profile: first taken from user.area, then replaced by the id of the
     * last address level the user picks.
     */
    private var userArea: Int? = null
    private var userID: Int? = null
    private var experience: Int? = null
    /**
     * Set once an address is picked, so later userInfo emissions, such as the one loadHeaderImage
     * triggers, do not overwrite the picked address text or userArea.
     */
    private var addressPicked = false
    /**
     * The observer runs on every userInfo emission and rewrites the form each time. Privacy flags
     * equal to 1 become checked switches, and a sex value of 1 selects the radio.
     */
    private fun initData() {
        mpViewModel?.userInfo?.observe(this, {
            findViewById<UpdateItemView>(R.id.update_icon).setImage("${CLTBaseUrlConfig.getFileUrl(CLTBaseUrlConfig)}${it.user?.head_pic}")
            findViewById<UpdateItemView>(R.id.update_nkname).setContent(it.user?.nickname)
            // An identity status of 4 shows the verified name as a hint. Any other status, or no
            // ident, shows the fixed placeholder text.
            if (it.ident?.status == 4) findViewById<UpdateItemView>(R.id.update_name).setHint(it.ident?.name)
            else findViewById<UpdateItemView>(R.id.update_name).setHint("未实名")

            findViewById<UpdateItemView>(R.id.update_name).check(it.privacy?.name == 1)
            findViewById<UpdateItemView>(R.id.update_sex).check(it.privacy?.sex == 1)
            findViewById<UpdateItemView>(R.id.update_address).check(it.privacy?.place == 1)
            findViewById<UpdateItemView>(R.id.update_birthday).check(it.privacy?.birthday == 1)
            findViewById<UpdateItemView>(R.id.update_phone).check(it.privacy?.phone == 1)
            findViewById<UpdateItemView>(R.id.update_sex).check(it.privacy?.sex == 1)

            findViewById<UpdateItemView>(R.id.update_sex).radio(it.user?.sex == 1)
            if (!addressPicked) findViewById<UpdateItemView>(R.id.update_address).setContent(it.user?.address ?: "")
            findViewById<UpdateItemView>(R.id.update_birthday).setContent(it.user?.birthday ?: "")
            findViewById<UpdateItemView>(R.id.update_phone).setHint(it.user?.phone ?: "")
            if (!addressPicked) userArea = it.user?.area
            userID = it.privacy?.user_id

            findViewById<UpdateItemView>(R.id.company_position).setContent(it.company?.position ?: "")
            findViewById<UpdateItemView>(R.id.company_name).setContent(it.company?.name ?: "")
            findViewById<UpdateItemView>(R.id.company_address).setContent(it.company?.address ?: "")
            experience = it.privacy?.experience
        })
    }

    /**
     * All values are read from the views at send time, not from userInfo, so they include anything
     * the user typed or picked.
     */
    private fun sendMpData() {
        if (!checkMpData()) return
        val nickName = findViewById<UpdateItemView>(R.id.update_nkname).content
        val sex = findViewById<UpdateItemView>(R.id.update_sex).radio
        val birthday = findViewById<UpdateItemView>(R.id.update_birthday).content
        val address = findViewById<UpdateItemView>(R.id.update_address).content
        val companyName = findViewById<UpdateItemView>(R.id.company_name).content
        val position = findViewById<UpdateItemView>(R.id.company_position).content
        val content = findViewById<UpdateItemView>(R.id.company_address).content
        // Each privacy switch is sent as 1 when checked and 0 when not, the same encoding initData
        // reads back.
        val privacy_phone = if (findViewById<UpdateItemView>(R.id.update_phone).check) 1 else 0
        val privacy_name = if (findViewById<UpdateItemView>(R.id.update_name).check) 1 else 0
        val privacy_sex = if (findViewById<UpdateItemView>(R.id.update_sex).check) 1 else 0
        val privacy_birthday = if (findViewById<UpdateItemView>(R.id.update_birthday).check) 1 else 0
        val privacy_place = if (findViewById<UpdateItemView>(R.id.update_address).check) 1 else 0
        CLTRetrofitManager.sendMpData(this, nickName, sex, birthday, address, userArea, companyName, position, content, 1, privacy_phone, privacy_name, privacy_sex, privacy_birthday, privacy_place, userID, experience).subscribe(object : CLTHttpObserver<Any>(){
            override fun onSuccess(warning: String?, t: Any?) {
                // Setting updateUserInfo to true notifies MainActivity's observers before this
                // screen closes.
                mpViewModel?.updateUserInfo?.value = true
                finish()
            }

            override fun onError(errMessage: String?) { toast2(errMessage) }
        })
    }

    /**
     * Only the nickname is required. When it is empty, the result of assertNoToast2 with the
     * message is returned in place of true.
     */
    private fun checkMpData(): Boolean {
        if (TextUtils.isEmpty(findViewById<UpdateItemView>(R.id.update_nkname).content)) {
            return assertNoToast2("请填写昵称")
        }
        return true
    }

    private var addressDialog: BottomMoreSelectDialog? = null
    fun getLocationData(level: Int, id: Int?) {
        CLTRetrofitManager.getLocationData(this, id).subscribe(object : CLTHttpObserver<List<LocationData>?>() {
            override fun onSuccess(warning: String?, t: List<LocationData>?) {
                // An empty list means the parent has no deeper level, so the selection is finished
                // at the current depth. A null list does not match here and goes on to
                // setChildData as null.
                if (t?.isEmpty() == true) {
                    completedAddressSelected()
                    return
                }

                // Each LocationData is kept as the ChildData tag, which getChildList and
                // completedAddressSelected later cast back to read its id.
                addressDialog?.setChildData(level, t?.map { ChildData(it.name, it) })
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    fun completedAddressSelected() {
        val selectedList = addressDialog?.completed()
        var address = ""
        // Joins the data of each selected level with commas and trims the trailing one. For
        // example, picks "A", "B" and "C" give "A,B,C", and an empty or null selection gives "".
        selectedList?.forEach { address += "${it.data}," }
        if (address.endsWith(",")) address = address.substring(0, address.length - 1)
        findViewById<UpdateItemView>(R.id.update_address).setContent(address)
        // The deepest selected level supplies the area id. If nothing was selected, or its tag is
        // not a LocationData, userArea becomes null.
        userArea = (selectedList?.lastOrNull()?.tag as? LocationData)?.id
        addressPicked = true
    }

    private fun loadHeaderImage(imageFilePath: String) {
        val imageFile = File(imageFilePath)
        CLTRetrofitManager.loadHeaderImage(this, imageFile).subscribe(object : CLTHttpObserver<String>(){
            override fun onSuccess(warning: String?, t: String?) {
                toast2("头像更新成功!")
                val userInfo = mpViewModel?.userInfo?.value
                // The existing userInfo object is changed in place and then reassigned, which
                // still makes LiveData notify observers. The initData observer then redraws the
                // avatar from the new head_pic.
                userInfo?.user?.head_pic = t
                mpViewModel?.userInfo?.value = userInfo
            }

            override fun onError(errMessage: String?) { toast2(errMessage) }
        })
    }
}
