/*
 * Lets the user pick or show a single video and a public/private flag for their personal
 * introduction, and uploads a chosen video at once. onCreate must run before initData, since it
 * fetches the shared MainViewModel and UpdateMpModel that initData's listeners and observers use.
 * The visibility flag lives in UpdateMpModel.isOpen(); the menu writes it, user info loading
 * writes it, and an observer turns it into the label text. Upload results are stored on the
 * selected ImageSelectBean, and getVideo reads them back through the current adapter.
 */
package com.evratia.app.me.update.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evratia.app.me.update.UpdateMpModel
import com.evratia.app.me.update.adapter.PersonalInfoPicSelectAdapter
import com.evratia.main.MainActivity
import com.evratia.main.MainViewModel
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserInfo
import com.evratia.main.widget.WaitDialogUtils
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.io.File

import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_core.data.file.FileManager
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.enums.Type

class SendVideoFragment : BaseFragment() {
    private val fileManager = FileManager()
    /**
     * Set in onCreate and scoped to the hosting activity, so other fragments of that activity see
     * the same isOpen value.
     */
    lateinit var viewModel: UpdateMpModel
    /**
     * Assigned in initData and possibly replaced when user info arrives; reading it before
     * initData throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: PersonalInfoPicSelectAdapter
    /**
     * Kept as a field so the menu callback, which runs later, can dismiss the sheet that showMenu
     * returned.
     */
    var dialog: BottomSheetDialog? = null
    private var baseModel: MainViewModel? = null
    override fun onCreate() {
        // If MainActivity.instance is null, baseModel stays null and the user info observer in
        // initData is never registered.
        if (MainActivity.instance != null) baseModel = ViewModelProvider(
            MainActivity.instance!!, ViewModelProvider.AndroidViewModelFactory(
                requireActivity().application
            )
        )[MainViewModel::class.java]
        viewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        )[UpdateMpModel::class.java]
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(com.evratia.R.layout.fragment_send_video, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(me.calvitra.app.R.id.keep_video).setOnClickListener {
            dialog = BottomDialog.instance()
                .showMenu(requireContext(),
                    arrayListOf("保密", "公开"),
                    object : BottomDialog.OnMenuItemClick {
                        override fun onItemClick(list: List<String?>?, pos: Int, msg: String?) {
                            // The position is ignored: the label "公开" stores 1, and any other pick
                            // stores 0.
                            viewModel.isOpen()
                                .setValue(if (msg == "公开") 1 else 0)
                            dialog?.dismiss()
                        }
                    })
        }
        // Only a value of exactly 0 shows "保密"; both null and 1 show "公开".
        viewModel.isOpen().observe(this, Observer<Int> { integer: Int? ->
            requireView().findViewById<TextView>(me.calvitra.app.R.id.keep_video)
                .text = if (integer == null || integer != 0) "公开" else "保密"
        })
        requireView().findViewById<RecyclerView>(me.calvitra.app.R.id.update_video).also {
            // Four columns per row.
            it.layoutManager = GridLayoutManager(requireContext(), 4)
            // A null selection returns before uploading, so only non-null beans reach
            // uploadOneVideo.
            adapter = PersonalInfoPicSelectAdapter(
                requireActivity(),
                me.calvitra.lib_image_select.enums.Type.Videos,
                1,
                object : (ImageSelectBean?) -> Unit {
                    override fun invoke(data: ImageSelectBean?) {
                        uploadOneVideo(
                            data ?: return
                        )
                    }
                })
            it.adapter = adapter
        }
        baseModel?.userInfo?.observe(this, object : Observer<UserInfo> {
            override fun onChanged(info: UserInfo) {
                // is_public may be null here, and the label observer then shows "公开".
                viewModel.isOpen().value = info.introduce?.is_public
                // Only when the flag is 0 is the list rebuilt and prefilled; otherwise the adapter
                // from the setup above stays in place.
                if (info.introduce?.is_public == 0) {
                    // This replaces the adapter field and the list's adapter, so getVideo reads the
                    // one shown.
                    adapter =
                        PersonalInfoPicSelectAdapter(requireActivity(),
                            Type.Videos,
                            1,
                            object : (ImageSelectBean?) -> Unit {
                                override fun invoke(data: ImageSelectBean?) {
                                    uploadOneVideo(
                                        data ?: return
                                    )
                                }
                            })
                    requireView().findViewById<RecyclerView>(me.calvitra.app.R.id.update_video).adapter = adapter
                    // The display path is the file base URL joined with the stored video path, and
                    // the raw path is passed as the second argument.
                    if (!info.introduce?.video.isNullOrEmpty()) adapter.setData(
                        arrayListOf(
                            ImageSelectBean(
                                CLTBaseUrlConfig.getFileUrl() + info.introduce?.video,
                                info.introduce?.video
                            ).also { it.type = Type.Videos })
                    )
                }
            }
        })
    }

    /** 上传单个视频 */
    fun uploadOneVideo(data: ImageSelectBean) {
        val dialog = WaitDialogUtils(requireContext())
        dialog.show()
        // checkFilePath turns the bean's path into a local file path before upload.
        val file = File(fileManager.checkFilePath(requireContext(), data.path))
        CLTRetrofitManager.uploadPersonalVideo(this, file)
            .subscribe(object : CLTHttpObserver<String?>() {
                // On success, the string returned by the server is saved on the bean's tag, and
                // the wait dialog closes.
                override fun onSuccess(msg: String?, data0: String?) {
                    dialog.dismiss()
                    data.tag = data0
                }

                // On failure, the wait dialog also closes, and the error message is shown as a
                // toast.
                override fun onError(msg: String?) {
                    dialog.dismiss()
                    toast2(msg)
                }
            })
    }

    /**
     * Returns the data of whichever adapter is current, so a prefilled video or a newly picked one
     * is included.
     */
    fun getVideo(): ArrayList<ImageSelectBean>? {
        return adapter.data
    }
}
