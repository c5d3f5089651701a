/*
 * Lets the user add or edit one education entry. The screen reads the entry and a type flag from
 * the launching intent, fills in the school, level, dates, description and certificate photos, and
 * posts them through CLTRetrofitManager on save. Dates are shown as text but kept in each item
 * view's tag. The level is shown as a label and turned back into its number code at submit time,
 * so the two mappings must stay in step. The isPublic LiveData in ProfessionalViewModel holds the
 * public flag and sets the toggle's style. One result launcher serves both the delete dialog and
 * the school picker, which are told apart by result code.
 */
package com.evratia.app.me.update_mp.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.evratia.R
import com.evratia.app.me.update_mp.activity.update_mp.UpdateItemView
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserBackgroundEducation
import com.evratia.main.net.bean.userinfo.UserEducationSchool
import com.google.android.material.button.MaterialButton

import common.lib.app.base.BaseActivity
import common.lib.image.ImageFileHelper
import common.lib.media.type.MediaType
import common.lib.utils.file.config.FileConfig
import common.lib.utils.time.format.DateFormatHelper
import common.lib.utils.time.type.DateFormat

import java.io.File

import me.calvitra.lib_base.widget.picture_image.PictureSelectView
import me.calvitra.lib_image_select.bean.ImageSelectBean

import shared.core.app.me.update.page.CertificateUploadObserver
import shared.core.app.me.update.page.EducationDeleteObserver
import shared.core.app.me.update.page.EducationSaveObserver
import shared.core.app.me.update.page.ProfessionalViewModel
import shared.core.app.me.update.page.adapter.CertificatePhotoAdapter
import shared.core.common.config.UploadPathHelper
import shared.core.common.dialog.LoadingDialog
import shared.toolkit.android.ext.ViewUtils
import shared.widget.ui.component.dialog.ProgressDialog

class UpdateEducationalActivity : BaseActivity() {
  
  companion object {
    /** 新增 */
    fun getTypeAdd(): Int {
      // Marks add mode. onCreate compares the intent's "type" extra against this value, and 1 is
      // also the default when that extra is missing.
      return 1
    }

    /** 编辑 */
    fun getTypeEdit(): Int {
      // Marks edit mode. Only in this mode are the fields filled from the intent data and
      // educationId set.
      return 2
    }
  }

  /**
   * Any value other than 1 or 2 runs neither branch in onCreate, so the form stays empty and the
   * delete button stays visible.
   */
  private var type = 1
  /**
   * Id sent with save and delete. It stays null in add mode; in edit mode it is the string form of
   * educationData.id.
   */
  private var educationId: String? = null
  private lateinit var viewModel: ProfessionalViewModel
  /**
   * Turns a picked image's path into the local file path that uploadImage sends.
   */
  private val pathResolver = ImageFileHelper(FileConfig)
  private var progressDialog: ProgressDialog? = null
  /**
   * Entry passed under the "data" extra. It is null in add mode or when the extra is another type,
   * and then every fill-in reads as null.
   */
  private var educationData: UserBackgroundEducation.Lists? = null
  /**
   * Holds the certificate images. Each image keeps its server-side path in tag, which both submit
   * and the school picker read.
   */
  private lateinit var certificateAdapter: CertificatePhotoAdapter

  private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), object :
    ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
      // RESULT_OK from DeleteDialogActivity confirms the delete, which sends educationId to the
      // server. EducationDeleteObserver handles the reply.
      if (result.resultCode == Activity.RESULT_OK) {
        CLTRetrofitManager.sendEducationBDeleteData(
          this@UpdateEducationalActivity,
          educationId
        )
          .d(EducationDeleteObserver(this@UpdateEducationalActivity))
      } else if (result.resultCode == 3) {
        // Result code 3 carries the chosen school as a serialized UserEducationSchool under
        // "result". A missing or wrong-typed extra sets null content.
        findViewById<UpdateItemView>(R.id.school_name)
          .setContent((result.data?.getSerializableExtra("result") as? UserEducationSchool)?.name)
      }
    }
  })

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_update_educational)
    // Scoping the view model to this activity keeps isPublic's value across configuration changes.
    viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[ProfessionalViewModel::class.java]
    educationData = intent.getSerializableExtra("data") as? UserBackgroundEducation.Lists
    type = intent.getIntExtra("type", 1)

    if (type == getTypeAdd()) {
      // A new entry has nothing to delete, so the delete button is hidden and isPublic starts at
      // 1.
      ViewUtils.gone(findViewById<MaterialButton>(R.id.delete_this_data))
      viewModel.isPublic.j(1)
    } else if (type == getTypeEdit()) {
      findViewById<UpdateItemView>(R.id.school_name)
        .setContent(educationData?.name)
      // Codes 1 to 8 map to the same eight labels that submit maps back. Any other code shows an
      // empty label, which then fails the required check in submit.
      findViewById<UpdateItemView>(R.id.shool_education)
        .setContent(
          when (educationData?.education) {
            1 -> "小学"
            2 -> "初中"
            3 -> "高中"
            4 -> "中专"
            5 -> "大专"
            6 -> "本科"
            7 -> "硕士"
            8 -> "博士"
            else -> ""
          }
        )
      viewModel.isPublic.j(educationData?.is_public)
      findViewById<UpdateItemView>(R.id.school_start_time)
        .setContent((educationData?.start_time?.let { DateFormatHelper.format(DateFormat.Date, it * 1000) }) ?: "")
      // submit sends the tag, not the shown text, so a reloaded entry sends back its original
      // number unchanged.
      findViewById<UpdateItemView>(R.id.school_start_time).tag = educationData?.start_time
      findViewById<UpdateItemView>(R.id.school_stop_time)
        .setContent((educationData?.stop_time?.let { DateFormatHelper.format(DateFormat.Date, it * 1000) }) ?: "")
      findViewById<UpdateItemView>(R.id.school_stop_time).tag = educationData?.stop_time
      findViewById<UpdateItemView>(R.id.school_content).setContent(educationData?.content)
    }

    /** 提交 */
    findViewById<MaterialButton>(R.id.school_save).setOnClickListener { submit(this@UpdateEducationalActivity) }

    /** 删除 */
    findViewById<MaterialButton>(R.id.delete_this_data).setOnClickListener {
      resultLauncher.launch(
        Intent(
          this,
          DeleteDialogActivity::class.java
        )
      )
    }

    /** 学历 */
    findViewById<UpdateItemView>(R.id.shool_education).setOnClickListener {
      // The dialog hands back a level code. Only the label is kept, and submit turns it back into
      // a number.
      SchoolEducationDialog(this@UpdateEducationalActivity) {
        findViewById<UpdateItemView>(R.id.shool_education).setContent(
          when (it) {
            1 -> "小学"
            2 -> "初中"
            3 -> "高中"
            4 -> "中专"
            5 -> "大专"
            6 -> "本科"
            7 -> "硕士"
            8 -> "博士"
            else -> ""
          }
        )
      }.show()
    }

    /** 开始时间 */
    findViewById<UpdateItemView>(R.id.school_start_time).setOnClickListener {
      // The picked time is shown as text and parsed into the tag, which is what submit sends. The
      // isStop flag is not used here.
      TimeDialog(this@UpdateEducationalActivity) { time, isStop ->
        findViewById<UpdateItemView>(R.id.school_start_time).setContent(time)
        findViewById<UpdateItemView>(R.id.school_start_time).tag = DateFormatHelper.parse(
          DateFormat.ISO8601, time)

      }.show()
    }

    /** 结束时间 */
    findViewById<UpdateItemView>(R.id.school_stop_time).setOnClickListener {
      // The extra true argument is passed only for the end-time dialog.
      TimeDialog(this@UpdateEducationalActivity, true) { time, isStop ->
        findViewById<UpdateItemView>(R.id.school_stop_time).setContent(time)
        findViewById<UpdateItemView>(R.id.school_stop_time).tag = DateFormatHelper.parse(
          DateFormat.ISO8601, time)
      }.show()
    }

    /** 是否保密 */
    findViewById<TextView>(R.id.school_keep_secret).setOnClickListener { viewModel.isPublic.j(if (viewModel.isPublic.value == 1) 2 else 1) }
    // Every change to isPublic restyles the toggle, including the value set earlier in onCreate. A
    // value of 1 gives a yellow background with white text; 2 or null gives a grey background with
    // dark text. Tapping the toggle turns 1 into 2 and any other value into 1.
    viewModel.isPublic.observe(this, object : Observer<Int?> {
      override fun onChanged(value: Int?) {
        findViewById<TextView>(R.id.school_keep_secret)
          .setBackgroundResource(if (value == 1) R.drawable.shape_angle_2dp_yellow_ffab2d else R.drawable.shape_angle_2dp_f6f6f6)
        findViewById<TextView>(R.id.school_keep_secret)
          .setTextColor(if (value == 1) resources.getColor(R.color.white, null) else resources.getColor(
            R.color.color_ff464444,
            null))
      }
    })

    // Shows the certificates in a four-column grid.
    findViewById<PictureSelectView>(R.id.school_education_certificate).layoutManager = GridLayoutManager(this, 4)
    certificateAdapter = CertificatePhotoAdapter(this,
      MediaType.Images,
      2,
      object : CertificatePhotoAdapter.OnCertificateSelectClickListener {
        // Tapping a slot opens a choice dialog: position 0 takes a photo and position 1 picks from
        // the album. Each returned path is uploaded at once.
        override fun onCertificateSelect(holder: AdapterViewHolder, index: Int, isAdd: Boolean) {
          UploadSkillPhotoDialog(this@UpdateEducationalActivity,
            object : BottomListDialog.OnFullGoneListener {
              override fun onClick(view: View?, dialogClick: BottomListDialog.DialogClick?, position: Int) {
                when (position) {
                  0 -> {
                    // On API 23 and above ImagePicker is used. Below that, CameraPicker opens the
                    // camera, and a denied permission sends the user to the app settings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                      ImagePicker.getInstance()
                        .open(this@UpdateEducationalActivity) {
                          // 监听拍照图片的结果
                          it.forEach {
                            uploadImage(this@UpdateEducationalActivity, ImageSelectBean(path = it))
                          }
                        }
                    else CameraPicker().openCamera(this@UpdateEducationalActivity,
                      object : PermissionDeniedLayout.OnPermissionDeniedClickListener {
                        override fun onFailClick() {
                          JumpSettingHelper.intentAuthority(this@UpdateEducationalActivity)
                        }

                        override fun onSuccessClick() {
                        }
                      }) {
                      uploadImage(this@UpdateEducationalActivity, ImageSelectBean(path = it))
                    }
                  }

                  1 -> {
                    // Album selection is limited to one image, shown in a three-column grid.
                    AlbumPicker.getInstance()
                      .setPages(true)
                      .setMaxImageOfNumberSelected(1)
                      .setGridSize(3)
                      .open(this@UpdateEducationalActivity, Runnable { }) {
                        it.forEach {
                          uploadImage(this@UpdateEducationalActivity, ImageSelectBean(path = it))
                        }
                      }
                  }
                }
              }
            }).show()
        }

        override fun onCertificateClick(index: Int, isAdd: Boolean) {

        }
      })
    findViewById<PictureSelectView>(R.id.school_education_certificate).adapter = certificateAdapter
    // Saved certificates arrive as relative paths. The display path adds the upload base URL and
    // image path in front, while tag keeps the relative path, so submit sends back the same value
    // it received.
    educationData?.certificate_pic?.let { picList ->
      certificateAdapter.setImages(picList.map {
        ImageSelectBean(path = UploadPathHelper.baseUrl + UploadPathHelper.imagePath + it,
          tag = it)
      })
    }
    /** 提交 */
    findViewById<MaterialButton>(R.id.school_save).setOnClickListener { submit(this@UpdateEducationalActivity) }
    if (type == getTypeEdit()) {
      // Only edit mode sets educationId, so a save in add mode passes null as the id.
      educationId = (educationData?.id ?: null).toString()
    }

    /** 编辑学校 */
    findViewById<UpdateItemView>(R.id.school_name).setOnClickListener {
      // The school picker gets the current entry, the mode and the relative paths of the current
      // certificates; mapNotNull drops images whose tag is null. Its result comes back through
      // resultLauncher with code 3.
      val intent = Intent(this@UpdateEducationalActivity, SchoolSelectActivity::class.java)
      intent.putExtra("data", educationData)
      intent.putExtra("type", type)
      intent.putStringArrayListExtra("certificate_pic",
        ArrayList(certificateAdapter.images.mapNotNull { it.tag as String? }
          .toList()))
      resultLauncher.launch(intent)
    }

  }

  /**
   * Shows a loading dialog, then uploads the resolved local file. CertificateUploadObserver
   * receives both the dialog and the bean to handle the reply.
   */
  private fun uploadImage(context: UpdateEducationalActivity, bean: ImageSelectBean) {
    val loadingDialog = LoadingDialog(context)
    loadingDialog.show()
    CLTRetrofitManager.uploadEducationalBImage(context, File(context.pathResolver.resolvePath(bean.path)))
      .d(CertificateUploadObserver(loadingDialog, bean))
  }

  /**
   * Checks the fields in order and shows a toast only for the first empty one. The request is sent
   * only when all five fields are filled and at least one certificate exists.
   */
  private fun submit(context: UpdateEducationalActivity) {
    val allow =
      if (TextUtils.isEmpty(context.findViewById<UpdateItemView>(R.id.school_name).content)) {
        ViewUtils.showToast(context, "请填写学校名称")
        false
      } else if (TextUtils.isEmpty(context.findViewById<UpdateItemView>(R.id.shool_education).content)) {
        ViewUtils.showToast(context, "请填写学历")
        false
      } else if (TextUtils.isEmpty(context.findViewById<UpdateItemView>(R.id.school_start_time).content)) {
        ViewUtils.showToast(context, "请填写开始时间")
        false
      } else if (TextUtils.isEmpty(context.findViewById<UpdateItemView>(R.id.school_stop_time).content)) {
        ViewUtils.showToast(context, "请填写结束时间")
        false
      } else if (TextUtils.isEmpty(context.findViewById<UpdateItemView>(R.id.school_content).content)) {
        ViewUtils.showToast(context, "请填写内容描述")
        false
      } else if (context.certificateAdapter.images.size <= 0) {
        ViewUtils.showToast(context, "请上传相关照片")
        false
      } else {
        true
      }
    if (allow) {
      // The level label maps back to 1 to 8, and an unknown label sends 0. Each date tag is read
      // as a Long, with 0 when it is missing or unreadable.
      CLTRetrofitManager.getEducationBData(context,
        context.findViewById<UpdateItemView>(R.id.school_name).content,
        when (context.findViewById<UpdateItemView>(R.id.shool_education).content) {
          "小学" -> 1
          "初中" -> 2
          "高中" -> 3
          "中专" -> 4
          "大专" -> 5
          "本科" -> 6
          "硕士" -> 7
          "博士" -> 8
          else -> 0
        },
        ViewUtils.toLongOrNull(context.findViewById<UpdateItemView>(R.id.school_start_time).tag) ?: 0L,
        ViewUtils.toLongOrNull(context.findViewById<UpdateItemView>(R.id.school_stop_time).tag) ?: 0L,
        LinkedHashMap<String, String>().apply {
          // LinkedHashMap keeps insertion order, so two images become data[certificate_pic][0] and
          // data[certificate_pic][1] in adapter order. Each value is the image's tag cast to
          // String.
          context.certificateAdapter.images?.forEachIndexed { index, imageSelectBean -> put("data[certificate_pic][${index}]", imageSelectBean.tag as String) }
        },
        context.findViewById<UpdateItemView>(R.id.school_content).content,
        context.viewModel.isPublic.value,
        context.educationId)
        .d(EducationSaveObserver(context))
    }
  }
}
