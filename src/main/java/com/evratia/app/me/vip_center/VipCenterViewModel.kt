/*
 * Keeps VIP center state across configuration changes: a selected-card index that starts at 0, and
 * each card index paired with its drawable.
 */
package com.evratia.app.me.vip_center

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.evratia.R

class VipCenterViewModel(application: Application) : AndroidViewModel(application){
    val currentVipCard = MutableLiveData<Int>().apply { value = 0 }

    val vipCard = arrayListOf(
        0 to R.mipmap.icon_vip_center_person
        )
}
