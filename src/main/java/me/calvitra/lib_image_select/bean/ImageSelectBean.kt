/*
 * Serializable, mutable record of one picked file; type stays Images until set otherwise.
 */
package me.calvitra.lib_image_select.bean

import me.calvitra.lib_image_select.enums.Type
import java.io.Serializable

/**
 * 一个选中的(或已上传的)文件: path 本地路径或地址, tag 调用方的数据(如上传后的服务器路径)
 */
class ImageSelectBean(var path: String, var tag: Any? = null) : Serializable {
    var type: Type = Type.Images
}
