package me.calvitra.lib_oss.bean

/** 一个待上传到对象存储的文件: 本地路径, 唯一名, 可选的序号(Int 或 String) */
class OSSFileBean(val path: String?, val uuid: String?, val index: Any? = null)
