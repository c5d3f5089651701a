/*
 * Holds one page of album files with paging fields and a filedomain string kept beside the list.
 * Unlike the training-experience class, neither class here implements Serializable.
 */
package com.evratia.main.net.bean.userinfo

data class UserUpdateAlbum(
    val count: Int?,
    val filedomain: String?,
    val lists: List<Lists?>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?,
    val title: Boolean?
) {
    /**
     * Here addtime is an Int, while the training records hold their times as Long.
     */
    data class Lists(
        val addtime: Int?,
        val filename: String?,
        val height: Int?,
        val id: Int?,
        val size: Int?,
        val suffix: String?,
        val title: String?,
        val types: String?,
        val unionid: Int?,
        val width: Int?
    )
}
