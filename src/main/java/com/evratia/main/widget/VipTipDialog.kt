/*
 * Wraps a cancelable transparent dialog that shows a title and body text.
 */
package com.evratia.main.widget

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView

import com.evratia.R

class VipTipDialog(context: Context) {
    private val mainThread = Handler(Looper.getMainLooper())
    private val dialog: Dialog = Dialog(context, R.style.Core_Transparent_Dialog).apply {
        setContentView(R.layout.dialog_vip_tip)
        setCancelable(true)
    }

    fun show(title: String?, content: String?): VipTipDialog = apply {
        // Off the main thread, the call is reposted to it and returns at once, so the dialog
        // appears later; dismiss is not reposted this way.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainThread.post { show(title, content) }
            return this
        }
        dialog.findViewById<TextView>(R.id.vip_tip_title).text = title
        dialog.findViewById<TextView>(R.id.vip_tip_content).text = content
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
