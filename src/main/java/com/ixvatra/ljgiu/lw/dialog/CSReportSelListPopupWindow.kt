/*
 * Shows a drop-down list of CommonModel titles in a 120dp-wide PopupWindow whose content view is
 * the RecyclerView itself. The item at selectedIndex is drawn bold in the checked colour and
 * scrolled into view. A tap passes the item and its position to the optional ItemClickListener and
 * then always dismisses. setItemClickListener can be called after construction because the click
 * handler reads the field only when a tap happens.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixvatra.ljgiu.lw.entity.CommonModel
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qumisw.lgkri.R

/** 解析类型/年份的下拉列表：选中项高亮，点选后回调并关闭。 */
class CSReportSelListPopupWindow(
    context: Context,
    private val selectedIndex: Int,
    private val list: ArrayList<CommonModel>
) : PopupWindow(context) {

    interface ItemClickListener {
        fun onItemClick(
            popup: CSReportSelListPopupWindow?,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            selModel: CommonModel,
            position: Int
        )
    }

    private var itemClickListener: ItemClickListener? = null

    init {
        // The inflated layout's root must be a RecyclerView, or this cast fails.
        val rv = LayoutInflater.from(context).inflate(R.layout.popup_cs_report_sel_list, null) as RecyclerView
        contentView = rv
        width = QMUIDisplayHelper.dp2px(context, 120)
        // With more than six items the list has a fixed height of 264dp and scrolls. With six or
        // fewer it wraps its content.
        height = if (list.size > 6) QMUIDisplayHelper.dp2px(context, 264) else ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable plus outside-touchable makes a touch outside the popup close it.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val adapter = object : BaseQuickAdapter<CommonModel, BaseViewHolder>(R.layout.item_cs_report_sel, list) {
            override fun convert(holder: BaseViewHolder, item: CommonModel) {
                // Selection is matched by position, not by item. A selectedIndex of -1 or past the
                // end highlights nothing.
                val selected = holder.layoutPosition == selectedIndex
                val tv = holder.getView<TextView>(R.id.tvTitle)
                tv.text = item.title
                tv.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
                tv.setTextColor(ContextCompat.getColor(context,
                    if (selected) R.color.adapter_checked else R.color.adapter_text_main))
            }
        }
        adapter.setOnItemClickListener { a, view, position ->
            itemClickListener?.onItemClick(this, a, view, list[position], position)
            dismiss()
        }
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        // Index 0 is already at the top, and negative values are skipped, so only positive indexes
        // scroll.
        if (selectedIndex > 0) rv.scrollToPosition(selectedIndex)
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    /** 右边与 anchor 对齐地显示在其下方。 */
    fun showAsDropDownAlignRight(anchor: View) {
        // Gravity.END lines up the popup's right edge with the anchor's right edge.
        showAsDropDown(anchor, 0, 0, Gravity.END)
    }
}
