/*
 * Shows a waiting dialog that cannot be cancelled, with an image that spins for as long as it is
 * visible. The rotation starts when the dialog is shown and is cancelled on dismiss or cancel.
 */
package com.evratia.main.widget

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

import com.evratia.R

class WaitDialogUtils(context: Context) {
    private val mainThread = Handler(Looper.getMainLooper())
    /**
     * Makes one full turn about the image centre every 2000 ms at constant speed, repeating
     * without end.
     */
    private val animation: RotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
        duration = 2000L
        repeatCount = Animation.INFINITE
        interpolator = LinearInterpolator()
        repeatMode = Animation.RESTART
    }
    private val dialog: Dialog = Dialog(context, R.style.Core_Transparent_Dialog).apply {
        setContentView(R.layout.dialog_wait)
        setOnShowListener { animation.start() }
        setOnDismissListener { animation.cancel() }
        setOnCancelListener { animation.cancel() }

        val view: ImageView = findViewById(me.calvitra.app.R.id.dialog_imageView)
        view.animation = animation
        // Back presses and outside taps do not close the dialog, so callers must call dismiss.
        setCancelable(false)
    }

    fun show(): WaitDialogUtils = apply {
        // Calls from other threads are reposted to the main thread and return immediately.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainThread.post { show() }
            return this
        }
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
