/*
 * Holds the main screen's shared state as public MutableLiveData fields, so any holder of this
 * model can read, observe or set them; the class runs no logic itself. The tab list pairs each
 * entry with its icons and fragment, and the "publish" entry has neither title nor fragment.
 */
package com.evratia.main

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.evratia.R
import com.evratia.app.contact_list.ContactListFragment
import com.evratia.app.home.HomeFragment
import com.evratia.app.im.IMFragment
import com.evratia.main.net.bean.namecard.NameCardBackgroundSelectData
import com.evratia.main.net.bean.userinfo.MoneyInfo
import com.evratia.main.net.bean.userinfo.UserInfo
import unnamed.MeFragment

class MainViewModel(application: Application) : AndroidViewModel(application){
    var defaultNameCardBackground : NameCardBackgroundSelectData? = null
    /**
     * Seeded with 0 so an observer gets a number at once, before any count is posted.
     */
    val unreadNum = MutableLiveData<Int>().apply { value = 0 }
    /**
     * The five fragments are built once per model instance and reused for as long as it lives.
     */
    val fragments = arrayListOf(
        MainBottom("home", "首页", R.mipmap.icon_main_home, R.mipmap.icon_main_home_checked, HomeFragment()),
        MainBottom("contract", "通讯录", R.mipmap.icon_main_contact, R.mipmap.icon_main_contact_checked, ContactListFragment()),
        MainBottom("publish", null, R.mipmap.icon_main_publish, R.mipmap.icon_main_publish, null),
        MainBottom("im", "互联", R.mipmap.icon_main_im, R.mipmap.icon_main_im_checked, IMFragment()),
        MainBottom("me", "我的", R.mipmap.icon_main_me, R.mipmap.icon_main_me_checked, MeFragment())
    )
    val isVip = MutableLiveData<Boolean>()
    val userInfo = MutableLiveData<UserInfo>()

    /**
     * 实名状态
     * 4: 实名通过
     */
    val realNameState = MutableLiveData<Int>()
    val moneyInfo = MutableLiveData<MoneyInfo>()
    /**
     * Both update flags start true, so the first observer of each receives true immediately.
     */
    val updateUserInfo = MutableLiveData<Boolean>().apply { value = true }
    val updateMoneyInfo = MutableLiveData<Boolean>().apply { value = true }
    val nameCardBackground = MutableLiveData<NameCardBackgroundSelectData>()
}
