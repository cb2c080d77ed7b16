/*
 * Binds each MediaModel to a list row that shows a cover, a name and an info line, and adds or
 * removes the item in the shared selection list on a tap. convert sets every view again from
 * selectedData and checkedPosition, then attaches click listeners chosen by needPreview and
 * showNum. The click handlers change selectedData and update the tapped row's checkbox or oval
 * badge directly. Other rows whose selection number or mark changes are rebound through
 * notifyItemChanged.
 */
package com.zendarel.media.picker.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendarel.media.picker.R
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.model.MediaPickerParameter
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ListMediaAdapter(parameter: MediaPickerParameter, listener: MediaSelectListener) :
    BaseMediaAdapter(parameter, listener, R.layout.media_picker_item_row) {

    private fun onPreviewClick(imageView2: QMUIRadiusImageView2, item: MediaModel, v: View) {
        listener.onPreview(imageView2, item)
    }

    /**
     * Handles a tap on the oval badge in preview mode with numbers on. Removal shifts every later
     * item down one place, so those rows are rebound to show their new numbers; adding appends the
     * item and shows the new count. At the limit, max 1 swaps the selected item, and any larger
     * max only calls onMaxSelected.
     */
    private fun onNumClick(item: MediaModel, textViewNumOval: TextView, v: View) {
        if (selectedData.contains(item)) {
            val indexOf = selectedData.indexOf(item)
            selectedData.removeAt(indexOf)
            val size = selectedData.size
            kotlin.run {
                // Example: removing B from [A, B, C, D] leaves [A, C, D]. The loop starts at index
                // 1 and rebinds C and D, now numbered 2 and 3, while A keeps 1.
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
                    // The old item's row position must be taken before clearing, because
                    // selectedData[0] is gone afterwards. Rebinding that row clears its mark, and
                    // the tapped row is set here.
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
     * Checkbox variant used in preview mode without numbers. It keeps the same add, remove and
     * limit rules, but sets only the tapped checkbox directly.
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
     * Handles a row tap when preview is off. It sets both the checkbox and the oval text, and the
     * text is cleared on removal. It never changes the badge's visibility, because convert keeps
     * the oval visible whenever showNum is set.
     */
    private fun onCheckNumClick(
        item: MediaModel,
        checkBox: CheckBox,
        textViewNumOval: TextView,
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
            textViewNumOval.text = ""
        } else {
            if (selectedData.size < parameter.max) {
                selectedData.add(item)
                checkBox.isChecked = true
                textViewNumOval.text = selectedData.size.toString()
            } else {
                // 达到最大选取
                if (parameter.max == 1) {
                    val position = getItemPosition(selectedData[0])
                    selectedData.clear()
                    selectedData.add(item)
                    notifyItemChanged(position)
                    checkBox.isChecked = true
                    textViewNumOval.text = selectedData.size.toString()
                } else {
                    listener.onMaxSelected()
                }
            }
        }
    }

    /**
     * Formats lastModifed as year.month.day for the info line. One instance serves all binds.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)

    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        val imageView: QMUIRadiusImageView2 = holder.getView(R.id.mediaPicker_cover)
        // Type 3 items skip Glide, and a recycled cover drops its old image. The cover gets a
        // color filter only when audioIconColorRes is not colorPrimary; other types have it
        // cleared.
        if (item.type == 3) {
            Glide.with(context).clear(imageView)
            if (parameter.audioIconColorRes != R.color.colorPrimary) {
                imageView.setColorFilter(ContextCompat.getColor(context, parameter.audioIconColorRes))
            }
        } else {
            imageView.clearColorFilter()
            Glide.with(context)
                .load(item.path)
                .into(imageView)
        }
        holder.setText(R.id.mediaPicker_name, item.name)
        // The info line holds the duration for types 2 and 3, otherwise width x height, then the
        // date and the size, with two tab characters between parts. Example for an image of width
        // 1920 and height 1080: 1920x1080, tabs, the date, tabs, the size text.
        val stringBuffer = StringBuffer()
        if (item.type == 2 || item.type == 3) {
            stringBuffer.append(item.durationTransform).append("\t\t")
        } else {
            stringBuffer.append(item.width).append("x").append(item.height).append("\t\t")
        }
        // Date(Long) reads lastModifed as milliseconds since the epoch.
        stringBuffer.append(dateFormat.format(Date(item.lastModifed))).append("\t\t")
            .append(item.sizeTransform)
        holder.setText(R.id.mediaPicker_info, stringBuffer.toString())
        val rootView: ConstraintLayout = holder.getView(R.id.mediaPicker_item)
        val checkBox: CheckBox = holder.getView(R.id.mediaPicker_check)
        val lastCheckBg: View = holder.getView(R.id.mediaPicker_check_mask)
        val textViewNumOval: TextView = holder.getView(R.id.mediaPicker_num_oval)
        val ivAudioOp: ImageView = holder.getView(R.id.mediaPicker_audio_op)
        if (parameter.isLight) {
            holder.setTextColor(R.id.mediaPicker_name, Color.WHITE)
            checkBox.buttonTintList = ColorStateList.valueOf(Color.WHITE)
            textViewNumOval.setBackgroundResource(R.drawable.media_picker_bg_check_num_oval)
        }
        // 先重置各控件状态
        checkBox.visibility = View.GONE
        lastCheckBg.visibility = View.GONE
        checkBox.isChecked = selectedData.contains(item)
        textViewNumOval.visibility = View.GONE
        // The oval shows the item's place in selection order counted from 1, or empty text when
        // the item is unselected. Example: the third item picked shows 3.
        val indexOf = selectedData.indexOf(item)
        textViewNumOval.text =
            if (indexOf < 0) "" else (indexOf + 1).toString()

        if (item.type == 3) {
            ivAudioOp.visibility = View.VISIBLE
            // The row's position is looked up on each bind. Only the row equal to checkedPosition
            // gets the pause icon, and setSelectedPosition rebinds both rows it affects.
            if (checkedPosition == getItemPosition(item)) {
                // 可暂停
                ivAudioOp.setImageResource(R.drawable.media_picker_pause)
            } else {
                // 可播放
                ivAudioOp.setImageResource(R.drawable.media_picker_play)
            }
        } else {
            ivAudioOp.visibility = View.GONE
        }

        // With preview on, a tap on the whole row opens the preview. Selecting needs the separate
        // badge or checkbox mask, whose own listener takes the tap.
        if (parameter.needPreview) {
            // 需要预览功能
            rootView.setOnClickListener {
                onPreviewClick(
                    imageView, item, it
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
            // 无预览功能，点击整行即选取
            if (parameter.showNum) {
                // Without preview, the oval stays visible even on unselected rows and shows empty
                // text until the row is tapped.
                textViewNumOval.visibility = View.VISIBLE
            } else {
                // 显示勾选框
                checkBox.visibility = View.VISIBLE
            }
            // A row tap both changes the selection and updates the checkbox and oval directly, so
            // the tapped row itself needs no rebind.
            rootView.setOnClickListener {
                onCheckNumClick(
                    item,
                    checkBox, textViewNumOval, it
                )
            }
        }
    }
}
