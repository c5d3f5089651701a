/*
 * Lets the user edit a set of personal style photos and their visibility, then saves both to the
 * server. On create it takes the MainViewModel held by the running MainActivity, which supplies
 * the current user info and is told when that info changed, plus its own UpdateMpModel, whose
 * isOpen LiveData holds visibility as 1 or 0. Stored images fill the picker, and each newly
 * selected image is uploaded on its own. Saving sends the image tags together with isOpen, marks
 * the shared model updated and closes the screen.
 */
package com.evratia.app.me.update

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.evratia.R
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.widget.WaitDialogUtils
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.io.File

import kotlinx.android.synthetic.main.activity_personal_pstyle.*

import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core.data.file.FileManager
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.callback.OnImageSelectCallback

class PersonalpstyleActivity : BaseActivity() {
    var dialog: BottomSheetDialog? = null
    private var wait: WaitDialogUtils? = null
    private val fileManager: FileManager = FileManager()
    lateinit var viewModel: UpdateMpModel
    private var baseModel: MainViewModel? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    PersonalpstyleActivity::class.java
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_pstyle)

        // The model comes from MainActivity's store, so both screens share it; if no MainActivity
        // instance exists, baseModel stays null and loading user data and the save signal are both
        // skipped.
        MainActivity.instance?.let {
            baseModel =
                ViewModelProvider(it, ViewModelProvider.AndroidViewModelFactory(application)).get(
                    MainViewModel::class.java
                )
        }

        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(UpdateMpModel::class.java)
        wait = WaitDialogUtils(this)
        initData()
        initView()
    }

    private fun initView() {

        keep_personal_style.setOnClickListener {
            // The returned dialog is kept so the item click can dismiss it; "公开" sets isOpen to 1
            // and any other item sets it to 0.
            dialog = BottomDialog.instance().showMenu(
                this, arrayListOf("保密", "公开"), BottomDialog.OnMenuItemClick { list, i, s ->
                    viewModel.isOpen().value = if (s == "公开") 1 else 0
                    dialog?.dismiss()
                })
        }
        viewModel.isOpen().observe(this, Observer {
            // A null value is not 0, so it also shows "公开".
            keep_personal_style.text = if (it == 0) "保密" else "公开"
        })

        style_photo.setOnSelectListener(object : OnImageSelectCallback {

            override fun onDelete(data: ImageSelectBean?) {
            }

            override fun onSelect(datas: MutableList<ImageSelectBean>?) {
                // Each image of a selection is uploaded.
                datas?.forEach {
                    uploadPersonalpstyleImage(it)
                }
            }

        })

        personal_style_save.setOnClickListener {
            sendPersonalStyleData()
        }
    }

    private fun initData() {

        baseModel?.userInfo?.observe(this, Observer {
            // Each stored path is prefixed with the file base URL for display, and the raw path is
            // passed alongside it.
            it.image?.value?.forEach { pathUrl ->
                style_photo.setData(ImageSelectBean(CLTBaseUrlConfig.getFileUrl() + pathUrl, pathUrl))
            }

            style_photo.notifyDataSetChanged()

            // Copies the server visibility into isOpen, which then drives the label through the
            // observer above.
            viewModel.isOpen().value = it.image?.is_public
        })


    }

    private fun uploadPersonalpstyleImage(data: ImageSelectBean) {
        // Each upload gets its own local dialog, so several uploads running at once each dismiss
        // only their own.
        val wait = WaitDialogUtils(this@PersonalpstyleActivity)
        wait.show()
        CLTRetrofitManager.uploadPersonalpstyleImage(
            this@PersonalpstyleActivity,
            File(fileManager.checkFilePath(this@PersonalpstyleActivity, data.path))
        ).subscribe(object : CLTHttpObserver<String>() {
            override fun onError(errMessage: String?) {
                wait.dismiss()
                toast2(errMessage)
            }

            override fun onSuccess(warning: String?, t: String?) {
                wait.dismiss()
                // the uploaded image's server name is kept in the tag for saving
                data.tag = t
            }

        })
    }

    private fun sendPersonalStyleData() {
        val datas = style_photo.datas
        val tags = mutableMapOf<String, String>()
        // Items whose tag is not a String are dropped before numbering, so indices stay
        // consecutive: tags [a, null, b] become data[value][0]=a and data[value][1]=b.
        datas?.mapNotNull { it.tag as? String }?.withIndex()?.forEach {
            tags["data[value][" + it.index + "]"] = it.value
        }

        CLTRetrofitManager.sendPersonalStyleData(
            this,
            tags,
            viewModel.isOpen().value
        ).subscribe(object : CLTHttpObserver<Any>() {
            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }

            override fun onSuccess(warning: String?, data: Any?) {
                // Flags the shared model so observers of updateUserInfo can reload, then closes
                // this screen.
                baseModel?.updateUserInfo?.value = true
                finish()
            }

        })
    }
}
