/*
 * A single-choice list of sound names. The checked state comes from BaseBookAdapter's
 * checkPosition, and each bind sets the text, colour and background for both states.
 */
package com.ixvatra.ljgiu.lw.activity.sm.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.adapter.BaseBookAdapter
import com.qumisw.lgkri.R

/** 木鱼声音选择（单选）。 */
class SoundListAdapter : BaseBookAdapter<String, BaseViewHolder>(R.layout.item_sound) {
    /**
     * Both branches set colour and background because a recycled holder would otherwise keep the
     * previous row's look.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        val checked = isChecked(holder)
        val tv = holder.getView<TextView>(R.id.tvName)
        tv.text = item
        tv.setTextColor(ContextCompat.getColor(context, if (checked) R.color.adapter_checked else R.color.adapter_text_main))
        tv.setBackgroundResource(if (checked) R.drawable.adapter_bg_checked else R.drawable.adapter_bg_normal)
    }
}
