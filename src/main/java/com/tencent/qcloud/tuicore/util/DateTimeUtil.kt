package com.tencent.qcloud.tuicore.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Time texts of lists and players.
 */
object DateTimeUtil {

    /**
     * A list time: "HH:mm" today, "昨天 HH:mm" yesterday, the weekday within the last week,
     * "MM/dd" earlier this year and "yyyy/MM/dd" before that.
     */
    @JvmStatic
    fun getTimeFormatText(date: Date?): String {
        if (date == null) {
            return ""
        }
        val now = Calendar.getInstance()
        val then = Calendar.getInstance()
        then.time = date
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val dayMillis = 24L * 60 * 60 * 1000
        val time = date.time
        val pattern = when {
            time >= today.timeInMillis -> "HH:mm"
            time >= today.timeInMillis - dayMillis -> "昨天 HH:mm"
            time >= today.timeInMillis - 6 * dayMillis -> "EEEE"
            then.get(Calendar.YEAR) == now.get(Calendar.YEAR) -> "MM/dd"
            else -> "yyyy/MM/dd"
        }
        return SimpleDateFormat(pattern, Locale.CHINA).format(date)
    }

    /** A duration in seconds as "mm:ss", or "hh:mm:ss" from one hour on. */
    @JvmStatic
    fun formatSecondsTo00(timeSeconds: Int): String {
        val seconds = timeSeconds.coerceAtLeast(0)
        val hour = seconds / 3600
        val minute = seconds % 3600 / 60
        val second = seconds % 60
        return if (hour > 0) {
            String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second)
        } else {
            String.format(Locale.CHINA, "%02d:%02d", minute, second)
        }
    }
}
