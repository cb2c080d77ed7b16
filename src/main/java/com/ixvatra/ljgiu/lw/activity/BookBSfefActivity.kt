/*
 * Shows a book's catalogue. init reads the BookModel extra and wires the list, then loadCatalogue
 * posts the book id and flattens the returned chapters into rows. Each chapter yields one header
 * row with an empty subTitle, followed by one row per child title. CatalogueAdapter uses that
 * empty subTitle to choose bold, less indented styling. Tapping any row opens
 * BookReadBsdfssActivity with the book, the row's chapter and its subTitle.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.entity.BookDirectoryModel
import com.ixvatra.ljgiu.lw.entity.BookDirectoryResp
import com.ixvatra.ljgiu.lw.entity.BookModel
import com.qumisw.lgkri.R
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_book.*
import rxhttp.wrapper.param.RxHttp

/** 书籍页：列出目录（章与小节），点一项进入阅读。 */
class BookBSfefActivity : BaseActivity() {

    companion object {
        /**
         * The book is sent as a Serializable extra under "book", the key that init reads back.
         */
        fun start(context: Context, book: BookModel) {
            context.startActivity(Intent(context, BookBSfefActivity::class.java).putExtra("book", book))
        }
    }

    /** 目录中的一行：章（subTitle 为空）或章下的小节。 */
    class CatalogueRow(val chapter: BookDirectoryModel, val subTitle: String)

    private lateinit var book: BookModel
    private val mAdapter = CatalogueAdapter()

    override fun getLayoutId(): Int = R.layout.activity_book

    override fun init() {
        // A missing extra, or one of another type, throws at this cast, so callers must launch
        // through start.
        book = intent.getSerializableExtra("book") as BookModel
        topBar.setTitle(book.bookName ?: "古籍")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        rvCatalogue.layoutManager = LinearLayoutManager(this)
        rvCatalogue.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            val row = mAdapter.getItem(position)
            // Header rows pass an empty subTitle and section rows pass their own title; the last
            // argument is always false from this screen.
            BookReadBsdfssActivity.start(this, book, row.chapter, row.subTitle, false)
        }
        loadCatalogue()
    }

    private fun loadCatalogue() {
        showLoading()
        RxHttp.postForm("api/baZi/getBoosCatalogue")
            .add("bookId", book.id)
            .asClass(BookDirectoryResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp ->
                hideLoading()
                // Worked example: two chapters with 3 and 0 child titles give 1+3+1+0 = 5 rows, in
                // server order.
                val rows = ArrayList<CatalogueRow>()
                // A non-200 code leaves rows empty, so the empty view still appears under the
                // error tip.
                if (resp.code == 200) {
                    resp.obj?.forEach { chapter ->
                        rows.add(CatalogueRow(chapter, ""))
                        chapter.childTitles?.forEach { rows.add(CatalogueRow(chapter, it)) }
                    }
                } else {
                    showErrorTip(topBar, "获取目录失败：" + (resp.msg ?: ""))
                }
                showRows(rows)
            }, {
                hideLoading()
                showErrorTip(topBar, "获取目录失败，请检查网络")
                // On a network error the list is set to empty, so the empty view replaces any rows
                // shown before.
                showRows(ArrayList())
            })
    }

    private fun showRows(rows: MutableList<CatalogueRow>) {
        mAdapter.setList(rows)
        // Reuses the shared empty TextView builder from the case-selection screen.
        if (rows.isEmpty()) mAdapter.setEmptyView(SelectComposingStickCaseSdfwsActivity.emptyView(this, "暂无目录"))
    }

    class CatalogueAdapter : BaseQuickAdapter<CatalogueRow, BaseViewHolder>(R.layout.item_book_catalogue) {
        override fun convert(holder: BaseViewHolder, item: CatalogueRow) {
            val tv = holder.getView<TextView>(R.id.tvCatalogueTitle)
            // Both branches set typeface and padding because a recycled holder keeps whatever the
            // previous row applied.
            if (item.subTitle.isEmpty()) {
                tv.text = item.chapter.title
                tv.setTypeface(null, Typeface.BOLD)
                // Chapters sit 32 px from the left and sections 80 px, so sections appear indented
                // under their chapter. Top and bottom padding keep the layout's values.
                tv.setPadding(32, tv.paddingTop, 32, tv.paddingBottom)
            } else {
                tv.text = item.subTitle
                tv.setTypeface(null, Typeface.NORMAL)
                tv.setPadding(80, tv.paddingTop, 32, tv.paddingBottom)
            }
        }
    }
}
