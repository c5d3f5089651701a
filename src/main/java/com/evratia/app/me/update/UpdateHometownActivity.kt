/*
 * Lets the user edit a hometown: an area picked level by level in a bottom sheet, a detailed
 * address and a public-or-secret flag, all then posted to the server. Current values come from the
 * MainViewModel held by MainActivity's instance: its userInfo fills the fields, and its
 * updateUserInfo is set after a successful save. The picker asks getLocationData for each level's
 * children. An empty reply or a completed click ends in completedAddressSelected, which writes the
 * joined names to the area label and the deepest id into userArea. sendHometownData reads the
 * fields back and sends them with userArea.
 */
package com.evratia.app.me.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import me.calvitra.app.R
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.LocationData
import com.evratia.main.net.bean.userinfo.UserInfo
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_common_ui.more_select.BottomMoreSelectDialog
import me.calvitra.lib_common_ui.more_select.bean.MoreSelectData
import me.calvitra.lib_common_ui.more_select.bean.MoreSelectData.ChildData
import me.calvitra.lib_common_ui.more_select.callback.MoreSelectListener
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.toast2

class UpdateHometownActivity : BaseActivity() {

    companion object {
        /**
         * Opens the screen with no extras; everything shown is read from the shared view model.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, UpdateHometownActivity::class.java))
        }
    }

    var addressDialog: BottomMoreSelectDialog? = null
    var dialog: BottomSheetDialog? = null
    /**
     * Stays null when MainActivity has no instance; then the fields are not prefilled and a save
     * does not flag the user info for reload.
     */
    private var mpViewModel: MainViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.evratia.R.layout.activity_update_hometown)

        if (MainActivity.instance != null) {
            // Scoping the provider to MainActivity's instance, not to this activity, gives the
            // same MainViewModel that screen uses, so the update flag set here reaches it.
            mpViewModel = ViewModelProvider(MainActivity.instance!!,
                ViewModelProvider.AndroidViewModelFactory(application))[MainViewModel::class.java]
        }

        initView()
        initData()
    }

    private fun initView() {
        findViewById<TextView>(R.id.hometown_area).setOnClickListener {
            // A fresh dialog is built on every tap and kept in addressDialog, which
            // getLocationData and completedAddressSelected read later; the four title entries set
            // the picker's levels.
            addressDialog = BottomMoreSelectDialog(this).setTitle("请选择地址").setTitleData(arrayListOf(
                MoreSelectData("请选择国家", null),
                MoreSelectData("请选择省份", null),
                MoreSelectData("请选择城市", null),
                MoreSelectData("请选择地区", null),
            )).setMoreSelectListener(object : MoreSelectListener {
                // Loads the children of the currently selected level (id 0 for the top level)
                override fun getChildList(position: Int, previous: MoreSelectData?, current: MoreSelectData?) {
                    val currentSelect = current?.currentSelect
                    val locationData = currentSelect?.tag as? LocationData
                    val id = locationData?.id ?: 0
                    getLocationData(position, id)
                }

                override fun onChildClick(position: Int, childData: ChildData, childIndex: Int, parent: MoreSelectData, isCompleted: Boolean) {
                    if (isCompleted) completedAddressSelected()
                }
            })
            addressDialog?.showAllWith()
        }

        findViewById<TextView>(R.id.keep_secret_hometown).setOnClickListener {
            // The tapped item's text becomes the label, and sendHometownData later compares that
            // text with the public entry to pick the flag.
            dialog = BottomDialog.instance().showMenu(this, arrayListOf("保密", "公开"), object : BottomDialog.OnMenuItemClick {
                override fun onItemClick(list: MutableList<String>?, i: Int, s: String?) {
                    findViewById<TextView>(R.id.keep_secret_hometown).text = s
                    dialog?.dismiss()
                }
            })
        }

        findViewById<MaterialButton>(R.id.hometown_save).setOnClickListener {
            sendHometownData()
        }
    }

    private fun initData() {
        mpViewModel?.userInfo?.observe(this, object : Observer<UserInfo> {
            override fun onChanged(info: UserInfo) {
                // Prefills from the user info; userArea takes the stored area, so saving without
                // reopening the picker keeps it.
                findViewById<TextView>(R.id.hometown_area).text = info.hometown?.addre?.name
                userArea = info.hometown?.area
                findViewById<EditText>(R.id.address).setText(info.hometown?.address)
                findViewById<TextView>(R.id.keep_secret_hometown).text = if (info.hometown?.is_public == 1) "公开" else "保密"
            }
        })
    }

    fun getLocationData(position: Int, id: Int?) {
        // position says which picker level the reply fills; id is the parent's id passed from
        // getChildList.
        CLTRetrofitManager.getLocationData(this, id).subscribe(object : CLTHttpObserver<List<LocationData>?>() {
            override fun onSuccess(warning: String?, t: List<LocationData>?) {
                // No further level: the selection is complete
                if (t?.isEmpty() == true) {
                    completedAddressSelected()
                    return
                }

                addressDialog?.apply {
                    // Each child keeps its LocationData as its tag, so the next getChildList and
                    // completedAddressSelected can read its id. A null reply is passed on as null
                    // here, since only an empty list counts as completion.
                    setChildData(position, t?.map { ChildData(it.name, it) })
                }
            }
            override fun onError(errMessage: String?) = toast2(errMessage)
        })
    }

    private var userArea: Int? = null
    fun completedAddressSelected() {
        val completed = addressDialog?.completed()
        var text = ""
        // Joins each selected level's data with commas, then drops the trailing one, so "A,B,C,"
        // becomes "A,B,C".
        completed?.forEach {
            text += ("${it.data},")
        }
        if (text.endsWith(",")) text = text.substring(0, text.length -1)
        findViewById<TextView>(R.id.hometown_area).text = text
        // The saved area is the id of the deepest selected level, e.g. country, province, city
        // gives the city's id; until then it holds the saved area.
        val areaId = (completed?.lastOrNull()?.tag as? LocationData)?.id
        userArea = areaId
    }


    private fun sendHometownData() {
        if (!checkhometownData()) return
        val address = findViewById<EditText>(R.id.address).text.toString().trim()
        // Any label other than the public entry, including the initial one, sends 0.
        val isPublic = findViewById<TextView>(R.id.keep_secret_hometown).text == "公开"
        CLTRetrofitManager.sendhometownData(this, userArea, address, if (isPublic)1 else 0).subscribe(object : CLTHttpObserver<Any>() {
            override fun onSuccess(warning: String?, t: Any?) {
                // Setting the shared flag lets observers of updateUserInfo refetch, and then the
                // screen closes. On error the screen stays open and shows the message.
                mpViewModel?.updateUserInfo?.value = true
                finish()
            }
            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    private fun checkhometownData(): Boolean {
        // Only the detailed address is required; a null userArea passes this check and is sent as
        // it is.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.address).text)) return assertNoToast2("请填写详细地址")
        return true
    }
}
