/*
 * Shows a transparent, non-cancelable dialog in which three dots light up in turn, in a loop. The
 * animator follows the dialog's lifecycle: showing the dialog starts it, and dismissing or
 * cancelling stops it. show reposts itself to the main looper when it is called from another
 * thread.
 */
package me.calvitra.lib_base.utils

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import me.calvitra.lib_base.R

/** 等待弹窗，包括一个效果 */
internal class WaitDialog(val context: Context) {
    private val mainThread = Handler(Looper.getMainLooper())
    private var point1: ImageView? = null
    private var point2: ImageView? = null
    private var point3: ImageView? = null

    private val dialog: Dialog = Dialog(context, R.style.Core_Transparent_Dialog)
    /**
     * The range 0–90 over 1200 ms, repeated without end at a linear rate, gives each dot about a
     * third of the cycle, or roughly 400 ms lit.
     */
    private val valueAnimator: ValueAnimator = ValueAnimator.ofInt(0, 90)

    init {
        dialog.setContentView(R.layout.base_dialog_wait_dialog)
        point1 = dialog.findViewById(R.id.base_wait_dialog_point1)
        point2 = dialog.findViewById(R.id.base_wait_dialog_point2)
        point3 = dialog.findViewById(R.id.base_wait_dialog_point3)
        dialog.setOnShowListener { valueAnimator.start() }
        dialog.setOnDismissListener { valueAnimator.cancel() }
        dialog.setOnCancelListener { valueAnimator.cancel() }
        // The back key and touches outside the dialog cannot close it. Only dismiss closes it.
        dialog.setCancelable(false)

        valueAnimator.duration = 1200
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener {
            val value = it.animatedValue as Int
            // In each frame exactly one dot gets the highlighted shape. For example, a value of 45
            // lights point2 and resets point1 and point3.
            if (value <= 30) point1?.setImageResource(R.drawable.base_shape_point)
            else point1?.setImageResource(R.drawable.base_shape_point_default)
            if (31 <= value && 60 >= value ) point2?.setImageResource(R.drawable.base_shape_point)
            else point2?.setImageResource(R.drawable.base_shape_point_default)
            if (61 <= value && 90 >= value) point3?.setImageResource(R.drawable.base_shape_point)
            else point3?.setImageResource(R.drawable.base_shape_point_default)
        }
    }

    fun show(): WaitDialog {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // From a background thread, show returns at once and the dialog appears later, after
            // the posted call runs.
            mainThread.post{ show() }
            return this
        }
        dialog.show()
        return this
    }

    fun dismiss() = dialog.dismiss()
}
