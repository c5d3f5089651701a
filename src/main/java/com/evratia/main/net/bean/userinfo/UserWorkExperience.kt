/*
 * Holds one page of a user's work-history entries. count, pagenow, pagesize and pagecount describe
 * the paging, and lists carries the entries. The outer class and the nested Lists both implement
 * Serializable, so the whole page can be serialized as one object.
 */
package com.evratia.main.net.bean.userinfo

import java.io.Serializable

/**
 * 创作者中心-用户的拓展模块
 * */
data class UserWorkExperience(
    val count: Int?,
    val lists: List<Lists>?,
    val pagecount: Int?,
    val pagenow: Int?,
    val pagesize: Int?
) : Serializable {
    /**
     * One work-history entry. status and is_public are integer codes, and start_time and stop_time
     * are Long values. name is the only property declared non-nullable.
     */
    data class Lists(
        //内容
        val content: String?,
        //图片
        val contents: List<Any>?,
        //工作岗位
        val department: String?,
        val id: Int?,
        //1 对外公开
        val is_public: Int?,
        val label: String?,
        val msg: String?,
        //公司名称
        val name: String,
        //职务
        val position: String?,
        //开始时间
        val start_time: Long?,
        //1在职   2离任
        val status: Int?,
        //结束时间
        val stop_time: Long?
    ) : Serializable
}
