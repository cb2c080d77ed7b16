/*
 * Keeps per-view click times in a WeakHashMap, so an entry goes away once its view is garbage
 * collected. Views that have never been clicked read 0.
 */
package com.ixvatra.ljgiu.lw.util.click

import android.view.View
import java.util.WeakHashMap

/** 记录每个 View 上次点击的时间。 */
object ClickUtils {

    private val lastClickTimes = WeakHashMap<View, Long>()

    fun getLastClickTime(v: View): Long = lastClickTimes[v] ?: 0L

    fun setLastClickTime(v: View, t: Long) {
        lastClickTimes[v] = t
    }
}
