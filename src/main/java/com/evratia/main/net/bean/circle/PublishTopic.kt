/*
 * Serializable topic record whose fields are all nullable, so any may be null.
 */
package com.evratia.main.net.bean.circle

import java.io.Serializable

data class PublishTopic(
    val create_time: Int?,
    val id: Int?,
    val is_show: Int?,
    val title: String?,
    val type: Int?,
    val unionid: Int?,
    val update_time: Int?
):Serializable
