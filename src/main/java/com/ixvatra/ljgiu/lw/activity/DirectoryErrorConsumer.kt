/*
 * Ends a failed catalogue request by hiding the loading view and showing a tip anchored to the top
 * bar.
 */
package com.ixvatra.ljgiu.lw.activity

import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_book_read.*

internal class DirectoryErrorConsumer(private val activity: BookReadBsdfssActivity) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        onError(t)
    }

    private fun onError(t: Throwable) {
        activity.hideLoading()
        activity.showTip(activity.topBar, "获取目录失败！")
    }
}
