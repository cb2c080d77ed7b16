/*
 * Throttled click handler that finishes the given detail activity: a click goes through only when
 * more than interval milliseconds have passed since the last click recorded for target, or when
 * target is checkable.
 */
package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.Checkable
import com.ixvatra.ljgiu.lw.util.click.ClickUtils

internal class ClickThrottleListener(private val target: View, private val interval: Long, val activity: WuYunLiuQiDetailXZewvesActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val current = System.currentTimeMillis()
        val lastTime = ClickUtils.getLastClickTime(target)
        // Ignores repeated clicks within the interval; checkable views always pass
        if (current - lastTime > interval || target is Checkable) {
            ClickUtils.setLastClickTime(target, current)
            performClick()
        }
    }

    private fun performClick() {
        activity.finish()
    }
}
