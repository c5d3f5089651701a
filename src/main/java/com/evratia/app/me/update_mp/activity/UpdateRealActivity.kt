/*
 * Screen for creating or editing one property record; the mode and the existing record come from
 * the launching intent. In edit mode onCreate fills the form fields and the photo grid from that
 * record. Listener, observer and callback helpers each receive this activity, and submitForm,
 * uploadPhoto, refreshAddress and loadLocationData take the activity as a parameter. State shared
 * across these steps is areaId, realEstate, realEstateId and the viewModel's isPublic value, which
 * submitForm reads together to build the save request.
 */
package com.evratia.app.me.update_mp.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.feature.common.dialog.LoadingDialog
import app.feature.common.upload.UploadPathHelper
import app.feature.main.ui.me.update.AddressClickListener
import app.feature.main.ui.me.update.IsPublicObserver
import app.feature.main.ui.me.update.LocationCallback
import app.feature.main.ui.me.update.PhotoSelectCallback
import app.feature.main.ui.me.update.SaveCallback
import app.feature.main.ui.me.update.SecretClickListener
import app.feature.main.ui.me.update.UnitTypeClickListener
import app.feature.main.ui.me.update.UpdateMpModel
import app.feature.main.ui.me.update.UploadCallback
import app.feature.main.ui.me.update.adapter.CertificatePhotoAdapter
import app.util.ext.ui.hide
import app.util.ext.ui.showToast
import app.view.widget.dialog.progress.ProgressDialog
import com.evratia.R
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.LocationData
import com.evratia.main.net.bean.userinfo.UserRealestate
import kotlinx.android.synthetic.main.activity_update_real.*
import lib.core.base.ui.BaseActivity
import lib.core.data.file.config.FileConfig
import lib.core.image.ImageFileHelper
import lib.core.media.type.MediaType
import lib.core.widget.area.AreaSelector
import me.calvitra.lib_image_select.bean.ImageSelectBean
import unnamed.ButtonClickListener
import java.io.File

/**
 * 房产
 */
class UpdateRealActivity : BaseActivity() {
    /**
     * Set only by refreshAddress, from the last selected area's LocationData. While it is null,
     * submitForm falls back to the original record's area.
     */
    private var areaId: Int? = null
    /**
     * Read from the "data" extra with a safe cast, so it is null in create mode or when the extra
     * has another type.
     */
    private var realEstate: UserRealestate.Lists? = null
    private lateinit var photoAdapter: CertificatePhotoAdapter

    private lateinit var viewModel: UpdateMpModel
    var areaSelector: AreaSelector? = null
    private var dialogHelper: ProgressDialog? = null
    private val pathResolver = ImageFileHelper(FileConfig.DEFAULT)
    /**
     * Assigned only in edit mode, so a created record is submitted with a null id.
     */
    private var realEstateId : Int? = null

    /**
     * Mode taken from the "type" extra, defaulting to TYPE_CREATE. Any value other than 1 or 2
     * skips both branches in onCreate and leaves the form unfilled.
     */
    private var type = 1

    companion object {
        private val TYPE_CREATE = 1
        private val TYPE_EDIT = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_real)

        // The AndroidViewModelFactory builds UpdateMpModel from the application. Its isPublic
        // LiveData is written here, observed below and read again in submitForm.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[UpdateMpModel::class.java]

        // 数据
        realEstate = intent.getSerializableExtra("data") as? UserRealestate.Lists
        type = intent.getIntExtra("type", 1)

        if (type == TYPE_CREATE) {  // 新增模式 => 隐藏删除按钮
            hide(realstate_delete)
            // New records start with isPublic set to 1.
            viewModel.isPublic.value = 1
        } else if (type == TYPE_EDIT) { // 编辑模式 => 设置初始值
            real_estate_name.setContent(realEstate?.residential)            // 小区
            // This is null when no record was passed, and that null reaches the observer.
            viewModel.isPublic.value = realEstate?.is_public        // 保密
            real_estate_num.setContent(realEstate?.floor)             // 栋
            real_estate_acreage.setContent(realEstate?.measure.toString())             // 面积
            real_unit_type.text = realEstate?.house_type                   // 户型
            real_estate_address.text = realEstate?.address?.name  // 地址
        }

        // 保存/删除
        real_save.setOnClickListener(ButtonClickListener(0, this))
        realstate_delete.setOnClickListener(ButtonClickListener(1, this))
        real_estate_address.setOnClickListener(AddressClickListener(this))
        real_unit_type.setOnClickListener(UnitTypeClickListener(this))
        real_keep_secret.setOnClickListener(SecretClickListener(this))
        // The observer runs on every isPublic change, including the initial values set above.
        viewModel.isPublic.observe(this, IsPublicObserver(this))

        // 初始化房产图片
        real_estate_photo.layoutManager = GridLayoutManager(this, 4)
        photoAdapter = CertificatePhotoAdapter(
            this, MediaType.Images, 2,
            PhotoSelectCallback(this)
        )
        real_estate_photo.setAdapter(photoAdapter)
        // 回显房产图片
        realEstate?.property_pic?.let { urls ->
            val beans = urls.map { url ->
                ImageSelectBean(
                    UploadPathHelper.baseUrl + url, url
                )
            }
            photoAdapter.items = beans
        }
        real_save.setOnClickListener(ButtonClickListener(2, this))

        // 更新数据时，填充数据id
        if (type == 2){
            // Only edit mode carries the record id into saveRealstateData.
            realEstateId = realEstate?.id
        }
    }


    /**
     * 加载区域数据
     */
    fun loadLocationData(activity: UpdateRealActivity, page: Int, areaId: Int?) {
        // The page value is passed unchanged to LocationCallback, and a null areaId is sent as-is.
        CLTRetrofitManager.getLocationData(activity, areaId)
            .subscribe(LocationCallback(activity, page))
    }

    // 保存/编辑房产
    fun submitForm(activity: UpdateRealActivity) {
        val address = activity.real_estate_address
        val realestateAddress = address.text.toString().trim();        //地址
        // 只提示第一个未填写的项
        val isValid = if (TextUtils.isEmpty(realestateAddress)) {
            showToast(activity, "请填写地区")
            false
        } else if (TextUtils.isEmpty(activity.real_estate_name.getContent())) {
            showToast(activity, "请填写小区名称")
            false
        } else if (TextUtils.isEmpty(activity.real_estate_num.getContent())) {
            showToast(activity, "请填写楼/栋/号")
            false
        } else if (TextUtils.isEmpty(activity.real_estate_acreage.getContent())) {
            showToast(activity, "请填写面积")
            false
        } else if (TextUtils.isEmpty(activity.real_unit_type.text.toString().trim())) {        //户型
            showToast(activity, "请填写户型")
            false
        } else if (activity.photoAdapter.items.size > 0) {
            true
        } else {
            showToast(activity, "请上传房产照片!")
            false
        }

        if (isValid) {
            val residential = activity.real_estate_name.getContent()
            val floor = activity.real_estate_num.getContent()
            val measure = activity.real_estate_acreage.getContent()
            val house_type = activity.real_unit_type.text.toString().trim()
            val property_pic = mutableMapOf<String, String>()
            // Each photo's tag becomes one form entry keyed by its index. Two photos give
            // data[property_pic][0] and data[property_pic][1]. A tag that is not a String makes
            // the cast throw.
            activity.photoAdapter.items.forEachIndexed { index, imageSelectBean ->
                property_pic["data[property_pic][$index]"] = imageSelectBean.tag as String
            }
            // The current value is taken as-is and may be null.
            val is_public = activity.viewModel.isPublic.value
            val id = realEstateId
            // Copied from the original record, so it is null when creating.
            val status = realEstate?.status
            // An area picked in this session wins over the record's stored area.
            val area = activity.areaId ?: realEstate?.area
            CLTRetrofitManager.saveRealstateData(
                activity,
                id,
                area,
                residential,
                floor,
                measure,
                house_type,
                status,
                property_pic,
                is_public)
                .subscribe(SaveCallback(activity))
        }
    }

    /**
     * 上传图片
     * @param bean ImageSelectBean
     */
    fun uploadPhoto(activity: UpdateRealActivity, bean: ImageSelectBean) {

        // The dialog is shown before the request starts and is handed to UploadCallback together
        // with the bean.
        val helper = LoadingDialog(activity)
        helper.show()
        activity.apply {
            // The bean's path goes through the ImageFileHelper built with FileConfig.DEFAULT
            // before it becomes a File.
            val resolvedPath: String = pathResolver.resolve(bean.path)
            val file = File(resolvedPath)
            CLTRetrofitManager.uploadEducationalBImage(activity, file)
                .subscribe(UploadCallback(helper, bean))
        }

    }

    /**
     * 刷新地址
     */
    fun refreshAddress(activity: UpdateRealActivity) {
        // A null selector or null result leaves the address text empty.
        var position = activity.areaSelector?.get()
        var result = ""
        // Names A, B, C build "A,B,C,", and the trailing comma is then cut to give "A,B,C".
        position?.forEachIndexed { _, area_item ->
            result += area_item.name + ","
        }
        if (result.endsWith(",")) {
            result = result.substring(0, result.length - 1)
        }
        activity.real_estate_address.text = result
        // The area id comes from the last item. With no items, or with data that is not
        // LocationData, areaId becomes null and replaces any earlier pick.
        val areaItem = position?.lastOrNull()
        val ld = areaItem?.data as? LocationData
        activity.areaId = ld?.id
    }

}
