package com.evratia.app.home_2

import androidx.activity.ComponentActivity

/**
 * 搜索详情页: 这一版没有这个页面, instance 一直是 null (SearchAllActivity 读它, 以共用它的 HomeSearchViewModel)
 */
object HomeSearchDetailsActivity {
    @JvmField
    var instance: ComponentActivity? = null
}
