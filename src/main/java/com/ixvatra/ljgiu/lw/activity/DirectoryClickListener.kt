package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.Checkable
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.rxjava.rxlife.f_2
import com.ixvatra.ljgiu.lw.entity.BookDirectoryResp
import com.ixvatra.ljgiu.lw.util.click.ClickUtils
import rxhttp.wrapper.param.s
import rxhttp.wrapper.param.u

/**
 * Loads the table of contents for the current book. Both consumers dismiss the loading view this
 * shows.
 */
internal class DirectoryClickListener(private val target: View, private val interval: Long,
                                      private val activity: BookReadBsdfssActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val curTime = System.currentTimeMillis()
        val lastTime = ClickUtils.getLastClickTime(target)
        val elapsedTime = curTime - lastTime
        if (elapsedTime > interval || target is Checkable) {
            ClickUtils.setLastClickTime(target, curTime)
            (target as QMUIAlphaTextView).run {
                activity.showLoading()
                activity.run {
                    val param: u = s.s("api/baZi/getBoosCatalogue")
                    param.w("bookId", activity.book!!.id)
                    param.w("appid", "YOUR_APP_ID")
                    param.c(BookDirectoryResp::class.java)
                            .j(f_2.d(activity))
                            .b(DirectoryResponseConsumer(activity), DirectoryErrorConsumer(activity))
                }
            }
        }
    }

}
