/*
 * Applies a chapter chosen in the catalogue dialog: it dismisses the dialog, stores the chapter
 * and subtitle on the activity, clears the list and reloads.
 */
package com.ixvatra.ljgiu.lw.activity

import com.ixvatra.ljgiu.lw.dialog.BookDirectoryDialog
import com.ixvatra.ljgiu.lw.entity.BookDirectoryModel
import java.util.ArrayList

internal class DirectoryDialogCallback(private val activity: BookReadBsdfssActivity) :
        (BookDirectoryModel, String, BookDirectoryDialog) -> Unit {
    override fun invoke(directory: BookDirectoryModel, subTitle: String, dialog: BookDirectoryDialog) {
        dialog.dismiss()
        // These values must be set before fetchContent, which sends them.
        activity.directory = directory
        activity.subTitle = subTitle
        activity.mAdapter.removeEmptyView()
        activity.mAdapter.setNewInstance(ArrayList())
        activity.fetchContent()
    }
}
