/*
 * Click handlers for the video detail screen: one closes it, the other asks for confirmation and
 * deletes the shown work on the server. A successful delete sets RESULT_OK before finishing, which
 * is the signal the caller's result launcher uses to reload the list. A failed delete shows the
 * server message and keeps the screen open.
 */
package app.main.ui.screens.creation

import android.app.Activity
import android.view.View

import com.evratia.app.me.my_creation.VideoDetailActivity
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.CLTRetrofitManager

import me.calvitra.lib_core.ui.dialog.Dialog
import me.calvitra.lib_core_ktx.toast2

/** 返回 */
class VideoBackClickListener(private val activity: VideoDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.finish()
}

/** 确认后删除作品; 成功后返回 RESULT_OK, 作品列表据此重新加载 */
class VideoDeleteClickListener(private val activity: VideoDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        Dialog.instance().show(activity, "", "确定删除该作品?", "删除", "取消", true, object : Dialog.OnClickListener {
            override fun onOk(data: Any?) {
                // activity.data may be null, and then a null id is passed to the delete request.
                CLTRetrofitManager.deleteMyCreationData(activity, activity.data?.id).subscribe(object : CLTHttpObserver<Any>() {
                    override fun onSuccess(warning: String?, t: Any?) {
                        activity.toast2("删除成功")
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }

                    override fun onError(errMessage: String?) {
                        activity.toast2(errMessage)
                    }
                })
            }

            override fun onCancel(data: Any?) {}
        }, null)
    }
}
