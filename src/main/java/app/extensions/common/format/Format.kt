package app.extensions.common.format

import common.lib.base.util.CountFormatter

/** null 仍为 null 的乘法 */
fun Long?.multiplyBy(times: Int): Long? = this?.times(times)

/** 数量文字 (见 CountFormatter), null 仍为 null */
fun Int?.toCountText(): String? = this?.let { CountFormatter.formatCount(it) }
