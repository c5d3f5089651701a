/*
 * Models a category list as two optional lists, top articles and tuwen entries, each entry
 * carrying a nested user or account record. Every property is nullable, so absent values come
 * through as null and readers must check before use. Only the entry classes and their nested
 * records implement Serializable, so a single entry can be serialized while the outer CategoryList
 * wrapper cannot.
 */
package com.evratia.main.net.bean.home2

import java.io.Serializable

data class CategoryList(
    val top_article: List<TopArticle>?,
    val tuwen: List<Tuwen>?
) {

    data class Tuwen(
        val addtime: Long?,
        val comment_count: Int?,
        val content: String?,
        val id: Int?,
        val index_type: Int?,
        var is_like:Int?,//是否喜欢
        var likes_count:Int?,//喜欢数
        val picoll: List<String>?,
        val user_info: UserInfo?,
        val visit_count: Int?
    ) :Serializable{

        data class UserInfo(
            val addtime: Int?,
            val beautiful_id: String?,
            val update_time: String?,
            val head_pic: String?,
            val id: Int?,
            val unionid: Int?,
            val name: String?,
            val nickname: String?,
            val visit_count: Int?
        ):Serializable
    }


    data class TopArticle(
        val Iaccount: IAccount?,
        val admin_id: Int?,
        val author: String?,
        val create_time: String?,
        val describes: String?,
        val favorite: Int?,
        val iaccount_id: Int?,
        val id: Int?,
        val image: String?,
        val model: String?,
        val publish_time: String?,
        val recommend_category_id: Int?,
        val recommend_quantity: Int?,
        val status: Int?,
        val sub_images: List<String>?,
        val tags: String?,
        val title: String?,
        val type_id: Int?,
        val visits_real: Int?,
        val visits_virtual: Int?
    ) :Serializable{



        data class IAccount(
            val create_time: Any?,
            val delete_time: Int?,
            val each_day_maximum: Int?,
            val entry_time: Int?,
            val id: Int?,
            val image: String?,
            val introduction: String?,
            val maximum: Int?,
            val name: String?,
            val status: Int?,
            val update_time: String?,
            val user_id: Int?
        ):Serializable
    }
}
