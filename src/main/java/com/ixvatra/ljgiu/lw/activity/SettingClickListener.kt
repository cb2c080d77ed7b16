/*
 * Opens the reading settings dialog on a debounced tap. It passes the activity's current setting
 * object and a SettingDialogListener that applies each change to the page.
 */
package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.Checkable
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.ixvatra.ljgiu.lw.dialog.BookSettingDialog
import com.ixvatra.ljgiu.lw.util.click.ClickUtils

internal class SettingClickListener(private val target: View, private val interval: Long,
                                    private val activity: BookReadBsdfssActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val curTime = System.currentTimeMillis()
        val lastTime = ClickUtils.getLastClickTime(target)
        val elapsedTime = curTime - lastTime
        if (elapsedTime > interval || target is Checkable) {
            ClickUtils.setLastClickTime(target, curTime)
            (target as QMUIAlphaTextView).run {
                activity.run {
                    // setting is non-null here because loadSettings runs in init before the
                    // buttons are wired.
                    BookSettingDialog(pageContext(), setting!!, SettingDialogListener(activity)).show()
                }
            }
        }
    }

}
