/*
 * Holds five nullable strings as one value, with data-class equality and copy.
 */
package com.evratia.main.net.bean

data class BaseUrl(
        val citymp: String?,
        val marketin: String?,
        val mp: String?,
        val sister: String?,
        val tranurl: String?
)
