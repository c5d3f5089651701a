package me.calvitra.lib_base.widget.picture_image

import me.calvitra.lib_image_select.enums.Type

/** 点击 "添加" 时回调; 返回 true 表示已自行处理, false 则由 PictureSelectAdapter 打开选择器 */
interface OnImageAddCallback {
    fun onAdd(type: Type): Boolean
}

/** 默认不处理 */
open class OnImageAddCallbackImpl : OnImageAddCallback {
    override fun onAdd(type: Type): Boolean = false
}
