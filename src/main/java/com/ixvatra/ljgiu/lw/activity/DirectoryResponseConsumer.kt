/*
 * Handles the catalogue response. Code 200 with a non-empty list opens the chapter dialog, seeded
 * with the current chapter and subtitle. Any other response shows a failure tip.
 */
package com.ixvatra.ljgiu.lw.activity

import com.ixvatra.ljgiu.lw.dialog.BookDirectoryDialog
import com.ixvatra.ljgiu.lw.entity.BookDirectoryResp
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_book_read.*

internal class DirectoryResponseConsumer(private val activity: BookReadBsdfssActivity) :
        Consumer<BookDirectoryResp> {
    override fun accept(t: BookDirectoryResp) {
        onDirectoryLoaded(t)
    }

    private fun onDirectoryLoaded(resp: BookDirectoryResp) {
        activity.hideLoading()
        if (resp.code == 200 && resp.obj != null && resp.obj!!.isNotEmpty()) {
            BookDirectoryDialog(activity.pageContext(), activity.book!!.bookName, resp.obj, activity.directory,
                    activity.subTitle,

                    DirectoryDialogCallback(activity)
            ).show()
        } else {
            // A server message is appended after a colon when present. A null or empty message
            // leaves only the exclamation ending.
            activity.showTip(activity.topBar, "获取目录失败" + if (resp.msg == null || resp.msg!!.isEmpty()) "！" else "：" + resp.msg)
        }
    }
}
