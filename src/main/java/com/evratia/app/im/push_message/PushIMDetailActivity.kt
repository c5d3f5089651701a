/*
 * Composes a message to contacts chosen on another screen. start passes the contact list as an
 * intent extra, and onCreate reads it back into data. initView shows the recipient count and
 * names, and the send button posts the ids and the trimmed text through
 * CLTRetrofitManager.sendIMData. On success the screen opens the push message list and closes
 * itself; on error it only shows a toast, so the user can try again.
 */
package com.evratia.app.im.push_message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.evratia.R
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager
import com.evratia.main.net.bean.contact.ContactList
import com.google.android.material.button.MaterialButton
import me.calvitra.lib_base.common.BaseActivity
import me.calvitra.lib_core_ktx.assertNoToast2
import me.calvitra.lib_core_ktx.toast2

class PushIMDetailActivity : BaseActivity() {
    private var data: ArrayList<ContactList.Lists>? = null
    companion object {
        fun start(context: Context, data: ArrayList<ContactList.Lists>) {
            val intent = Intent(context, PushIMDetailActivity::class.java)
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_push_im_detail)

        // The safe cast leaves data null when the extra is missing or is not an ArrayList; the
        // count then reads 0 and the names line stays empty.
        data = intent.getSerializableExtra("data") as? ArrayList<ContactList.Lists>

        initView()
        initData()
    }

    private fun initView() {
        // IM 通知
        findViewById<TextView>(R.id.push_im_detail_num).text = "您将发消息给${data?.size ?: 0}个朋友"
        var nickNames = ""
        data?.forEach {
            nickNames += it.nickname + ", "
        }

        // Removes the separator left after the last name: for example, nicknames A and B build "A,
        // B, " and end as "A, B". With no contacts the string stays empty.
        if (nickNames.endsWith(", ")) {
            nickNames = nickNames.substring(0, nickNames.length - 2)
        }

        findViewById<TextView>(R.id.push_im_detail_where).text = "$nickNames"

        // IM 发送按钮
        findViewById<MaterialButton>(R.id.push_im_detail_send).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                sendIMData()
            }
        })
    }

    private fun sendIMData() {
        // Stops before any ids are built or the server is called when the message text is blank.
        if(!checkData()) return
        var ids = ""
        data?.forEach {
            ids += it.id.toString() + ","
        }

        // Trims the trailing comma the same way: ids 3 and 7 give "3,7," and then "3,7".
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length - 1)
        }

        val content = findViewById<EditText>(R.id.push_im_detail_edit).text.trim().toString()


        CLTRetrofitManager.sendIMData(this, ids, content).subscribe(object : CLTHttpObserver<Any?>(){
            override fun onSuccess(warning: String?, t: Any?) {
                PushMessageListActivity.start(this@PushIMDetailActivity)
                finish()
            }

            override fun onError(errMessage: String?) {
                toast2(errMessage)
            }
        })
    }

    private fun checkData(): Boolean {
        // IM Content
        val text = findViewById<EditText>(R.id.push_im_detail_edit).text.trim().toString()
        if (TextUtils.isEmpty(text)) {
            return assertNoToast2(this, "请输入推送内容.")
        }
        return true
    }

    private fun initData() {

    }
}
