/*
 * Models a response made of two optional lists, top articles and picture-text posts, as data
 * classes whose fields are all nullable, so readers must null-check each one. Only Tuwen and its
 * nested UserInfo implement Serializable; Recomindex and TopArticle do not.
 */
package com.evratia.main.net.bean.home2

import java.io.Serializable

//首页接口
data class Recomindex(
    val top_article: List<TopArticle>?,
    val tuwen: List<Tuwen>?,
) {

    /**
     * sub_images is nullable and so is each element, so both the list and each entry need checks.
     */
    data class TopArticle(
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
        val sub_images: List<String?>?,
        val tags: String?,
        val title: String?,
        val type_id: Int?,
        val visits_real: Int?,
        val visits_virtual: Int?
    )

    /**
     * index_type is the only var here; changing it also changes equals and hashCode, which use
     * every constructor property.
     */
    data class Tuwen(
        val addtime: Long?,
        val admin_id: Int?,
        val category_id: Int?,
        val category_name: String?,
        val comment_count: Int?,
        val content: String?,
        val create_time: String?,
        val follow_count: Int?,
        val id: Int?,
        var index_type: Int?,
        private val is_like: Int?,
        val likes_count: Int?,
        val mobile: String?,
        val picoll: List<String?>?,
        val qrcode: String?,
        val spread_likes: Int?,
        val status: Int?,
        val title: String?,
        val top_time: Int?,
        val unionid: Int?,
        val user_id: Int?,
        val user_info: UserInfo?,
        val utop_time: Int?,
        val visit_count: Int?,
        val visits_real: Int?,
        val visits_virtual: Int?
    ) : Serializable {
        /**
         * Tuwen can serialize only because this field type is Serializable too; note unionid is a
         * String here but an Int in Tuwen.
         */
        data class UserInfo(
            val addtime: Int?,
            val beautiful_id: String?,
            val head_pic: String?,
            val id: Int?,
            val name: String?,
            val nickname: String?,
            val unionid: String?,
            val visit_count: Int?
        ): Serializable

        /**
         * is_like is private, so this function is its only read access.
         */
        fun is_like(): Int? {
            return is_like
        }
    }
}
