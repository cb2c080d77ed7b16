/*
 * Returns the current year as text, or the current date in a pattern the caller supplies,
 * formatted with the China locale on each call.
 */
package com.ixvatra.ljgiu.lw.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    fun getCurrentYear(): String = Calendar.getInstance().get(Calendar.YEAR).toString()

    fun getCurrentDate(pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date())
}
