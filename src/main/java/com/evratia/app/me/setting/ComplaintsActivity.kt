/*
 * Builds a complaint form with an image picker, a running count of picked images, a character
 * count for the text and a submit action. initView sets up a four-column grid whose
 * ImageSelectAdapter reports additions and removals. It also opens a preview when an image or
 * video is tapped and updates the "n/200" label after each edit. btn inflates the tips layout into
 * an AlertDialog whose button finishes the activity; its code reads neither the text field nor the
 * picked images.
 */
package com.evratia.app.me.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evratia.R
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_image_select.adapter.ImageSelectAdapter
import me.calvitra.lib_image_select.bean.ImageSelectBean
import me.calvitra.lib_image_select.callback.OnImageSelectCallback
import me.calvitra.lib_image_select.callback.OnImageShowCallback
import me.calvitra.lib_image_select.enums.Type
import me.calvitra.lib_image_select.utils.MediaUtil

class ComplaintsActivity : BaseActivity() {

    companion object {
       fun start(context: Context) {
           context.startActivity(Intent(context,ComplaintsActivity::class.java))
       }
    }
    private lateinit var viewModel: SettingViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this,ViewModelProvider.AndroidViewModelFactory(application))[SettingViewModel::class.java]
        setContentView(R.layout.activity_complaints)
        initView()
    }
    private fun initView(){
        val complaintsRec = findViewById<RecyclerView>(R.id.complaints_rec)
        complaintsRec.layoutManager = GridLayoutManager(this,4)
        // The 9 passed here matches the "/9" shown by both counters below.
        val imageSelectAdapter = ImageSelectAdapter(this, Type.Images,9, R.layout.item_image_select_add, R.layout.item_image_select_normal)
        complaintsRec.adapter = imageSelectAdapter
        //添加图片回调
        imageSelectAdapter.setOnSelectListener(object : OnImageSelectCallback{
            override fun onSelect(paramList: List<ImageSelectBean>?) {
               // Counts the adapter's whole list rather than paramList, so images chosen earlier
               // are included. onDelete updates this counter the same way.
               findViewById<TextView>(R.id.photo_num).text = "${imageSelectAdapter.datas.size}/9"
            }

            override fun onDelete(paramImageSelectBean: ImageSelectBean?) {
               findViewById<TextView>(R.id.photo_num).text = "${imageSelectAdapter.datas.size}/9"
            }
        })
        //预览
        imageSelectAdapter.setOnImageShowCallback(object :OnImageShowCallback{
            override fun onImageCallback(
                paramImageSelectBean: ImageSelectBean?,
                paramList: MutableList<ImageSelectBean>?
            ): Boolean {
                // The tapped bean is passed along with the full list the adapter supplied, not on
                // its own.
                MediaUtil.instance().showBigPhotoList(this@ComplaintsActivity,paramList,paramImageSelectBean)
                return true
            }

            override fun onVideoCallback(paramImageSelectBean: ImageSelectBean?): Boolean {
                // The same path fills both arguments; a null bean passes null for each.
                MediaUtil.instance().showVideo(this@ComplaintsActivity,paramImageSelectBean?.path,paramImageSelectBean?.path)
                return true
            }
        })
        //输入字数统计
        findViewById<EditText>(R.id.texe_num).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            // The count comes from the field found again by id rather than from p0, so typing
            // "abc" shows "3/200". The 200 is only printed here; this watcher does not trim the
            // text.
            override fun afterTextChanged(p0: Editable?) {
               findViewById<TextView>(R.id.textnum).text = "${findViewById<EditText>(R.id.texe_num).text.length}/200"
            }
        })
    }

    /**
     * Takes a View it never uses; each call builds and shows a new dialog, so repeated calls stack
     * dialogs.
     */
    fun btn(view: View){
        // Inflated with no parent because the dialog supplies its own container through setView.
        val inflate = LayoutInflater.from(this).inflate(R.layout.activity_tips, null)
        // Finishing the activity ends the whole form, not only the dialog.
        inflate.findViewById<View>(R.id.tips_finish).setOnClickListener {
            this@ComplaintsActivity.finish()
        }
        inflate.findViewById<TextView>(R.id.text_content).text = "您的问题已提交成功，客服正在快马加鞭 处理；预计在1-3工作日给予回复！"
        val builder = AlertDialog.Builder(this)
        builder.setView(inflate)
        builder.create().show()
    }
}
