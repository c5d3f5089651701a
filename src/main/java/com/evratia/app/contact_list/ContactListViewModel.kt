/*
 * Holds a fixed, ordered list of contact-list labels paired with their mipmap icon resource IDs.
 */
package com.evratia.app.contact_list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.evratia.R

/**
 * 联系人列表
 */
class ContactListViewModel(application: Application): AndroidViewModel(application) {

    /**
     * Each pair is a display label and its icon; six entries, kept in the order written here.
     */
    val contractList = arrayListOf(
        "新的朋友" to R.mipmap.icon_contract_friend,
        "传统名片夹" to R.mipmap.icon_contract_mp_card,
        "我的分类" to R.mipmap.icon_contract_class,
        "互联号" to R.mipmap.icon_contract_net,
        "通一通" to R.mipmap.icon_contract_im,
        "城市名片" to R.mipmap.icon_contract_city_card
    )
}
