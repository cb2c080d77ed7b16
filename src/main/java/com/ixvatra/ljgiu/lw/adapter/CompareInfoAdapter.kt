/*
 * A plain text list: each string item is written to tvLabel, and the adapter has no other state or
 * click handling.
 */
package com.ixvatra.ljgiu.lw.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qumisw.lgkri.R

/** 合盘对比的入口（基础合盘、五行个数、神煞、四柱）。 */
class CompareInfoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_compare_info) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvLabel, item)
    }
}
