/*
 * Colours each stem or branch string by its element, using one ComposingStickCaseModel only for
 * its getColorInt and getImgRes lookups.
 */
package com.ixvatra.ljgiu.lw.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.ComposingStickCaseModel
import com.qumisw.lgkri.R

/** 天干/地支格子：按所属五行着色，其他文字用普通颜色。 */
class GanZhiAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_gan_zhi) {

    /**
     * Created once per adapter and reused for every row's colour and background lookups.
     */
    private val wuXing = ComposingStickCaseModel()

    override fun convert(holder: BaseViewHolder, item: String) {
        val tv = holder.getView<TextView>(R.id.tvGanZhi)
        tv.text = item
        tv.setTextColor(ContextCompat.getColor(context, wuXing.getColorInt(item)))
        tv.setBackgroundResource(wuXing.getImgRes(item))
    }
}
