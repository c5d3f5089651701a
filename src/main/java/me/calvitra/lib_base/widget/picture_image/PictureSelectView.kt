/*
 * Shows a grid of picked images or videos that the user can add to from the camera or the gallery,
 * with span count, limit, media type and item layouts read from XML attributes. Tapping the add
 * cell asks for camera permission and then offers a bottom menu. Camera and gallery results come
 * back through ICameraCallback and SelectCallBack, get their paths resolved through FileManager,
 * are appended to the adapter's mDatas, and are passed on to the select listener. Tapping an
 * existing item asks the show listener first and otherwise opens a viewer.
 */
package me.calvitra.lib_base.widget.picture_image

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import me.calvitra.lib_base.R
import me.calvitra.lib_core.data.file.FileManager
import me.calvitra.lib_core.media.camera.CameraManager
import me.calvitra.lib_core.media.camera.ICameraCallback
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.callback.OnImageSelectCallback
import me.calvitra.lib_image_select.callback.OnImageShowCallback
import me.calvitra.lib_image_select.callback.SelectCallBack
import me.calvitra.lib_image_select.callback.impl.OnImageShowCallbackImpl
import me.calvitra.lib_image_select.enums.Type
import me.calvitra.lib_image_select.utils.ImageSelectManager
import me.calvitra.lib_image_select.utils.MediaUtil
import me.calvitra.lib_permission.Permission
import me.calvitra.lib_permission.PermissionCallback

class PictureSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr), SelectCallBack, ICameraCallback {

    /**
     * Kept in a field so that the menu's click handler can dismiss the same dialog that showMenu
     * returned.
     */
    private var bottomDialog: BottomSheetDialog? = null
    private var selectListener: OnImageSelectCallback? = null
    private var showCallbackListener: OnImageShowCallbackImpl? = null

    private val camera: CameraManager
    private val pictures: ImageSelectManager
    /**
     * Starts at 9 and is replaced by the XML value; the gallery is asked only for the slots that
     * are still free below it.
     */
    private var maxCount = 9
    private val fileManager = FileManager()
    /**
     * When true, each gallery request asks for exactly one item, whatever maxCount is.
     */
    private var singleSelect = false
    private var isShow = false

    init {
        var spanCount:Int
        var type: Type
        var isOriginal: Boolean = false
        var layout_add:Int = -1
        var layout_normal:Int = -1

        // Both casts throw ClassCastException unless the view is inflated with a FragmentActivity
        // context.
        camera = CameraManager(context as FragmentActivity)
        pictures = ImageSelectManager(context as Activity)

        overScrollMode = OVER_SCROLL_NEVER

        // The TypedArray is recycled in finally, so it is released even if reading an attribute
        // throws.
        context.theme.obtainStyledAttributes(attrs, R.styleable.MyPictureSelectView, defStyleAttr, 0).apply {
            try {
                spanCount = getInt(R.styleable.MyPictureSelectView_picture_span_count, 3)
                maxCount = getInt(R.styleable.MyPictureSelectView_picture_max_count, 9)
                val typeOrdinal = getInt(R.styleable.MyPictureSelectView_picture_type, 0)
                val isShowFirstCover = getBoolean(R.styleable.MyPictureSelectView_picture_show_first_cover, false)
                isOriginal = getBoolean(R.styleable.MyPictureSelectView_picture_is_original, false)
                singleSelect = getBoolean(R.styleable.MyPictureSelectView_picture_single_select, false)
                isShow = getBoolean(R.styleable.MyPictureSelectView_picture_is_show, false)

                layout_add = getResourceId(R.styleable.MyPictureSelectView_picture_layout_select_add, -1)
                layout_normal = getResourceId(R.styleable.MyPictureSelectView_picture_layout_select_normal, -1)

                // Any ordinal outside 0 to 2 falls back to Type.Images.
                type = when (typeOrdinal) {
                    0 -> Type.Images
                    1 -> Type.Videos
                    2 -> Type.ALL
                    else -> Type.Images
                }

                // adapter 和 layoutmanager
                adapter = PictureSelectAdapter(context, type!!, maxCount, layout_add, layout_normal, isShowFirstCover, isOriginal, singleSelect, isShow)
                // Uses 3 columns when picture_span_count is not set.
                layoutManager = GridLayoutManager(context, spanCount)
            } finally {
                recycle()
            }
        }

        // 添加图片回调
        (adapter as? PictureSelectAdapter)?.setOnImageAddCallback(object : OnImageAddCallbackImpl() {
            // Only Images opens the permission and menu flow; for other types this returns false
            // and does nothing here.
            override fun onAdd(type: Type): Boolean {
                if (Type.Images != type) return false // 只处理Image的情况
                addImageOrCamera(type)
                return true
            }
        })

        // 回显图片或者视频
        (adapter as? PictureSelectAdapter)?.setOnImageShowCallback(object : OnImageShowCallback {
            override fun onImageCallback(image: ImageSelectBean?, images: List<ImageSelectBean>?): Boolean {
                // The custom show listener gets the first chance, and returning true skips the
                // default viewer below.
                if (showCallbackListener?.onImageCallback(image, images) == true) return true

                // The default viewer receives the whole list together with the tapped image.
                MediaUtil.instance().showBigPhotoList(context as FragmentActivity, images, image)
                return false
            }

            override fun onVideoCallback(video: ImageSelectBean?): Boolean {
                if (showCallbackListener?.onVideoCallback(video) == true) return true

                // A null bean passes a null path to showVideo.
                MediaUtil.instance().showVideo(context, null, video?.path)
                return false
            }
        })

        // Routes gallery results to this view's onSelect and applies the original-image flag read
        // from XML.
        pictures.original(isOriginal).onSetCallbackListener(this)
        camera.setCameraCallback(this)
    }

    /**
     * Kept so that both gallery and camera results reach the listener, and also handed to the
     * adapter.
     */
    fun setOnSelectListener(listener: OnImageSelectCallback){
        selectListener = listener
        (adapter as? PictureSelectAdapter)?.setOnSelectListener(listener)
    }

    fun setOnShowListener(listener: OnImageShowCallbackImpl){
        showCallbackListener = listener
    }

    /**
     * CAMERA is the only permission requested, even for the gallery choice, and the menu appears
     * only after it is granted.
     */
    private fun addImageOrCamera(type: Type){
        Permission.request(context as FragmentActivity, object: PermissionCallback(){
            override fun onGranted() {
                bottomDialog = BottomDialog.instance().showMenu(context, arrayListOf("拍照", "相册")) { _: List<String?>?, _: Int, item: String? ->
                    when (item) {
                        "拍照" -> if (Type.Images == type) camera.show()
                        "相册" -> {
                            val adapter = adapter as PictureSelectAdapter
                            // For example, with maxCount 9 and 4 items already shown, 5 are
                            // requested; with singleSelect, 1 is requested. This throws if mDatas
                            // is null.
                            if (type == Type.Images) pictures.openImage(if(!singleSelect) maxCount - adapter.mDatas!!.size else 1)
                            else if (type == Type.Videos) pictures.openVideo(if(!singleSelect) maxCount - adapter.mDatas!!.size else 1)
                            else if (type == Type.ALL) pictures.openAll(if(!singleSelect) maxCount - adapter.mDatas!!.size else 1)
                        }
                    }
                    // The dialog is dismissed after every choice, including one that matched
                    // neither label.
                    if (bottomDialog != null) bottomDialog!!.dismiss()
                }
            }
        }, Manifest.permission.CAMERA)
    }

    /**
     * Each bean's path is rewritten in place before it is appended, so the listener sees the
     * resolved paths. A null list only refreshes the grid and forwards null.
     */
    override fun onSelect(beans: MutableList<ImageSelectBean>?) {
        beans?.forEach {
            PictureSelectUtils.setPath(it, fileManager.checkFilePath(context, it.path))
            (adapter as? PictureSelectAdapter)?.mDatas?.add(it)
        }
        adapter?.notifyDataSetChanged()
        selectListener?.onSelect(beans)
    }
    /**
     * Cancelling the gallery leaves the list unchanged.
     */
    override fun onCancel() {}

    override fun onCameraCallback(path: String?) {
        val list = arrayListOf<ImageSelectBean>()
        // The camera file is compressed first and its resolved path is then wrapped in a new bean.
        val bean = ImageSelectBean(fileManager.checkFilePath(context, PictureSelectUtils.compress(context, path)), null)
        (adapter as? PictureSelectAdapter)?.mDatas?.add(bean)
        adapter?.notifyDataSetChanged()
        list.add(bean)
        // The listener gets a one-item list that holds only the new photo.
        selectListener?.onSelect(list)
    }

    /**
     * Returns the adapter's own list, so any change to it shows only after notifyDataSetChanged.
     */
    val datas: ArrayList<ImageSelectBean>? get(){
        return (adapter as? PictureSelectAdapter)?.mDatas
    }

    /**
     * Appends with no check against maxCount.
     */
    fun addDatas(images: ArrayList<ImageSelectBean>){
        (adapter as? PictureSelectAdapter)?.mDatas?.addAll(images)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Does not refresh the grid; call notifyDataSetChanged afterwards.
     */
    fun setData(image: ImageSelectBean){
        (adapter as? PictureSelectAdapter)?.mDatas?.add(image)
    }

    /**
     * Lets callers refresh after setData or after changing datas directly.
     */
    fun notifyDataSetChanged(){
        adapter?.notifyDataSetChanged()
    }

}
