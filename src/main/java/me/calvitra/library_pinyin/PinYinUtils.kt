/*
 * Maps text to an index letter: a Latin first non-blank character is upper-cased, a Chinese one
 * takes the first letter of its first pinyin reading (陈 → "chen" → "C"), and anything else gives
 * "#".
 */
package me.calvitra.library_pinyin

import net.sourceforge.pinyin4j.PinyinHelper

object PinYinUtils {
    /**
     * 首字的拼音首字母(大写): 汉字取拼音, 英文字母取本身, 其他(数字、符号、空)为 "#"
     */
    fun getInitialPinyin(text: String): String {
        val c = text.trim().firstOrNull() ?: return "#"
        val initial = if (c in 'a'..'z' || c in 'A'..'Z') c
        else PinyinHelper.toHanyuPinyinStringArray(c)?.firstOrNull()?.firstOrNull()
        return initial?.uppercaseChar()?.takeIf { it in 'A'..'Z' }?.toString() ?: "#"
    }
}
