/*
 * Collects photos of the front and back of an identity card, from the camera or the gallery, and
 * uploads both. Tapping either image view requests camera permission and then shows a two-item
 * bottom menu. The chosen source's callback stores a local path in faceFilePath or backFilePath
 * and previews the image in that view. Submitting checks that both paths are set, then sends both
 * files through CLTRetrofitManager behind a wait dialog. A MainViewModel scoped to MainActivity
 * supplies realNameState, which switches the screen between capture mode and a display of stored
 * card data, and receives the updateUserInfo flag after a successful upload.
 */
package com.evratia.app.me.tool

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.bumptech.glide.Glide
import com.evratia.R
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.common.CLTUserInfo
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserRealnamed
import com.evratia.main.widget.CLTWebViewActivity
import com.evratia.main.widget.WaitDialogUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

import java.io.File

import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_base.widget.picture_image.PictureSelectUtils
import me.calvitra.lib_core.data.file.FileManager
import me.calvitra.lib_core.media.camera.CameraManager
import me.calvitra.lib_core.media.camera.ICameraCallback
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core.ui.dialog.Dialog
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.callback.SelectCallBack
import me.calvitra.lib_image_select.utils.ImageSelectManager
import me.calvitra.lib_permission.Permission
import me.calvitra.lib_permission.PermissionCallback

class MyVerifiedActivity : BaseActivity() {

    private lateinit var camera: CameraManager
    private lateinit var pictures: ImageSelectManager
    private lateinit var wait: WaitDialogUtils
    /**
     * Holds the bottom menu currently on screen; each tap on an image view replaces it, and the
     * item click handler dismisses it.
     */
    var dialog: BottomSheetDialog? = null

    /**
     * The camera branch stores a compressed copy here, while the gallery branch stores the checked
     * path uncompressed; null or empty blocks submission.
     */
    private var backFilePath: String? = null
    /**
     * Stored exactly as the camera or gallery returns it, with no checkFilePath or compression
     * step, unlike backFilePath.
     */
    private var faceFilePath: String? = null

    /**
     * Stays null when MainActivity.instance is absent, so the state observer is never attached and
     * the post-upload flag is skipped.
     */
    private var mpViewModel: MainViewModel? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyVerifiedActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verified)

        camera = CameraManager(this)
        pictures = ImageSelectManager(this)
        wait = WaitDialogUtils(this)

        if (MainActivity.instance != null) {
            // Using MainActivity as the ViewModelStoreOwner returns the MainViewModel instance
            // held by MainActivity rather than a new one for this screen, so both activities see
            // the same LiveData.
            mpViewModel = ViewModelProvider(MainActivity.instance!! as ViewModelStoreOwner, ViewModelProvider.AndroidViewModelFactory(application)).get(MainViewModel::class.java)
        }

        initView()
        initData()
    }

    private fun initView() {
        //设置身份证正面照
        findViewById<ImageView>(R.id.image_card).setOnClickListener {
            // Only CAMERA is requested, even though the gallery choice also goes through this
            // path; the menu is shown only once it is granted.
            Permission.request(this, object : PermissionCallback() {
                override fun onGranted() {
                    dialog = BottomDialog.instance().showMenu(this@MyVerifiedActivity, arrayListOf("拍照", "相册"), object : BottomDialog.OnMenuItemClick {
                        override fun onItemClick(items: MutableList<String>?, position: Int, name: String?) {
                            // Branches match on the displayed label, so the strings here must stay
                            // identical to those passed to showMenu.
                            when (name) {
                                "拍照" -> {
                                    // The single camera manager serves both image views, and
                                    // setting the callback replaces the previous one, so the most
                                    // recent tap decides which field receives the path.
                                    camera.setCameraCallback(object : ICameraCallback {
                                        override fun onCameraCallback(path: String?) {
                                            faceFilePath = path
                                            Glide.with(this@MyVerifiedActivity).load(path).into(findViewById(R.id.image_card))
                                        }
                                    })
                                    // The capture result arrives later through onCameraCallback.
                                    camera.show()
                                }
                                "相册" -> {
                                    pictures.onSetCallbackListener(object : SelectCallBack{
                                        override fun onSelect(beans: MutableList<ImageSelectBean>?) {
                                            // getOrNull(0) turns a null or empty selection into a
                                            // null path instead of throwing; checkIDCardData then
                                            // rejects the null path.
                                            faceFilePath = beans?.getOrNull(0)?.path
                                            Glide.with(this@MyVerifiedActivity).load(beans?.getOrNull(0)?.path).into(findViewById(R.id.image_card))
                                        }

                                        // Cancelling leaves any earlier path and preview
                                        // unchanged.
                                        override fun onCancel() {

                                        }

                                    }).openImage(1)
                                }
                            }
                            // Runs right after the camera or gallery is launched, not after a
                            // result comes back.
                            dialog?.dismiss()
                        }
                    })
                }
            }, Manifest.permission.CAMERA)
        }

        //设置身份证反面照
        findViewById<ImageView>(R.id.image_ncard).setOnClickListener {
            Permission.request(this, object : PermissionCallback() {
                override fun onGranted() {
                    dialog = BottomDialog.instance().showMenu(this@MyVerifiedActivity, arrayListOf("拍照", "相册"), object : BottomDialog.OnMenuItemClick {
                        override fun onItemClick(items: MutableList<String>?, position: Int, name: String?) {
                            when (name) {
                                "拍照" -> {
                                    camera.setCameraCallback(object : ICameraCallback {
                                        override fun onCameraCallback(path: String?) {
                                            // The file is checked and then compressed before being
                                            // stored, but the preview still loads the original
                                            // path.
                                            backFilePath = PictureSelectUtils.compress(this@MyVerifiedActivity, FileManager().checkFilePath(this@MyVerifiedActivity, path))
                                            Glide.with(this@MyVerifiedActivity).load(path).into(findViewById(R.id.image_ncard))
                                        }
                                    })
                                    camera.show()
                                }
                                "相册" -> {
                                    pictures.onSetCallbackListener(object : SelectCallBack{
                                        override fun onSelect(beans: MutableList<ImageSelectBean>?) {
                                            // The gallery path for the back image is checked but
                                            // not compressed.
                                            backFilePath = FileManager().checkFilePath(this@MyVerifiedActivity, beans?.getOrNull(0)?.path)
                                            Glide.with(this@MyVerifiedActivity).load(beans?.getOrNull(0)?.path).into(findViewById(R.id.image_ncard))
                                        }

                                        override fun onCancel() {

                                        }

                                    }).openImage(1)
                                }
                            }
                            dialog?.dismiss()
                        }
                    })
                }
            }, Manifest.permission.CAMERA)
        }

        //确定提交
        findViewById<MaterialButton>(R.id.btn_default).setOnClickListener {
            sendIDCardData()
        }

        //活动中心
        findViewById<TextView>(R.id.activity_center).setOnClickListener {
            // The current user's token is passed in the page's query string.
            CLTWebViewActivity.start(
                this,
                "https://wap.app.example/getRed?token=${CLTUserInfo.token}"
            )
        }

        // The observer follows this activity's lifecycle even though the LiveData lives in
        // MainActivity's ViewModel. For example, values 1, 2 or 3 hide real_named, successful and
        // btn_succeed.
        mpViewModel?.realNameState?.observe(this, Observer {
            if (it == 1 || it == 2 || it == 3){
                gone(findViewById(R.id.real_named), findViewById<ConstraintLayout>(R.id.successful), findViewById(R.id.btn_succeed))
            }else if (it == 4){
                gone(findViewById(R.id.required), findViewById(R.id.btn_default))

                // Stored images are addressed by appending pic_just or pic_back to the file base
                // URL.
                Glide.with(this).load(CLTBaseUrlConfig.getFileUrl() + mpViewModel?.userInfo?.value?.ident?.pic_just).into(findViewById(R.id.image_card))
                Glide.with(this).load(CLTBaseUrlConfig.getFileUrl() + mpViewModel?.userInfo?.value?.ident?.pic_back).into(findViewById(R.id.image_ncard))

                findViewById<TextView>(R.id.card_name).text = mpViewModel?.userInfo?.value?.ident?.name
                findViewById<TextView>(R.id.card_num).text = mpViewModel?.userInfo?.value?.ident?.identity
            }
        })
    }

    private fun initData() {

    }

    /**
     * 发送身份证的数据
     */
    private fun sendIDCardData(){
        // The no-argument overload validates the input; the two-argument overload performs the
        // upload.
        if (!checkIDCardData()) return

        sendIDCardData(faceFilePath, backFilePath)
    }

    /**
     * 检查身份证的数据
     */
    private fun checkIDCardData(): Boolean {
        // The face image is checked first, so when both images are missing only the front-image
        // message is used.
        if (TextUtils.isEmpty(faceFilePath)) return assertNoToast2(this, "请选择身份证正面照")
        if (TextUtils.isEmpty(backFilePath)) return assertNoToast2(this, "请选择身份证反面照")
        return true
    }

    /**
     * The result of subscribe is discarded, which is why the CheckResult lint is suppressed.
     */
    @SuppressLint("CheckResult")
    private fun sendIDCardData(faceFilePath: String?, backFilePath: String?) {
        // Both paths have already passed checkIDCardData, so they are non-empty here.
        val faceFile = File(faceFilePath)
        val backFile = File(backFilePath)

        // The wait dialog is dismissed in both the success and error callbacks.
        wait.show()
        CLTRetrofitManager.sendIDCardData(this, faceFile, backFile).subscribe(object: CLTHttpObserver<UserRealnamed>(){
            override fun onSuccess(warning: String?, t: UserRealnamed?) {
                wait.dismiss()
                // Success is reported by setting a flag on the shared ViewModel rather than
                // through an activity result, and the screen then closes.
                mpViewModel?.updateUserInfo?.value = true
                finish()
            }
            override fun onError(errMessage: String?) {
                wait.dismiss()
                // Every error shows this same fixed front-image message; errMessage is not shown.
                Dialog.instance().show(this@MyVerifiedActivity, "", "身份证正面识别失败，请上传完整的身份证正面图,上传的图片中不包含身份证", "确定", "", true, null, null)
            }
        })
    }
}
