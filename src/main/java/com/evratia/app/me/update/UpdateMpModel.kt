/*
 * Holds state shared by the edit screens as lists and LiveData. Of these members,
 * UpdateMajorActivity uses only isOpen, where 1 means public and 0 means secret; it is set from
 * the menu or from the edited entry and observed to refresh the label.
 */
package com.evratia.app.me.update

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.evratia.main.net.bean.userinfo.UserSocialLable

/**
 * 编辑页面使用的共享数据
 */
class UpdateMpModel(application: Application): AndroidViewModel(application) {

    // 编辑 - 简历数据
    val updateResume = arrayListOf(
            4292176666L to "\u5927\u5bb6\u597d\uff0c\u6211\u662f\u738b\u5927\u9524\uff0c\u5916\u53f7\u6376\u4f60\u6000\u7591\u4eba\u751f\u7684\u5c0f\u9524!!!!!!!!!!",
            4283606197L to "\u6211\u662f\u5f00\u5fc3\u679c",
            4287605869L to "\u6211\u662f\u5f00\u5fc3\u679c\u6211\u662f\u5f00\u5fc3\u679c\u6211\u662f\u5f00\u5fc3\u679c\u6211\u662f",
            4290612421L to "\u6211\u662f\u5f00\u5fc3\u679c\u6211\u662f\u5f00\u5fc3\u679c\u6211\u662f\u5f00\u5fc3\u679c\u6211\u662f\u5f00\u5fc3\u679c\u6211\u662f\u5f00\u5fc3\u679c\u6211\u662f\u5f00\u5fc3\u679c\u6211\u662f\u5f00\u5fc3\u679c\u6211\u662f\u5f00\u5fc3\u679c"
    )

    // 编辑 - 供应能力
    val updateProvide = ArrayList<String>()

    /**
     * Reassignable and mutable; it starts empty.
     */
    var userSelectLabel = ArrayList<UserSocialLable>() // 标签选择

    // 保密 or 公开
    @get:JvmName("isOpenData")
    var isOpen = MutableLiveData<Int>()
    fun isOpen() = isOpen
}
