/*
 * Shows each image resource id in ivFish and gives the whole item view the checked background when
 * its row matches BaseBookAdapter's checkPosition.
 */
package com.ixvatra.ljgiu.lw.activity.sm.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.adapter.BaseBookAdapter
import com.qumisw.lgkri.R

/** 木鱼样式选择（单选），项为图片资源 id。 */
class WoodenFishListAdapter : BaseBookAdapter<Int, BaseViewHolder>(R.layout.item_wooden_fish) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.ivFish, item)
        holder.itemView.setBackgroundResource(
            if (isChecked(holder)) R.drawable.adapter_bg_checked else R.drawable.adapter_bg_normal
        )
    }
}
