/*
 * Shows a two-button confirmation dialog through showDialog, the only way to build one because the
 * constructor is private. showDialog sets the text, colours and background and wires the clicks on
 * a new dialog, then shows it and returns it. The left button only closes the dialog. The right
 * button calls the optional TipListener and then closes.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.content.Context
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import com.qumisw.lgkri.R

/** 通用提示框：左键关闭，右键执行 TipListener 后关闭。 */
class CommonTipsDialog private constructor(context: Context) : AppCompatDialog(context) {

    interface TipListener {
        fun doRightEvent(dialog: CommonTipsDialog)
    }

    init {
        setContentView(R.layout.dialog_common_tips)
        setupWindow()
    }

    companion object {
        /**
         * The caller gets the dialog back already showing, so it can be dismissed early. The
         * colour argument is a colour resource id that is resolved through ContextCompat, not an
         * ARGB value.
         */
        fun showDialog(
            context: Context,
            content: String,
            rightText: String = "确定",
            @ColorRes rightTextColor: Int = R.color.white,
            tipListener: TipListener? = null,
            @DrawableRes rightBg: Int = R.drawable.dialog_bg_btn_right,
            leftText: String = "取消"
        ): CommonTipsDialog {
            val dialog = CommonTipsDialog(context)
            dialog.findViewById<TextView>(R.id.tvContent)!!.text = content
            dialog.findViewById<TextView>(R.id.tvLeft)!!.apply {
                text = leftText
                setOnClickListener { dialog.dismiss() }
            }
            dialog.findViewById<TextView>(R.id.tvRight)!!.apply {
                text = rightText
                setTextColor(ContextCompat.getColor(context, rightTextColor))
                setBackgroundResource(rightBg)
                setOnClickListener {
                    // With no listener the right button simply closes the dialog. Because the
                    // callback runs before dismiss, it sees the dialog still open.
                    tipListener?.doRightEvent(dialog)
                    dialog.dismiss()
                }
            }
            dialog.show()
            return dialog
        }
    }
}
