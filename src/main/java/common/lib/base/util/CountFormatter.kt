package common.lib.base.util

import java.text.DecimalFormat

/** 数量文字: 超过 10000 以 w 为单位保留一位小数 (12345 -> "1.2w"), null 为 "0" */
object CountFormatter {
    fun formatCount(count: Int?): String {
        val n = count ?: 0
        return if (n > 10000) "${DecimalFormat("0.#").format(n / 10000f)}w" else n.toString()
    }
}
