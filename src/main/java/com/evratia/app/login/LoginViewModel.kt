/*
 * Holds the login screen's state as LiveData fields seeded in init, plus a Timer supplied by the
 * activity. startCountDown starts the timer from the current countDownTime and writes every
 * remaining-seconds tick back into it. When the countdown finishes, countDownTime is reset to 0.
 */
package com.evratia.app.login

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.evratia.R
import com.evratia.main.common.CLTUserInfo

import me.calvitra.lib_core.date.Timer
import me.calvitra.lib_core.date.callback.ICountDownCallback

/**
 * 登陆页面的数据
 */
class LoginViewModel(application: Application) : AndroidViewModel(application) {

    /** 定时器 */
    var timer: Timer? = null

    /** 密码显示/隐藏 的图标 */
    val passLookIcon: ArrayList<Pair<Int, Int>> = arrayListOf(
        128 to R.mipmap.icon_login_pass, // 不可见
        144 to R.mipmap.icon_login_pass_look // 可见
    )

    /** 重置密码的 不合规的提示语 */
    var resetPassTips: Array<String> = arrayOf("× 验证码不正确", "× 两次输入的密码不一致", "× 密码必须为6位以上字母+数字组合密码", "× 密码不能为空")

    /** 记录验证码的倒计时时间 */
    val countDownTime: MutableLiveData<Int> = MutableLiveData()

    /** 是否同意隐私协议 */
    val agreement: MutableLiveData<Boolean> = MutableLiveData()

    /** 密码是否可见, 用于页面操作 */
    var passLook1: MutableLiveData<Boolean> = MutableLiveData()
    var passLook2: MutableLiveData<Boolean> = MutableLiveData()

    /** 默认显示的登录手机号, 用于页面操作 */
    val passWord: MutableLiveData<String> = MutableLiveData()

    /**
     * Each LiveData gets a starting value here, so observers never receive null on their first
     * read.
     */
    init{
        /** 初始化Data */
        countDownTime.value = 0
        agreement.value = false
        passLook1.value = false
        passLook2.value = false
        // passWord is seeded with the stored login phone from CLTUserInfo.
        passWord.value = CLTUserInfo.getLoginPhone()
    }

    fun startCountDown() {
        // The start value is countDownTime's current value, or 0 if it is null; nothing happens
        // while timer is null.
        timer?.countDownTimer(countDownTime.value ?: 0, object: ICountDownCallback {
            override fun untilFinishedSecondes(seconds: Int) {
                countDownTime.value = seconds
            }
            override fun finished() {
                // The reset to 0 leaves countDownTime back at its initial state once the countdown
                // ends.
                countDownTime.value = 0
            }
        })
    }

}
