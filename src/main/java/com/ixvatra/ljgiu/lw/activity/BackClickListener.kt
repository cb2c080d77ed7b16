/*
 * Closes the reading activity from a back button, and ignores taps that come too soon after the
 * last accepted tap on the same view.
 */
package com.ixvatra.ljgiu.lw.activity

import android.view.View
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.ixvatra.ljgiu.lw.util.click.ClickUtils

/**
 * 通用返回按钮点击监听。
 *
 * - 使用基于 [ClickUtils] 的防抖，快速重复点击将被忽略。
 * - 点击后关闭 [BookReadBsdfssActivity]。
 */
internal class BackClickListener(
        private val target: View,
        private val interval: Long,
        /** 关闭时要调用的 Activity 实例。 */
        private val activity: BookReadBsdfssActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val curTime = System.currentTimeMillis()
        val lastTime = ClickUtils.getLastClickTime(target)
        val elapsedTime = curTime - lastTime
        // Example with interval 400: a tap is accepted at 1000, a tap at 1300 is dropped (300 ms),
        // and a tap at 1450 passes. A Checkable view skips the check.
        if (elapsedTime > interval || target is android.widget.Checkable) {
            ClickUtils.setLastClickTime(target, curTime)
            (target as QMUIAlphaImageButton).run {
                activity.finish()
            }
        }
    }
}
