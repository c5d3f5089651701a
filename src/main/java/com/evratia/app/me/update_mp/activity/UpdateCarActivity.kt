/*
 * Lets the user add or edit one vehicle entry: plate, brand, colour, a public or private flag and
 * vehicle photos. onCreate reads the "type" and "data" intent extras, fills the text fields in
 * edit mode, attaches CarClickListener codes to the save and delete buttons and observes
 * UpdateMpModel.isPublic. submitForm validates the three text fields and the photo list, then
 * sends one save request. That request carries carId and the entry's status, both null when
 * adding. uploadImage sends one picked photo while a loading dialog is shown.
 */
package com.evratia.app.me.update_mp.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.evratia.R
import com.evratia.app.me.update_mp.activity.update_mp.UpdateItemView
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserCarproduction
import com.google.android.material.button.MaterialButton
import d.a.a.a.c.c.CarKeepSecretClickListener
import d.a.a.a.c.c.CarObserver
import d.a.a.a.c.c.CarPhotoPickListener
import d.a.a.a.c.c.CarSaveCallback
import d.a.a.a.c.c.CarUploadCallback
import d.a.a.a.c.c.UpdateMpModel
import d.a.a.a.c.c.a.CertificatePhotoAdapter
import d.a.b.h.UploadPathHelper
import d.a.b.j.LoadingDialog
import d.j.a.b.r.ProgressDialog
import d.t.a.t.ViewUtils
import me.calvitra.lib_image_select.ImageSelectView
import me.calvitra.lib_image_select.bean.ImageSelectBean
import s1.a.b.g.BaseActivity
import s1.a.d.h.b.FileConfig
import s1.a.e.ImageFileHelper
import s1.a.g.g.MediaType
import unnamed.CarClickListener
import java.io.File

class UpdateCarActivity : BaseActivity() {
    /**
     * Set only in edit mode from the vehicle's id; in add mode the null is passed straight to
     * saveCarData.
     */
    var carId: Int? = null

    val fileHelper = ImageFileHelper(FileConfig.instance)
    lateinit var adapter: CertificatePhotoAdapter
    lateinit var viewModel: UpdateMpModel
    var photoPicker: ProgressDialog? = null
    /**
     * Defaults to add (1) until onCreate reads the "type" extra.
     */
    var type: Int = getTypeAdd()
    var vehicle: UserCarproduction.Lists? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_car)
        //基本数据
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(UpdateMpModel::class.java)

        vehicle =
            intent.getSerializableExtra("data") as? UserCarproduction.Lists

        //接收从上个页面传来的数据
        type = intent.getIntExtra("type", getTypeAdd())

        //修改
        if (type == getTypeAdd()) {
            // Add mode shows the delete button and starts the entry as public (1).
            ViewUtils.show(
                findViewById(R.id.car_delete),
            )
            viewModel.isPublic.value = 1
        } else if (type == getTypeEdit()) {
            findViewById<UpdateItemView>(R.id.number_plate).content = vehicle?.plate
            // Edit mode copies is_public into the view model, and CarObserver receives it once the
            // activity is active.
            viewModel.isPublic.value = vehicle?.is_public
            findViewById<UpdateItemView>(R.id.brand).content = vehicle?.brand
            findViewById<UpdateItemView>(R.id.colour).content = vehicle?.colour
        }
        // A view keeps a single click listener, so this code 0 listener is replaced by the code 2
        // listener set further down.
        findViewById<MaterialButton>(R.id.car_save)
            .setOnClickListener(
                CarClickListener(
                    0,
                    this
                )
            )

        // The delete button keeps code 1 for the life of the screen.
        findViewById<MaterialButton>(R.id.car_delete)
            .setOnClickListener(CarClickListener(1, this))

        //保密选择
        findViewById<TextView>(R.id.car_keep_secret).setOnClickListener(
            CarKeepSecretClickListener(this)
        )
        viewModel.isPublic.observe(this,
            CarObserver(this))
        //车图片
        findViewById<ImageSelectView>(R.id.car_photo).also { photoView ->
            photoView.layoutManager = GridLayoutManager(this, 4)
        }.adapter = CertificatePhotoAdapter(
            this,
            MediaType.Images,
            2,
            CarPhotoPickListener(
                this
            )
        ).also { it0 ->
            adapter = it0
        }
        // There is no ArrayList check here: a non-null vehicle_pic is mapped in full, each entry
        // shown with the upload path prefix and paired with its raw value. A null list leaves the
        // adapter's images as they were.
        vehicle?.vehicle_pic?.map {
            ImageSelectBean(
                StringBuilder().append(UploadPathHelper.instance.pathPrefix(UploadPathHelper.instance)).append(it).toString(), it
            )
        }?.let {
            adapter.images = it.toMutableList()
        }
        //保存按钮
        findViewById<MaterialButton>(R.id.car_save)
            .setOnClickListener(CarClickListener(2, this))
        if (type == getTypeEdit()) {
            carId = vehicle?.id
        }
    }

    companion object {
        /**基本信息填写完成提交表单**/
        @JvmStatic
        fun submitForm(activity: UpdateCarActivity) {
            //车牌号
            val plateStr = activity.findViewById<UpdateItemView>(R.id.number_plate).content
            // Plate, brand and colour are checked in that order; the first empty one shows a toast
            // and stops submission.
            if (TextUtils.isEmpty(plateStr)) {
                ViewUtils.showToast(activity, "请填写车牌号")
                return
            }

            //品牌
            val brandStr = activity.findViewById<UpdateItemView>(R.id.brand).content
            if (TextUtils.isEmpty(brandStr)) {
                ViewUtils.showToast(activity, "请填写品牌")
                return
            }
            //颜色
            val colourStr = activity.findViewById<UpdateItemView>(R.id.colour).content
            if (TextUtils.isEmpty(colourStr)) {
                ViewUtils.showToast(activity, "请填写颜色")
                return
            }


            //获取车辆照片路径信息
            val images =
                activity.adapter.images.withIndex().associateByTo(LinkedHashMap<String, String>(), {
                    "data[vehicle_pic][${it.index}]"
                }, { it.value.tag as String })

            // The images map is built before this check, so with no photos it is empty and then
            // dropped. Otherwise its keys run data[vehicle_pic][0], data[vehicle_pic][1] and so on
            // in adapter order, and a non-String tag throws ClassCastException.
            if (activity.adapter.images.size <= 0) {
                ViewUtils.showToast(activity, "请上传相关照片!")
                return
            } else {
                //提交表单
                //是否公开
                val isPublic: Int? = activity.viewModel.isPublic.value
                // status comes from the entry being edited and is null in add mode.
                val status = activity.vehicle?.status
                //品牌
                val brandStr = activity.findViewById<UpdateItemView>(R.id.brand).content;
                //颜色
                val colourStr = activity.findViewById<UpdateItemView>(R.id.colour).content;
                // brandStr and colourStr are re-read here from the same views, so they hold the
                // values just validated.
                CLTRetrofitManager.saveCarData(
                    activity,
                    activity.carId,
                    plateStr,
                    brandStr,
                    colourStr,
                    status,
                    images,
                    isPublic
                )
                    .enqueue(CarSaveCallback(activity))
            }
        }

        /** 图片上传 */
        @JvmStatic
        fun uploadImage(
            activity: UpdateCarActivity,
            bean: ImageSelectBean
        ) {
            // The loading dialog is shown before the request starts and given to CarUploadCallback
            // together with the bean.
            val h1 = LoadingDialog(activity)
            h1.show()
            CLTRetrofitManager.uploadEducationalBImage(activity, File(activity.fileHelper.resolvePath(bean.path)))
                .enqueue(
                CarUploadCallback(
                    h1,
                    bean
                )
            )
        }

        /**
         * Codes for the "type" intent extra: 2 means edit, 1 means add.
         */
        @JvmStatic
        fun getTypeEdit(): Int = 2

        @JvmStatic
        fun getTypeAdd(): Int = 1
    }
}
