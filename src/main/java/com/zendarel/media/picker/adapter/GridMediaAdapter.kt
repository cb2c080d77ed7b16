/*
 * Binds each MediaModel to a grid cell and adds or removes it in the shared selection list when
 * the user taps. convert sets the cell's cover, duration, checkbox, number badges and pause or
 * play icon from the current selection and checkedPosition. It then attaches click listeners,
 * chosen by needPreview and showNum. The three click handlers add, remove or replace an item in
 * selectedData and update the tapped cell's views directly. Cells whose selection number shifts
 * are rebound through notifyItemChanged, which runs convert again.
 */
package com.zendarel.media.picker.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendarel.media.picker.R
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.model.MediaPickerParameter
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2

/**
 * Uses media_picker_item as the cell layout. All selection state lives in BaseMediaAdapter.
 */
class GridMediaAdapter(parameter: MediaPickerParameter, listener: MediaSelectListener) :
    BaseMediaAdapter(parameter, listener, R.layout.media_picker_item) {

    private fun onPreviewClick(view: QMUIRadiusImageView2, item: MediaModel, v: View) {
        listener.onPreview(view, item)
    }

    /**
     * Runs when preview is on and numbers are shown, on a tap of the oval badge. Removing an item
     * renumbers the later items. Adding appends the item, so its badge shows the new count as its
     * order. At the limit, a picker with max 1 swaps the old item out, while a larger max only
     * reports onMaxSelected and leaves the list as it is.
     */
    private fun onNumClick(item: MediaModel, textViewNumOval: TextView, v: View) {
        if (selectedData.contains(item)) {
            val indexOf = selectedData.indexOf(item)
            selectedData.removeAt(indexOf)
            val size = selectedData.size
            kotlin.run {
                // Items after the removed one moved down one place, so only they need rebinding.
                // Example: removing A from [A, B, C] leaves [B, C] and rebinds B and C, which then
                // show 1 and 2.
                var i = indexOf
                while (i < size) {
                    notifyItemChanged(getItemPosition(selectedData[i]))
                    i++
                }
            }
            textViewNumOval.text = ""
        } else {
            if (selectedData.size < parameter.max) {
                selectedData.add(item)
                textViewNumOval.text = selectedData.size.toString()
            } else {
                // 达到最大选取
                if (parameter.max == 1) {
                    // Example with max 1 and [A] selected: tapping B finds A's row, makes the list
                    // [B] and rebinds A so it loses its mark, while B's own badge is set here.
                    val position = getItemPosition(selectedData[0])
                    selectedData.clear()
                    selectedData.add(item)
                    notifyItemChanged(position)
                    textViewNumOval.text = selectedData.size.toString()
                } else {
                    listener.onMaxSelected()
                }
            }
        }
    }

    /**
     * Keeps the same rules as onNumClick, for the checkbox shown when preview is on and numbers
     * are off. It flips only the tapped box and leaves the other rows to the rebinds.
     */
    private fun onCheckClick(item: MediaModel, checkBox: CheckBox, v: View) {
        if (selectedData.contains(item)) {
            val indexOf = selectedData.indexOf(item)
            selectedData.removeAt(indexOf)
            val size = selectedData.size
            kotlin.run {
                var i = indexOf
                while (i < size) {
                    notifyItemChanged(getItemPosition(selectedData[i]))
                    i++
                }
            }
            checkBox.isChecked = false
        } else {
            if (selectedData.size < parameter.max) {
                selectedData.add(item)
                checkBox.isChecked = true
            } else {
                // 达到最大选取
                if (parameter.max == 1) {
                    val position = getItemPosition(selectedData[0])
                    selectedData.clear()
                    selectedData.add(item)
                    notifyItemChanged(position)
                    checkBox.isChecked = true
                } else {
                    listener.onMaxSelected()
                }
            }
        }
    }

    /**
     * Handles a tap on the cover when preview is off. Besides the checkbox, it hides the number
     * badge on removal. On adding, it shows the badge with the new count only when showNum is set,
     * which matches the visibility convert gives selected cells.
     */
    private fun onCheckNumClick(
        item: MediaModel,
        checkBox: CheckBox,
        textViewNum: TextView,
        v: View
    ) {
        if (selectedData.contains(item)) {
            val indexOf = selectedData.indexOf(item)
            selectedData.removeAt(indexOf)
            val size = selectedData.size
            kotlin.run {
                var i = indexOf
                while (i < size) {
                    notifyItemChanged(getItemPosition(selectedData[i]))
                    i++
                }
            }
            checkBox.isChecked = false
            textViewNum.visibility = View.GONE
        } else {
            if (selectedData.size < parameter.max) {
                selectedData.add(item)
                checkBox.isChecked = true
                textViewNum.text = selectedData.size.toString()
                if (parameter.showNum) {
                    textViewNum.visibility = View.VISIBLE
                }
            } else {
                // 达到最大选取
                if (parameter.max == 1) {
                    val position = getItemPosition(selectedData[0])
                    selectedData.clear()
                    selectedData.add(item)
                    notifyItemChanged(position)
                    checkBox.isChecked = true
                    textViewNum.text = selectedData.size.toString()
                    if (parameter.showNum) {
                        textViewNum.visibility = View.VISIBLE
                    }
                } else {
                    listener.onMaxSelected()
                }
            }
        }
    }

    /**
     * Runs for every bind and rebind, including the notifyItemChanged calls from the click
     * handlers and from setSelectedPosition. Every view that a recycled cell may carry over is
     * therefore set again here.
     */
    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        val position = getItemPosition(item)
        val cover: QMUIRadiusImageView2 = holder.getView(R.id.mediaPicker_cover)
        // Type 3 items are not loaded with Glide, and a recycled cover drops its old image. The
        // cover gets a color filter only when audioIconColorRes differs from colorPrimary; other
        // types have it cleared.
        if (item.type == 3) {
            Glide.with(context).clear(cover)
            if (parameter.audioIconColorRes != R.color.colorPrimary) {
                cover.setColorFilter(ContextCompat.getColor(context, parameter.audioIconColorRes))
            }
        } else {
            cover.clearColorFilter()
            Glide.with(context)
                .load(item.path)
                .into(cover)
        }
        if (item.type == 2 || item.type == 3) {
            holder.setText(R.id.mediaPicker_duration, item.durationTransform)
        } else {
            holder.setText(R.id.mediaPicker_duration, "")
        }
        val checkBox: CheckBox = holder.getView(R.id.mediaPicker_check)
        val lastCheckBg: View = holder.getView(R.id.mediaPicker_check_mask)
        val textViewNum: TextView = holder.getView(R.id.mediaPicker_num)
        val textViewNumOval: TextView = holder.getView(R.id.mediaPicker_num_oval)
        val ivAudioOp: ImageView = holder.getView(R.id.mediaPicker_audio_op)
        // 先重置各控件状态
        checkBox.visibility = View.GONE
        lastCheckBg.visibility = View.GONE
        checkBox.isChecked = selectedData.contains(item)
        textViewNum.visibility = View.GONE
        textViewNumOval.visibility = View.GONE
        // Badge text is the item's index in selection order plus one, and unselected items get
        // empty text. Example: the second item picked has index 1 and shows 2.
        val indexOf = selectedData.indexOf(item)
        textViewNum.text = if (indexOf < 0) "" else (indexOf + 1).toString()
        textViewNumOval.text =
            if (indexOf < 0) "" else (indexOf + 1).toString()
        val drawable = textViewNum.background
        // The cast needs the mediaPicker_num background to be a GradientDrawable; any other
        // drawable throws here. The stroke is 1 dp, converted to pixels, in the numBorderColorRes
        // color.
        val gd = drawable as GradientDrawable
        gd.setStroke(QMUIDisplayHelper.dp2px(context, 1), ContextCompat.getColor(
            context,
            parameter.numBorderColorRes
        ))
        textViewNum.background = gd

        if (item.type == 3) {
            ivAudioOp.visibility = View.VISIBLE
            // Only the cell at checkedPosition shows the pause icon. setSelectedPosition rebinds
            // the old and the new cell, so their icons swap.
            if (checkedPosition == position) {
                // 可暂停
                ivAudioOp.setImageResource(R.drawable.media_picker_pause)
            } else {
                // 可播放
                ivAudioOp.setImageResource(R.drawable.media_picker_play)
            }
        } else {
            ivAudioOp.visibility = View.GONE
        }
        // Preview mode splits the cell: the cover opens the preview, and a separate badge or
        // checkbox mask selects the item.
        if (parameter.needPreview) {
            // 需要预览功能
            cover.setOnClickListener {
                onPreviewClick(
                    cover, item, it
                )
            }
            if (parameter.showNum) {
                // 需要显示序号
                textViewNumOval.visibility = View.VISIBLE
                textViewNumOval.setOnClickListener {
                    onNumClick(
                        item,
                        textViewNumOval, it
                    )
                }
            } else {
                // 显示勾选框
                checkBox.visibility = View.VISIBLE
                lastCheckBg.visibility = View.VISIBLE
                lastCheckBg.setOnClickListener {
                    onCheckClick(
                        item,
                        checkBox, it
                    )
                }
            }
        } else {
            // 无预览功能，点击封面即选取
            if (parameter.showNum) {
                // Without preview, the number badge appears only on selected cells. So when
                // showNum is set, an unselected cell shows neither a badge nor a checkbox.
                if (selectedData.contains(item)) {
                    textViewNum.visibility = View.VISIBLE
                } else {
                    textViewNum.visibility = View.GONE
                }
            } else {
                // 显示勾选框
                checkBox.visibility = View.VISIBLE
            }
            cover.setOnClickListener {
                onCheckNumClick(
                    item,
                    checkBox,
                    textViewNum, it
                )
            }
        }
    }
}
