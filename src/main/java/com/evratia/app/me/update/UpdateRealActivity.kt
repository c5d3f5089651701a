/*
 * Adds or edits one real-estate record: a complex name, building number, area, house type,
 * address, a public or secret flag, and photos, then saves or deletes it through
 * CLTRetrofitManager. Callers launch it through one of the two start functions, which set a "type"
 * extra and, for editing, a "data" extra; onCreate reads both before initView fills the fields and
 * wires the listeners. The address dialog loads each level's children through getLocationData, and
 * completedAddressSelected writes the joined names and keeps the last level's id. Each photo is
 * uploaded as soon as the adapter hands it over, and the returned value goes into the bean's tag,
 * which checkData requires before saveRealstateData builds its request. A successful save or
 * delete sets result code 14 and finishes.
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
import com.evratia.main.net.bean.userinfo.LocationData
import com.evratia.main.net.bean.userinfo.UserRealestate
import com.evratia.main.widget.WaitDialogUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import java.io.File
import me.calvitra.app.R
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_common_ui.more_select.BottomMoreSelectDialog
import me.calvitra.lib_common_ui.more_select.bean.MoreSelectData
import me.calvitra.lib_common_ui.more_select.callback.MoreSelectListener
import me.calvitra.lib_core.data.file.FileManager
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_image_select.ImageSelectView
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.enums.Type

class UpdateRealActivity : BaseActivity() {

    companion object {
        /**
         * Exposes the add value (1) to callers, while the edit value stays private and is used
         * only by the edit start function below.
         */
        val typeAdd: Int
            get() = TypeAdd

        private var TypeAdd = 1
        private var TypeEdit = 2

        /**
         * Add mode sends only the type, so data and educationId stay null and the save call goes
         * out without an id.
         */
        fun start(context: Context, startActivity: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, UpdateRealActivity::class.java)
            intent.putExtra("type", typeAdd)
            startActivity.launch(intent)
        }

        /**
         * The record is read back in onCreate with getSerializableExtra, so it travels in the
         * intent as a Serializable extra.
         */
        fun start(context: Context, startActivity: ActivityResultLauncher<Intent>, data: UserRealestate.Lists) {
            val intent = Intent(context, UpdateRealActivity::class.java)
            intent.putExtra("data", data)
            intent.putExtra("type", TypeEdit)
            startActivity.launch(intent)
        }
    }

    private lateinit var viewModel: UpdateMpModel

    /**
     * The default is add mode; onCreate overwrites it from the intent, and it falls back to add
     * when the extra is absent.
     */
    private var type = TypeAdd

    private val fileManager = FileManager()

    /** 数据id  (添加操作为空)*/
    private var educationId: Int? = null
    /** 区域id */
    private var userArea: Int? = null
    /** 数据   (添加操作不需要传)*/
    private var data: UserRealestate.Lists? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.evratia.R.layout.activity_update_real)

        // The isOpen LiveData comes from this ViewModel, which is built with the application
        // factory.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(this.application)).get(UpdateMpModel::class.java)

        // The safe cast leaves data null when the extra is missing or has another type.
        data = intent.getSerializableExtra("data") as? UserRealestate.Lists
        type = intent.getIntExtra("type", TypeAdd)

        initView()
    }

    private lateinit var adapter: PersonalInfoPicSelectAdapter

    var dialog: BottomSheetDialog? = null
    var addressDialog: BottomMoreSelectDialog? = null
    private fun initView() {
        // New records start as public (1); the observer registered further down turns that into
        // the label.
        if (type == TypeAdd) {
            findViewById<MaterialButton>(R.id.real_save).setOnClickListener {
                saveRealstateData()
            }

            viewModel.isOpen().value = 1
        } else if (type == TypeEdit) {
            // Edit mode pre-fills each field from the record, and is_public drives the public or
            // secret label through the same LiveData.
            findViewById<UpdateItemView>(R.id.real_estate_name).content = data?.residential
            viewModel.isOpen().value = data?.is_public
            findViewById<UpdateItemView>(R.id.real_estate_num).content = data?.floor
            findViewById<UpdateItemView>(R.id.real_estate_acreage).content = data?.measure.toString()
            findViewById<TextView>(R.id.real_unit_type).text = data?.house_type
            findViewById<TextView>(R.id.real_estate_address).text = data?.address?.name


        }
//        地址类型
        findViewById<TextView>(R.id.real_estate_address).setOnClickListener {
            // A new four-level dialog (country, province, city, district) is built on every tap,
            // so earlier picks are not kept between openings.
            addressDialog = BottomMoreSelectDialog(this@UpdateRealActivity)
                    .setTitle("请选择地址")
                    .setTitleData(arrayListOf(
                            MoreSelectData("请选择国家", null),
                            MoreSelectData("请选择省份", null),
                            MoreSelectData("请选择城市", null),
                            MoreSelectData("请选择地区", null)
                    ))
                    .setMoreSelectListener(object : MoreSelectListener {
                        // 获取其他级的数据
                        override fun getChildList(pos: Int, parentData: MoreSelectData?, currentData: MoreSelectData?) {
                            // The id of the current selection is passed as the parent; it falls
                            // back to 0 when nothing is selected or the tag is not a LocationData.
                            getLocationData(pos, (currentData?.currentSelect?.tag as? LocationData)?.id ?: 0)
                        }

                        // 完成选择
                        override fun onChildClick(pos: Int, child: MoreSelectData.ChildData?, chilePos: Int, parent: MoreSelectData?, isComplete: Boolean) {
                            // Only a finished selection updates the address text and the area id.
                            if (!isComplete) return
                            completedAddressSelected()
                        }
                    })

            addressDialog?.showAllWith()

        }

//        户型
        findViewById<TextView>(R.id.real_unit_type).setOnClickListener {
            // The chosen string becomes the label text, and saveRealstateData later sends that
            // text trimmed as houseType.
            dialog = BottomDialog.instance().showMenu(this@UpdateRealActivity, arrayListOf("一室一厅", "二室一厅", "二室二厅", "三室一厅", "三室二厅", "四室一厅"
                    , "四室二厅", "四室三厅", "五室一厅", "五室二厅", "五室三厅"), object : BottomDialog.OnMenuItemClick {
                override fun onItemClick(list: MutableList<String>?, position: Int, item: String?) {
                    findViewById<TextView>(R.id.real_unit_type).text = item
                    dialog?.dismiss()
                }
            })
        }

//        保密与公开
        findViewById<TextView>(R.id.real_keep_secret).setOnClickListener {
            dialog = BottomDialog.instance().showMenu(this@UpdateRealActivity, arrayListOf("保密", "公开"), object : BottomDialog.OnMenuItemClick {
                override fun onItemClick(list: MutableList<String>?, position: Int, item: String?) {
                    // Any item other than "公开" maps to 0, the secret state.
                    viewModel.isOpen().value = if (item == "公开") 1 else 0
                    dialog?.dismiss()
                }
            })
        }
        // The label tracks the LiveData: 1 shows "公开", and any other value, null included, shows
        // "保密".
        viewModel.isOpen().observe(this@UpdateRealActivity, Observer {
            findViewById<TextView>(R.id.real_keep_secret).text = if (it == 1) "公开" else "保密"
        })


        //        上传房产照片
        findViewById<ImageSelectView>(R.id.real_estate_photo).run {
            // Four thumbnails per row.
            layoutManager = GridLayoutManager(this@UpdateRealActivity, 4)   // 一行显示多少个点
            // The adapter is assigned through the activity label because inside run the bare name
            // adapter resolves to the view's own property; each bean the callback gets is
            // uploaded, and a null bean is ignored.
            this@UpdateRealActivity.adapter = PersonalInfoPicSelectAdapter(this@UpdateRealActivity, Type.Images, 2) {
                it?.let { uploadEducationalBImage(it) }
            }
            // This bare adapter is the ImageSelectView's property, set to the activity's adapter.
            adapter = this@UpdateRealActivity.adapter
        }

        // Existing photos are shown from the file base URL plus the stored path, and the stored
        // path is also passed in, so such beans already count as uploaded.
        this.data?.property_pic?.map { ImageSelectBean(CLTBaseUrlConfig.getFileUrl() + it, it) }?.let { this@UpdateRealActivity.adapter.setData(it) }

//        保存
        findViewById<MaterialButton>(R.id.real_save).setOnClickListener {
            saveRealstateData()
        }


//        删除
        findViewById<MaterialButton>(R.id.realstate_delete).setOnClickListener {
            getRealstateDeleteData()
        }

        // Both save and delete send this id; it stays null in add mode.
        educationId = if (type == TypeEdit) data?.id else null
    }


    /**
     * 上传房产照片
     */
    private fun uploadEducationalBImage(data: ImageSelectBean) {
        // Each upload gets its own wait dialog, which is dismissed on success and on error.
        val waitDialogUtils = WaitDialogUtils(this@UpdateRealActivity)
        waitDialogUtils.show()
        CLTRetrofitManager.uploadEducationalBImage(this@UpdateRealActivity, File(fileManager.checkFilePath(this@UpdateRealActivity, data.path)))
                .subscribe(object : CLTHttpObserver<String>() {
                    override fun onSuccess(warning: String?, t: String?) {
                        waitDialogUtils.dismiss()
                        // Storing the server's String in the tag is what lets checkData accept
                        // this image; after an error the tag is not set here, so saving stays
                        // blocked while the image lacks a String tag.
                        data.tag = t
                    }

                    override fun onError(errMessage: String?) {
                        waitDialogUtils.dismiss()
                        toast2(this, errMessage)
                    }
                })
    }

    /**
     * 获取对应地区数据
     */
    fun getLocationData(position: Int, id: Int?) {
        // For the first level the id is usually 0, from the fallback in getChildList.
        CLTRetrofitManager.getLocationData(this@UpdateRealActivity, id)
                .subscribe(object : CLTHttpObserver<List<LocationData>>() {
                    override fun onSuccess(warning: String?, t: List<LocationData>?) {
                        // An empty list means the chosen place has no lower level, so the
                        // selection ends early; for example, a city with no districts finishes
                        // after three levels.
                        if (t?.isEmpty() == true) {
                            completedAddressSelected()
                            return
                        }
                        addressDialog?.setChildData(position, t?.map { MoreSelectData.ChildData(it.name, it) })
                    }

                    override fun onError(errMessage: String?) {
                        toast2(this, errMessage)
                    }
                })
    }


    /**
     * 地址选择完成后
     */
    fun completedAddressSelected() {
        // The selected children come back in level order and are used both for the text and for
        // the area id.
        val selectAddress = addressDialog?.completed()
        // For picks "A", "B" and "C" the fold gives "A,B,C," and removeSuffix leaves "A,B,C"; with
        // no dialog or no result the text becomes empty.
        findViewById<TextView>(R.id.real_estate_address).text = (selectAddress?.fold("") { result, child -> result + child.data + "," } ?: "").removeSuffix(",")
        // The deepest level's id becomes the area; it is null if that tag is not a LocationData.
        userArea = (selectAddress?.lastOrNull()?.tag as? LocationData)?.id
    }


    private fun saveRealstateData() {
        // checkData has already shown the reason when it rejects the form.
        if (checkData().not()) return

        val residential = findViewById<UpdateItemView>(R.id.real_estate_name).content
        val floor = findViewById<UpdateItemView>(R.id.real_estate_num).content
        val measure = findViewById<UpdateItemView>(R.id.real_estate_acreage).content
        val houseType = findViewById<TextView>(R.id.real_unit_type).text.trim().toString()
        // Keys run "data[property_pic][0]", "data[property_pic][1]" and so on, in adapter order.
        // Every image's tag must already hold a String: the server value from upload, or the
        // stored path for pre-existing photos. checkData stops the save while any image's upload
        // has not succeeded.
        val propertyPic =  adapter.data.withIndex().associate { (index, bean) -> "data[property_pic][" + index + "]" to bean.tag as String }
        // This can be null when an edited record had no is_public value.
        val isOpen = viewModel.isOpen().value
        val idMp = educationId
        // The status is sent back unchanged in edit mode and as null in add mode.
        val status = data?.status // 当前数据状态
        // A newly picked area wins; otherwise the record's stored area is kept, so editing without
        // touching the address keeps the old area.
        val areaId = userArea ?: data?.area // 区域
        CLTRetrofitManager.saveRealstateData(this, idMp, areaId, residential, floor, measure, houseType, status, propertyPic, isOpen)
                .subscribe(object : CLTHttpObserver<Any>() {
                    override fun onSuccess(warning: String?, t: Any?) {
                        // Save and delete both report code 14, so the caller cannot tell them
                        // apart by the result code.
                        setResult(14)
                        finish()
                    }

                    override fun onError(errMessage: String?) {
                        toast2(this, errMessage)
                    }
                })
    }

    private fun checkData(): Boolean {
        // The checks run in a fixed order and the first failure returns through assertNoToast2, so
        // only one message is shown per attempt.
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.real_estate_address).text.trim().toString())) return assertNoToast2(this, "请填写地区")
        if (TextUtils.isEmpty(findViewById<UpdateItemView>(R.id.real_estate_name).content)) return assertNoToast2(this, "请填写小区名称")
        if (TextUtils.isEmpty(findViewById<UpdateItemView>(R.id.real_estate_num).content)) return assertNoToast2(this, "请填写楼/栋/号")
        if (TextUtils.isEmpty(findViewById<UpdateItemView>(R.id.real_estate_acreage).content)) return assertNoToast2(this, "请填写面积")
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.real_unit_type).text.trim().toString())) return assertNoToast2(this, "请填写户型")
        // At least one photo is required.
        if (adapter.data.size <= 0) return assertNoToast2(this, "请上传房产照片!")
        // A tag that is not a String marks a photo whose upload has not succeeded yet.
        if (adapter.data.any { it.tag !is String }) return assertNoToast2(this, "房产照片尚未上传完成")
        return true
    }

    private fun getRealstateDeleteData() {
        // In add mode this id is null, and it is passed on to the delete call unchanged.
        val idrealestate = educationId
        CLTRetrofitManager.getRealstateDeleteData(this@UpdateRealActivity, idrealestate)
                .subscribe(object : CLTHttpObserver<Any>() {
                    override fun onSuccess(warning: String?, t: Any?) {
                        setResult(14)
                        finish()
                    }

                    override fun onError(errMessage: String?) {
                        toast2(this, errMessage)
                    }
                })
    }
}
