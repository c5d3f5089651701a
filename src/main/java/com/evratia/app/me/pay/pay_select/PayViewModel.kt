/*
 * Holds a fixed list of four payment options for the selection screen. The first option starts
 * selected and the second is marked not selectable. isSelect is mutable so the adapter can move
 * the selection by editing these beans in place.
 */
package com.evratia.app.me.pay.pay_select

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.evratia.R

class PayViewModel(application: Application): AndroidViewModel(application) {
    data class PaySelectBean(val tag: String, val icon: Int, var title: String, var selectable: Boolean = true, var isSelect: Boolean = false)

    val paySelectData = arrayListOf(
        PaySelectBean("clt", R.mipmap.icon_pay_clt, "诚聊通余额(¥9999.00)", selectable = true, isSelect = true),
        PaySelectBean("cl", R.mipmap.icon_pay_cl, "诚聊余额(¥9999.00)", selectable = false, isSelect = false),
        PaySelectBean("alipay", R.mipmap.icon_pay_alipay, "支付宝", selectable = true, isSelect = false),
        PaySelectBean("wechat", R.mipmap.icon_pay_wechat, "微信", selectable = true, isSelect = false))
}
