/*
 * Flattens a book's chapters into one row list and shows it in a bottom dialog 70% of the screen
 * tall. A chapter with subsections becomes a bold header followed by one indented row per
 * subsection; a chapter without subsections becomes a single selectable row with sub "". The
 * isCurrent lambda is shared by the row colouring and the initial scroll. Header clicks are
 * ignored. Any other click passes the chapter, its subsection and the dialog itself to onPick, and
 * the dialog stays open until that callback closes it.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.BookDirectoryModel
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qumisw.lgkri.R

/**
 * 古籍目录：章节及其小节。有小节的章节只作标题，点小节选中；没有小节的章节直接选中（小节为 ""）。
 * 当前阅读的章节/小节高亮，点选后回调 onPick（由回调负责关闭）。
 */
class BookDirectoryDialog(
    context: Context,
    bookName: String?,
    list: List<BookDirectoryModel>?,
    current: BookDirectoryModel?,
    subTitle: String,
    private val onPick: (BookDirectoryModel, String, BookDirectoryDialog) -> Unit
) : AppCompatDialog(context) {

    /** 目录中的一行：isHeader 为有小节的章节标题。 */
    private class Row(val chapter: BookDirectoryModel, val sub: String, val isHeader: Boolean)

    init {
        setContentView(R.layout.dialog_book_directory)
        setupWindow(widthDp = 0, gravity = Gravity.BOTTOM,
            height = QMUIDisplayHelper.getScreenHeight(context) * 7 / 10)
        findViewById<TextView>(R.id.tvBookName)!!.text = bookName ?: "目录"
        /**
         * Example: chapter A with no subsections and chapter B with subsections x and y give these
         * rows: A, B as header, B/x, B/y.
         */
        val rows = ArrayList<Row>()
        list.orEmpty().forEach { chapter ->
            val subs = chapter.childTitles.orEmpty()
            if (subs.isEmpty()) {
                rows.add(Row(chapter, "", false))
            } else {
                rows.add(Row(chapter, "", true))
                subs.forEach { rows.add(Row(chapter, it, false)) }
            }
        }
        /**
         * A header matches on chapter title alone, so it is highlighted whenever it is the current
         * chapter. A non-header row must also match subTitle, so a chapter without subsections is
         * highlighted only when subTitle is "".
         */
        val isCurrent = { row: Row ->
            current != null && row.chapter.title == current.title && (row.isHeader || row.sub == subTitle)
        }
        val adapter = object : BaseQuickAdapter<Row, BaseViewHolder>(R.layout.item_book_directory, rows) {
            override fun convert(holder: BaseViewHolder, item: Row) {
                val tv = holder.getView<TextView>(R.id.tvTitle)
                // Header rows and chapter-level rows show the chapter title. Subsection rows show
                // only the subsection text.
                tv.text = if (item.isHeader || item.sub.isEmpty()) item.chapter.title else item.sub
                // Chapter-level rows, where sub is "", are indented 16dp. Subsection rows are
                // indented 32dp.
                tv.setPadding(QMUIDisplayHelper.dp2px(context, if (item.sub.isEmpty()) 16 else 32), 0, tv.paddingRight, 0)
                tv.setTypeface(null, if (item.isHeader) Typeface.BOLD else Typeface.NORMAL)
                tv.setTextColor(ContextCompat.getColor(context,
                    if (isCurrent(item)) R.color.adapter_checked else R.color.adapter_text_main))
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val row = rows[position]
            // The dialog is passed along so the callback can dismiss it. Nothing here dismisses
            // it.
            if (!row.isHeader) onPick(row.chapter, row.sub, this)
        }
        val rv = findViewById<RecyclerView>(R.id.rvDirectory)!!
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        /**
         * Headers are skipped, so the scroll target is the selectable current row. A result of -1
         * (no match) or 0 (already at the top) leaves the list where it is.
         */
        val currentIndex = rows.indexOfFirst { !it.isHeader && isCurrent(it) }
        if (currentIndex > 0) rv.scrollToPosition(currentIndex)
    }
}
