package me.calvitra.lib_sqlite.search_history.bean

/** 一条搜索记录: type 搜索的种类, content 搜索的文字 */
data class SearchHistoryBean(val type: Int, val content: String)
