/*
 * Holds the store the user chose (logo, name, address) so screens of the publish flow can share
 * it; each field stays null until something sets it.
 */
package com.evratia.app.publish

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import me.calvitra.lib_image_select.bean.ImageSelectBean

/**
 * 描述: 共享数据的ViewModel
 */
class PublishViewModel(application: Application) : AndroidViewModel(application) {
    /** 记录用户所选择的门店的信息 */
    var storeLoge: ImageSelectBean? = null
    var storeName: String? = null
    var storeAddress: String? = null
}
