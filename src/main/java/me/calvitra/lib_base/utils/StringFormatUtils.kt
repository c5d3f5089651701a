/*
 * Builds red-tinted SpannableStrings for form text: one pair of overloads colors only a leading
 * asterisk that marks a field as required, and the other colors the whole text, both with the same
 * opaque red.
 */
package me.calvitra.lib_base.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

object StringFormatUtils {

    /**
     * 传入的 String 开头带 * 号的 显示为红色
     */
    fun required(string: String): SpannableString {
        return required(SpannableString(string))
    }

    /**
     * 传入的 String 开头带 * 号的 显示为红色
     */
    fun required(string: SpannableString): SpannableString {
        val str = string.toString()
        // Only an asterisk at index 0 is colored; "Name*" comes back with no span. The passed
        // SpannableString itself receives the span and is returned.
        if (str.contains("*")) {
            val indexOf = str.indexOf("*")
            if (indexOf == 0) {
                string.setSpan(ForegroundColorSpan(0xfff24343.toInt()), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        return string
    }

    fun red(string: String): SpannableString {
        // Null or empty input returns an empty span, so no span is set over zero characters.
        if (TextUtils.isEmpty(string)) return SpannableString("")

        val spannableString = SpannableString(string)
        spannableString.setSpan(ForegroundColorSpan(0xfff24343.toInt()), 0, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}
