/*
 * Data holder for one entry with text, image, labels, type and time fields, all nullable.
 */
package com.evratia.main.net.bean.userinfo

import java.io.Serializable

/**
 * Serializing this needs each label_arr element to be Serializable too.
 */
data class UserIcanprovide(
        val content: String?,
        val create_time: Int?,
        val id: Int?,
        val image: String?,
        val is_show: Int?,
        val label_arr: List<UserProviteLableItem>?,
        val label_ids: String?,
        val type: Int?,
        val unionid: Int?,
        val update_time: Int?
):Serializable
