/*
 * Asks for confirmation before a case report is generated. Cancel only closes the dialog; confirm
 * calls the listener and then closes.
 */
package com.ixvatra.ljgiu.lw.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.qumisw.lgkri.R

/** 生成案例解析前的确认：说明会使用一次剩余次数，确认后执行 TipListener。 */
class GenerateReportTipsDialog(context: Context, private val listener: TipListener) : AppCompatDialog(context) {

    interface TipListener {
        fun doRightEvent(dialog: GenerateReportTipsDialog)
    }

    init {
        setContentView(R.layout.dialog_generate_report_tips)
        setupWindow()
        findViewById<View>(R.id.tvCancel)!!.setOnClickListener { dismiss() }
        findViewById<View>(R.id.tvConfirm)!!.setOnClickListener {
            // The listener runs while the dialog is still showing, and it is dismissed right
            // after.
            listener.doRightEvent(this)
            dismiss()
        }
    }
}
