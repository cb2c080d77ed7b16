/*
 * Holds the selection state that the grid and list media adapters share: an ordered list of
 * selected MediaModel items, filled first from parameter.pickerData, and one checked row position.
 * Subclasses read both through selectedData and checkedPosition when they bind rows in convert.
 * setSelectedPosition rebinds the old and the new row so that convert can show the change.
 */
package com.zendarel.media.picker.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.model.MediaPickerParameter

abstract class BaseMediaAdapter constructor(
    protected val parameter: MediaPickerParameter,
    protected val listener: MediaSelectListener,
    @LayoutRes layoutResId: Int
) : BaseQuickAdapter<MediaModel, BaseViewHolder>(layoutResId), LoadMoreModule {

    private val selectedItems = arrayListOf<MediaModel>()
    private var selectedPosition: Int = -1

    init {
        selectedItems.addAll(parameter.pickerData)
    }

    override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule =
        super<LoadMoreModule>.addLoadMoreModule(baseQuickAdapter)

    protected val selectedData: ArrayList<MediaModel>
        get() = selectedItems

    protected val checkedPosition: Int
        get() = selectedPosition

    /**
     * Returns the live list, not a copy, so any change the caller makes alters the adapter's
     * selection.
     */
    fun getSelectedList(): ArrayList<MediaModel> {
        return selectedItems
    }

    fun getSelectedCount(): Int {
        return selectedItems.size
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    /**
     * Example: moving from 2 to 5 rebinds rows 2 and 5. Passing the current position does nothing.
     */
    fun setSelectedPosition(position: Int) {
        val p = selectedPosition
        if (position == p) {
            return
        }
        this.selectedPosition = position
        notifyItemChanged(p)
        notifyItemChanged(selectedPosition)
    }
}
