/*
 * Connects MyCreationActivity to its list and network calls. Two callbacks serve the adapter's row
 * click and delete button, and two observers handle the list and delete responses. Row clicks go
 * through activity.resultLauncher so that the detail screen's result can trigger a reload. The
 * delete callback removes the row locally before sending the request.
 */
package clt.app.ui.me.creation

import android.content.Intent

import com.evratia.app.me.my_creation.MyCreationActivity
import com.evratia.app.me.my_creation.VideoDetailActivity
import com.evratia.main.net.CLTHttpObserver
import com.evratia.main.net.bean.userinfo.UserWorks

import me.calvitra.lib_core_ktx.toast2

/** 点击作品: 打开视频详情, 详情页删除作品后 (RESULT_OK) 列表重新加载 */
class CreationItemCallback(private val activity: MyCreationActivity) : (UserWorks.Data?) -> Unit {
    override fun invoke(item: UserWorks.Data?) {
        // The row goes in as the "data" extra, so UserWorks.Data must be a Parcelable or
        // Serializable type for putExtra to accept it.
        activity.resultLauncher.launch(Intent(activity, VideoDetailActivity::class.java).putExtra("data", item))
    }
}

/** 删除作品: 先从列表移除, 再请求服务器 */
class CreationActionCallback(private val activity: MyCreationActivity) : (UserWorks.Data?) -> Unit {
    override fun invoke(item: UserWorks.Data?) {
        activity.adapter.remove(item)
        MyCreationActivity.deleteCreation(activity, item)
    }
}

/** 我的作品列表 */
class MyCreationObserver(private val activity: MyCreationActivity) : CLTHttpObserver<UserWorks>() {
    override fun onSuccess(warning: String?, t: UserWorks?) {
        // A null body or a null list clears the adapter, because setData empties it before adding.
        activity.adapter.setData(t?.data)
    }

    override fun onError(errMessage: String?) {
        activity.toast2(errMessage)
    }
}

/** 删除作品的结果 */
class DeleteCreationObserver : CLTHttpObserver<Any>() {
    override fun onSuccess(warning: String?, t: Any?) {
        toast2(this, "删除成功")
    }

    override fun onError(errMessage: String?) {
        toast2(this, errMessage)
    }
}
