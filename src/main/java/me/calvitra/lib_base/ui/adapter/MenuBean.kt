/*
 * A menu entry whose color and textColor are recomputed on every read from isSelect: the selected
 * color strings are returned when it is selected, and the default strings otherwise.
 */
package me.calvitra.lib_base.ui.adapter

import java.io.Serializable

class MenuBean(
    private val title: String,
    private val selectedColor: String = "#2F71F7",
    private val selectedTextColor: String = "#FFFFFF",
    private val defaultColor: String = "#FFFFFF",
    private val defaultTextColor: String = "#0E0F0F"
) : Serializable {
    fun title(): String = title
    val color: String get() = if (isSelect) selectedColor else defaultColor
    val textColor: String get() = if (isSelect) selectedTextColor else defaultTextColor
    var isSelect: Boolean = false
}
