/*
 * Finishes the activity from the default back button that applyTheme installs for every theme
 * except the dark one, and ignores taps that come too soon.
 */
package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.Checkable
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.ixvatra.ljgiu.lw.util.click.ClickUtils

internal class TopBarCloseClickListener(
        private val target: View,
        private val interval: Long,
        /** 关闭时要调用的 Activity 实例。 */
        private val activity: BookReadBsdfssActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val curTime = System.currentTimeMillis()
        val lastTime = ClickUtils.getLastClickTime(target)
        val elapsedTime = curTime - lastTime
        if (elapsedTime > interval || target is Checkable) {
            // The accepted tap time is recorded before finishing, so rapid repeat taps on this
            // view are dropped.
            ClickUtils.setLastClickTime(target, curTime)
            (target as QMUIAlphaImageButton).run {
                activity.finish()
            }
        }
    }
}
