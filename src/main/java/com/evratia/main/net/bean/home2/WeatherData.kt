package com.evratia.main.net.bean.home2

/**
 * 天气
 */
data class WeatherData(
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
