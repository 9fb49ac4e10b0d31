package com.telnotec.utils.cmhlibrary

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private fun format(pattern: String) = SimpleDateFormat(pattern, Locale.CHINA)

/**
 * 时间戳转日期文字。Stamps below 10^11 are seconds, larger ones milliseconds; "" when the stamp
 * is not a number.
 */
fun stampToDate(stamp: String, pattern: String): String {
    val value = stamp.trim().toLongOrNull() ?: return ""
    return format(pattern).format(Date(if (value in -99_999_999_999..99_999_999_999) value * 1000 else value))
}

@JvmName("stampToDateOf")
fun String.stampToDate(pattern: String): String = stampToDate(this, pattern)

/**
 * 日期文字转时间戳(秒)。A numeric date is taken as a stamp and cut to what pattern keeps; "0" when
 * the date can't be read.
 */
fun dateToStamp(date: String, pattern: String): String {
    val text = if (date.trim().toLongOrNull() != null) stampToDate(date, pattern) else date
    return try {
        (format(pattern).parse(text)!!.time / 1000).toString()
    } catch (e: ParseException) {
        "0"
    }
}

@JvmName("dateToStampOf")
fun String.dateToStamp(pattern: String): String = dateToStamp(this, pattern)

/**
 * 当前时间按pattern格式化
 */
fun getSysTimeType(pattern: String): String = format(pattern).format(Date())

/**
 * 毫秒时间戳是星期几：星期日…星期六
 */
fun getWeekOfDate(millis: Long): String {
    val calendar = Calendar.getInstance().apply { timeInMillis = millis }
    return arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")[calendar.get(Calendar.DAY_OF_WEEK) - 1]
}

@JvmName("weekOfDate")
fun Long.getWeekOfDate(): String = getWeekOfDate(this)
