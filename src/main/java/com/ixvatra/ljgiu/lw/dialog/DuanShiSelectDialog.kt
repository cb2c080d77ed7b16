/*
 * Shows string options in an XPopup view, with the option equal to current drawn in the checked
 * colour. A tap passes the option string to onSelect and then dismisses the popup.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BasePopupView
import com.qumisw.lgkri.R

/** 下拉选项列表：当前值高亮，点选后回调并关闭。 */
class DuanShiSelectDialog(
    context: Context,
    private val options: List<String>,
    private val current: String,
    private val onSelect: (String) -> Unit
) : BasePopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.popup_duan_shi_select

    /**
     * The RecyclerView is looked up here, where the view from getImplLayoutId is expected to
     * exist.
     */
    override fun onCreate() {
        // The adapter gets a mutable copy. Its order matches options, so options[position] below
        // picks the tapped item.
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_duan_shi_option, options.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: String) {
                val tv = holder.getView<TextView>(R.id.tvOption)
                tv.text = item
                // Matching is by string equality, so every option equal to current is highlighted.
                tv.setTextColor(ContextCompat.getColor(context,
                    if (item == current) R.color.adapter_checked else R.color.adapter_text_main))
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            onSelect(options[position])
            dismiss()
        }
        val rv = findViewById<RecyclerView>(R.id.rvOptions)!!
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
    }
}
