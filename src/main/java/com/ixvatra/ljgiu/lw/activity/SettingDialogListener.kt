/*
 * Applies each choice from the settings dialog to the open page. Most callbacks write into the
 * activity's setting object in place, then refresh only the views that depend on that field. Color
 * changes go through applyTheme, which also rebinds the list. Font size and line spacing rebind
 * the list through setSetting, and padding touches only the content container.
 */
package com.ixvatra.ljgiu.lw.activity

import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qumisw.lgkri.R
import com.ixvatra.ljgiu.lw.dialog.BookSettingDialog
import com.ixvatra.ljgiu.lw.entity.BookSetModel
import kotlinx.android.synthetic.main.activity_book_read.*
import org.jetbrains.anko.horizontalPadding

internal class SettingDialogListener(private val activity: BookReadBsdfssActivity) :
        BookSettingDialog.BookSettingListener {
    override fun onColor(color: Int, setModel: BookSetModel) {
        activity.setting!!.color = color
        // This uses the same background rule as loadSettings: the color_DCC398 theme gets an
        // image, and every other color gets a flat fill.
        if (color == ContextCompat.getColor(activity.pageContext(), R.color.color_DCC398)) {
            activity.bg.setBackgroundResource(R.mipmap.bg_book_read)
        } else {
            activity.bg.setBackgroundColor(color)
        }
        activity.applyTheme()
    }

    override fun onDefault(setModel: BookSetModel) {
        // Unlike the other callbacks, this one swaps in a new object, so the adapter must be
        // handed it through setSetting. Every derived view is then recomputed the same way
        // loadSettings does it.
        activity.setting = setModel
        if (activity.setting!!.color == ContextCompat.getColor(activity.pageContext(), R.color.color_DCC398)) {
            activity.bg.setBackgroundResource(R.mipmap.bg_book_read)
        } else {
            activity.bg.setBackgroundColor(activity.setting!!.color)
        }
        activity.applyTheme()
        activity.mAdapter.setSetting(activity.setting!!)
        activity.tv_title.textSize = (4 + BookReadBsdfssActivity.getFontSizes()[activity.setting!!.fontSize]).toFloat()
        activity.tv_sub.textSize = (2 + BookReadBsdfssActivity.getFontSizes()[activity.setting!!.fontSize]).toFloat()
        activity.ll_content.horizontalPadding =
                QMUIDisplayHelper.dp2px(activity.pageContext(), BookReadBsdfssActivity.getPaddings()[activity.setting!!.padding])
    }

    override fun onFontSize(fontSize: Int, setModel: BookSetModel) {
        activity.setting!!.fontSize = fontSize
        activity.mAdapter.setSetting(activity.setting!!)
        // These are the same offsets loadSettings uses: the title is the body size plus 4, and the
        // subtitle is the body size plus 2.
        activity.tv_title.textSize = (4 + BookReadBsdfssActivity.getFontSizes()[activity.setting!!.fontSize]).toFloat()
        activity.tv_sub.textSize = (2 + BookReadBsdfssActivity.getFontSizes()[activity.setting!!.fontSize]).toFloat()
    }

    override fun onLineSpace(lineSpace: Int, setModel: BookSetModel) {
        activity.setting!!.lineSpace = lineSpace
        activity.mAdapter.setSetting(activity.setting!!)
    }

    override fun onPadding(padding: Int, setModel: BookSetModel) {
        activity.setting!!.padding = padding
        // The padding index is used directly, so it must lie within the three paddings.
        activity.ll_content.horizontalPadding = QMUIDisplayHelper.dp2px(activity.pageContext(), BookReadBsdfssActivity.getPaddings()[padding])
    }
}
