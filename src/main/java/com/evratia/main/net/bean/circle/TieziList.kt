/*
 * Holds a list of Data entries and a total count, with every property nullable so absent values
 * arrive as null.
 */
package com.evratia.main.net.bean.circle

data class TieziList(
    val data: List<Data?>?,
    val total: Int?
) {
    /**
     * Only is_like, play_real and vod_like are var, so only they can be changed on an existing
     * instance.
     */
    data class Data(
        val avatar: String?,
        val comment_count: Int?,
        val content: String?,
        val cover: String?,
        val create_strtotime: Int?,
        val file_id: String?,
        val id: Int?,
        var is_like: Int?,
        val is_red: Int?,
        var play_real: Int?,
        val red: Any?,
        val title: String?,
        val url: String?,
        val url_ori: String?,
        val user: User?,
        val user_id: Int?,
        var vod_like: Int?
    ) {
        /**
         * Reached through Data.user; every field is a nullable String.
         */
        data class User(
            val beautiful_id: String?,
            val company_name: String?,
            val company_position: String?,
            val head_pic: String?,
            val name: String?,
            val nickname: String?,
            val unionid: String?
        )
    }
}
