/*
 * Holds fixed in-memory sample data for the cloud contract witness screens, plus two LiveData
 * flags for whether the work-experience menu and the basic menu are open, both starting false.
 * Most lists pair a drawable resource id with a label, while news, work and social entries use
 * small data classes. Nothing is loaded or changed after construction, and property initializers
 * and init blocks run top to bottom, so WorkMore and SocialInfo are each assigned once in their
 * own init block.
 */
package com.evratia.app.me.cloud_contract_witness

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.evratia.R
import com.evratia.app.me.mp.MpDetailModel

/**
 * 云合同见证 数据管理
 */
class CloudcontractModel(application: Application) : AndroidViewModel(application) {

    /**
     * Ten entries, each a pair of icon resource id and display text; icons repeat in a five-icon
     * cycle.
     */
    val witnessmeMore = arrayListOf<Pair<Int, String>>(
        Pair(R.mipmap.icon_cloud_contract_zyrz, "王小明的职业经历见证"),
        Pair(R.mipmap.icon_cloud_contract_info, "王小明的车产信息见证"),
        Pair(R.mipmap.icon_cloud_contract_sj, "王小明的房产信息见证"),
        Pair(R.mipmap.icon_cloud_contract_zc, "王小明的个人荣誉见证"),
        Pair(R.mipmap.icon_cloud_contract_pxjy, "王小明的个人形象见证"),
        Pair(R.mipmap.icon_cloud_contract_zyrz, "王小明的家乡信息见证"),
        Pair(R.mipmap.icon_cloud_contract_info, "王小明的教育经历见证"),
        Pair(R.mipmap.icon_cloud_contract_sj, "王小明的培训经历见证"),
        Pair(R.mipmap.icon_cloud_contract_zc, "王小明的社交信息见证"),
        Pair(R.mipmap.icon_cloud_contract_pxjy, "王小明的主要成就见证")
    )

    /**
     * Ten entries where the last five repeat the first five exactly, so icon and text are not
     * unique keys.
     */
    val iWitnessMore = arrayListOf<Pair<Int, String>>(
        Pair(R.mipmap.icon_cloud_contract_info, "我见证了王小明的基本信息"),
        Pair(R.mipmap.icon_cloud_contract_zyrz, "我见证了李四的职业经历"),
        Pair(R.mipmap.icon_cloud_contract_sj, "我见证了赵六的社交账号"),

        Pair(R.mipmap.icon_cloud_contract_info, "我见证了王小明的资产信息"),
        Pair(R.mipmap.icon_cloud_contract_zyrz, "我见证了王小明的培训教育"),
        Pair(R.mipmap.icon_cloud_contract_info, "我见证了王小明的基本信息"),
        Pair(R.mipmap.icon_cloud_contract_zyrz, "我见证了李四的职业经历"),
        Pair(R.mipmap.icon_cloud_contract_sj, "我见证了赵六的社交账号"),

        Pair(R.mipmap.icon_cloud_contract_info, "我见证了王小明的资产信息"),
        Pair(R.mipmap.icon_cloud_contract_zyrz, "我见证了王小明的培训教育")
    )

    /**
     * Both entries have the same text and differ only in icon, so only the icon tells them apart.
     */
    val isentsMore = arrayListOf<Pair<Int, String>>(
        Pair(R.mipmap.icon_cloud_isent_yjz, "职业经历见证"),
        Pair(R.mipmap.icon_cloud_isent_ycx, "职业经历见证")
    )

    //消息的数据
    data class NewsBean(val icon : Int, val title : String, val content : String)
    /**
     * Three entries in a fixed order, each with an icon, a title line and a body text.
     */
    val newsMore = arrayListOf<NewsBean>(
        NewsBean(R.mipmap.icon_cloud_news_jb, "举报扣分提醒","好友举报了您的工作经历，扣减诚信分30分"),
        NewsBean(R.mipmap.icon_cloud_news_jz, "见证提醒","赵六见证了您的房产信息"),
        NewsBean(R.mipmap.icon_cloud_news_jf, "系统加分提醒","工作经历增加诚信分30分")
    )

    /**
     * 使用指南
     */
    val useguideMore = arrayListOf<Pair<Int, String>>(
        Pair(R.mipmap.icon_cloud_contract_info, "个人资料"),
        Pair(R.mipmap.icon_cloud_contract_jxxx, "家乡信息"),
        Pair(R.mipmap.icon_cloud_contract_sj, "社交信息"),
        Pair(R.mipmap.icon_cloud_contract_cjry, "主要成就"),
        Pair(R.mipmap.icon_cloud_contract_cjry, "个人荣誉"),
        Pair(R.mipmap.icon_cloud_contract_zyrz, "工作经历"),
        Pair(R.mipmap.icon_cloud_contract_zyrz, "职业认证"),
        Pair(R.mipmap.icon_cloud_contract_pxjy, "教育经历"),
        Pair(R.mipmap.icon_cloud_contract_pxjy, "培训经历"),
        Pair(R.mipmap.icon_cloud_contract_zc, "资产认证")
    )

    /**
     * 专业认证
     */
    val professiondeMore = arrayListOf<Pair<Int, String>>(
        Pair(R.mipmap.icon_cloud_contract_zyrz, "甲方示例工作室"),
        Pair(R.mipmap.icon_cloud_contract_info, "乙方示例网店"),
        Pair(R.mipmap.icon_cloud_contract_sj, "丙方示例商行"),
        Pair(R.mipmap.icon_cloud_contract_zc, "丁方示例制衣厂"),
        Pair(R.mipmap.icon_cloud_contract_pxjy, "戊方示例软件厂"),
        Pair(R.mipmap.icon_cloud_contract_sj, "己方示例饮品店"),
        Pair(R.mipmap.icon_cloud_contract_zc, "丙方示例商行"),
        Pair(R.mipmap.icon_cloud_contract_pxjy, "乙方示例网店")
    )

    /**
     * 工作经历
     */
    val WorkMore : ArrayList<WorkBean>
    /**
     * time is held as plain display text and is never parsed as a date.
     */
    data class WorkBean(val icon : Int, val title : String, val time : String, val content : String)
    /**
     * WorkMore is a val declared without an initializer, so this block must assign it exactly once
     * before construction finishes.
     */
    init {
        val lst = ArrayList<WorkBean>()
        // Indices 0 to 9 give ten identical entries; the index itself is not used in the entry.
        for (index in 0 until 10){
            lst.add(WorkBean(R.mipmap.icon_witness_work_list_icon, "小太阳", "2021-02-02 09:57",
                "示例平台以诚信为核心宗旨，经过认证\n的名片信息可以有效提高名片的公信度。"))
        }

        // Assigned only after the loop ends, so the property never holds a partly filled list.
        WorkMore = lst
    }

    // 标识工作经历按钮是否打开
    var worktMenuIsOpen : MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }
    // 标识基础菜单是否打开
    var basicMenuIsOpen : MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }

    // 社交账号信息
    val SocialInfo : ArrayList<MpDetailModel.SocialBean>
    /**
     * Runs after the two menu flags are created and assigns SocialInfo, another val with no
     * initializer.
     */
    init{
        val list = ArrayList<MpDetailModel.SocialBean>()
        // Each entry holds an icon, a label ending in a colon and the account value, as three
        // plain values.
        list.add(MpDetailModel.SocialBean(R.mipmap.icon_me_mp_wx, "微信账号：", "example_wx_001"))
        list.add(MpDetailModel.SocialBean(R.mipmap.icon_me_mp_wb, "微博账号：", "1000000000000"))
        list.add(MpDetailModel.SocialBean(R.mipmap.icon_me_mp_zfb, "支付宝号：", "1000000000000"))
        list.add(MpDetailModel.SocialBean(R.mipmap.icon_me_mp_in, "领英账号：", "1000000000000"))
        list.add(MpDetailModel.SocialBean(R.mipmap.icon_me_mp_sk, "收款账号：", "6200 0000 0000 0000 000"))

        // Five entries in a fixed order: WeChat, Weibo, Alipay, LinkedIn, then the payment
        // account.
        SocialInfo = list
    }
}
