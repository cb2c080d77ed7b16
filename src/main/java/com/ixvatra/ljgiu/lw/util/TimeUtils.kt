/*
 * Date and time helpers built on China-locale SimpleDateFormat patterns.
 */
package com.ixvatra.ljgiu.lw.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * dateToStamp parses in the device time zone and throws ParseException for text not in the
 * pattern. For example, dateToStamp(dateTime()) gives the stamp of the last second of today.
 */
object TimeUtils {

    /** 今天，yyyy-MM-dd */
    fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    /** 今天的结束时刻，yyyy-MM-dd HH:mm:ss */
    fun dateTime(): String = today() + " 23:59:59"

    /** 当前时间戳（毫秒） */
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    /** yyyy-MM-dd HH:mm:ss 转时间戳（毫秒） */
    fun dateToStamp(s: String): Long =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(s)!!.time
}
