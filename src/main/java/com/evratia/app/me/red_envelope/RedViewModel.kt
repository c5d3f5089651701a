/*
 * Holds fixed data for the red-envelope screens and is built through AndroidViewModelFactory with
 * the Application. RedModel supplies the menu rows that RedevelopActivity passes to
 * SettingsAdapter. Flowlist is a fixed list of Flowlistbean ledger entries.
 */
package com.evratia.app.me.red_envelope

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.evratia.R

import me.calvitra.lib_core.ui.adapter.SettingsAdapter.SettingBean

class RedViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * RedevelopActivity's click handler switches on string literals identical to these labels, so
     * a label changed here must be changed there too.
     */
    val RedModel = arrayListOf(
        SettingBean(R.mipmap.icon_redenvelope_zfb, "提现到支付宝", R.mipmap.base_icon_item_more, ""),
        SettingBean(R.mipmap.icon_red_bao, "红包账单", R.mipmap.base_icon_item_more, ""),
        SettingBean(R.mipmap.icon_wallet_record, "提现记录", R.mipmap.base_icon_item_more, "")
    )


    /**
     * Six entries, each with a title, time text, a status note and a signed amount.
     */
    val Flowlist = arrayListOf(
        Flowlistbean(
            "新用户注册成功,获得红包",
            "2021-03-31 14:52:15", "", "+10.00"
        ),
        Flowlistbean(
            "浏览赵小明名片,获得随机红包",
            "2021-03-31 14:52:15", "", "+10.00"
        ),
        Flowlistbean(
            "红包余额提现到微信",
            "2021-03-31 14:52:15", "（处理中）", "-20.00"
        ),
        Flowlistbean(
            "红包余额提现到微信",
            "2021-03-31 14:52:15", "（已完成）", "+10.00"
        ),   Flowlistbean(
            "红包余额提现到微信",
            "2021-03-31 14:52:15", "（提现失败）", "+10.00"
        ),
        Flowlistbean(
            "浏览钱小红名片,获得随机红包",
            "2021-03-31 14:52:15", "", "+10.00"
        )
    )

    /**
     * Only title is fixed; time, flow and money are nullable vars; flow is either empty or a
     * bracketed status, and money is text such as "+10.00".
     */
    data class Flowlistbean(
        val title: String, var time: String?, var flow: String?, var money: String?
    )
}
