/*
 * Writes a SiZhuGanZhiBasicInfoModel's year, month, day and hour values into four cells, so each
 * item forms one row across the four pillars.
 */
package com.ixvatra.ljgiu.lw.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.SiZhuGanZhiBasicInfoModel
import com.qumisw.lgkri.R

/** 四柱表的一行：年、月、日、时四格。 */
class InfoAdapter : BaseQuickAdapter<SiZhuGanZhiBasicInfoModel, BaseViewHolder>(R.layout.item_info) {
    override fun convert(holder: BaseViewHolder, item: SiZhuGanZhiBasicInfoModel) {
        holder.setText(R.id.tvYear, item.year)
        holder.setText(R.id.tvMonth, item.month)
        holder.setText(R.id.tvDay, item.day)
        holder.setText(R.id.tvHour, item.hour)
    }
}
