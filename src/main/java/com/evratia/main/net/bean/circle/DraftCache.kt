/*
 * Holds one draft as an immutable value made of numeric and string fields, two string lists and a
 * nested PublishTopic list; every property is nullable, so any absent field stays null.
 */
package com.evratia.main.net.bean.circle

data class DraftCache(
        val address_id: Int?,
        val addtime: Int?,
        val baby_logo: String?,
        val baby_title: String?,
        val baby_url: String?,
        val content: List<String>?,
        val id: Int?,
        val label: String?,
        val pic: String?,
        val picoll: List<String>?,
        val status: Int?,
        val topic: String?,
        val topic_text: List<PublishTopic>?,
        val types: Int?,
        val unionid: Int?,
        val video: String?
)
