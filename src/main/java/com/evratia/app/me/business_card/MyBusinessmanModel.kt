/*
 * Holds a fixed, in-memory list of card entries for MyBusinessmanActivity to show; nothing here is
 * loaded or saved.
 */
package com.evratia.app.me.business_card

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.evratia.R

public class MyBusinessmanModel(application: Application) : AndroidViewModel(application){
    /**
     * As a data class, two entries with the same six values compare equal; zt, wz, zw and sq are
     * var and can change after creation.
     */
    data class BuinessBean(val icon:Int,val title:String,var zt:Int,var wz:String,
                        var zw:String,var sq:String)
    /**
     * Built once per ViewModel instance with ten entries that differ only in the third argument:
     * indices 0, 2, 4, 6 and 8 get icon_business_ysh and the odd indices get icon_business_wsh, so
     * entries 0 and 2 compare equal.
     */
    val business = arrayListOf(
        BuinessBean(R.mipmap.icon_me_mp_experience,"样本企业",R.mipmap.icon_business_ysh,"福建 福州","电子商务","申请加入"),
        BuinessBean(R.mipmap.icon_me_mp_experience,"样本企业",R.mipmap.icon_business_wsh,"福建 福州","电子商务","申请加入"),
        BuinessBean(R.mipmap.icon_me_mp_experience,"样本企业",R.mipmap.icon_business_ysh,"福建 福州","电子商务","申请加入"),
        BuinessBean(R.mipmap.icon_me_mp_experience,"样本企业",R.mipmap.icon_business_wsh,"福建 福州","电子商务","申请加入"),
        BuinessBean(R.mipmap.icon_me_mp_experience,"样本企业",R.mipmap.icon_business_ysh,"福建 福州","电子商务","申请加入"),
        BuinessBean(R.mipmap.icon_me_mp_experience,"样本企业",R.mipmap.icon_business_wsh,"福建 福州","电子商务","申请加入"),
        BuinessBean(R.mipmap.icon_me_mp_experience,"样本企业",R.mipmap.icon_business_ysh,"福建 福州","电子商务","申请加入"),
        BuinessBean(R.mipmap.icon_me_mp_experience,"样本企业",R.mipmap.icon_business_wsh,"福建 福州","电子商务","申请加入"),
        BuinessBean(R.mipmap.icon_me_mp_experience,"样本企业",R.mipmap.icon_business_ysh,"福建 福州","电子商务","申请加入"),
        BuinessBean(R.mipmap.icon_me_mp_experience,"样本企业",R.mipmap.icon_business_wsh,"福建 福州","电子商务","申请加入"))

}
