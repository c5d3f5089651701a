/*
 * Maps integer codes for gender, payment accounts and red packet states to display text or image
 * resources; getBankIcon and getBankName share codes 1 and 3 to 20.
 */
package com.evratia.main.widget

import com.evratia.R

object CLTUtils {

    /**
     * Any value other than 1 or 2, including null, yields the unknown label.
     */
    fun sex(sex: Int?) = "${when (sex) {
        1 -> "男"
        2 -> "女"
        else -> "未知"
    }}"

    /**
     * Returns null for codes outside 1 to 20; code 2 has an icon but no entry in accountType.
     */
    fun getBankIcon(type: Int?) = when (type) {
        1 -> R.mipmap.pic_bank_zhifubao
        2 -> R.mipmap.pic_flow_wechat

        3 -> R.mipmap.pic_bank_gongshang
        4 -> R.mipmap.pic_bank_nongye
        5 -> R.mipmap.pic_bank_zhongguo
        6 -> R.mipmap.pic_bank_jianshe
        7 -> R.mipmap.pic_bank_jiaotong

        8 -> R.mipmap.pic_bank_zhaoshang
        9 -> R.mipmap.pic_bank_youzheng
        10 -> R.mipmap.pic_bank_zhongxin
        11 -> R.mipmap.pic_bank_pingan
        12 -> R.mipmap.pic_bank_pufa

        13 -> R.mipmap.pic_bank_minsheng
        14 -> R.mipmap.pic_bank_guangfa
        15 -> R.mipmap.pic_bank_xingye
        16 -> R.mipmap.pic_bank_guangda
        17 -> R.mipmap.pic_bank_huaxia

        18 -> R.mipmap.pic_bank_shanghai
        19 -> R.mipmap.pic_bank_jiangsu
        20 -> R.mipmap.pic_bank_hangzhou
        else -> null
    }

    private val accountType = arrayListOf(
            1 to "支付宝",

            3 to "工商银行",
            4 to "农业银行",
            5 to "中国银行",
            6 to "建设银行",
            7 to "交通银行",

            8 to "招商银行",
            9 to "邮政储蓄银行",
            10 to "中信银行",
            11 to "平安银行",
            12 to "浦发银行",

            13 to "民生银行",
            14 to "广发银行",
            15 to "兴业银行",
            16 to "光大银行",
            17 to "华夏银行",

            18 to "上海银行",
            19 to "江苏银行",
            20 to "杭州银行"
    )

    fun getAccountType() = accountType
    fun getBankName(type: Int?): String {
        return try {
            // A null or unmatched type leaves the filtered list empty, so [0] throws and the catch
            // returns ""; for example, 4 gives 农业银行 and 2 gives "".
            accountType.filter { type != null && it.first == type }[0].second
        } catch (e: Exception) { "" }
    }

    /**
     * 红包状态icon
     * [type] 红包类型 已领取 1    未领取 0    已抢完 2
     */
    fun getRedOrderIcon(type: Int?): Int? {
        // Only 0 and 2 have their own icons; 1, null and every other value get the default, so the
        // result is never null.
        return when (type) {
            0 -> R.mipmap.icon_red_sendred
            2 -> R.mipmap.icon_red_bao
            else -> R.mipmap.icon_red_env
        }
    }
}
