/*
 * Binds each BaZiListOnSiZhuModel to one column of six cells. Items are typed as Any, so anything
 * else binds nothing. A title column is bold throughout and takes the header background.
 */
package com.ixvatra.ljgiu.lw.adapter

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.BaZiListOnSiZhuModel
import com.qumisw.lgkri.R

/**
 * 排盘表：每个 BaZiListOnSiZhuModel 是一列（标题列 + 年月日时四柱，5 列网格），
 * 自上而下为 柱名、主星、天干、地支、空亡、纳音。
 */
class ComposingStickAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_composing_stick) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Items of any other type return early, leaving whatever the recycled view last showed.
        val model = item as? BaZiListOnSiZhuModel ?: return
        val texts = listOf(model.title, model.zhuXin, model.tianGan, model.diZhi, model.kongWang, model.naYin)
        CELL_IDS.forEachIndexed { i, id ->
            val tv = holder.getView<TextView>(id)
            tv.text = texts[i]
            // The first cell, the pillar name, is always bold; in a title column all six cells are
            // bold.
            tv.setTypeface(null, if (model.isTitle || i == 0) Typeface.BOLD else Typeface.NORMAL)
        }
        holder.itemView.setBackgroundColor(
            if (model.isTitle) ContextCompat.getColor(context, R.color.adapter_head_bg) else 0
        )
    }

    companion object {
        /**
         * This order must match texts in convert, because the two lists are paired by index.
         */
        private val CELL_IDS = listOf(R.id.tvTitle, R.id.tvZhuXin, R.id.tvTianGan, R.id.tvDiZhi, R.id.tvKongWang, R.id.tvNaYin)
    }
}
