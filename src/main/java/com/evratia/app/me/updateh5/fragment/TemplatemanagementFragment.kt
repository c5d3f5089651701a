package com.evratia.app.me.updateh5.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.app.me.album.AlbumViewModel
import com.evratia.app.me.updateh5.MpUpdateModel
import com.evratia.app.me.updateh5.adapter.MpModelAdapter
import com.evratia.main.common.CLTBaseUrlConfig
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.userinfo.UserTemplatemanagement
import com.evratia.main.widget.WaitDialogUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import java.io.File
import me.calvitra.app.R
import me.calvitra.lib_base.common.BaseFragment
import me.calvitra.lib_base.impl.TextWatcherImpl
import me.calvitra.lib_core.media.camera.CameraManager
import me.calvitra.lib_core.ui.dialog.BottomDialog
import me.calvitra.lib_core.ui.dialog.Dialog
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.gone
import me.calvitra.lib_core_ktx.toast2
import me.calvitra.lib_core_ktx.visible
import me.calvitra.lib_image_select.ImageSelectView
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.utils.ImageSelectManager

/**
 * Holds the screen state; the view models, camera and picture managers and wait dialog are created
 * in onCreate before any view work happens.
 */
class TemplatemanagementFragment : BaseFragment() {
    private lateinit var viewModel: AlbumViewModel
    private lateinit var MviewModel: MpUpdateModel
    private lateinit var adapter: MpModelAdapter
    var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Holds the type menu opened from the editor's title, so that picking an item can close it.
     */
    var childDialog: BottomSheetDialog? = null
    /**
     * Holds the editor sheet from updateBottom; the cancel button and a successful save both
     * dismiss it through this field.
     */
    private var parentDialog: BottomSheetDialog? = null
    private lateinit var pictures: ImageSelectManager
    private lateinit var camera: CameraManager
    private lateinit var wait: WaitDialogUtils

    /**
     * Both view models are scoped to this fragment through AndroidViewModelFactory, so they live
     * as long as the fragment does.
     */
    override fun onCreate() {
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(AlbumViewModel::class.java)
        MviewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application)).get(MpUpdateModel::class.java)
        camera = CameraManager(this)
        pictures = ImageSelectManager(this)
        wait = WaitDialogUtils(requireContext())
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(com.evratia.R.layout.fragment_template_management, container, false)
    }

    /**
     * initView must run before initData: it assigns the lateinit adapter, and the list request
     * started by initData calls adapter.setData when it returns.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        requireView().findViewById<MaterialButton>(R.id.add_content).setOnClickListener {
            // Passing null opens the editor in create mode: no type is preselected and every input
            // stays hidden until a type is chosen.
            updateBottom(null)
        }
        requireView().findViewById<RecyclerView>(R.id.item_rec).layoutManager = LinearLayoutManager(requireContext())
        // The adapter reports three user actions back here: delete asks for confirmation, update
        // reopens the editor filled with that row, and positionChange sends the reordered list.
        adapter = MpModelAdapter(
            delete = {
                    position, data ->
                Dialog.instance().show(requireContext(),"删除模板","是否删除该模板","确定","取消",false,object : Dialog.OnClickListener{
                    // The row is removed from the local list before the server call, so the list
                    // does not wait for deleteTemplateData to answer.
                    override fun onOk(context: Any?) {
                        adapter.notifyItemRemoved(position)
                        adapter.mDatas.removeAt(position)
                        deleteTemplateData(data)

                    }

                    override fun onCancel(context: Any?) {

                    }
                }, null)
            },
            update = {
                    position, data -> updateBottom(data)
            },
            positionChange = {
                    data -> updatePositionData(data)
            }
        )
        requireView().findViewById<RecyclerView>(R.id.item_rec).adapter = adapter
    }

    private fun initData() {
       getTemplatemanagementData()
    }

    /**
     * Builds and shows the editor sheet, with upData as the template being edited or null for a
     * new one. The visible inputs follow the type, and pressing determine passes the current type
     * label, pictures and text to updateTemplate.
     */
    private fun updateBottom(upData: UserTemplatemanagement?) {

        val inflate_layout: LayoutInflater = LayoutInflater.from(context)
        // Stored types 1, 2 and 3 map to the labels "图文", "纯图片" and "纯文字"; any other value,
        // including null in create mode, takes the else branch.
        val upData_type = upData?.types
        val inflate: View = inflate_layout.inflate(com.evratia.R.layout.layout_dialog_create_module, null,false)
        val repalce_tv = inflate.findViewById<TextView>(R.id.update_template_name)
        repalce_tv.text="修改模板"
        inflate.findViewById<TextView>(R.id.module_title_title).setTextColor(0xff000000.toInt())
        when(upData_type){
            1-> {
                inflate.findViewById<TextView>(R.id.module_title_title).text="图文"
                inflate.findViewById<EditText>(R.id.texe_num).setText(upData?.contents)
                // An existing picture is shown through a full URL (fileUrl + pic), and the stored
                // pic value is also passed to the bean so it can be sent again without a new
                // upload.
                inflate.findViewById<ImageSelectView>(R.id.ablum_add_model_rec).setDatas(
                    arrayListOf(upData?.let { ImageSelectBean(CLTBaseUrlConfig.fileUrl + it.pic, it.pic) })
                )
                // The counter is filled once here for the prefilled text, for example contents
                // "hello" shows "5/500"; the watcher below keeps it current afterwards.
                inflate.findViewById<TextView>(R.id.textnum).text = inflate.findViewById<EditText>(R.id.texe_num).length().toString() + "/500"
            }
            2->{
                inflate.findViewById<TextView>(R.id.module_title_title).text="纯图片"
               gone(
                   inflate.findViewById<TextView>(R.id.textnum),inflate.findViewById<EditText>(R.id.texe_num),inflate.findViewById<TextView>(R.id.title2),inflate.findViewById<View>(R.id.view3)
               )
                inflate.findViewById<ImageSelectView>(R.id.ablum_add_model_rec).setDatas(
                    arrayListOf(upData?.let { ImageSelectBean(CLTBaseUrlConfig.fileUrl + it.pic, it.pic) })
                )
            }
            3->{
                inflate.findViewById<TextView>(R.id.module_title_title).text="纯文字"
               gone(
                   inflate.findViewById<TextView>(R.id.title1),
                   inflate.findViewById<View>(R.id.view2),inflate.findViewById<ImageSelectView>(R.id.ablum_add_model_rec))
                inflate.findViewById<EditText>(R.id.texe_num).setText(upData?.contents)
                inflate.findViewById<TextView>(R.id.textnum).text = inflate.findViewById<EditText>(R.id.texe_num).length().toString() + "/500"
            }
            else->{
                // In create mode only the type title stays usable; the picture and text sections
                // appear once a type is picked from the menu.
                gone(
                    inflate.findViewById<TextView>(R.id.title1),
                    inflate.findViewById<View>(R.id.view2),inflate.findViewById<ImageSelectView>(R.id.ablum_add_model_rec),
                    inflate.findViewById<TextView>(R.id.textnum),inflate.findViewById<EditText>(R.id.texe_num),inflate.findViewById<TextView>(R.id.title2),
                    inflate.findViewById<View>(R.id.view3)
                )
            }
        }
        // Recomputes the counter on every edit from the field's length, with the same "/500"
        // suffix used when the editor opens.
        inflate.findViewById<EditText>(R.id.texe_num).addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(s: Editable?) {
                inflate.findViewById<TextView>(R.id.textnum).text  = s?.length.toString() + "/500"
            }
        })

        inflate.findViewById<ImageView>(R.id.module_title_title_cancel).setOnClickListener {
            parentDialog?.dismiss()
        }
        inflate.findViewById<MaterialButton>(R.id.determine).setOnClickListener {
            // The type sent to the server is the visible title text, so the menu labels double as
            // type values and the validation depends on them exactly.
            var type = inflate.findViewById<TextView>(R.id.module_title_title).text.toString()
            var pic = inflate.findViewById<ImageSelectView>(R.id.ablum_add_model_rec).datas
            var content = inflate.findViewById<EditText>(R.id.texe_num).text.toString().trim()
            updateTemplate(type,pic,content,upData)
        }

        inflate.findViewById<TextView>(R.id.module_title_title).setOnClickListener {
            // Picking a menu item writes the label into the title and switches the visible
            // sections to match that type.
            childDialog=  BottomDialog.instance().showMenu(requireContext(),listOf("图文","纯图片","纯文字"),object : BottomDialog.OnMenuItemClick{
                override fun onItemClick(strings: MutableList<String>?, position: Int, result: String?) {
                    inflate.findViewById<TextView>(R.id.module_title_title).text=result
                    inflate.findViewById<TextView>(R.id.module_title_title).setTextColor(0xff000000.toInt())
                    when(result){
                        "图文"->{
                            // The image-and-text type shows every section: the picture picker, the
                            // text field with its counter, and the confirm button.
                            visible(
                                inflate.findViewById<ImageSelectView>(R.id.ablum_add_model_rec),
                                inflate.findViewById<TextView>(R.id.title1),
                                inflate.findViewById<View>(R.id.view1),
                                inflate.findViewById<View>(R.id.view2),
                                inflate.findViewById<EditText>(R.id.texe_num),
                                inflate.findViewById<TextView>(R.id.title2),
                                inflate.findViewById<TextView>(R.id.textnum),
                                inflate.findViewById<View>(R.id.view3),
                                inflate.findViewById<MaterialButton>(R.id.determine))
                        }
                        "纯图片"->{
                            gone(inflate.findViewById<TextView>(R.id.title2),
                                inflate.findViewById<EditText>(R.id.texe_num),
                                inflate.findViewById<TextView>(R.id.textnum),
                                inflate.findViewById<View>(R.id.view3),
                                inflate.findViewById<MaterialButton>(R.id.determine)
                            )
                            visible(inflate.findViewById<View>(R.id.view1),
                                inflate.findViewById<TextView>(R.id.title1),
                                inflate.findViewById<ImageSelectView>(R.id.ablum_add_model_rec),
                                inflate.findViewById<View>(R.id.view2),
                                inflate.findViewById<MaterialButton>(R.id.determine))
                        }
                        "纯文字"->{
                            // The text-only type hides the picture section and shows the text
                            // field, counter and confirm button.
                            gone(
                                inflate.findViewById<View>(R.id.view2),
                                inflate.findViewById<TextView>(R.id.title1),inflate.findViewById<ImageSelectView>(R.id.ablum_add_model_rec)
                            )
                            visible(inflate.findViewById<View>(R.id.view1),
                                inflate.findViewById<TextView>(R.id.title2),
                                inflate.findViewById<EditText>(R.id.texe_num),
                                inflate.findViewById<TextView>(R.id.textnum),
                                inflate.findViewById<View>(R.id.view3),
                                inflate.findViewById<MaterialButton>(R.id.determine)
                            )
                        }
                    }

                    childDialog?.dismiss()

                }
            })
        }

        // The sheet is stored only after all listeners are set; the cancel listener reads
        // parentDialog when clicked, so it finds this dialog.
        parentDialog= BottomDialog.instance().show(context,inflate)
    }

    /**
     * Returns true when the inputs fit the chosen type. Each failing rule returns assertNoToast2's
     * result at once, so only the first problem is reported. A type label outside the three known
     * ones passes without checks.
     */
    private fun checkPicAndWordData(
        content_type: String?,
        pic: List<ImageSelectBean?>,
        content: String?,
    ): Boolean {
        if (TextUtils.isEmpty(content_type)) {
            return assertNoToast2("请选择模块类型!")
        } else {
            content_type?.let {
                when (it) {
                    "图文" -> {
                        // For "图文" pictures are checked before content, so with no picture and no
                        // text only the picture message appears.
                        if (pic.isEmpty()) {
                            return assertNoToast2("请至少选择一张图片!")
                        } else if (TextUtils.isEmpty(content)) {
                            return assertNoToast2("请填写内容!")
                        }
                    }
                    "纯图片" -> {
                        if (pic.isEmpty()) {
                            return assertNoToast2("请至少选择一张图片!")
                        }
                    }
                    "纯文字" -> {
                        if (TextUtils.isEmpty(content)) {
                            return assertNoToast2("请填写内容!")
                        }
                    }
                }
            }
        }
        return true
    }

    //编辑
    fun updateTemplate(
        content_type: String,
        pic: List<ImageSelectBean>,
        content: String?,
        upData: UserTemplatemanagement?,
    ) {
        // Nothing is shown or sent unless validation passes, so the wait dialog appears only for
        // requests that are actually made.
        if (!checkPicAndWordData(content_type, pic, content)) {
            return
        }
        // The wait dialog stays up through the optional upload and the save; the callbacks of
        // uploadImage and updateTemplateData dismiss it.
        wait.show()
        when (content_type) {
            "图文", "纯图片" -> {
                // Only the first picture is used. A null tag means a picture chosen locally that
                // must be uploaded first; a non-null tag is taken as the stored server path and
                // sent as it is.
                if (pic.getOrNull(0)?.tag == null) {
                    uploadImage(content_type, pic.get(0), content, upData)
                } else {
                    updateTemplateData(content_type, pic.getOrNull(0)?.tag as String, content, upData)
                }
            }
            "纯文字" -> {
                // Text-only templates are saved with an empty pic value.
                updateTemplateData(content_type, "", content, upData)
            }
        }
    }

    //上传图片
    private fun uploadImage(
        type: String,
        pic: ImageSelectBean,
        content: String?,
        upData: UserTemplatemanagement?,
    ) {
        // Uploads the file at the picture's local path; the string returned on success becomes the
        // pic value that is saved with the template.
        CLTRetrofitManager.uploadOneImage(this, File(pic.path))
            .subscribe(object : CLTHttpObserver<String>() {
                override fun onError(errMessage: String?) {
                    // On an upload failure the save is not attempted; the wait dialog closes and
                    // the error is shown.
                    wait.dismiss()
                    toast2(errMessage)
                }

                override fun onSuccess(warning: String?, t: String?) {
                    t?.let {
                        updateTemplateData(type, it, content, upData)
                    }
                }
            })
    }

    //编辑数据
    private fun updateTemplateData(
        content_type: String,
        pic: String,
        content: String?,
        upData: UserTemplatemanagement?,
    ) {
        // A null content is sent as an empty string. upData goes along unchanged, so the same call
        // serves both new and edited templates.
        CLTRetrofitManager.updateTemplateData(this,content_type,pic,content ?: "",upData)
            .subscribe(object : CLTHttpObserver<Any?>() {
                override fun onSuccess(warning: String?, t: Any?) {
                    wait.dismiss()
                    // After a successful save the editor closes and the whole list is fetched
                    // again, so the adapter shows the server's current state.
                    parentDialog?.dismiss()
                    getTemplatemanagementData()

                }

                override fun onError(errMessage: String?) {
                    wait.dismiss()
                    toast2(errMessage)
                }
            })
    }

    //拖动成功更新位置
    private fun updatePositionData(
        listData: ArrayList<UserTemplatemanagement>,
    ) {
        // Sends the template ids in their new list order; rows with a null id are dropped by
        // mapNotNull and are not sent. Success needs no local change, since the adapter has
        // already reordered its rows.
        CLTRetrofitManager.updatePositionData(this,listData.mapNotNull { it.id })
            .subscribe(object : CLTHttpObserver<Any?>() {
                override fun onSuccess(warning: String?, t: Any?) {

                }
                override fun onError(errMessage: String?) {
                    toast2(errMessage)
                }
            })
    }

    //删除模板
    fun deleteTemplateData(upData: UserTemplatemanagement?) {
        // upData?.id may be null here; the row has already left the local list, and only a failure
        // is reported, as a toast.
        CLTRetrofitManager.deleteTemplateData(this,upData?.id)
            .subscribe(object : CLTHttpObserver<Any?>() {
                override fun onError(errMessage: String?) {
                    toast2(errMessage)
                }

                override fun onSuccess(warning: String?, t: Any?) {
                }
            })
    }

    //获取列表数据
    private fun getTemplatemanagementData(){
        // Loads the full template list; the result replaces the adapter's data.
        CLTRetrofitManager.getTemplatemanagementData(this,null)
            .subscribe(object : CLTHttpObserver<List<UserTemplatemanagement>>() {
                override fun onSuccess(warning: String?, t: List<UserTemplatemanagement>?) {
                    adapter.setData(t)
                    // A null list counts as size 0, so the template_top header is shown only when
                    // at least one template exists.
                    if( t?.size?:0 >0){
                        visible(requireView().findViewById<ConstraintLayout>(R.id.template_top))
                    }else{
                        gone(requireView().findViewById<ConstraintLayout>(R.id.template_top))
                    }
                }

                override fun onError(errMessage: String?) {
                    toast2(errMessage)
                }

            })
    }
}
