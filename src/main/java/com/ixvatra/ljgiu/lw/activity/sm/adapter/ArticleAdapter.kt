/*
 * Shows only each ArticleModel's title in the item_article row; click handling is left to whoever
 * attaches the adapter.
 */
package com.ixvatra.ljgiu.lw.activity.sm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.ArticleModel
import com.qumisw.lgkri.R

/** 养生指南的音频列表。 */
class ArticleAdapter : BaseQuickAdapter<ArticleModel, BaseViewHolder>(R.layout.item_article) {
    override fun convert(holder: BaseViewHolder, item: ArticleModel) {
        holder.setText(R.id.tvTitle, item.title)
    }
}
