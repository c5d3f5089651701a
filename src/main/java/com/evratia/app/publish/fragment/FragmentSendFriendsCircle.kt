/*
 * Builds a post-composing screen with a four-column grid of photos and a flexible list of typed
 * text entries. onCreate creates the camera and gallery managers before initData runs the private
 * initView, which registers callbacks on them. Both ways of adding photos ask for CAMERA
 * permission and then show a bottom menu. Photos from either manager flow into
 * imageAdapter.addData. sendData only shows a toast with the title.
 */
package com.evratia.app.publish.fragment

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.evratia.R
import com.evratia.app.publish.adapter.PublishContentAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlinx.android.synthetic.main.fragment_publish_frinds_circle.*

import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_base.widget.adapter.CameraImageAdapter
import me.calvitra.lib_core.media.camera.CameraManager
import me.calvitra.lib_core.media.camera.ICameraCallback
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core_ktx.toast
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.callback.SelectCallBack
import me.calvitra.lib_image_select.utils.ImageSelectManager
import me.calvitra.lib_image_select.utils.MediaUtil
import me.calvitra.lib_permission.Permission
import me.calvitra.lib_permission.PermissionCallback

/**
 * 朋友圈
 */
class FragmentSendFriendsCircle : BaseFragment(), PublishFragment {

    companion object { fun instance() = FragmentSendFriendsCircle() }

    private lateinit var contentAdapter: PublishContentAdapter
    internal lateinit var camera: CameraManager
    internal lateinit var imageAdapter: CameraImageAdapter
    /**
     * Kept so the menu click handler can dismiss the sheet after a choice.
     */
    internal var dialog: BottomSheetDialog? = null
    internal lateinit var pictures: ImageSelectManager

    override fun onCreate() {
        // These must exist before initView registers callbacks on them.
        camera = CameraManager(this)
        pictures = ImageSelectManager(this)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_publish_frinds_circle, container, false)
    }

    override fun initData(bundle: Bundle?) {
        // Calls the private no-argument overloads, which do the real setup.
        initView()
        initData()
    }

    override fun sendData(title: String) {
        toast("$title 发送数据")
    }

    private fun initView(){
        publish_image_rec.layoutManager = GridLayoutManager(requireContext(), 4)
        // The 9 here matches the 9 used below to count remaining slots.
        imageAdapter = CameraImageAdapter(9)
        publish_image_rec.adapter = imageAdapter
        imageAdapter.setOnCameraCallback(object : CameraImageAdapter.OnCameraCallback{
            override fun onAdd() {
                Permission.request(this@FragmentSendFriendsCircle, object: PermissionCallback(){
                    override fun onGranted() {
                        // The when below matches the labels by their text, so the menu strings and
                        // the branch strings must stay identical.
                        dialog = BottomDialog.instance().showMenu(requireContext(), arrayListOf("拍照", "相册"), object : BottomDialog.OnMenuItemClick{
                            override fun onItemClick(list: List<String>?, i: Int, s: String?) {
                                // The gallery is asked for 9 minus the current count; with 3
                                // photos it may return up to 6.
                                when (s) {
                                    "拍照" -> camera.show()
                                    "相册" -> pictures.openImage(9 - imageAdapter.mDatas.size)
                                }
                                dialog?.dismiss()
                            }
                        })
                    }
                }, Manifest.permission.CAMERA)
            }

            // Opens a full-screen viewer of all photos, starting at the tapped one.
            override fun onOpen(position: Int, data: String, datas: ArrayList<String>) {
                MediaUtil.instance().showBigPhotoList(requireActivity(), datas, position)
            }
        })
        // Each photo the camera captures is appended to the grid.
        camera.setCameraCallback(ICameraCallback { imageAdapter.addData(it) })
        pictures.onSetCallbackListener(object : SelectCallBack{
            override fun onSelect(beans: List<ImageSelectBean>?) {
                // A null path is added as an empty string.
                beans?.forEach { bean ->  imageAdapter.addData(bean.path ?: "") }
            }

            override fun onCancel() { }
        })
        publish_content_camera.setOnClickListener {  // 拍照/选择照片
            Permission.request(this, object: PermissionCallback(){
                override fun onGranted() {
                    dialog = BottomDialog.instance().showMenu(requireContext(), arrayListOf("拍照", "相册"), object : BottomDialog.OnMenuItemClick{
                        override fun onItemClick(list: List<String>?, i: Int, s: String?) {
                            when (s) {
                                "拍照" -> {
                                    // With 9 photos held the remaining count is 0, so a limit
                                    // toast is shown instead of the camera.
                                    if(9 - imageAdapter.mDatas.size > 0){
                                        camera.show()
                                    }else{
                                        toast2("图片选择已达上限")
                                    }
                                }
                                "相册" -> {
                                    if(9 - imageAdapter.mDatas.size > 0){
                                        pictures.openImage(9 - imageAdapter.mDatas.size)
                                    }else{
                                        toast2("图片选择已达上限")
                                    }
                                }
                            }
                            // The sheet is dismissed after any choice, including one blocked by
                            // the limit.
                            dialog?.dismiss()
                        }
                    })
                }
            }, Manifest.permission.CAMERA)
        }

        publish_content_rec.layoutManager = FlexboxLayoutManager(requireContext())
        contentAdapter = PublishContentAdapter()
        publish_content_rec.adapter = contentAdapter
        publish_content_enter.setOnClickListener {
            // Adds the typed text as a new entry, then empties the input for the next one.
            contentAdapter.addData(publish_content_edt.text.toString())
            publish_content_edt.setText("")
        }
    }
    private fun initData(){

    }
}
