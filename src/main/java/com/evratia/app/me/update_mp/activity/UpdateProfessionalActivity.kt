/*
 * Screen for adding or editing a professional certification, made up of a name, a start time, a
 * public flag and certificate photos. onCreate reads the intent extras, fills the fields when
 * editing and wires the click listeners, the isPublic observer and the photo grid. The static
 * submit validates the fields and sends them with the photo tags. The static uploadCertificate
 * posts one chosen image. Both helpers read state that onCreate sets up: adapter.images,
 * viewModel.isPublic, attest_time.tag and certification.
 */
package com.evratia.app.me.update_mp.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.evratia.R
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserProfessionalcertification
import com.app.feature.me.update.professional.AttestTimeClickListener
import com.app.feature.me.update.professional.ImageSelectCallback
import com.app.feature.me.update.professional.KeepSecretClickListener
import com.app.feature.me.update.professional.ProfessionalViewModel
import com.app.feature.me.update.professional.SubmitCallback
import com.app.feature.me.update.professional.UploadCallback
import com.app.feature.me.update.professional.ViewModelObserver
import com.app.feature.me.update.professional.adapter.CertificatePhotoAdapter
import com.app.common.net.UploadPathHelper
import com.app.common.dialog.LoadingDialog
import com.util.android.ext.asLongOrNull
import com.util.android.ext.hide
import com.util.android.ext.showToast
import kotlinx.android.synthetic.main.activity_update_professional.*
import lib.core.ui.activity.BaseActivity
import lib.core.utils.file.config.FileConfig
import lib.core.utils.date.format.DateFormatHelper
import lib.core.utils.date.type.DateFormat
import lib.core.image.ImageFileHelper
import lib.core.media.select.MediaType
import unnamed.AttestClickListener
import me.calvitra.lib_image_select.bean.ImageSelectBean
import java.io.File

class UpdateProfessionalActivity : BaseActivity() {

	lateinit var viewModel: ProfessionalViewModel
	lateinit var adapter: CertificatePhotoAdapter

	var progressDialog: d.j.a.b.r.a? = null
	val imageFileHelper = ImageFileHelper(FileConfig.Image)
	/**
	 * Null when the "data" extra is absent or is not this type, because the safe cast yields null;
	 * submit then sends a null id.
	 */
	var certification: UserProfessionalcertification.Lists? = null
	/**
	 * Per the branch comments in onCreate, 1 is add and 2 is edit; any other value runs neither
	 * branch.
	 */
	var type: Int = 1

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_update_professional)
		viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(ProfessionalViewModel::class.java)

		certification = intent.getSerializableExtra("data") as? UserProfessionalcertification.Lists
		type = intent.getIntExtra("type", 1)

		when (type) {
			1 -> { // 新增
				delete_attest.hide()
				// 默认公开
				viewModel.isPublic.value = 1
			}
			2 -> { // 编辑
				attest_name.content = certification?.name
				viewModel.isPublic.value = certification?.is_public
				// start_time is stored in seconds
				attest_time.content = certification?.start_time?.let { DateFormatHelper.format(DateFormat.Date, it * 1000) } ?: ""
				// The tag keeps the raw seconds, which submit reads back with asLongOrNull and
				// treats as 0 when missing or unparsable.
				attest_time.tag = certification?.start_time
			}
		}

		attest_save.setOnClickListener(AttestClickListener(0, this))
		delete_attest.setOnClickListener(AttestClickListener(1, this))
		attest_time.setOnClickListener(AttestTimeClickListener(this))
		attest_keep_secret.setOnClickListener(KeepSecretClickListener(this))
		viewModel.isPublic.observe(this, ViewModelObserver(this))

		attest_rec.layoutManager = GridLayoutManager(this, 4)
		adapter = CertificatePhotoAdapter(this, MediaType.Images, 2, ImageSelectCallback(this))
		attest_rec.adapter = adapter
		certification?.certificate_pic?.let {
			// 回显图片
			adapter.images = it.map { url -> ImageSelectBean("${UploadPathHelper.uploadPath}$url", url) }
		}

		attest_save.setOnClickListener(AttestClickListener(2, this))
	}

	companion object {
		@JvmStatic
		fun submit(activity: UpdateProfessionalActivity) {
			// The checks run in order, so only the first failing field shows a toast; with at
			// least one image all checks pass.
			val check = when {
				TextUtils.isEmpty(activity.attest_name.content) -> {
					activity.showToast("请填写职业认证名称")
					false
				}
				TextUtils.isEmpty(activity.attest_time.content) -> {
					activity.showToast("请填写认证时间")
					false
				}
				activity.adapter.images.size > 0 -> {
					true
				}
				else -> {
					activity.showToast("请上传相关照片")
					false
				}
			}

			if (check) {
				val name = activity.attest_name.content
				val start_time = activity.attest_time.tag.asLongOrNull() ?: 0L
				val certificate_pic = LinkedHashMap<String, String>()
				// With two images the keys become data[certificate_pic][0] and
				// data[certificate_pic][1]; LinkedHashMap keeps the adapter's order.
				activity.adapter.images.forEachIndexed { index, select ->
					certificate_pic["data[certificate_pic][${index}]"] = select.tag as String
				}
				CLTRetrofitManager.getProfessionalData(
						activity,
						name,
						start_time,
						certificate_pic,
						null,
						activity.viewModel.isPublic.value,
						activity.certification?.id)
					.d(SubmitCallback(activity))
			}
		}

		@JvmStatic
		fun uploadCertificate(activity: UpdateProfessionalActivity, bean: ImageSelectBean) {
			// The dialog is shown before the request and handed to UploadCallback together with
			// the bean.
			val dialog = LoadingDialog(activity)
			dialog.show()

			// The picked path is resolved through the helper built with FileConfig.Image before
			// the file is sent.
			val file = File(activity.imageFileHelper.resolvePath(bean.path))
			CLTRetrofitManager.uploadEducationalBImage(activity, file).d(UploadCallback(dialog, bean))
		}
	}
}
