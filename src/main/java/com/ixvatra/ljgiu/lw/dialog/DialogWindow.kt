/*
 * Configures a dialog's window: transparent background, a width in dp or full width, a height in
 * pixels, and a gravity.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import com.qmuiteam.qmui.util.QMUIDisplayHelper

/** 弹窗窗口：透明底（圆角由布局背景给出），宽度 widthDp（0 为铺满），位置 gravity。 */
internal fun Dialog.setupWindow(
    widthDp: Int = 300,
    gravity: Int = Gravity.CENTER,
    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
) {
    // Nothing is changed if the dialog has no window.
    window?.apply {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A width of 0 or less means MATCH_PARENT; 300 becomes dp2px(300). The height is used as
        // given, in pixels or as a layout constant.
        setLayout(
            if (widthDp > 0) QMUIDisplayHelper.dp2px(context, widthDp) else ViewGroup.LayoutParams.MATCH_PARENT,
            height
        )
        setGravity(gravity)
    }
}
