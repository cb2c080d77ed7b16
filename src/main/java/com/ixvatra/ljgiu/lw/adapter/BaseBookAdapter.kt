/*
 * Adds single selection to BaseQuickAdapter. Subclasses call isChecked while binding, and callers
 * move the selection with updateCheckPosition, which redraws only the old and new rows.
 */
package com.ixvatra.ljgiu.lw.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 项目列表适配器的基类（BRVAH 3）。单选列表用 checkPosition 记当前选中的位置，-1 表示没有。
 */
abstract class BaseBookAdapter<T, VH : BaseViewHolder>(@LayoutRes layoutResId: Int) :
    BaseQuickAdapter<T, VH>(layoutResId) {

    protected var checkPosition = -1
        private set

    /** 选中 position（-1 清除），新旧两行重新绑定；返回选中位置是否有变化。 */
    fun updateCheckPosition(position: Int): Boolean {
        if (position == checkPosition) return false
        val old = checkPosition
        checkPosition = position
        // Positions are data indexes, so the header count is added to get adapter positions.
        // Example: with one header, moving from 2 to 5 redraws adapter rows 3 and 6. An index of
        // -1 or one out of range is stored but not redrawn.
        if (old in data.indices) notifyItemChanged(old + headerLayoutCount)
        if (position in data.indices) notifyItemChanged(position + headerLayoutCount)
        return true
    }

    /** 正在绑定的这一行是否为选中行。 */
    protected fun isChecked(holder: VH): Boolean = holder.layoutPosition - headerLayoutCount == checkPosition
}
