/*
 * Screen whose top bar, found here under the id topbar, gets only a back button and no title; the
 * button finishes the activity through a nested throttled listener.
 */
package com.ixvatra.ljgiu.lw.activity.sm

import android.view.View
import android.widget.Checkable
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.util.click.ClickUtils
import kotlinx.android.synthetic.main.activity_my_anli.*

class MyAnliActivity : BaseActivity() {

    override fun getLayoutId(): Int = com.qumisw.lgkri.R.layout.activity_my_anli

    override fun init() {
        val backButton = topbar.addLeftBackImageButton()
        backButton.setOnClickListener(ClickThrottleListener(backButton, 400L, this))
    }

    // This nested copy is the one used above, because the package-level ClickThrottleListener is
    // in a different package and is not imported.
    private class ClickThrottleListener(private val target: View, private val interval: Long, val activity: MyAnliActivity) : View.OnClickListener {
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
}
