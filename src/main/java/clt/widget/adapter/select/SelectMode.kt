package clt.widget.adapter.select

/** 列表的选择方式: None 不可选, Single 最多选中一项 */
enum class SelectMode { None, Single }
