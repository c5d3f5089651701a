/*
 * Holds one picture entry with all fields nullable; only jurisdiction is var, so it alone can
 * change after construction.
 */
package com.evratia.main.net.bean.circle

data class PictureManagerData(
    val addtime: Long?,
    val content: List<String>?,
    val id: Int?,
    val is_likes: Int?,
    var jurisdiction: Int?,
    val label: String ?,
    val likes_count: Int ?,
    val pic: String?,
    val unionid: Int ?,
    val visit_count: Int?
)
