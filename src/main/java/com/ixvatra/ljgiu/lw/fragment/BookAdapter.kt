/*
 * Binds each BookModel to item_book. LoadMoreModule adds the adapter's load-more support.
 */
package com.ixvatra.ljgiu.lw.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.BookModel
import com.qumisw.lgkri.R

/** 首页古籍书目：封面为带书名首字的色块，可加载更多。 */
class BookAdapter : BaseQuickAdapter<BookModel, BaseViewHolder>(R.layout.item_book), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: BookModel) {
        // take(1) gives the first character of the name, or "" for an empty name. A null name also
        // shows as empty.
        holder.setText(R.id.tvCover, item.bookName?.take(1) ?: "")
        holder.setText(R.id.tvName, item.bookName)
    }
}
