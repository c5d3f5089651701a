/*
 * Holds the fixed, in-memory list of share records that MysharelistActivity displays. The list is
 * built once when the model is created, and nothing shown here adds to it or reloads it. Every row
 * is a Shareliostbean, and only rows with the first status carry a remaining-validity label and
 * time. Because the list lives in an AndroidViewModel, it survives configuration changes for as
 * long as the owning activity scope lasts.
 */
package com.evratia.app.me.share_vip

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.evratia.R

/**
 * AndroidViewModelFactory builds this class through the single Application constructor parameter
 * it declares, so that parameter must stay.
 */
class MysharelistModel(application: Application) : AndroidViewModel(application) {

    /**
     * All twenty entries share the same icon, title, masked phone and date and differ only in
     * status. Five 已分享 rows come first, each with a remaining-validity label and time. Fifteen
     * rows follow, cycling 邀请成功, 待确认, 邀请成功, 待确认, 已失效 three times, with text and count left empty
     * rather than null. The public ArrayList type lets any holder add or remove rows.
     */
    val Sharelist: ArrayList<Shareliostbean> = arrayListOf(
        Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "已分享",
            "2021-4-20",
            "有效期剩余",
            "1天17时02分"
        ),
        Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "已分享",
            "2021-4-20",
            "有效期剩余",
            "1天17时02分"
        ),
        Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "已分享",
            "2021-4-20",
            "有效期剩余",
            "1天17时02分"
        ),
        Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "已分享",
            "2021-4-20",
            "有效期剩余",
            "1天17时02分"
        ),
        Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "已分享",
            "2021-4-20",
            "有效期剩余",
            "1天17时02分"
        ),
        Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "邀请成功",
            "2021-4-20",
            "",
            ""
        ),
        Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "待确认",
            "2021-4-20",
            "",
            ""
        ),Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "邀请成功",
            "2021-4-20",
            "",
            ""
        ),Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "待确认",
            "2021-4-20",
            "",
            ""
        ),Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "已失效",
            "2021-4-20",
            "",
            ""
        ),Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "邀请成功",
            "2021-4-20",
            "",
            ""
        ),Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "待确认",
            "2021-4-20",
            "",
            ""
        ),Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "邀请成功",
            "2021-4-20",
            "",
            ""
        ),Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "待确认",
            "2021-4-20",
            "",
            ""
        ),Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "已失效",
            "2021-4-20",
            "",
            ""
        ),Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "邀请成功",
            "2021-4-20",
            "",
            ""
        ),Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "待确认",
            "2021-4-20",
            "",
            ""
        ),Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "邀请成功",
            "2021-4-20",
            "",
            ""
        ),Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "待确认",
            "2021-4-20",
            "",
            ""
        ),Shareliostbean(
            R.mipmap.icon_me_mp_bg,
            "哈哈",
            "134****1120",
            "已失效",
            "2021-4-20",
            "",
            ""
        )
    )

    /**
     * icon is a mipmap resource id and title is fixed and non-null, while the other five fields
     * are nullable vars that can be replaced after construction. As a data class, equality
     * compares all seven fields, so identical rows above, such as the five 已分享 entries, compare
     * equal.
     */
    data class Shareliostbean(
        val icon: Int,
        val title: String,
        var phone: String?,
        var share: String?,
        var date: String?,
        var text: String?,
        var count: String?
    )

}
