/*
 * Screen for composing a post from images, text, a topic and store details (logo, name, address).
 * On creation it loads a saved draft from the server and fills the image list, the text field, the
 * store bottom sheet and the topic label. The store details live in PublishViewModel: they are
 * copied there from the bottom sheet when it is cancelled, and they are read back when sending.
 * Both the draft button and the camera button call sendData, which validates the form, splits the
 * images into server paths and local files, and calls CLTRetrofitManager while a wait dialog is
 * shown.
 */
package com.evratia.app.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider

import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.circle.DraftCache
import com.evratia.main.net.bean.circle.PublishTopic
import com.evratia.main.widget.PublishItemView
import com.evratia.main.widget.WaitDialogUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

import java.io.File

import me.calvitra.app.R
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.widget.picture_image.PictureSelectView
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_image_select.ImageSelectView
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.enums.Type

class PublishActivity : BaseActivity() {

    /**
     * Holds the store logo, name and address, which are shared by the bottom sheet, getDraft and
     * sendData.
     */
    private lateinit var viewModel: PublishViewModel
    /**
     * Set only by getDraft; only its id is used, as the draft id passed when publishing.
     */
    private var draftCache: DraftCache? = null
    /**
     * Selected topic, set either from the draft or from the topic picker's result; its id is sent
     * as topicId.
     */
    private var currentTag: PublishTopic? = null
    /**
     * Inflated once in initView and written to by getDraft's callback, so it must be initialised
     * before the draft response is handled.
     */
    private lateinit var dialogPublishStore: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory(
                application
            )
        )[PublishViewModel::class.java]

        setContentView(com.evratia.R.layout.activity_publish)
        overridePendingTransition(com.evratia.R.anim.home_publish_in, com.evratia.R.anim.home_publish_normal)
        // initView runs before initData because the draft callback uses dialogPublishStore, a
        // lateinit set in initView.
        initView()
        initData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.publish_close).setOnClickListener {
            finish()
            // Called after finish so that the exit animation replaces the default one;
            // onBackPressed uses the same pair.
            overridePendingTransition(
                com.evratia.R.anim.home_publish_normal,
                com.evratia.R.anim.home_publish_out
            )
        }
        findViewById<PublishItemView>(R.id.goto_topic).setOnClickListener {
            // Goes through the registered launcher, so the chosen topic arrives in the
            // startActivity callback below.
            PublishTopicsActivity.start(this, startActivity)
        }
        findViewById<ImageView>(R.id.publish_save_draft).setOnClickListener {
            saveDraft()
        }
        findViewById<MaterialButton>(R.id.publish_content_camera).setOnClickListener {
            sendData(false)
        }

        // Inflated with no parent because it becomes the bottom sheet's content view.
        dialogPublishStore = LayoutInflater.from(this).inflate(com.evratia.R.layout.dialog_publish_store, null, false)
        val bottomSheetDialog =
            BottomSheetDialog(this, com.evratia.R.style.Core_BottomSheetDialogTheme)
        bottomSheetDialog.setContentView(dialogPublishStore)
        // Store details reach the view model only when the sheet is cancelled, so sendData sees
        // edits only after such a cancel.
        bottomSheetDialog.setOnCancelListener {
            // 储存门店信息
            dialogPublishStore.findViewById<ImageSelectView>(R.id.publish_store_logo).run {
                val datas = this.datas
                // Only the first selected image is kept. An empty selection clears storeLoge.
                if (datas.size > 0){
                    viewModel.storeLoge = datas[0]
                } else {
                    viewModel.storeLoge = null
                }
            }
            // Empty fields store empty strings, not null, so the `?:` fallbacks in getDraft no
            // longer take the draft's values.
            viewModel.storeName = dialogPublishStore.findViewById<EditText>(R.id.publish_store_name).text.toString()
            viewModel.storeAddress = dialogPublishStore.findViewById<EditText>(R.id.publish_store_address).text.toString()
        }
        findViewById<PublishItemView>(R.id.goto_store).setOnClickListener {
            bottomSheetDialog.show()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            com.evratia.R.anim.home_publish_normal,
            com.evratia.R.anim.home_publish_out
        )
    }

    private fun initData() {
        getDraft()
    }

    /**
     * 参数: 图片, 文字内容, 话题ID, 商家LOGO, 商家名称, 商家链接
     */
    private fun saveDraft(){
        sendData(true)
    }

    /**
     * Shared by both buttons; isDraft picks the draft endpoint, which keeps the screen open, or
     * the publish endpoint, which finishes on success.
     */
    private fun sendData(isDraft: Boolean){
        // 检查参数
        if (!checkSaveDraft()) return

        val httpImgs = ArrayList<String>()
        val fileImgs = ArrayList<File>()
        findViewById<PictureSelectView>(R.id.publish_image_rec).datas?.let {
            it.forEach {
                // getDraft builds draft images with the file base URL prefixed to the path and the
                // bare path as the tag, so for these only the tag is sent. Any other path is
                // treated as a local file to upload.
                if (it.path.startsWith("http")) httpImgs.add(it.tag as String)
                else fileImgs.add(File(it.path))
            }
        }
        val text = findViewById<EditText>(R.id.publish_content).text.toString().trim()
        val topicId = currentTag?.id
        // A non-null String tag marks a logo that came from the draft; a locally picked logo has
        // no tag, so this is null.
        val businessTag = if (viewModel.storeLoge?.tag == null) null else viewModel.storeLoge?.tag as? String
        // 已上传的LOGO只传地址, 不再传文件
        val businessFile = if (viewModel.storeLoge?.tag != null || TextUtils.isEmpty(viewModel.storeLoge?.path)) null else File(viewModel.storeLoge?.path!!)
        val businessName = viewModel.storeName
        val businessAddress = viewModel.storeAddress

        // A new dialog is created for each call and dismissed in both callbacks.
        val waitDialogUtils = WaitDialogUtils(this@PublishActivity)
        if (isDraft) {
            waitDialogUtils.show()
            CLTRetrofitManager.saveDraft(this@PublishActivity, httpImgs, fileImgs, text, topicId, businessTag, businessFile, businessName, businessAddress)
                .subscribe(object : CLTHttpObserver<Any>(){
                    override fun onSuccess(warning: String?, t: Any?) {
                        waitDialogUtils.dismiss()
                        toast2("保存成功")
                    }
                    override fun onError(errMessage: String?) {
                        waitDialogUtils.dismiss()
                        toast2(errMessage)
                    }
                })
        } else {
            waitDialogUtils.show()
            // draftCache?.id is null when no draft was loaded.
            CLTRetrofitManager.sendPublishData(this@PublishActivity, httpImgs, fileImgs, text, topicId, businessTag, businessFile, businessName, businessAddress, draftCache?.id)
                .subscribe(object : CLTHttpObserver<Any>(){
                    override fun onSuccess(warning: String?, t: Any?) {
                        waitDialogUtils.dismiss()
                        toast2("保存成功")
                        finish()
                    }
                    override fun onError(errMessage: String?) {
                        waitDialogUtils.dismiss()
                        toast2(errMessage)
                    }
                })
        }

    }

    /**
     * Returns the result of assertNoToast2 for the first failing check (empty text, then no
     * images), or true when both pass. The text is checked before trimming.
     */
    private fun checkSaveDraft(): Boolean {
        findViewById<EditText>(R.id.publish_content).text.toString().run {
            if (TextUtils.isEmpty(this)) {
                return this@PublishActivity.assertNoToast2("请输入内容")
            }
        }
        findViewById<PictureSelectView>(R.id.publish_image_rec).datas.run {
            if (this == null || this.size <= 0) {
                return this@PublishActivity.assertNoToast2("请选择图片")
            }
        }

        return true
    }

    private fun getDraft() {
        // Fills the screen from the server draft; a null draft leaves the text empty and, for the
        // store fields, keeps whatever the view model already holds.
        CLTRetrofitManager.getDraft(this).subscribe(object : CLTHttpObserver<DraftCache>(){
            override fun onSuccess(warning: String?, t: DraftCache?) {
                draftCache = t

                // 图片
                t?.picoll?.filterNotNull()?.forEach {
                    // Each non-null path is added with the base URL prefixed and the raw path as
                    // the tag, which is the form sendData recognises. The list is refreshed once
                    // after the loop.
                    findViewById<PictureSelectView>(R.id.publish_image_rec).setData(ImageSelectBean(CLTBaseUrlConfig.getFileUrl(CLTBaseUrlConfig) + it, it))
                }
                findViewById<PictureSelectView>(R.id.publish_image_rec).notifyDataSetChanged()
                // 文字内容
                findViewById<EditText>(R.id.publish_content).setText(t?.content?.getOrNull(0) ?: "")

                // 商家信息
                if (!TextUtils.isEmpty(t?.baby_logo)) {
                    // The draft logo replaces storeLoge only when the draft has one, and it
                    // carries its path as the tag, so it is sent as a path rather than a file.
                    val datas = ImageSelectBean(CLTBaseUrlConfig.getFileUrl(CLTBaseUrlConfig) + t?.baby_logo, t?.baby_logo)
                    datas.type = Type.Images
                    viewModel.storeLoge = datas
                }
                // Store info already kept in the view model takes precedence over the draft.
                viewModel.storeName = viewModel.storeName ?: t?.baby_title
                viewModel.storeAddress = viewModel.storeAddress ?: t?.baby_url

                // The sheet's logo list is reset to exactly the one logo, matching sendData, which
                // reads only the first item.
                if (viewModel.storeLoge != null) {
                    dialogPublishStore.findViewById<ImageSelectView>(R.id.publish_store_logo).run {
                        this.datas.clear()
                        this.datas.add(viewModel.storeLoge)
                    }
                }
                // The sheet shows the merged values, so cancelling it later writes the same values
                // back.
                dialogPublishStore.findViewById<EditText>(R.id.publish_store_name).setText(viewModel.storeName ?: "")
                dialogPublishStore.findViewById<EditText>(R.id.publish_store_address).setText(viewModel.storeAddress ?: "")

                // 当前话题
                currentTag = t?.topic_text?.getOrNull(0)
                if (currentTag != null)
                    findViewById<PublishItemView>(R.id.goto_topic).setRTag("#" + currentTag?.title)

            }
            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    /**
     * Registered as a property initializer, i.e. before the activity is started, as
     * registerForActivityResult requires.
     */
    private val startActivity: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // The picker must return a Serializable PublishTopic under "result"; a missing or
                // other value is ignored and the current topic is kept.
                val result = it.data?.getSerializableExtra("result") as? PublishTopic
                if (result != null) {
                    val tag = result
                    currentTag = tag
                    findViewById<PublishItemView>(R.id.goto_topic).setRTag("#" + tag.title)
                }
            }
        }

    companion object {
        fun start(context: Context){
            // Takes no extras; the screen's content comes from the draft loaded in onCreate.
            context.startActivity(Intent(context, PublishActivity::class.java))
        }
    }
}
