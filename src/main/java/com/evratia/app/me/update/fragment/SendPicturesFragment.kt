/*
 * Edits a personal introduction made of a text field, a public/private flag and a grid of
 * pictures. onCreate gets a MainViewModel tied to MainActivity.instance and an UpdateMpModel tied
 * to the host activity, and initData then wires the views. The flag lives in viewModel.isOpen(),
 * so the menu and the user info observer both write it and one observer renders it. Each picked
 * image is uploaded at once, and the returned string goes into the bean's tag; content() and
 * getPics() let a caller read the edited state.
 */
package com.evratia.app.me.update.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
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

class SendPicturesFragment : BaseFragment(){
    /**
     * View
     */
    private lateinit var adapter: PersonalInfoPicSelectAdapter
    /**
     * Held in a field so the menu callback can dismiss the sheet that opened it.
     */
    var dialog: BottomSheetDialog? = null
    private var wait: WaitDialogUtils? = null

    /**
     * 其他
     */
    lateinit var viewModel: UpdateMpModel

    /**
     * Stays null when MainActivity.instance is null, and then nothing is prefilled from user info.
     */
    private var baseModel: MainViewModel? = null
    private val fileManager = FileManager()
    override fun onCreate() {

        if (MainActivity.instance != null) baseModel = ViewModelProvider(
            MainActivity.instance!!,
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        )[MainViewModel::class.java]

        // Activity-scoped, so the flag is shared with other code that requests UpdateMpModel from
        // the same activity.
        viewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        )[UpdateMpModel::class.java]
        wait = WaitDialogUtils(requireContext())
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        val mLayoutInflater = inflater.inflate(R.layout.fragment_send_pictures, container, false)

        return mLayoutInflater
    }


    /**
     * initView calls requireView(), so this relies on running after the inflated layout is
     * attached.
     */
    override fun initData(bundle: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        requireView().findViewById<TextView>(me.calvitra.app.R.id.keep_picture).setOnClickListener {
            dialog = BottomDialog.instance().showMenu(
                requireContext(), arrayListOf("保密", "公开"),
                object : BottomDialog.OnMenuItemClick{
                    override fun onItemClick(list: MutableList<String>?, position: Int, item: String?) {
                        // "公开" sets 1 and any other item sets 0.
                        viewModel.isOpen().value = if(item == "公开") 1 else 0
                        dialog?.dismiss()
                    }
                }
            )
        }

        // 0 shows "保密"; any other value, null included, shows "公开".
        viewModel.isOpen().observe(this, Observer {
            requireView().findViewById<TextView>(me.calvitra.app.R.id.keep_picture).text = if(it == 0) "保密" else "公开"
        })

        requireView().findViewById<RecyclerView>(me.calvitra.app.R.id.resum_photo).layoutManager =
            GridLayoutManager(requireContext(), 4)
        // A four-column grid that gets Type.Images and 9; null beans from the callback are not
        // uploaded.
        adapter = PersonalInfoPicSelectAdapter(
            requireActivity(),
            Type.Images,
            9
        ) { bean: ImageSelectBean? ->
            if(bean != null) uploadOneImage(bean)
        }
        requireView().findViewById<RecyclerView>(me.calvitra.app.R.id.resum_photo).adapter = adapter

        baseModel?.userInfo?.observe(this, Observer{
            if(it.introduce?.intro_pic != null){
                // Each stored name is shown with the file URL prefix but kept bare as the second
                // value, e.g. "a.jpg" pairs getFileUrl()+"a.jpg" with "a.jpg". When intro_pic is
                // null, the adapter keeps its current data.
                adapter.setData(it.introduce?.intro_pic!!.map { ImageSelectBean(
                    CLTBaseUrlConfig.getFileUrl()+it,it)
                })
            }

            requireView().findViewById<EditText>(me.calvitra.app.R.id.resum_content).setText(it.introduce?.intro)
            /**
             * 是否公开 0未公开 1公开
             */
            viewModel.isOpen().value = it.introduce?.is_public
        })
    }

    private fun initData() {

    }


    private fun uploadOneImage(data: ImageSelectBean){

        // Each upload gets its own local dialog, so overlapping uploads each dismiss only their
        // own.
        val dialog = WaitDialogUtils(requireContext())

        dialog.show()

        val file = File(fileManager.checkFilePath(requireContext(),data.path))
        CLTRetrofitManager.uploadPersonalImage(this,file).subscribe(object : CLTHttpObserver<String?>() {
            override fun onSuccess(warning: String?, t: String?) {
                dialog.dismiss()

                // The server result is stored in tag only on success; on error tag stays as it
                // was.
                data.tag = t
            }

            override fun onError(Message: String?) {
                dialog.dismiss()

                toast2(Message)
            }
        })
    }

    fun content():String = requireView().findViewById<EditText>(me.calvitra.app.R.id.resum_content).text.trim().toString()

    /**
     * Beans uploaded here carry the server's result in tag.
     */
    fun getPics():MutableList<ImageSelectBean> = adapter.data
}
