/*
 * One timestamp is shared by every caller, so a click anywhere throttles the next one. A rejected
 * click does not move the timestamp.
 */
package com.ixvatra.ljgiu.lw.util.click

/** 全局防连点：距上次有效点击不足 500 毫秒即为快速点击。 */
object FastClickGuard {

    private var lastTime = 0L

    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastTime < 500) return true
        lastTime = now
        return false
    }
}
