/*
 * Edits the reading settings from a bottom dialog: five background colour swatches, minus and plus
 * steppers for the font size, line spacing and padding indexes, and a reset to defaults. Each edit
 * follows the same path: update the setting object, notify the listener, then changed(), which
 * saves the whole object as JSON and redraws the labels and swatches. The stepper ranges come from
 * the sizes of BookReadBsdfssActivity's lists, and refresh() reads the display values from those
 * same lists.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.ixvatra.ljgiu.lw.activity.BookReadBsdfssActivity
import com.ixvatra.ljgiu.lw.entity.BookSetModel
import com.ixvatra.ljgiu.lw.util.SpHelper
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qumisw.lgkri.R

/**
 * 阅读设置：背景颜色，字号/行距/边距（阅读页列表中的下标）的加减，以及恢复默认。
 * 每次修改都更新设置对象、通知监听，并把设置存到 sp_name_constant 的 book_read_setting。
 */
class BookSettingDialog(
    context: Context,
    private var setting: BookSetModel,
    private val listener: BookSettingListener
) : AppCompatDialog(context) {

    /**
     * Every callback also receives the current BookSetModel, so the receiver can keep the whole
     * object rather than a single field.
     */
    interface BookSettingListener {
        fun onColor(color: Int, setModel: BookSetModel)
        fun onDefault(setModel: BookSetModel)
        fun onFontSize(fontSize: Int, setModel: BookSetModel)
        fun onLineSpace(lineSpace: Int, setModel: BookSetModel)
        fun onPadding(padding: Int, setModel: BookSetModel)
    }

    /** 护眼黄（默认）、白、绿、蓝、夜间。 */
    private val colorInts = listOf(
        R.color.color_DCC398, R.color.dialog_read_white, R.color.dialog_read_green,
        R.color.dialog_read_blue, R.color.color_262626
    ).map { ContextCompat.getColor(context, it) }
    /**
     * Assigned in init in the same order as colorInts, so swatch i always sets and shows
     * colorInts[i].
     */
    private val colorViews: List<View>

    init {
        setContentView(R.layout.dialog_book_setting)
        setupWindow(widthDp = 0, gravity = Gravity.BOTTOM)
        colorViews = listOf(R.id.vColor0, R.id.vColor1, R.id.vColor2, R.id.vColor3, R.id.vColor4)
            .map { findViewById<View>(it)!! }
        colorViews.forEachIndexed { i, v ->
            v.setOnClickListener {
                // This changes the same BookSetModel object the constructor received, until a
                // reset replaces it.
                setting.color = colorInts[i]
                listener.onColor(colorInts[i], setting)
                changed()
            }
        }
        // The upper bound is the size of the activity's font size list, so valid indexes run from
        // 0 to size - 1.
        bindStep(R.id.tvFontSizeMinus, R.id.tvFontSizePlus, BookReadBsdfssActivity.getFontSizes().size,
            { setting.fontSize }) {
            setting.fontSize = it
            listener.onFontSize(it, setting)
        }
        bindStep(R.id.tvLineSpaceMinus, R.id.tvLineSpacePlus, BookReadBsdfssActivity.getLineSpaces().size,
            { setting.lineSpace }) {
            setting.lineSpace = it
            listener.onLineSpace(it, setting)
        }
        bindStep(R.id.tvPaddingMinus, R.id.tvPaddingPlus, BookReadBsdfssActivity.getPaddings().size,
            { setting.padding }) {
            setting.padding = it
            listener.onPadding(it, setting)
        }
        findViewById<View>(R.id.tvDefault)!!.setOnClickListener {
            // A reset swaps in a fresh default object. From then on the caller's original object
            // is no longer changed; the new one reaches the caller only through the listener
            // callbacks.
            setting = BookSetModel()
            listener.onDefault(setting)
            changed()
        }
        refresh()
    }

    /** −/+ 在 0..size-1 内移动下标，到头不再变化。 */
    private fun bindStep(minusId: Int, plusId: Int, size: Int, current: () -> Int, apply: (Int) -> Unit) {
        val step = { delta: Int ->
            val next = (current() + delta).coerceIn(0, size - 1)
            if (next != current()) {
                apply(next)
                changed()
            }
        }
        findViewById<View>(minusId)!!.setOnClickListener { step(-1) }
        findViewById<View>(plusId)!!.setOnClickListener { step(1) }
    }

    private fun changed() {
        // The full setting is written on every change, so the stored JSON always matches the
        // dialog's current object.
        SpHelper(context, "sp_name_constant").putString("book_read_setting", Gson().toJson(setting))
        refresh()
    }

    private fun refresh() {
        // The clamping here affects only what is shown. For example, a stored fontSize of 9 with
        // five sizes displays fontSizes[4], and the stored value stays 9.
        val fontSizes = BookReadBsdfssActivity.getFontSizes()
        val lineSpaces = BookReadBsdfssActivity.getLineSpaces()
        val paddings = BookReadBsdfssActivity.getPaddings()
        findViewById<TextView>(R.id.tvFontSize)!!.text =
            fontSizes[setting.fontSize.coerceIn(0, fontSizes.size - 1)].toString()
        findViewById<TextView>(R.id.tvLineSpace)!!.text =
            lineSpaces[setting.lineSpace.coerceIn(0, lineSpaces.size - 1)].toString()
        findViewById<TextView>(R.id.tvPadding)!!.text =
            paddings[setting.padding.coerceIn(0, paddings.size - 1)].toString()
        // 选中的颜色加粗边框
        colorViews.forEachIndexed { i, v ->
            v.background = GradientDrawable().apply {
                setColor(colorInts[i])
                cornerRadius = QMUIDisplayHelper.dp2px(context, 20).toFloat()
                // Colours are compared as ints, so a stored colour that is not one of the five
                // swatches leaves every swatch with the thin border.
                if (colorInts[i] == setting.color) {
                    setStroke(QMUIDisplayHelper.dp2px(context, 3), ContextCompat.getColor(context, R.color.adapter_checked))
                } else {
                    setStroke(QMUIDisplayHelper.dp2px(context, 1), ContextCompat.getColor(context, R.color.adapter_line))
                }
            }
        }
    }
}
