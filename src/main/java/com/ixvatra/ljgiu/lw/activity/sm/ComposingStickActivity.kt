package com.ixvatra.ljgiu.lw.activity.sm

import android.view.View
import android.widget.Checkable
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.ixvatra.ljgiu.lw.R
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.util.click.ClickUtils

class ComposingStickActivity : BaseActivity() {

    override fun getLayoutId(): Int = com.qumisw.lgkri.R.layout.activity_composing_stick2

    override fun init() {
        val backButton = (getCachedView(R.id.topBar) as QMUITopBarLayout).addLeftBackImageButton()
        // The back button finishes this screen, throttled to one accepted tap per 400 ms.
        backButton.setOnClickListener(ClickThrottleListener(backButton, 400L, this))
        (getCachedView(R.id.topBar) as QMUITopBarLayout).setTitle("排盘")
    }
    private val viewCache = mutableMapOf<Int, View>()
    fun getCachedView(viewId: Int): View? {
        // A missing id returns null and is not cached, so the next call searches again. The casts
        // in init then throw on null.
        return viewCache.getOrPut(viewId) { findViewById<View>(viewId) ?: return null }
    }

    /**
     * This is its own private copy of the throttle, tied to ComposingStickActivity.
     */
    private class ClickThrottleListener(private val target: View, private val interval: Long, val activity: ComposingStickActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val current = System.currentTimeMillis()
            val lastTime = ClickUtils.getLastClickTime(target)
            // Ignores repeated clicks within the interval; checkable views always pass
            if (current - lastTime > interval || target is Checkable) {
                // The time is recorded before finish(), so a repeat tap is already filtered.
                ClickUtils.setLastClickTime(target, current)
                performClick()
            }
        }

        private fun performClick() {
            activity.finish()
        }
    }
}
