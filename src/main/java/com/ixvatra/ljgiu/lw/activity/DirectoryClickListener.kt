/*
 * Opens the chapter picker. A debounced tap shows the loading view and posts the book id to the
 * catalogue endpoint. A response goes to DirectoryResponseConsumer, which may open the dialog, and
 * an error goes to DirectoryErrorConsumer. Both of them hide the loading view again.
 */
package com.ixvatra.ljgiu.lw.activity

import android.view.View
import android.widget.Checkable
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.rxjava.rxlife.RxLife
import com.ixvatra.ljgiu.lw.entity.BookDirectoryResp
import com.ixvatra.ljgiu.lw.util.click.ClickUtils
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpFormParam

internal class DirectoryClickListener(private val target: View, private val interval: Long,
                                      private val activity: BookReadBsdfssActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val curTime = System.currentTimeMillis()
        val lastTime = ClickUtils.getLastClickTime(target)
        val elapsedTime = curTime - lastTime
        // Taps within interval ms of the last accepted tap are dropped unless the view is
        // Checkable. The time is stored only for accepted taps.
        if (elapsedTime > interval || target is Checkable) {
            ClickUtils.setLastClickTime(target, curTime)
            (target as QMUIAlphaTextView).run {
                activity.showLoading()
                activity.run {
                    val param: RxHttpFormParam = RxHttp.postForm("api/baZi/getBoosCatalogue")
                    // This requires a non-null book, which init guarantees before the buttons are
                    // wired.
                    param.add("bookId", activity.book!!.id)
                    param.add("appid", "YOUR_APP_ID")
                    param.asClass(BookDirectoryResp::class.java)
                            .to(RxLife.toMain(activity))
                            .subscribe(DirectoryResponseConsumer(activity), DirectoryErrorConsumer(activity))
                }
            }
        }
    }

}
