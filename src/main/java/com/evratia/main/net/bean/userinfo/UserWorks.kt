/*
 * Holds a user's list of video works, apparently as parsed from a response, as plain immutable
 * data classes with no logic. Every property is nullable with no default, so readers must handle a
 * missing value at each level.
 */
package com.evratia.main.net.bean.userinfo

import java.io.Serializable

/**
 * Neither the list nor its items are guaranteed present, so callers must check both. This wrapper
 * is not Serializable; only the nested item and user classes are.
 */
data class UserWorks(
    val `data`: List<Data?>?,
    val total: Int?
) {
    /**
     * One work with its author. Being Serializable lets the whole item, including its nested user,
     * be written by Java serialization.
     */
    data class Data(
        val admin_id: Int?,
        val app_id: Int?,
        val avatar: String?,
        val category_id: Int?,
        val comment_count: Int?,
        val content: String?,
        val cover: String?, //封面
        val create_strtotime: Long?,
        val create_time: String?,
        val file_id: String?,
        val id: Int?, //视频id
        val is_like: Int?, //是否已点赞
        val play_real: Int?,
        val play_virtual: Int?, // 播放量
        val status: Int?,
        val status_msg: String?,
        val title: String?, //标题
        val top_time: String?,
        val url: String?, //视频地址
        val url_ori: String?,
        val user: User?,
        val user_id: Int?,
        val vod_like: Int? //点赞量
    ) : Serializable {
        /**
         * Must stay Serializable, since serializing a Data that holds a non-null User of a
         * non-serializable type would throw NotSerializableException.
         */
        data class User(
            val address: String?,
            val area_id: Int?,
            val avatar: String?,  //用户头像
            val birthday: String?,
            val create_time: String?,
            val delete_time: Int?,
            val email: String?,
            val gender: Int?,
            val id: Int?, //用户id
            val introduction: String?, //签名
            val last_coordinate: String?,
            val last_device: String?,
            val last_ip: String?,
            val lock_time: String?,
            val mobile: String?,
            val nickname: String?, //昵称
            val realname: String?,
            val remarks: String?,
            val status: Int?,
            val top_time: String?,
            val unionid: String?,
            val update_time: String?
        ) : Serializable
    }
}
