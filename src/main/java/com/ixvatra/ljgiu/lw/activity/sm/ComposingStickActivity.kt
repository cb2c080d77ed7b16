/*
 * Screen whose top bar holds a fixed title and a back button; the back button goes through a
 * private throttled listener that finishes this activity.
 */
package com.ixvatra.ljgiu.lw.activity.sm

import android.view.View
import android.widget.Checkable
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.util.click.ClickUtils
import kotlinx.android.synthetic.main.activity_composing_stick2.*

class ComposingStickActivity : BaseActivity() {

    override fun getLayoutId(): Int = com.qumisw.lgkri.R.layout.activity_composing_stick2

    override fun init() {
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener(ClickThrottleListener(backButton, 400L, this))
        topBar.setTitle("排盘")
    }

    private class ClickThrottleListener(private val target: View, private val interval: Long, val activity: ComposingStickActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val current = System.currentTimeMillis()
            val lastTime = ClickUtils.getLastClickTime(target)
            // Ignores repeated clicks within the interval; checkable views always pass
            if (current - lastTime > interval || target is Checkable) {
                // Storing the time before finishing sets the throttle window: after a click at
                // 1000 ms, a tap at 1300 ms is dropped because 300 > 400 is false, while a tap at
                // 1401 ms passes.
                ClickUtils.setLastClickTime(target, current)
                performClick()
            }
        }

        private fun performClick() {
            activity.finish()
        }
    }
}
