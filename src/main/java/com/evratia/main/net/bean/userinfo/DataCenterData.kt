/*
 * Holds ten nullable integer counters as one immutable value; readers must handle any of them
 * being null.
 */
package com.evratia.main.net.bean.userinfo

data class DataCenterData(
    val circle_total_visit_count: Int?,
    val current_day_traffic_count: Int?,
    val favorite_count: Int?,
    val likes_count: Int?,
    val not_see_favorite_count: Int?,
    val not_see_likes_count: Int?,
    val not_see_traffic_count: Int?,
    val shares: Int?,
    val total_mp_count: Int?,
    val traffic: Int?
)
