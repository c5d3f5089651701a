/*
 * Lets the user add or edit one training experience entry: an institution name, start and stop
 * dates, a content description, a public or private flag and certificate photos. onCreate reads
 * the "type" and "data" intent extras and fills the form in edit mode. It also wires click
 * listeners and an observer on the shared UpdateMpModel.isPublic value. The companion functions
 * take the activity as a parameter and read its views and fields directly. submitForm validates
 * the form, then sends one save request built from the views, the date tags and the adapter's
 * images, with experienceId left null when adding.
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
import com.evratia.main.net.bean.userinfo.UserTrainingExperience
import com.google.android.material.button.MaterialButton
import d.a.a.a.c.c.ExperienceObserver
import d.a.a.a.c.c.ImageUploadCallback
import d.a.a.a.c.c.KeepSecretClickListener2
import d.a.a.a.c.c.PhotoPickListener
import d.a.a.a.c.c.SaveCallback
import d.a.a.a.c.c.StartTimeClickListener
import d.a.a.a.c.c.StopTimeClickListener
import d.a.a.a.c.c.UpdateMpModel
import d.a.a.a.c.c.a.CertificatePhotoAdapter
import d.a.b.h.UploadPathHelper
import d.a.b.j.LoadingDialog
import d.j.a.b.r.ProgressDialog
import d.t.a.t.ViewUtils
import me.calvitra.lib_base.widget.picture_image.PictureSelectView
import me.calvitra.lib_image_select.bean.ImageSelectBean
import s1.a.b.g.BaseActivity
import s1.a.d.h.b.FileConfig
import s1.a.d.j.c.DateFormatHelper
import s1.a.d.j.g.DateFormat
import s1.a.e.ImageFileHelper
import s1.a.g.g.MediaType
import unnamed.InstitutionClickListener
import java.io.File

class TrainingExperienceActivity : BaseActivity() {
    val fileHelper = ImageFileHelper(FileConfig.instance)
    lateinit var adapter: CertificatePhotoAdapter
    lateinit var viewModel: UpdateMpModel
    var photoPicker: ProgressDialog? = null
    /**
     * Starts as add mode (1) and is overwritten from the "type" extra in onCreate; for a value
     * other than 1 or 2 neither the add nor the edit branch runs, so the form stays blank.
     */
    var type: Int = getTypeAdd()
    /**
     * Stays null unless type is edit; submitForm passes it to the save request as it is, so every
     * add request carries a null id.
     */
    var experienceId: String? = null
    var experience: UserTrainingExperience.Lists? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_experience)
        //基本数据
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(UpdateMpModel::class.java)

        // The as? cast yields null instead of throwing when the extra is absent or has another
        // type.
        experience =
            intent.getSerializableExtra("data") as? UserTrainingExperience.Lists

        //接收从上个页面传来的数据
        type = intent.getIntExtra("type", getTypeAdd())

        //修改
        if (type == getTypeAdd()) {
            // In add mode the delete button is made visible and the entry starts as public (1).
            ViewUtils.show(findViewById(R.id.delete_institution))
            viewModel.isPublic.value = 1
        } else if (type == getTypeEdit()) {
            findViewById<UpdateItemView>(R.id.institution_name).content = experience?.name
            viewModel.isPublic.value = experience?.is_public
            // start_time is held in seconds and multiplied by 1000 for the formatter, e.g.
            // 1600000000 becomes 1600000000000 ms before it is formatted as a date.
            findViewById<UpdateItemView>(R.id.institution_start_time).content = experience?.start_time?.let { DateFormatHelper.instance.formatDate(DateFormat.Date, it * 1000) }.toString()
            // The raw seconds go into the view's tag, which submitForm reads back as the start
            // time.
            findViewById<UpdateItemView>(R.id.institution_start_time).tag = experience?.start_time
            findViewById<UpdateItemView>(R.id.institution_stop_time).content =  experience?.stop_time?.let { DateFormatHelper.instance.formatDate(DateFormat.Date, it * 1000) }.toString()
            findViewById<UpdateItemView>(R.id.institution_stop_time).tag = experience?.stop_time
            findViewById<UpdateItemView>(R.id.experience_content).content = experience?.content

        }
        //删除项
        findViewById<MaterialButton>(R.id.institution_save)
            .setOnClickListener(InstitutionClickListener(1, this))
        // A view holds a single click listener, so the code 1 listener set on institution_save
        // just above is replaced by the code 0 listener set later in onCreate; the delete button
        // keeps code 2.
        findViewById<MaterialButton>(R.id.delete_institution)
            .setOnClickListener(InstitutionClickListener(2, this))
        //开始时间
        findViewById<UpdateItemView>(R.id.institution_start_time).setOnClickListener(
            StartTimeClickListener(this)
        )
        //结束时间
        findViewById<UpdateItemView>(R.id.institution_stop_time)
            .setOnClickListener(StopTimeClickListener(this))
        //保密选项
        findViewById<TextView>(R.id.institution_keep_secret)
            .setOnClickListener(KeepSecretClickListener2(this))
        // LiveData hands ExperienceObserver the value already set above once the activity becomes
        // active, and then each later change.
        viewModel.isPublic.observe(this,
            ExperienceObserver(this))
        //认证图片
        findViewById<PictureSelectView>(R.id.experience_institution_certificate).also { photoView ->
            photoView.layoutManager = GridLayoutManager(this, 4)
        }.adapter = CertificatePhotoAdapter(
            this,
            MediaType.Images,
            2,
            PhotoPickListener(
                this
            )
        ).also { it0 ->
            adapter = it0
        }

        //加载图片列表
        experience?.certificate_pic?.let {
            // Only an ArrayList is loaded; each element becomes a bean pairing the upload path
            // prefix plus the element with the raw element, e.g. prefix + "a.jpg" and "a.jpg".
            if (it is ArrayList<*>){
                adapter.images = it.map{
                    ImageSelectBean(UploadPathHelper.instance.pathPrefix(UploadPathHelper.instance) + it.toString(), it)
                }.toMutableList()
            }
        }
        //保存按钮
        findViewById<MaterialButton>(R.id.institution_save)
            .setOnClickListener(
                InstitutionClickListener(
                    0,
                    this
                )
            )
        // Only edit mode sets an id, taken as the text form of the entry's id.
        if (type == getTypeEdit()) {
            experienceId = experience?.id.toString()
        }
    }

    companion object {
        /**基本信息填写完成提交表单**/
        @JvmStatic
        fun submitForm(activity: TrainingExperienceActivity) {
            //基础信息填写
            if (TextUtils.isEmpty(activity.findViewById<UpdateItemView>(R.id.institution_name).content)) {
                // Checks run in form order and stop at the first empty field, so one tap shows at
                // most one toast.
                ViewUtils.showToast(activity, "请填写培训机构")
                return
            }

            if (TextUtils.isEmpty(activity.findViewById<UpdateItemView>(R.id.institution_start_time).content)) {
                ViewUtils.showToast(activity, "请填写开始时间")
                return
            }
            if (TextUtils.isEmpty(activity.findViewById<UpdateItemView>(R.id.institution_stop_time).content)) {
                ViewUtils.showToast(activity, "请填写结束时间")
                return
            }

            if (TextUtils.isEmpty(activity.findViewById<UpdateItemView>(R.id.experience_content).content)) {
                ViewUtils.showToast(activity, "请填写内容描述")
                return
            }
            // At least one certificate photo is required before anything is sent.
            if (activity.adapter.images.size <= 0) {
                ViewUtils.showToast(activity, "请上传相关照片")
                return
            }
            //机构名称
            val nameStr = activity.findViewById<UpdateItemView>(R.id.institution_name).content
            //开始数据准备
            //起始时间
            var startTime: Long? =
                activity.findViewById<UpdateItemView>(R.id.institution_start_time).tag.toString().toLongOrNull()
            // tag.toString() turns a missing tag into the text "null", which toLongOrNull rejects,
            // so an unset date is sent as 0.
            if (null == startTime) {
                startTime = 0
            }

            //结束时间
            var endTime: Long? =
                activity.findViewById<UpdateItemView>(R.id.institution_stop_time).tag.toString().toLongOrNull()
            if (null == endTime) {
                endTime = 0
            }
            //获取认证照片路径信息
            val images =
                activity.adapter.images.withIndex().associateByTo(LinkedHashMap<String, String>(), {
                    "data[certificate_pic][${it.index}]"
                }, { it.value.tag as String })
            //内容
            val contentDescription = activity.findViewById<UpdateItemView>(R.id.experience_content).content
            //是否公开
            var isOpen:Int? = activity.viewModel.isPublic.value
            // The images map uses adapter order for its keys, e.g. two photos give
            // data[certificate_pic][0] and data[certificate_pic][1]; a photo whose tag is not a
            // String throws ClassCastException while the map is built.
            CLTRetrofitManager.getTrainingexperienceData(activity, nameStr,startTime,endTime,images,contentDescription,isOpen,activity.experienceId)
                .enqueue(SaveCallback(activity))
        }


        /** 图片上传 */
        @JvmStatic
        fun uploadImage(activity: TrainingExperienceActivity, bean: ImageSelectBean) {
            // The dialog is shown before the request starts and handed to ImageUploadCallback
            // together with the bean, so the result handling can reach both.
            val h1 = LoadingDialog(activity)
            h1.show()
            // bean.path is resolved through fileHelper into the file path that is uploaded.
            CLTRetrofitManager.uploadEducationalBImage(activity, File(activity.fileHelper.resolvePath(bean.path))).enqueue(ImageUploadCallback(h1, bean))
        }

        /**
         * Codes compared against the "type" intent extra: 2 means edit, 1 means add.
         */
        @JvmStatic
        fun getTypeEdit(): Int = 2

        @JvmStatic
        fun getTypeAdd(): Int = 1
    }
}
