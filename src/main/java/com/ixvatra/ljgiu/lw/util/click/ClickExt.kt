/*
 * Adds a throttled click listener. Each view's last accepted click time is kept in ClickUtils,
 * behind the lastClickTime extension property.
 */
package com.ixvatra.ljgiu.lw.util.click

import android.view.View
import android.widget.Checkable

var View.lastClickTime: Long
    get() = ClickUtils.getLastClickTime(this)
    set(value) = ClickUtils.setLastClickTime(this, value)

/** interval 毫秒内的重复点击不处理。 */
fun <T : View> T.singleClick(interval: Long, block: (T) -> Unit) {
    setOnClickListener {
        val now = System.currentTimeMillis()
        // Checkable views bypass the interval, so toggles answer every click. The time is updated
        // only when the click is accepted.
        if (now - lastClickTime > interval || this is Checkable) {
            lastClickTime = now
            block(this)
        }
    }
}
