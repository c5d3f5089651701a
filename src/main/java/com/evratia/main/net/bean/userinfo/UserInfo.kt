/*
 * Holds a user's profile as a tree of data classes, with UserInfo at the root and each section
 * nested inside it. Every property is nullable, so callers must null-check each level they walk
 * through, as in hometown?.addre?.detailed?.intro?.intro. Each type gets equals, hashCode, copy
 * and toString built from its constructor properties, and Myuser is the only type that implements
 * Serializable.
 */
package com.evratia.main.net.bean.userinfo

import com.evratia.main.net.bean.namecard.NameCardBackgroundSelectData
import java.io.Serializable

/**
 * current_user_is_vip here and beautiful_id in Myuser are typed Any?, so they carry no
 * compile-time type and a reader must check the runtime type before using the value.
 */
data class UserInfo(
    val company: Company?,
    val current_user_is_vip: Any?,
    val filedomain: String?,
    val hometown: Hometown?,
    val ident: Ident?,
    val image: Image?,
    val introduce: Introduce?,
    val myuser: Myuser?,
    val new_user_business_card:NameCardBackgroundSelectData?,
    val other: Other?,
    val privacy: Privacy?,
    val social: Social?,
    val user: User?,
    val branch: Branch?
){
    data class SocialsLabel(
            val id: Int?,
            val name: String?,
            val pic: String?
    )
    /**
     * is_public is the only var in these types. Changing it in place also changes equals and
     * hashCode, so an instance held in a hash-based set or map must not be changed this way.
     */
    data class Introduce(
        val intro: String?,
        val intro_pic: List<String>?,
        var is_public: Int?,
        val status: Int?,
        val video: String?,
        val voice: String?
    )

    /**
     * Each contact value pairs with an Int flag of the same stem, such as qq with qq_ispublic. Not
     * every name matches, though: common_mailbox pairs with mailbox_ispublic and micro_blog with
     * microblog_ispublic.
     */
    data class Social(
        val common_mailbox: String?,
        val mailbox_ispublic: Int?,
        val baidu_postb: String?,
        val baidu_postb_ispublic: Int?,
        val facebook: String?,
        val facebook_ispublic: Int?,
        val label: String?,
        val label_ispublic: Int?,
        val linkedin: String?,
        val linkedin_ispublic: Int?,
        val micro_blog: String?,
        val microblog_ispublic: Int?,
        val momo: String?,
        val momo_ispublic: Int?,
        val nail: String?,
        val nail_ispublic: Int?,
        val qq: String?,
        val qq_ispublic: Int?,
        val socials_label: List<SocialsLabel>?,
        val status: Int?,
        val tiktok: String?,
        val tiktok_ispublic: Int?,
        val title: String?,
        val wechat: String?,
        val wechat_ispublic: Int?
    )

    data class Hometown(
            val addre: Addre?,
            val address: String?,
            val area: Int?,
            val intro: String?,
            val is_public: Int?,
            val pic: String?,
            val code: String?
    ) {
        data class Addre(
                val detailed: Detailed?,
                val id: Int?,
                val name: String?,
                val pic: String?,
                val pid: Int?
        ) {
            data class Detailed(
                    val intro: Intro?
            ) {
                data class Intro(
                        val address_id: Int?,
                        val id: Int?,
                        val intro: List<Intro_2>?,
                        val pic: List<String>?
                ) {
                    /**
                     * Because of the override, Intro_2("text", "hi") prints Intro(types=text,
                     * value=hi). An enclosing Intro's own toString therefore shows nested
                     * Intro(...) entries inside its intro list.
                     */
                    data class Intro_2(
                            val types: String?,
                            val value: String?
                    ) {
                        // Printed under the name of the enclosing Intro
                        override fun toString(): String = "Intro(types=$types, value=$value)"
                    }
                }
            }
        }
    }

    data class Ident(
            val address: String?,
            val addtime: Int?,
            val birth: String?,
            val end_date: String?,
            val extime: Int?,
            val identity: String?,
            val issue: String?,
            val msg: String?,
            val name: String?,
            val nationality: String?,
            val pic_back: String?,
            val pic_just: String?,
            val sex: Int?,
            val start_date: String?,
            val status: Int?,
            val types: Int?
    )

    data class Image(
        val is_public: Int?,
        val status: Int?,
        val user_id: Int?,
        val value: List<String>?
    )

    /**
     * Myuser can go through java.io serialization on its own. UserInfo and the other nested types
     * do not implement Serializable, so the whole profile cannot be serialized that way.
     */
    data class Myuser(
        val address: String?,
        val addtime: Int?,
        val alipay_user_id: String?,
        val area: Int?,
        val beautiful_id: Any?,
        val birthday: String?,
        val head_pic: String?,
        val id: Int?,
        val name: String?,
        val nickname: String?,
        val phone: String?,
        val sex: Int?,
        val visit_count: Int?,
        val wechat_openid: String?,
        val wechat_trans_openid: String?
    ):Serializable

    data class Privacy(
        val birthday: Int?,
        val experience: Int?,
        val name: Int?,
        val phone: Int?,
        val place: Int?,
        val sex: Int?,
        val user_id: Int?
    )
    data class Company(
        val Industry: String?,
        val address: String?,
        val address_id: Int?,
        val address_name: String?,
        val business_scope: String?,
        val is_public: Int?,
        val name: String?,
        val position: String?
    )
    data class Other(
            val favorite_count:Int?,
            val is_favorite:Int?,
            val is_likes:Int?,
            val likes_count:Int?
    )
    /**
     * Branch stores its times as Long, while Ident and Myuser store addtime as Int, so comparing
     * times across these types needs a widening conversion.
     */
    data class Branch(
            val addtime: Long?,
            val assessmenttime: Long?,
            val datanumber: Double?
    )
}
