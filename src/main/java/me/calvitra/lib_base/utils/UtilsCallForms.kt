@file:JvmName("UtilsCallForms")

package me.calvitra.lib_base.utils

// The call forms the app's Kotlin files use for the values in UtilsKt.kt (a Kotlin caller cannot
// name a property by its getter); kept in their own file so they do not clash with those getters.

fun getGlideOptions() = glideOptions
fun getGlideOptionsHeader() = glideOptionsHeader
fun getGlideOptionsPicture() = glideOptionsPicture
fun getGlideOptionsHome() = glideOptionsHome

/** 检查是否有权限 */
fun getCheckPermission(permission: String): Boolean = permission.getCheckPermission()
