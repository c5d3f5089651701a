package app.main.common.util

import me.calvitra.lib_core.date.DateManager

/** 毫秒时间戳 -> 今天 "HH:mm", 昨天 "昨天 HH:mm", 更早带日期; null 为 "" */
object TimeFormatter {
    fun formatTime(millis: Long?): String = if (millis == null) "" else DateManager.getInstance().conversationFormat(millis)
}
