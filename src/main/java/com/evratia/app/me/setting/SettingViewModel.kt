/*
 * Holds the fixed rows of the settings screens as title and content pairs, plus the
 * account-cancellation state. The unregister value is an index into register, which picks the
 * label and background shown on the cancellation button.
 */
package com.evratia.app.me.setting

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.evratia.R

class SettingViewModel(application: Application) : AndroidViewModel(application) {

    data class SetSelectBean(
        var title:String,
        var content:String?
    )

    val setSelectData : ArrayList<SetSelectBean> = arrayListOf(SetSelectBean("账号安全",""),SetSelectBean("消息通知",""),SetSelectBean("关于我们",""))
    val adoutSelectData : ArrayList<SetSelectBean> = arrayListOf(SetSelectBean("客服热线","400-0000-000"),SetSelectBean("微信服务号","示例服务号"))
    val autnoritySelectData : ArrayList<SetSelectBean> = arrayListOf()

    /**
     * Used as an index into register, so only 0 or 1 avoid an out-of-range lookup. It starts at 0,
     * which selects the first entry.
     */
    val unregister: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = 0 }

    val register : ArrayList<Pair<String, Int>> = arrayListOf(Pair("申请注销",R.drawable.icon_album_add_bg), Pair("注销审核中",R.drawable.icon_me_unregister))

}
