/*
 * getInt and getLong accept any Number, truncating fractions, or a trimmed numeric string that
 * falls back to Double parsing, so " 7.8 " gives 7; other types give null. A string outside Int
 * range such as "3000000000" parses as a Double and is clamped to Int.MAX_VALUE. scale2 builds its
 * BigDecimal from the Double's string, so rounding works on the printed digits, not the binary
 * value.
 */
package me.calvitra.lib_core_ktx

import java.math.BigDecimal
import java.math.RoundingMode

/** 数字 / 数字字符串 -> Int, 其它为 null (Gson 的数字是 Double) */
fun Any?.getInt(): Int? = when (this) {
    is Number -> toInt()
    is CharSequence -> toString().trim().let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() }
    else -> null
}

/** 数字 / 数字字符串 -> Long, 其它为 null */
fun Any?.getLong(): Long? = when (this) {
    is Number -> toLong()
    is CharSequence -> toString().trim().let { it.toLongOrNull() ?: it.toDoubleOrNull()?.toLong() }
    else -> null
}

@JvmName("getLongOf")
fun getLong(any: Any?): Long? = any.getLong()

/**
 * Trims before parsing; non-numeric text gives null.
 */
fun CharSequence.getDouble(): Double? = toString().trim().toDoubleOrNull()

val Int.long: Long get() = toLong()

fun Int.add(n: Int): Int = this + n

fun Int.subtract(n: Int): Int = this - n

fun Long.multiply(n: Int): Long = this * n

/** 保留两位小数 (四舍五入), 如 1.005 -> "1.01" */
fun Double.scale2(): String = BigDecimal(toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()
