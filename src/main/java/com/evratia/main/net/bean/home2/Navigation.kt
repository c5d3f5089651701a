/*
 * Holds a navigation payload as nested data classes: a two-level category tree, a domain string,
 * jingangqu entries and a weather reading, with every field nullable.
 */
package com.evratia.main.net.bean.home2

import java.io.Serializable

data class Navigation(
    val category: List<Category>?,
    val domain: String?,
    val jingangqu: List<Jingangqu>?,
    val weather: Weather?
) {
    data class Category(
        val children: List<Children>?,
        val content: String?,
        val id: Int?,
        val pid: Int?,
        val title: String?
    ): Serializable {
        data class Children(
            val content: String?,
            val id: Int?,
            val pid: Int?,
            val title: String?
        ): Serializable
    }

    data class Jingangqu(
        val field: String?,
        val icon: String?,
        val name: String?,
        val url: String?
    ): Serializable

    /**
     * Unlike its siblings, Weather does not implement Serializable, and neither does Navigation,
     * so only Category, Children and Jingangqu objects can go through Java serialization.
     */
    data class Weather(
        val adcode: String?,
        val city: String?,
        val humidity: String?,
        val province: String?,
        val reporttime: String?,
        val temperature: String?,
        val weather: String?,
        val winddirection: String?,
        val windpower: String?
    )
}
