/*
 * Converts loosely typed values, such as Gson results or JSON strings, into maps, lists and typed
 * values, returning null instead of throwing when a conversion fails. asMap and asList do the
 * structural conversion, asValue converts single values, and the public functions combine them.
 * The helpers are @PublishedApi internal so the public inline functions can call them.
 */
package me.calvitra.lib_core_ktx

import com.google.gson.Gson
import com.google.gson.JsonParseException
import org.json.JSONException
import org.json.JSONObject

@PublishedApi
internal val gson = Gson()

/** Gson 的 Map / JSON 字符串 / 其它对象 -> Map, 不能转换时为 null */
@PublishedApi
internal fun Any?.asMap(): Map<String, Any?>? = try {
    // Strings are parsed as JSON, and other objects go through Gson's tree so their fields become
    // map entries. A JSON value that is not an object makes Gson throw, which yields null. A Map
    // is cast without checking that its keys are Strings.
    @Suppress("UNCHECKED_CAST")
    when (this) {
        null -> null
        is Map<*, *> -> this as Map<String, Any?>
        is String -> gson.fromJson(this, Map::class.java) as Map<String, Any?>?
        else -> gson.fromJson(gson.toJsonTree(this), Map::class.java) as Map<String, Any?>?
    }
} catch (e: JsonParseException) {
    null
} catch (e: ClassCastException) {
    null
}

/** Gson 的 List / 数组 / JSON 数组字符串 -> List, 不能转换时为 null */
@PublishedApi
internal fun Any?.asList(): List<Any?>? = try {
    when (this) {
        null -> null
        is List<*> -> this
        is Array<*> -> toList()
        is String -> gson.fromJson(this, List::class.java)
        else -> null
    }
} catch (e: JsonParseException) {
    null
}

/** 取值为 T; T 为 String 时把数字 / 对象 / 数组转成字符串 (整数不带 ".0", 对象为 JSON) */
@PublishedApi
internal inline fun <reified T> Any?.asValue(): T? = when {
    this is T -> this
    // "" !is T holds when T is not a supertype of String; for such types the value must already be
    // a T. For example, asValue<Int>() on the Gson number 5.0 is null.
    this == null || "" !is T -> null
    // Whole Doubles drop their fraction, so 3.0 becomes "3", while 2.5 stays "2.5".
    this is Double && this % 1 == 0.0 -> toLong().toString() as T
    this is Map<*, *> || this is List<*> -> gson.toJson(this) as T
    else -> toString() as T
}

val Any?.toObject: Map<String, Any?>?
    @JvmName("toObjectOf") get() = asMap()

fun Any?.getToObject(): Map<String, Any?>? = asMap()

@JvmName("getToObjectOf")
inline fun <reified T> Any?.getToObject(): Map<String, T?>? = asMap()?.mapValues { it.value.asValue<T>() }

fun Any?.getToArray(): List<Any?>? = asList()

@JvmName("getToArrayOf")
inline fun <reified T> Any?.getToArray(): List<T?>? = asList()?.map { it.asValue<T>() }

fun Map<String, *>?.getObj(key: String): Any? = this?.get(key)

@JvmName("getObjOf")
inline fun <reified T> Map<String, *>?.getObj(key: String): T? = this?.get(key).asValue<T>()

fun String.toJSONObject(): JSONObject? = try {
    JSONObject(this)
} catch (e: JSONException) {
    null
}

/**
 * Gives a result only for a number or a numeric string; JSON null or other text gives null through
 * getInt.
 */
fun JSONObject.getIntValue(name: String): Int? = if (has(name)) opt(name).getInt() else null

/**
 * optString renders numbers and booleans as text; a JSON null gives null.
 */
fun JSONObject.getStringValue(name: String): String? = if (has(name) && !isNull(name)) optString(name) else null
