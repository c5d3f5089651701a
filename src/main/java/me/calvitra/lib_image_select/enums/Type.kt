package me.calvitra.lib_image_select.enums

/** 选择的文件类型 */
enum class Type { Images, Videos, ALL }
